package app.ui.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.core.ThemeStyler;
import app.dialog.ChooserDialog;
import app.format.HtmlLinks;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ClaimAmountByExpenseInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemViewBuilder;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemViewBuilderType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the list items of a server screen's lists, one row per list item, each drawn by the view builder of its
 * type. Clickable rows run their list item's click behavior; reaching a "NextPage" row loads the next page.
 */
public class ListItemAdapter extends BaseAdapter
        implements ScreenListHandler, ItemPositionResolver, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private final Map<ListItemViewBuilderType, IListItemViewBuilder> viewBuilders = new EnumMap<>(ListItemViewBuilderType.class);
    // a row is a section title (String) or a list item, with its section and its position within the section
    private final List<Object> rows = new ArrayList<>();
    private final List<int[]> rowPositions = new ArrayList<>();
    protected final ThemeStyler colorManager;
    private Activity activity;

    public ListItemAdapter(Activity activity, ThemeStyler colorManager) {
        this.activity = activity;
        this.colorManager = colorManager;
        for (ListItemViewBuilderType type : ListItemViewBuilderType.values()) {
            viewBuilders.put(type, new RowBuilder(type));
        }
    }

    boolean showsSectionTitles() {
        return false;
    }

    int getRowPosition(int sectionPosition, int itemPosition) {
        for (int i = 0; i < rowPositions.size(); i++) {
            int[] rowPosition = rowPositions.get(i);
            if (rowPosition[0] == sectionPosition && rowPosition[1] == itemPosition) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void showScreenList(Activity activity, List<ScreenList> screenLists) {
        this.activity = activity;
        rows.clear();
        rowPositions.clear();
        for (int section = 0; section < screenLists.size(); section++) {
            ScreenList screenList = screenLists.get(section);
            if (showsSectionTitles() && screenList.title != null) {
                rows.add(screenList.title);
                rowPositions.add(new int[]{section, -1});
            }
            if (screenList.listItems == null) {
                continue;
            }
            for (int i = 0; i < screenList.listItems.size(); i++) {
                ListItem listItem = screenList.listItems.get(i);
                listItem.setListItemViewBuilderTypeToViewBuilderMap(viewBuilders);
                rows.add(listItem);
                rowPositions.add(new int[]{section, i});
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1 + ListItemViewBuilderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof ListItem ? 1 + ((ListItem) row).getListItemViewBuilderType().ordinal() : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object row = rows.get(position);
        return row instanceof ListItem && ((ListItem) row).getIsClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof ListItem) {
            return ((ListItem) row).buildView(position, convertView, parent);
        }
        TextView titleView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = dp(parent.getContext(), 16);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText((String) row);
        colorManager.colorSectionTitle(titleView);
        return titleView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (row instanceof ListItem && ((ListItem) row).getIsClickable()) {
            ((ListItem) row).executeOnClickBehavior();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // typed text is kept in the inputs, so the keyboard is put away when the user scrolls the list
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (rows.isEmpty() || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        // the last row is showing: a "NextPage" list item loads the next page
        Object lastRow = rows.get(rows.size() - 1);
        if (lastRow instanceof ListItem && "NextPage".equals(((ListItem) lastRow).style) && ((ListItem) lastRow).uri != null) {
            ((ListItem) lastRow).executeOnClickBehavior();
        }
    }

    @Override
    public int resolvePosition(ListView containerView) {
        // the first list item with an input validation error
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof ListItem && ((ListItem) row).getHasInputValidationError()) {
                return i + containerView.getHeaderViewsCount();
            }
        }
        return 0;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private class RowBuilder implements IListItemViewBuilder {
        private final ListItemViewBuilderType type;

        RowBuilder(ListItemViewBuilderType type) {
            this.type = type;
        }

        @Override
        public FrameLayout buildView(ListItem item, int position, View listItemView, ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout frame = listItemView instanceof FrameLayout ? (FrameLayout) listItemView : new FrameLayout(context);
            frame.removeAllViews();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(context, 16);
            content.setPadding(padding, padding / 2, padding, padding / 2);

            switch (type) {
                case Lines:
                    addLines(content, item);
                    break;
                case AttributedLine:
                    addHtml(content, ResourceQuery.getFirstLineName(item));
                    break;
                case HtmlContent:
                    addHtml(content, item.htmlContent);
                    break;
                case Actions:
                    addLines(content, item);
                    addActions(content, item);
                    break;
                case TextFieldInput:
                    addTextField(content, item, rowPositions.get(position));
                    break;
                case DatePickerInput:
                case ChooserInput:
                    List<String> values = item.input.getDisplayStrings();
                    addTitleAndValue(content, getInputTitle(item), values == null ? null : TextUtils.join(", ", values), null);
                    break;
                case CheckboxInput:
                    addCheckbox(content, item);
                    break;
                case ClaimAmountByExpenseInput:
                    addClaimAmountByExpense(content, item);
                    break;
                default:
                    break;
            }

            if (item.getShouldShowValidationErrorMessage() && item.getHasInputValidationErrorMessage()) {
                colorManager.applyErrorText(addText(content, item.getInputValidationErrorMessage()));
            }
            frame.addView(content);
            return frame;
        }

        private TextView addText(LinearLayout content, CharSequence text) {
            TextView textView = new TextView(content.getContext());
            textView.setText(text);
            content.addView(textView);
            return textView;
        }

        private String getInputTitle(ListItem item) {
            return item.input.title != null ? item.input.title : ResourceQuery.getFirstLineName(item);
        }

        private void addLines(LinearLayout content, ListItem item) {
            if (item.lines == null) {
                return;
            }
            Context context = content.getContext();
            for (Line line : item.lines) {
                LinearLayout lineView = new LinearLayout(context);
                lineView.setGravity(Gravity.CENTER_VERTICAL);
                if ("Loading".equals(line.valueImageTag)) {
                    lineView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
                }
                boolean isTitle = "Title".equals(line.style);
                TextView nameView = new TextView(context);
                nameView.setText(line.name);
                lineView.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                List<TextView> textViews = new ArrayList<>();
                textViews.add(nameView);
                if (line.value != null) {
                    TextView valueView = new TextView(context);
                    valueView.setText(line.value);
                    valueView.setGravity(Gravity.END);
                    lineView.addView(valueView);
                    textViews.add(valueView);
                }
                for (TextView textView : textViews) {
                    if (!line.getLineWrap()) {
                        textView.setSingleLine(true);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    if (isTitle) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        colorManager.applyPrimaryText(textView);
                    } else {
                        colorManager.applySecondaryText(textView);
                    }
                }
                if (line.accessibilityText != null) {
                    lineView.setContentDescription(line.accessibilityText);
                }
                content.addView(lineView);
            }
        }

        private void addHtml(LinearLayout content, String html) {
            if (html == null) {
                return;
            }
            TextView textView = addText(content, HtmlLinks.linkifyHtml(html, (ScreenActivity) activity));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            colorManager.applyPrimaryText(textView);
        }

        private void addActions(LinearLayout content, ListItem item) {
            for (Action action : item.Actions) {
                MaterialButton button = new MaterialButton(content.getContext());
                button.setText(action.name);
                colorManager.applyRaisedButton(button);
                if (action.onClickListener != null) {
                    button.setOnClickListener(action.onClickListener);
                } else if (action.onDialogInterfaceClickListener != null) {
                    // the action is taken once the user confirms it
                    button.setOnClickListener(v -> new AlertDialog.Builder(activity)
                            .setTitle(action.confirmationHeader)
                            .setMessage(action.confirmationMessage)
                            .setPositiveButton(action.confirmationButtonName != null
                                    ? action.confirmationButtonName
                                    : activity.getString(android.R.string.ok), action.onDialogInterfaceClickListener)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show());
                }
                content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void addTextField(LinearLayout content, ListItem item, int[] rowPosition) {
            TextFieldInput textField = item.input.textField;
            String title = getInputTitle(item);
            if (title != null) {
                colorManager.applySecondaryText(addText(content, title));
            }
            TextInputLayout layout = new TextInputLayout(content.getContext());
            TextInputEditText editText = new TextInputEditText(layout.getContext());
            layout.addView(editText);
            layout.setHint(textField.hint);
            colorManager.applyTextInputLayout(layout);
            if (textField.maxLength > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textField.maxLength)});
            }
            editText.setText(textField.getDisplayString());
            editText.setEnabled(!item.input.disabled);
            editText.setTag(R.id.keyAdapterSectionPosition, rowPosition[0]);
            editText.setTag(R.id.keyItemPositionWithinAdapter, rowPosition[1]);
            editText.setOnFocusChangeListener(item.getOnFocusChangeListener());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    textField.setValue(s.toString());
                }
            });
            content.addView(layout);
        }

        private void addCheckbox(LinearLayout content, ListItem item) {
            CheckBox checkBox = new CheckBox(content.getContext());
            checkBox.setText(getInputTitle(item));
            checkBox.setChecked(item.input.checkbox.isChecked);
            checkBox.setEnabled(!item.input.disabled);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.input.checkbox.isChecked = isChecked);
            colorManager.applyCheckBoxText(checkBox);
            content.addView(checkBox);
        }

        private void addTitleAndValue(LinearLayout content, String title, String value, View.OnClickListener onClickListener) {
            LinearLayout block = new LinearLayout(content.getContext());
            block.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(content.getContext());
            titleView.setText(title);
            colorManager.applySecondaryText(titleView);
            block.addView(titleView);
            TextView valueView = new TextView(content.getContext());
            valueView.setText(value);
            colorManager.applyPrimaryText(valueView);
            block.addView(valueView);
            if (onClickListener != null) {
                block.setOnClickListener(onClickListener);
            }
            content.addView(block);
        }

        private void addClaimAmountByExpense(LinearLayout content, ListItem item) {
            ClaimAmountByExpenseInput input = item.input.claimAmountByExpenseInput;
            addTitleAndValue(content, input.startDateTitle,
                    input.isStartDateSelected() ? new SimpleDate(input.getStartDate()).getDisplayString() : input.startDateDefaultDisplayString,
                    v -> pickDate(input, true));
            addTitleAndValue(content, input.endDateTitle,
                    input.isEndDateSelected() ? new SimpleDate(input.getEndDate()).getDisplayString() : input.endDateDefaultDisplayString,
                    v -> pickDate(input, false));
            addTitleAndValue(content, input.categoryAndTypeTitle,
                    input.currentlySelectedValue != null ? input.categoryAndTypeInput.getDisplayString() : input.categoryAndTypeDefaultDisplayString,
                    v -> chooseCategoryAndType(input));
            addTitleAndValue(content, input.amountInput.hint, input.getTotalAmount(), null);
            if (item.getShouldShowValidationErrorMessage()) {
                for (String serverValidationError : item.serverValidationErrors.values()) {
                    colorManager.applyErrorText(addText(content, serverValidationError));
                }
            }
        }

        private void pickDate(ClaimAmountByExpenseInput input, boolean isStartDate) {
            Calendar initialDate = isStartDate ? input.getStartDate() : input.getEndDate();
            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                Calendar chosenDate = SimpleDate.create(year, month, dayOfMonth).getCalendar();
                if (isStartDate) {
                    input.setStartDate(chosenDate);
                } else {
                    input.setEndDate(chosenDate);
                }
                notifyDataSetChanged();
            }, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH)).show();
        }

        private void chooseCategoryAndType(ClaimAmountByExpenseInput input) {
            ChooserDialog chooserDialog = new ChooserDialog();
            chooserDialog.configureWithListener(input.categoryAndTypeTitle, input.categoryAndTypeInput.valueSet,
                    ListItemAdapter.this, inputValue -> input.currentlySelectedValue = inputValue);
            ((ScreenActivity) activity).showDialogFragment(chooserDialog);
        }
    }
}
