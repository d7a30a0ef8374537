package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.nba.R;

import app.core.ThemeStyler;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView nameView;
        private final TextView valueView;
        private final TextView descriptionView;

        private final ThemeStyler styler;

        private AccountViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.textview_account_name);
            this.valueView = itemView.findViewById(R.id.textview_account_value);
            this.descriptionView = itemView.findViewById(R.id.textview_account_description);

            this.styler = styler;
        }

        private void bind(AccountItem item) {
            this.nameView.setText(item.name);

            if (item.onClickListener == null)
                this.styler.applyPrimaryText(this.nameView);
            else
                this.styler.applyActionTextColor(this.nameView);

            this.valueView.setText(item.value);
            this.styler.applyPrimaryText(this.valueView);
            this.valueView.setVisibility(TextUtils.isEmpty(item.value) ? View.GONE : View.VISIBLE);

            this.descriptionView.setText(item.description);
            this.styler.applyTertiaryText(this.descriptionView);
            this.descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);

            this.itemView.setOnClickListener(item.onClickListener);
        }
    }

    public static class AccountItem {
        private final String name;
        private final String value;
        private final String description;
        private final View.OnClickListener onClickListener;

        public AccountItem(String name) {
            this(name, null, null, null);
        }

        public AccountItem(String name, String value, String description, View.OnClickListener onClickListener) {
            this.name = name;
            this.value = value;
            this.description = description;
            this.onClickListener = onClickListener;
        }
    }


    private final List<AccountItem> items;

    private final ThemeStyler styler;


    public AccountAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    public void addItem(AccountItem item) {
        this.items.add(item);
        this.notifyItemInserted(this.items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_account, parent, false);

        return new AccountViewHolder(view, this.styler);
    }
}
