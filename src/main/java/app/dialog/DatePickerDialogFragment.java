/*
 * Shows a platform date picker for one IListItemInputDatePicker passed in the fragment arguments,
 * writes the picked date back into that input, and then notifies a DateSetCallback. newInstance
 * packs the input together with a flag saying whether a fragment asked for the picker. When a date
 * is set, that flag decides between notifying the fragment just below this dialog in the fragment
 * manager's list and notifying the host activity. Every wheel change is also reported to the
 * activity as user interaction, through a DatePickerDialog subclass that forwards onDateChanged.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.DatePickerInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemInputDatePicker;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate;

import java.util.Calendar;
import java.util.List;

public class DatePickerDialogFragment extends DialogFragment {

	public interface DateSetCallback {
		void onDateSet();
	}

	private class DateSetHandler implements DatePickerDialog.OnDateSetListener {
		private final IListItemInputDatePicker pickerInput;

		DateSetHandler(IListItemInputDatePicker pickerInput) {
			this.pickerInput = pickerInput;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// The month is the picker's zero-based value and is passed to SimpleDate.create
			// unchanged.
			SimpleDate chosenDate = SimpleDate.create(year, month, dayOfMonth);
			pickerInput.setSimpleDate(chosenDate);

			if (getArguments().getBoolean("IsCalledFromFragment")) {
				// Notify the fragment added before this dialog
				List<?> fragments = getFragmentManager().getFragments();
				// This assumes the dialog is last in the list: with fragments [list, form, this
				// dialog] the index is 1, the form; with fewer than two fragments it is negative
				// and nothing is notified.
				int beforeLastIndex = fragments.size() - 2;
				if (beforeLastIndex >= 0 && fragments.get(beforeLastIndex) instanceof DateSetCallback) {
					((DateSetCallback) fragments.get(beforeLastIndex)).onDateSet();
				}
			} else {
				if (getActivity() instanceof DateSetCallback) {
					((DateSetCallback) getActivity()).onDateSet();
				}
			}
		}
	}

	private class UserInteractionDateListener implements DatePicker.OnDateChangedListener {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Reports each wheel change as user interaction, skipped once the fragment has no
			// activity.
			if (getActivity() != null) {
				getActivity().onUserInteraction();
			}
		}
	}

	private class ForwardingDatePickerDialog extends DatePickerDialog {
		DatePicker.OnDateChangedListener changeListener;


		ForwardingDatePickerDialog(OnDateSetListener listener, SimpleDate initialDate, DatePicker.OnDateChangedListener changeListener) {

			super(requireActivity(), listener,
					initialDate.getCalendar().get(Calendar.YEAR),
					initialDate.getCalendar().get(Calendar.MONTH),
					initialDate.getCalendar().get(Calendar.DAY_OF_MONTH));
			this.changeListener = changeListener;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			// Calling super first keeps the dialog's own handling of the change before the extra
			// listener runs.
			super.onDateChanged(view, year, month, day);
			if (changeListener != null) {
				changeListener.onDateChanged(view, year, month, day);
			}
		}
	}

	public static DatePickerDialogFragment newInstance(IListItemInputDatePicker pickerInput, boolean isCalledFromFragment) {
		Bundle args = new Bundle();
		// These keys must match the lookups in onCreateDialog and DateSetHandler.
		args.putSerializable("IListItemInputDatePicker", pickerInput);
		args.putBoolean("IsCalledFromFragment", isCalledFromFragment);

		DatePickerDialogFragment fragment = new DatePickerDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		IListItemInputDatePicker pickerInput =
				(IListItemInputDatePicker) getArguments().getSerializable("IListItemInputDatePicker");

		// A missing input falls back to a new DatePickerInput and a missing date to today, so the
		// picker always opens on some date.
		if (pickerInput == null) {
			pickerInput = new DatePickerInput();
		}

		DateSetHandler dateListener = new DateSetHandler(pickerInput);
		UserInteractionDateListener interactionListener = new UserInteractionDateListener();
		SimpleDate initialDate = pickerInput.getSimpleDate() != null ? pickerInput.getSimpleDate() : SimpleDate.today();
		return new ForwardingDatePickerDialog(dateListener, initialDate, interactionListener);
	}


}
