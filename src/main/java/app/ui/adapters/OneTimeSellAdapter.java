/*
 * Shows a mixed list for a one-time sell: rows a fund can be sold from, and blocked rows that
 * explain why it cannot. Both item types share one List of Object; getItemViewType maps SellItem
 * to 1 and BlockedSellItem to 2, onCreateViewHolder inflates the matching layout for that code,
 * and onBindViewHolder casts the holder and item back to their types. Sell rows show balance, a
 * formatted sell amount and a label, and pass row taps to the item's listener. Blocked rows show a
 * button that opens a dialog with the item's message, while taps elsewhere on the row go to the
 * item's own listener.
 */
package app.ui.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;
import app.format.NumberFormats;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OneTimeSellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * One sellable fund row; the balance is already text, while the sell amount stays a BigDecimal
   * until the holder formats it.
   */
  public static class SellItem {

    private final String fundName;
    private final String currentBalance;
    private final BigDecimal sellDollarAmount;
    private final String sellDollarAmountLabel;
    private final View.OnClickListener clickListener;

    public SellItem(String fundName,
                    String currentBalance,
                    BigDecimal sellDollarAmount,
                    String sellDollarAmountLabel,
                    View.OnClickListener clickListener) {
      this.fundName = fundName;
      this.currentBalance = currentBalance;
      this.sellDollarAmount = sellDollarAmount;
      this.sellDollarAmountLabel = sellDollarAmountLabel;
      this.clickListener = clickListener;
    }

    static String getCurrentBalance(SellItem instance) {
      return instance.currentBalance;
    }

    static String getFundName(SellItem instance) {
      return instance.fundName;
    }

    static View.OnClickListener getClickListener(SellItem instance) {
      return instance.clickListener;
    }

    static BigDecimal getSellDollarAmount(SellItem instance) {
      return instance.sellDollarAmount;
    }

    static String getSellDollarAmountLabel(SellItem instance) {
      return instance.sellDollarAmountLabel;
    }
  }

  /**
   * Keeps the row root as well as its text views, because the click listener is set on the whole
   * row.
   */
  private static class SellViewHolder extends RecyclerView.ViewHolder {

    private final View root;
    private final TextView fundNameText;
    private final TextView currentBalanceText;
    private final TextView sellDollarAmountText;
    private final TextView sellDollarAmountLabelText;
    private final ThemeStyler styler;

    private SellViewHolder(View root, ThemeStyler styler) {
      super(root);
      this.root = root;
      this.fundNameText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomitem_fundname);
      this.currentBalanceText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomitem_currentbalance);
      this.sellDollarAmountText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomitem_selldollaramount);
      this.sellDollarAmountLabelText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomitem_selldollaramountlabel);
      this.styler = styler;
    }

    /**
     * The listener is set again on every bind, which replaces whatever listener a recycled row
     * kept from the item it showed before.
     */
    private void bind(SellItem item) {
      fundNameText.setText(SellItem.getFundName(item));
      styler.stylePrimaryText(fundNameText);
      currentBalanceText.setText(SellItem.getCurrentBalance(item));
      styler.styleSecondaryText(currentBalanceText);
      sellDollarAmountText.setText(
          NumberFormats.formatCurrency(SellItem.getSellDollarAmount(item)));
      styler.styleSecondaryText(sellDollarAmountText);
      sellDollarAmountLabelText.setText(SellItem.getSellDollarAmountLabel(item));
      styler.styleSecondaryText(sellDollarAmountLabelText);
      root.setOnClickListener(SellItem.getClickListener(item));
    }

    /**
     * Static route onBindViewHolder uses for sell rows; it only forwards to bind.
     */
    static void bindSellHolder(SellViewHolder instance, SellItem item) {
      instance.bind(item);
    }
  }

  /**
   * One fund row that cannot be sold; it carries a message for the popup in place of a sell
   * amount.
   */
  public static class BlockedSellItem {

    private final String fundName;
    private final String currentBalance;
    private final String blockedMessage;
    private final View.OnClickListener onClickListener;

    public BlockedSellItem(String fundName,
                           String currentBalance,
                           String blockedMessage,
                           View.OnClickListener onClickListener) {
      this.fundName = fundName;
      this.currentBalance = currentBalance;
      this.blockedMessage = blockedMessage;
      this.onClickListener = onClickListener;
    }

    static String getBlockedMessage(BlockedSellItem instance) {
      return instance.blockedMessage;
    }

    static String getCurrentBalance(BlockedSellItem instance) {
      return instance.currentBalance;
    }

    static String getFundName(BlockedSellItem instance) {
      return instance.fundName;
    }

    static View.OnClickListener getClickListener(BlockedSellItem instance) {
      return instance.onClickListener;
    }
  }

  /**
   * Holds the views of a blocked row, including the button that opens the explanation popup.
   */
  private static class BlockedSellViewHolder extends RecyclerView.ViewHolder {

    private final View root;
    private final TextView fundNameText;
    private final TextView currentBalanceText;
    private final MaterialButton blockedButton;
    private final ThemeStyler styler;

    private BlockedSellViewHolder(View root, ThemeStyler styler) {
      super(root);
      this.root = root;
      this.fundNameText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomblockeditem_fundname);
      this.currentBalanceText = root.findViewById(
          R.id.textview_investmentsonetimetransfersellcustomblockeditem_currentbalance);
      this.blockedButton = root.findViewById(
          R.id.button_investmentsonetimetransfersellcustomblockeditem_blocked);
      this.styler = styler;
    }

    /**
     * Pressing an AlertDialog button closes the dialog on its own, so the OK handler has nothing
     * more to do.
     */
    private static void onPopupOk(DialogInterface dialog, int button) {
      // Do nothing
    }

    /**
     * Builds a new dialog on each tap, using the row's context, a title string resource and the
     * item's message as the body.
     */
    private void showBlockedPopup(BlockedSellItem item, View button) {
      AlertDialog dialog = new AlertDialog.Builder(root.getContext())
          .setTitle(R.string.investmentsonetimetransfersellcustomblockeditem_blockedpopuptitle)
          .setMessage(BlockedSellItem.getBlockedMessage(item))
          .setPositiveButton(android.R.string.ok, BlockedSellViewHolder::onPopupOk)
          .create();
      dialog.show();
    }

    /**
     * The lambda captures the item being bound, so the popup always shows the message of the item
     * the row displays now; each rebind replaces both listeners.
     */
    private void bind(BlockedSellItem item) {
      fundNameText.setText(BlockedSellItem.getFundName(item));
      styler.stylePrimaryText(fundNameText);
      currentBalanceText.setText(BlockedSellItem.getCurrentBalance(item));
      styler.styleSecondaryText(currentBalanceText);
      styler.styleButton(blockedButton);
      blockedButton.setOnClickListener(button -> showBlockedPopup(item, button));
      root.setOnClickListener(BlockedSellItem.getClickListener(item));
    }

    static void bindBlockedHolder(BlockedSellViewHolder instance, BlockedSellItem item) {
      instance.bind(item);
    }
  }

  /**
   * Holds only SellItem and BlockedSellItem objects, because the private addItem below is reached
   * solely through the two typed add methods.
   */
  private final ThemeStyler styler;
  private final List<Object> items;

  public OneTimeSellAdapter(ThemeStyler styler) {
    this.styler = styler;
    this.items = new ArrayList<>();
  }

  /**
   * Shared by both typed add methods: the item goes at the end and its index, size minus one, is
   * reported (for example 0 for the first item).
   */
  private void addItem(Object item) {
    items.add(item);
    notifyItemInserted(items.size() - 1);
  }

  public void addBlockedItem(BlockedSellItem item) {
    addItem(item);
  }

  public void addSellItem(SellItem item) {
    addItem(item);
  }

  public void clearItems() {
    items.clear();
    this.notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The codes 1 and 2 must match the cases in onCreateViewHolder; any other object type throws
   * here.
   */
  @Override
  public int getItemViewType(int position) {
    Object item = items.get(position);
    if (item instanceof SellItem) {
      return 1;
    } else if (item instanceof BlockedSellItem) {
      return 2;
    } else {
      throw new IllegalStateException("Unexpected position: " + position);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Object item = items.get(position);
    // The holder was created for this position's view type, so its class matches the item's class
    // and both casts succeed.
    if (holder instanceof SellViewHolder) {
      SellViewHolder.bindSellHolder((SellViewHolder) holder, (SellItem) item);
    } else if (holder instanceof BlockedSellViewHolder) {
      BlockedSellViewHolder.bindBlockedHolder(
          (BlockedSellViewHolder) holder, (BlockedSellItem) item);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View root;
    // Picks the layout and holder by the code from getItemViewType; any other code throws.
    switch (viewType) {
      case 1:
        root =
            inflater.inflate(R.layout.item_investmentsonetimetransfersellcustom, parent, false);
        return new SellViewHolder(root, styler);
      case 2:
        root = inflater.inflate(R.layout.item_investmentsonetimetransfersellcustomblocked,
            parent, false);
        return new BlockedSellViewHolder(root, styler);
      default:
        throw new IllegalStateException("Unexpected viewType: " + viewType);
    }
  }
}
