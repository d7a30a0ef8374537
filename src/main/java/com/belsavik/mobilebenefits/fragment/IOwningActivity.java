/*
 * Declares, without any state or logic, the operations an implementing class must supply: lookup
 * maps keyed by click-behavior, focus-listener and validation-result types; screen binding,
 * completion and failed-form handling; info, chooser and date-picker dialogs; loading views that
 * return a ProgressListener; and file slots, camera-roll and receipt-organizer Intents for
 * attached files. What each call does, and any order the calls need, is left to the
 * implementation.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View.OnFocusChangeListener;
import android.widget.BaseAdapter;

import androidx.fragment.app.DialogFragment;

import app.core.FileSlots;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.webservice.ProgressListener;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IOwningActivity {

    // Miscellaneous
    Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap();
    Map<OnFocusChangeListenerType, OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap();
    /**
     * Unlike the two enum-keyed maps above, this one uses plain strings for both keys and values.
     */
    Map<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap();

    void complete(String message, Screen screen);

    // Methods, more specific
    void bindFragmentScreen(Screen screen);
    void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen);
    void handlePostFragmentFormUnsuccessful(Screen screen);
    void showPostFormUnsuccessfulDialog(Screen screen);
    void showInfoDialogFragment(String message);
    void showInfoDialogFragmentAllowingStateLoss(String message, boolean finishActivity);
    void showDialogFragment(DialogFragment dialogFragment);
    void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> screenLists);
    void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> screenLists);

    // Showing dialogs
    void showInputDatePickerDialog(ListItem inputDatePickerRequestingListItem, boolean isCalledFromFragment);
    void showInputChooserDialog(ListItem inputChooserRequestingListItem, BaseAdapter baseAdapter);

    // Display loading view
    ProgressListener displayLoadingView(LoadingOperation loadingOperation, Object... args);
    /**
     * Overload that takes a ready-made message; the other takes a LoadingOperation with variable
     * arguments, and both return a ProgressListener.
     */
    ProgressListener displayLoadingView(String loadingMessage);
    void hideLoadingView();

    // Misc
    FileSlots.Slot getCurrentFileSlot();       //keep track of which slot user interacts with
    void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView);
    void clearCurrentFileSlot();
    String getPostLinkedResourceUnsuccessfulMessage(String screenContent);
    /**
     * The wildcard lets this accept a ServiceResult with any payload type.
     */
    void handleObjectFromUnsuccessfulRequest(ServiceResult<?> serviceResult);
    void finishSuccessfully();

    // Display toast
    void showToast(ConsumerLoginResult consumerLoginResult);

    void removeListItemFromScreenAndClearFileSlot(ListItem listItem);

    // File slots
    File getFileForNextAvailableFileSlot();

    void displayFile(File file, String mimetype, int requestCode);

    // Receipt Organizer
    Intent getReceiptOrganizerIntentUsingFileSlot(Uri listItemUri);

    /**
     * The FileSlot and TempFile variants pair up by signature: the receipt-organizer pair takes a
     * list item's Uri, the camera-roll pair takes no arguments, and all four return an Intent.
     */
    Intent getReceiptOrganizerIntentUsingTempFile(Uri listItemUri);

    Intent getCameraRollIntentUsingFileSlot();
    Intent getCameraRollIntentUsingTempFile();
    File getCapturedImage();
    Uri getAndClearPostReceiptUri();

    /**
     * Both take the same FileSlots.Slot type that getCurrentFileSlot returns.
     */
    File getFileForFileSlot(FileSlots.Slot slot);
    void unreserveFileSlot(FileSlots.Slot fileSlot);
    void showReceiptActionsDialog(ListItem listItem);

    void displayErrorDialogFileOpenFailed();
    void displayErrorDialogMaxFileSizeExceedFailed();
}
