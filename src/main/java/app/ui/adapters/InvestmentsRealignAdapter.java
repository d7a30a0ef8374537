package app.ui.adapters;

import android.view.View;

import app.core.ThemeStyler;

/**
 * The realign adapter under the names the realign screens use: a balance is a {@link RealignItem},
 * a blocked balance a {@link RealignBlockedItem}.
 */
public class InvestmentsRealignAdapter extends InvestmentsRealignAdapter2 {

    public InvestmentsRealignAdapter(ThemeStyler styler) {
        super(styler);
    }

    public void addBalanceItem(InvestmentsRealignBalanceViewHolder item) {
        addRealignItem(item);
    }

    public static class InvestmentsRealignBalanceViewHolder extends RealignItem {
        public InvestmentsRealignBalanceViewHolder(String fundName, String currentPercent, int newPercent, String newPercentLabel, View.OnClickListener clickListener) {
            super(fundName, currentPercent, newPercent, newPercentLabel, clickListener);
        }
    }

    public static class InvestmentsRealignItemViewHolder extends RealignBlockedItem {
        public InvestmentsRealignItemViewHolder(String fundName, String currentPercent, String message, View.OnClickListener clickListener) {
            super(fundName, currentPercent, message, clickListener);
        }
    }
}
