/*
 * Presents a titled list of labelled actions, each ChoiceItem pairing a label with the listener
 * run when that row is tapped. setOptions must be called before showing, because the options live
 * only in fields, not in arguments or saved state.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class ListChoiceDialogFragment extends DialogFragment {
    private String title;
    private ArrayList<ChoiceItem> items;
    private boolean showCancel;

    public void setOptions(String title, ArrayList<ChoiceItem> items, boolean showCancel){
        this.title = title;
        this.items = items;
        this.showCancel = showCancel;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the fields are empty, so the fragment dismisses itself and returns a
        // blank placeholder to meet the non-null contract.
        if (items == null)
        {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // The cancel row is appended to the caller's list itself, so it takes the last index and
        // its no-op listener sits at that same index.
        if (showCancel)
        {
            // Add option to cancel the dialog
            items.add(new ChoiceItem(getActivity().getString(android.R.string.cancel),
                    (dialog, which) -> {/* do nothing on cancel */}));
        }

        // Labels are copied in list order, so the which index passed back on a tap picks the
        // matching ChoiceItem.
        String[] textItems = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
            textItems[i] = items.get(i).getLabel();

        return new AlertDialog.Builder(getActivity())
                .setItems(textItems,
                (dialog, which) -> {
                    // Get and execute the click action for the clicked item.
                    DialogInterface.OnClickListener clickListener = items.get(which).getListener();
                    clickListener.onClick(dialog, which);
                }).setTitle(title)
                .create();
    }

    public static class ChoiceItem{
        private final String label;
        private final DialogInterface.OnClickListener listener;

        public ChoiceItem(String label, DialogInterface.OnClickListener listener){
            this.label = label;
            this.listener = listener;
        }

        // For usage inside this class.
        DialogInterface.OnClickListener getListener(){
            return listener;
        }

        String getLabel(){
            return label;
        }
    }
}
