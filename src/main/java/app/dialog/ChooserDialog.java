/*
 * Shows a choice list over a ChooserInputValueSet as either a single-choice or a multi-choice
 * alert dialog, picked by the set's style string. Callers configure the title, value set and list
 * adapter, and optionally a listener, before showing. The click listeners write the user's choice
 * back into the shared value set and refresh the adapter, so the list behind the dialog redraws.
 * In single-choice mode a value that carries its own set opens a fresh ChooserDialog with the same
 * title, adapter and listener, so choosing walks down nested sets one dialog at a time; the
 * listener hears only about a value with no child set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet;

public class ChooserDialog extends DialogFragment {
	/**
	 * Records each toggle into the array it was built with; that array reaches the value set only
	 * when OK is pressed.
	 */
	private class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {
		private final boolean[] checkedItems;

		CheckedItemsListener(boolean[] checkedSnapshots) {
			this.checkedItems = checkedSnapshots;
		}

		boolean[] getCheckedItems() {
			return checkedItems;
		}

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			// If the value set has no checked array, toggles are ignored instead of failing.
			if (checkedItems != null) {
				checkedItems[which] = isChecked;
			}
		}
	}

	/**
	 * OK handler for multi-choice mode: pushes the toggled array into the value set and refreshes
	 * the adapter, so an adapter must have been configured.
	 */
	private class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
		private final ScreenActivity screen;
		private final ChooserInputValueSet valueSet;
		private final CheckedItemsListener checkedListener;

		MultiChoiceConfirmListener(ScreenActivity screen, ChooserInputValueSet valueSet,
								   CheckedItemsListener clickListener) {
			this.screen = screen;
			this.valueSet = valueSet;
			this.checkedListener = clickListener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			screen.onUserInteraction();
			boolean[] updatedItems = checkedListener.getCheckedItems();
			valueSet.setCheckedItems(updatedItems);
			getAdapter(ChooserDialog.this).notifyDataSetChanged();
		}
	}

	/**
	 * Tap handler for single-choice mode; a tap both commits and closes, since there is no OK
	 * button.
	 */
	private class SingleChoiceListener implements DialogInterface.OnClickListener {
		private final ScreenActivity screen;
		private final ChooserInputValueSet valueSet;
		private final String title;

		SingleChoiceListener(ScreenActivity screen, ChooserInputValueSet valueSet, String title) {
			this.screen = screen;
			this.valueSet = valueSet;
			this.title = title;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			screen.onUserInteraction();

			valueSet.setSelectedValue(which);

			// Every value's selected flag is cleared before the tapped one is set, so exactly one
			// value is marked afterwards; tapping index 2 of four values leaves only values[2]
			// selected.
			for (ChooserInputValue value : valueSet.values) {
				value.selected = false;
			}
			valueSet.values.get(which).selected = true;

			// A selected value with its own value set opens a nested chooser
			ChooserInputValueSet childValues = valueSet.values.get(which).valueSet;
			if (childValues == null) {
				// The listener is optional and stays null after plain configure, so it is checked;
				// the adapter is not checked and must be set.
				if (getListener(ChooserDialog.this) != null) {
					getListener(ChooserDialog.this).onValueSelected(valueSet.values.get(which));
				}
				getAdapter(ChooserDialog.this).notifyDataSetChanged();
			} else {
				ChooserDialog childDialog = new ChooserDialog();
				// The child dialog reuses this dialog's title, not the chosen value's name, and
				// inherits the adapter and listener so a leaf chosen deep in the chain still
				// reaches them.
				childDialog.configureWithListener(title, childValues, getAdapter(ChooserDialog.this), getListener(ChooserDialog.this));
				screen.showDialogFragment(childDialog);
			}
		}
	}

	/**
	 * Configuration is held only in these fields, not in fragment arguments, so an instance the
	 * framework recreates starts with all of them null.
	 */
	private String title;
	private ChooserInputValueSet chooserValues;
	private BaseAdapter adapter;
	private ValueSelectedListener listener;

	/**
	 * Leaves the listener unset, so a later single-choice leaf pick only refreshes the adapter.
	 */
	public void configure(String title, ChooserInputValueSet chooserValues, BaseAdapter adapter) {
		this.title = title;
		this.chooserValues = chooserValues;
		this.adapter = adapter;
	}

	public void configureWithListener(String title, ChooserInputValueSet chooserValues, BaseAdapter adapter,
									  ValueSelectedListener listener) {
		this.title = title;
		this.chooserValues = chooserValues;
		this.adapter = adapter;
		this.listener = listener;
	}

	/**
	 * The initially checked row comes from chooserValues.getValue(); back presses and outside taps
	 * do not close the dialog.
	 */
	private AlertDialog createSingleChoiceDialog() {
		ScreenActivity screen = (ScreenActivity) getActivity();
		SingleChoiceListener choiceListener = new SingleChoiceListener(screen, chooserValues, title);
		return new AlertDialog.Builder(requireActivity())
				.setTitle(title)
				.setCancelable(false)
				.setSingleChoiceItems(chooserValues.getValueNames(), chooserValues.getValue(), choiceListener)
				.create();
	}

	private AlertDialog createMultiChoiceDialog() {
		// Shared with CheckedItemsListener so toggles accumulate here; Cancel never calls
		// setCheckedItems, so only OK commits them.
		boolean[] checkedSnapshots = chooserValues.getCheckedItems();

		CheckedItemsListener clickListener = new CheckedItemsListener(checkedSnapshots);

		MultiChoiceConfirmListener confirmListener =
				new MultiChoiceConfirmListener((ScreenActivity) getActivity(), chooserValues, clickListener);

		DialogInterface.OnClickListener cancelListener = (dialog, which) -> {
			dismissDialog(dialog, which);
		};

		return new AlertDialog.Builder(requireActivity())
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, confirmListener)
				.setNegativeButton(android.R.string.cancel, cancelListener)
				.setMultiChoiceItems(chooserValues.getValueNames(), chooserValues.getCheckedItems(), clickListener)
				.create();
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog dialog;

		// onCreateDialog must still return a Dialog, so an empty one is returned while the
		// fragment dismisses itself.
		if (chooserValues == null) {
			dismissAllowingStateLoss();
			return new Dialog(requireContext());
		}

		// The match is exact and case-sensitive; any other style, such as "multichoice", gets the
		// same empty-dialog dismissal as a missing set.
		switch (chooserValues.style) {
			case "MultiChoice":
				dialog = createMultiChoiceDialog();
				break;
			case "SingleChoice":
				dialog = createSingleChoiceDialog();
				break;
			default:
				dismissAllowingStateLoss();
				return new Dialog(requireContext());
		}

		return dialog;
	}

	/**
	 * Static accessors through which the inner listeners read the outer instance's adapter and
	 * listener via ChooserDialog.this.
	 */
	static BaseAdapter getAdapter(ChooserDialog dialog) {
		return dialog.adapter;
	}

	static ValueSelectedListener getListener(ChooserDialog dialog) {
		return dialog.listener;
	}

	public interface ValueSelectedListener {
		void onValueSelected(ChooserInputValue inputValue);
	}
}
