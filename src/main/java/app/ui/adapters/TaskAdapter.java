/*
 * Shows task rows in a RecyclerView. Each row has a message, an optional alert text and an
 * optional click action. Items are only appended, through addItem, and each append is reported as
 * one insertion. The holder hides the alert line when there is no alert text, and styles the
 * message by whether the row has a listener. One ThemeStyler from the adapter is shared by every
 * holder.
 */
package app.ui.adapters;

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

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView alertView;
        private final TextView messageView;

        private final ThemeStyler styler;

        private TaskViewHolder(View itemView, ThemeStyler styler) {
            super(itemView);

            this.itemView = itemView;
            this.alertView = itemView.findViewById(R.id.textview_task_alert);
            this.messageView = itemView.findViewById(R.id.textview_task_message);

            this.styler = styler;
        }

        /**
         * Visibility is set on every bind because a recycled holder may still show an earlier
         * row's alert. TextUtils.isEmpty treats both null and an empty string as no alert, and
         * GONE also frees the line's space.
         */
        private void bind(TaskAdapter.TaskItem item) {
            this.alertView.setText(item.alert);
            this.styler.applyErrorText(this.alertView);
            this.alertView.setVisibility(TextUtils.isEmpty(item.alert) ? View.GONE : View.VISIBLE);

            this.messageView.setText(item.message);

            // A row with a listener gets the action text style and one without gets the primary
            // style, so the message style follows whether the row responds to taps.
            if (item.onClickListener == null)
                this.styler.applyPrimaryText(this.messageView);
            else
                this.styler.applyActionTextColor(this.messageView);

            this.itemView.setOnClickListener(item.onClickListener);
        }

        static private void bindItem(TaskAdapter.TaskViewHolder holder, TaskAdapter.TaskItem item) {
            holder.bind(item);
        }
    }

    public static class TaskItem {
        private final String alert;
        private final String message;
        private final View.OnClickListener onClickListener;


        /**
         * Creates a row with no alert and no listener. On bind its alert line is hidden and its
         * message gets the primary style.
         */
        public TaskItem(String message) {
            this(null, message, null);
        }

        public TaskItem(String alert, String message, View.OnClickListener onClickListener) {
            this.alert = alert;
            this.message = message;
            this.onClickListener = onClickListener;
        }
    }


    private final List<TaskItem> items;

    private final ThemeStyler styler;


    public TaskAdapter(ThemeStyler styler) {
        this.styler = styler;

        this.items = new ArrayList<>();
    }

    public void addItem(TaskItem item) {
        this.items.add(item);
        // The new item is appended at the end, so size minus one is its position; the first add
        // reports position 0.
        this.notifyItemInserted(this.items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        TaskItem item = this.items.get(position);

        TaskViewHolder.bindItem(holder, item);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated without attaching, because RecyclerView adds the row view to the list itself.
        View view = inflater.inflate(R.layout.item_task, parent, false);

        return new TaskViewHolder(view, this.styler);
    }
}
