/*
 * Shows one server-described Screen as a ListView of sections, turns list-item taps into actions
 * through a map of behavior objects keyed by click type, and sends the screen's form, receipts and
 * documents back to the service. Each network call first goes through the proxy-protection check,
 * whose continuation either reports a generic error or passes credentials and a session token to
 * RestRequestTask. The reply reaches one of the static CallbackHandler subclasses, which mostly
 * route on the previous screen's content string. Files arrive in two ways: one temporary file
 * posted at once to postReceiptUri, or reserved file slots listed on the screen and uploaded one
 * by one through a PostQueue before the form goes to its finalize URI. A slot is reserved by
 * getFileForNextAvailableFileSlot, which sets currentFileSlot before a camera, picker or organizer
 * runs, and the matching result handler reads that slot and then clears it.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.ui.adapters.ItemPositionResolver;
import app.ui.adapters.ListItemAdapter;
import app.ui.adapters.ScreenListAdapter;
import app.ui.adapters.ScreenListHandler;

import chart.ChartCallbackParams;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.TakePicture;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.StringHolder;
import com.belsavik.mobilebenefits.fragment.IOnActionButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.onclicklistener.ActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.NavigateActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.RestrictedActionClickListener;
import com.belsavik.mobilebenefits.webservice.CallbackHandler;
import com.belsavik.mobilebenefits.webservice.ProgressListener;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Input;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemMessage;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.AuthState;
import app.core.DistilProtection;
import app.core.FileCache;
import app.core.FileSlots;
import app.core.IntentFactory;
import app.core.LoadingMessageTypeLookup;
import app.core.LoginSession;
import app.core.PostQueue;
import app.core.RateTheAppManager;
import app.core.ScreenRouter;
import app.core.ServiceTokenManager;
import app.core.SessionPreferences;

import app.dialog.ChooserDialog;
import app.dialog.DatePickerDialogFragment;
import app.dialog.DeleteExpenseDialog;
import app.dialog.ErrorDialogFragment;
import app.dialog.InfoDialogFragment;
import app.dialog.ListChoiceDialogFragment;
import app.dialog.LoadingDialogFragment;
import app.dialog.MessageDialog;
import app.dialog.PostToUriConfirmDialogFragment;

import biometric.FingerprintAuthenticator;

import app.format.DistilChecks;
import app.format.FileHelper;
import app.format.FormUrlBuilder;
import app.format.PermissionDialogHelper;

import idp.IdpFingerprintTokenHandler;

import notification.NotificationPreferences;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;
import startup.StartupBundle2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Activity that owns list fragments and dialogs: they call back into it through IOwningActivity,
 * and it receives action-button clicks and date-picker completions.
 */
public class ScreenActivity extends BaseActivity
        implements
        IOwningActivity,
        IOnActionButtonClickListener,
        DatePickerDialogFragment.DateSetCallback {

    /**
     * Built on the first bindScreenLists call and reused for later binds of this instance;
     * elsewhere it is cast to ScreenListHandler, ItemPositionResolver,
     * AdapterView.OnItemClickListener and AbsListView.OnScrollListener, so either adapter class
     * created here has to support all of those casts.
     */
    private BaseAdapter listAdapter;
    /**
     * Slot reserved for a capture, pick or organizer run that is in progress; set by
     * getFileForNextAvailableFileSlot, read by the result handler and then set back to null, and
     * written to the saved-state bundle so it survives recreation.
     */
    private FileSlots.Slot currentFileSlot;
    /**
     * Tracks which file slots are reserved; created lazily by getOrCreateFileSlotManager, set to
     * null by clearFileSlots and serialized under "fileSlotManager".
     */
    private FileSlots fileSlotManager;
    /**
     * Filled once by getListItemOnClickBehaviorTypeToBehaviorMap and then returned unchanged on
     * every later call.
     */
    private Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemBehaviors;
    /**
     * Filled once by getOnFocusChangeListenerTypeToListenerMap; holds a single listener type.
     */
    private HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> focusListeners;
    /**
     * Bundle key text; the save and restore methods write the same value as a literal.
     */
    private final String postReceiptUriKey;
    /**
     * Upload target for the single-file path; set by NewReceiptBehavior or by the 147 picker
     * result, taken exactly once by getAndClearPostReceiptUri, and while non-null it makes
     * handleReceiptOrganizerResult take the temporary-file branch instead of the slot branch.
     */
    private Uri postReceiptUri;
    private final String displayBlankScreenKey;
    /**
     * When restored as true, onCreate shows the submitting-receipt loading view instead of loading
     * a screen; handleCameraResult sets it back to false.
     */
    private boolean displaySubmittingReceiptLoadingView;
    /**
     * Permission launcher for the temporary-file camera path; on grant onTempCameraPermission
     * starts tempCameraLauncher.
     */
    private final ActivityResultLauncher<String> tempCameraPermissionLauncher;
    /**
     * TakePicture launcher that writes into the shared base file of FileCache; its success flag
     * goes to handleCameraResult.
     */
    private final ActivityResultLauncher<Uri> tempCameraLauncher;
    /**
     * Permission launcher for the file-slot camera path; on grant onFileSlotCameraPermission
     * reserves a slot and starts fileSlotCameraLauncher.
     */
    private final ActivityResultLauncher<String> fileSlotCameraPermissionLauncher;
    /**
     * TakePicture launcher that writes into a reserved slot file; its success flag goes to
     * onFileSlotPictureResult.
     */
    private final ActivityResultLauncher<Uri> fileSlotCameraLauncher;
    /**
     * Display name and MIME type of files copied in from the storage picker, keyed by slot;
     * handlePostLinkedResource reads them to name each upload, while camera and photo slots have
     * no entry.
     */
    private final Map<FileSlots.Slot, FileHelper.FileInfo> fileNameByFileSlot;
    private final String currentFileSlotKey;
    private final String fileSlotManagerKey;
    private final String screenKey;
    private final String screenUriKey;
    /**
     * Screen currently shown; many methods read screen.content without a null check, so they
     * expect a screen to be loaded first.
     */
    private Screen screen;

    /**
     * All four activity-result launchers are registered here, during construction, because
     * AndroidX requires registerForActivityResult to be called before the activity reaches
     * STARTED; each permission launcher is paired with a TakePicture launcher for one storage
     * target.
     */
    public ScreenActivity() {
        postReceiptUriKey = "postReceiptUri";
        postReceiptUri = null;
        displayBlankScreenKey = "displayBlankScreen";
        displaySubmittingReceiptLoadingView = false;

        // camera permission for temp file
        tempCameraPermissionLauncher = registerForActivityResult(
                new RequestPermission(),
                isGranted -> onTempCameraPermission(isGranted)
        );

        // result for temp file
        tempCameraLauncher = registerForActivityResult(
                new TakePicture(),
                this::handleCameraResult
        );

        // camera permission for file slot
        fileSlotCameraPermissionLauncher = registerForActivityResult(
                new RequestPermission(),
                isGranted -> onFileSlotCameraPermission(isGranted)
        );

        // result for file slot
        fileSlotCameraLauncher = registerForActivityResult(
                new TakePicture(),
                isGranted -> onFileSlotPictureResult(isGranted)
        );

        fileNameByFileSlot = new HashMap<>();
        currentFileSlotKey = "currentFileSlot";
        fileSlotManagerKey = "fileSlotManager";
        screenKey = "screen";
        screenUriKey = "screenUri";
        screen = null;
    }

    /**
     * Handles the outcome of a camera or camera-roll run into the reserved slot: on success with
     * an existing file within the size limit, a linked-resource list item is added and the lists
     * rebound; a missing file or a failed run releases the slot; an oversized file only shows the
     * size dialog.
     */
    private void onFileSlotPictureResult(boolean isSuccess) {
        FileSlots.Slot fileSlot = getCurrentFileSlot();
        if (isSuccess) {
            File fileForFileSlot = getFileForFileSlot(fileSlot);
            if (fileForFileSlot.exists()) {
                // The limit comes from AppConfig; a file whose length equals it is accepted, for
                // example a limit of 5000000 bytes accepts exactly 5000000 and rejects 5000001.
                long maxFileSize = AppConfig.getInstance().getLongParameter(AppConfig.maxFileSizeKey);
                if (fileForFileSlot.length() <= maxFileSize) {
                    // fileNameByFileSlot is passed along so the new item can use any name recorded
                    // for this slot.
                    ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlot, fileNameByFileSlot);
                    refreshScreen();
                } else {
                    displayErrorDialogMaxFileSizeExceedFailed();
                }
            } else {
                unreserveFileSlot(fileSlot);
                displayErrorDialogFileOpenFailed();
            }
        } else {
            unreserveFileSlot(fileSlot);
        }
        // Runs on every branch so the next reservation does not see this finished slot as current.
        clearCurrentFileSlot();
    }

    /**
     * Builds the source choices for adding a receipt or document: cloud storage when the list item
     * allows it, otherwise the photo roll when enabled, always the camera, and the receipt
     * organizer only for non-document screens with an organizer URI; each choice carries the
     * request code through to the step it starts.
     */
    private void showReceiptSourceDialog(int requestCode, boolean photosEnabled, Uri receiptOrganizerUri) {
        ListChoiceDialogFragment dialog = new ListChoiceDialogFragment();
        ArrayList<ListChoiceDialogFragment.ChoiceItem> choices = new ArrayList<>();
        // Document screens change the dialog title and never offer the receipt organizer.
        boolean isDocumentUpload = "UploadIdvDocuments".equals(screen.content);
        String listItemName;
        // Maps the screen content to the list item whose linked resource lists the allowed data
        // sources; any other content throws IllegalArgumentException.
        switch (screen.content) {
            case "ClaimOptions":
                listItemName = "ClaimOptionHasAttachedReceipt";
                break;
            case "UploadIdvDocuments":
                listItemName = "UploadIdvDocument";
                break;
            case "ClaimDetails":
                listItemName = "NewReceipt";
                break;
            default:
                throw new IllegalArgumentException("Unexpected ScreenContent type");
        }
        ListItem firstListItem = ResourceQuery.getFirstListItem(listItemName, screen);
        // Throws NullPointerException when the screen has no item of that name.
        Objects.requireNonNull(firstListItem);
        // Cloud storage and the photo roll exclude each other: with "CloudStorage" allowed the
        // photo option is not offered even if photosEnabled is true.
        if (firstListItem.input.linkedResource.allowedDataSources.contains("CloudStorage")) {
            choices.add(new ListChoiceDialogFragment.ChoiceItem(
                    getString(R.string.singlechoicelistdialog_uploadstorageaccessframework),
                    (di, which) -> onStorageAccessSelected(requestCode, di, which)));
        } else if (photosEnabled) {
            choices.add(new ListChoiceDialogFragment.ChoiceItem(
                    getString(R.string.singlechoicelistdialog_uploadphotos),
                    (di, which) -> onPhotosSelected(requestCode, di, which)));
        }
        choices.add(new ListChoiceDialogFragment.ChoiceItem(
                getString(R.string.singlechoicelistdialog_uploadcamera),
                (di, which) -> onCameraSelected(requestCode, di, which)));
        // Example: a ClaimDetails screen without cloud storage, with photos enabled and an
        // organizer URI, shows photos, camera and organizer in that order.
        if (!isDocumentUpload && receiptOrganizerUri != null) {
            choices.add(new ListChoiceDialogFragment.ChoiceItem(
                    getString(R.string.all_receiptorganizertitle),
                    (di, which) -> onReceiptOrganizerSelected(requestCode, receiptOrganizerUri, di, which)));
        }
        // The last argument is passed as true for every list dialog built in this class.
        dialog.setOptions(getString(isDocumentUpload
                ? R.string.singlechoicelistdialog_documentuploadtitle
                : R.string.singlechoicelistdialog_receiptuploadtitle), choices, true);
        showDialogFragment(dialog);
    }

    /**
     * Continuation of the proxy check: on error it reports a generic failure through
     * handleObjectFromUnsuccessfulRequest, otherwise it GETs the URI as a Screen and
     * ScreenRefreshCallback shows it.
     */
    private void fetchScreenWithRefresh(
            Uri uri,
            ScreenRefreshCallback callback,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
        } else {
            RestRequestTask.fetchGet(
                    uri.toString(),
                    Screen.class,
                    true,
                    callback,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Uploads one file to the pending postReceiptUri with the submitting-receipt loading view
     * acting as progress listener; ProcessReceiptCallback reloads the screen on success.
     */
    private void submitReceiptFile(File file, String filename, String contenttype) {
        ProgressListener operation =
                displayLoadingView(LoadingOperation.SubmittingReceipt);
        // Clears the logging-in flag so a later showLoadingForScreen shows the plain loading text.
        resetLoggingState();

        // The URI is taken and cleared before the asynchronous check, so postReceiptUri must be
        // set beforehand; a null value throws here on toString.
        String postUri = getAndClearPostReceiptUri().toString();
        ProcessReceiptCallback callback = new ProcessReceiptCallback<>(this);

        // The callback and progress listener are created first and captured, so the upload reports
        // to them whenever the check completes.
        DistilChecks.checkProxyProtection(this,
                DistilProtection.fromActivity(this),
                postUri,
                (credentials, sessionToken, error) ->
                        uploadReceiptFile(
                                postUri,
                                file,
                                filename,
                                contenttype,
                                callback,
                                operation,
                                credentials,
                                sessionToken,
                                error));
    }

    /**
     * Continuation that re-posts a previously submitted form as bytes and reads the reply as a
     * Screen for ScreenRefreshCallback; on a failed check it reports a generic error.
     */
    private void postFormToUri(
            Uri uri,
            Form form,
            ScreenRefreshCallback callback,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
        } else {
            RestRequestTask.postBytes(
                    uri.toString(),
                    form.toByteArray(),
                    Screen.class,
                    true,
                    callback,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Supplier handed to ResourceHelper.addActionsAsListItems; each call returns a new listener
     * instance.
     */
    private ActionClickListener createActionClickListener() {
        return new SmartScanClickListener();
    }

    /**
     * Supplier for navigation actions; each call returns a new NavigateClickListener.
     */
    private NavigateActionClickListener createNavigateClickListener() {
        return new NavigateClickListener();
    }

    /**
     * Supplier for restricted actions; each call returns a new SubmitClickListener, which
     * validates and submits on a view click.
     */
    private RestrictedActionClickListener createRestrictedClickListener() {
        return new SubmitClickListener();
    }

    /**
     * Continuation that GETs the consumer service token as a StringHolder for ActivationCallback,
     * or reports a generic error when the check failed.
     */
    private void fetchStringHolder(
            String tokenUrl,
            ScreenSubmitCallback.ActivationCallback callback,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
        } else {
            RestRequestTask.fetchGet(
                    tokenUrl,
                    StringHolder.class,
                    true,
                    callback,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Continuation that POSTs an empty body to the URI built from the organizer selection; the
     * reply is read as a ConsumerLoginResult and handled by ProcessReceiptCallback.
     */
    private void postLinkedUri(
            Uri uri,
            ProcessReceiptCallback callback,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
        } else {
            RestRequestTask.postEmpty(
                    uri.toString(),
                    ConsumerLoginResult.class,
                    true,
                    callback,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Routes the permission request by request code: 126 uses the file-slot launcher, 125 the
     * temporary-file launcher, and any other code requests nothing; the permission text equals
     * Manifest.permission.CAMERA.
     */
    private void requestCameraPermission(int requestCode) {
        if (requestCode == 126) {
            fileSlotCameraPermissionLauncher.launch("android.permission.CAMERA");
        } else if (requestCode == 125) {
            tempCameraPermissionLauncher.launch("android.permission.CAMERA");
        }
    }

    /**
     * Continuation for one queued upload: on a failed check it marks the current queue entry as
     * failed and moves on through continuePostLinkedResource, otherwise it uploads the file to
     * linkedResourceUriAsText with the loading view as progress listener.
     */
    private void uploadLinkedResource(
            PostQueue postQueue,
            String errorMessage,
            ConsumerLoginResult loginResult,
            File file,
            String filename,
            String contenttype,
            PostLinkedResourceCallback callback,
            ProgressListener operation,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            continuePostLinkedResource(
                    postQueue,
                    errorMessage,
                    false,
                    loginResult);
        } else {
            RestRequestTask.uploadFile(
                    loginResult.linkedResourceUriAsText,
                    file,
                    filename,
                    contenttype,
                    ConsumerLoginResult.class,
                    true,
                    callback,
                    operation,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Result of the saved-URI GET: a non-null Screen is stored, the loading view hidden and the
     * screen shown as restored; a null result or null data restarts login with an empty message.
     */
    private void onScreenLoaded(ServiceResult result) {
        if (result != null) {
            Object data = result.data;
            if (data != null) {
                screen = (Screen) data;
                hideLoadingView();
                showScreen(screen, true);
                return;
            }
        }
        BenefitsBaseActivity.restartLoginWithMessage(this, "");
    }

    /**
     * Continuation for loadScreenFromUri; it issues the GET only when the check succeeded and
     * passes the reply to onScreenLoaded.
     */
    private void fetchScreenWithToken(
            String uri,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (!error) {
            RestRequestTask.fetchGet(
                    uri,
                    Screen.class,
                    true,
                    result -> onScreenLoaded(result),
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Opens the file of the tapped item's slot, using the first declared media type and the item's
     * first line as title, then dismisses the actions dialog.
     */
    private void onViewReceiptSelected(ListItem item, ListChoiceDialogFragment dialog, DialogInterface di, int which) {
        openFile(getFileForFileSlot(item.getFileSlot()), item.uriContentTypes.get(0).mediaType,
                ResourceQuery.getFirstLineName(item), 127);
        dialog.dismiss();
    }

    /**
     * Attaches the shared adapter as item-click listener, data source and scroll listener; with no
     * adapter, as on a screen without lists, the ListView is left empty.
     */
    private void setupListView(ListView listView) {
        BaseAdapter adapter = getListAdapter();
        if (adapter != null) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) adapter);
            listView.setAdapter(adapter);
            listView.setOnScrollListener((AbsListView.OnScrollListener) adapter);
        }
    }

    /**
     * Deletes and releases the item's slot and rebinds before closing the actions dialog.
     */
    private void onRemoveReceiptSelected(ListItem item, ListChoiceDialogFragment dialog, DialogInterface di, int which) {
        removeListItemFromScreenAndClearFileSlot(item);
        dialog.dismiss();
    }

    /**
     * Request code 125 or 126 is passed through and mapped to a picker code by startFilePicker.
     */
    private void onStorageAccessSelected(int requestCode, DialogInterface di, int which) {
        startFilePicker(requestCode);
    }

    /**
     * Binds the current lists into the adapter; a screen without lists returns null from
     * prepareScreenLists and nothing is bound. The adapter type is chosen on the first bind and
     * kept for later binds.
     */
    private void bindScreenLists(Screen screen) {
        List<ScreenList> lists = prepareScreenLists(screen);
        if (lists != null) {
            List<ScreenList> filteredLists = filterLists(lists);
            BaseAdapter adapter = getListAdapter();
            if (adapter == null) {
                adapter = createListAdapter(filteredLists);
                setListAdapter(adapter);
            }
            ((ScreenListHandler) adapter).showScreenList(this, filteredLists);
        }
    }

    /**
     * Hands the request code to startCameraRoll, which picks the slot or temporary-file target
     * from it.
     */
    private void onPhotosSelected(int requestCode, DialogInterface di, int which) {
        startCameraRoll(requestCode);
    }

    /**
     * The camera choice goes through the permission flow before any capture.
     */
    private void onCameraSelected(int requestCode, DialogInterface di, int which) {
        checkCameraPermission(requestCode);
    }

    /**
     * Final step after the upload queue: the file cache is cleared, a failed queue shows the error
     * text if there is one, and a successful one opens the reply's link if present and completes
     * with its message; managed slots of the screen are deleted and released either way.
     */
    private void handlePostResult(PostQueue postQueue, String errorMessage, ConsumerLoginResult loginResult) {
        FileCache.getInstance(this).clearAll();
        if (postQueue.hasFailed()) {
            if (errorMessage != null) {
                showInfoDialogFragment(errorMessage);
            }
        } else {
            if (loginResult.hasLinkUri()) {
                openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
            }
            completeWithMessage(loginResult.getMessage());
        }
        deleteAndUnreserveManagedFileSlotsForScreen(getScreen());
    }

    /**
     * Starts the receipt organizer with the selected list-item URI.
     */
    private void onReceiptOrganizerSelected(int requestCode, Uri listItemUri, DialogInterface di, int which) {
        startReceiptOrganizer(requestCode, listItemUri);
    }

    /**
     * Continuation for a form submit: a failed check redisplays the form with its failure dialog,
     * otherwise the bytes are posted with the monitorTransaction flag and the reply is handled by
     * ScreenSubmitCallback.
     */
    private void postScreenBytes(
            Uri uri,
            byte[] content,
            boolean monitorTransaction,
            ScreenSubmitCallback callback,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            restoreFormAfterError();
        } else {
            RestRequestTask.postBytesFlagged(
                    uri.toString(),
                    content,
                    ConsumerLoginResult.class,
                    true,
                    monitorTransaction,
                    callback,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Slot cleanup on back navigation is limited to screens that can be submitted as a form.
     */
    private void clearSubmittedFileSlots(Screen screen) {
        if (ResourceHelper.getIsScreenSubmittableAsForm(screen)) {
            deleteAndUnreserveManagedFileSlotsForScreen(screen);
        }
    }

    /**
     * Continuation that uploads a single file to postUri for ProcessReceiptCallback, or reports a
     * generic error when the check failed.
     */
    private void uploadReceiptFile(
            String postUri,
            File file,
            String filename,
            String contenttype,
            ProcessReceiptCallback callback,
            ProgressListener operation,
            ChartCallbackParams credentials,
            String sessionToken,
            boolean error) {
        if (error) {
            handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
        } else {
            RestRequestTask.uploadFile(
                    postUri,
                    file,
                    filename,
                    contenttype,
                    ConsumerLoginResult.class,
                    true,
                    callback,
                    operation,
                    sessionToken,
                    credentials);
        }
    }

    /**
     * Deletes the cached file of each slot; a null list does nothing. Releasing the slots is left
     * to the caller.
     */
    private void deleteManagedFileSlots(List<FileSlots.Slot> fileSlots) {
        if (fileSlots != null) {
            for (FileSlots.Slot fileSlot : fileSlots) {
                FileCache.getInstance(this).deleteSlot(getOrCreateFileSlotManager(), fileSlot);
            }
        }
    }

    /**
     * Uses the current screen for slot cleanup and the logout-on-back rule.
     */
    private void handleBack(int resultCode) {
        handleBackPress(getScreen(), resultCode);
    }

    /**
     * Opens a non-PDF file in an external app; when no app can handle the intent an info dialog is
     * shown and nothing starts. JPEG files also record a "ViewImage" analytics action.
     */
    private void openFileWithViewer(File file, String contentType, int requestCode) {
        Intent intent = IntentFactory.createFileViewIntent(this, file, contentType, true);
        if (intent.resolveActivity(getPackageManager()) == null) {
            InfoDialogFragment infoDialog = new InfoDialogFragment();
            infoDialog.setMessage(getString(R.string.screen_cantopendocument));
            showDialogFragment(infoDialog);
            return;
        }
        if ("image/jpeg".equalsIgnoreCase(contentType)) {
            AnalyticsTracker.getInstance().trackAction("ViewImage");
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Clears submitted slots first; a cancelled back press on a screen flagged to log out on back
     * logs out, otherwise normal back handling runs and, if that throws, the home-with-login
     * screen is started with CLEAR_TOP and no animation.
     */
    private void handleBackPress(Screen screen, int resultCode) {
        clearSubmittedFileSlots(screen);
        if (resultCode == RESULT_CANCELED && ResourceQuery.getShouldScreenLogoutOnBackPressed(getScreen())) {
            logoutWithoutMessage();
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = IntentFactory.createHomeWithLoginIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Copies the current intent's extras onto the PDF viewer intent.
     */
    private void openPdfFile(File file, String title) {
        startActivity(IntentFactory.createPdfIntent(this, file.getPath(), title).putExtras(getIntent()));
    }

    /**
     * Closes the source dialog, then opens the camera roll aimed at a freshly reserved slot (126)
     * or at the reset temporary base file (125); other codes start nothing.
     */
    private void startCameraRoll(int requestCode) {
        dismissDialogFragment();
        if (requestCode == 126) {
            startActivityForResult(getCameraRollIntentUsingFileSlot(), requestCode);
        } else if (requestCode == 125) {
            startActivityForResult(getCameraRollIntentUsingTempFile(), requestCode);
        }
    }

    /**
     * Both targets start the organizer with request code 145; handleReceiptOrganizerResult later
     * tells them apart by whether postReceiptUri is set, which NewReceiptBehavior does for 125 and
     * AddLinkedResourceBehavior does not for 126.
     */
    private void startReceiptOrganizer(int requestCode, Uri listItemUri) {
        dismissDialogFragment();
        if (requestCode == 126) {
            startActivityForResult(getReceiptOrganizerIntentUsingFileSlot(listItemUri), 145);
        } else if (requestCode == 125) {
            startActivityForResult(getReceiptOrganizerIntentUsingTempFile(listItemUri), 145);
        }
    }

    /**
     * Loads the screen named by the intent's data URI; with no URI the empty layout is set and
     * nothing is fetched. Otherwise a loading view is shown and the screen is fetched, or a
     * previous form is posted to it, after the proxy check.
     */
    private void loadScreenFromIntent() {
        Uri uri = IntentFactory.getIntentData(this);
        if (uri == null) {
            showScreen(null, false);
        } else {
            showLoadingForScreen();
            resetLoggingState();
            ScreenRefreshCallback callback = new ScreenRefreshCallback<>(this);
            Form previousForm = IntentFactory.getPreviousForm(this);
            // a previously posted form is sent again unless the screen is reached through monitoring or bank setup
            if (previousForm != null
                    && !IntentFactory.hasTransactionMonitoringUrl(this)
                    && !ScreenType.BankInstitutionInformation.equals(IntentFactory.getViewType(this))
                    && !ScreenType.BankAccountMicroDepositActivationNotice.equals(IntentFactory.getViewType(this))) {
                DistilChecks.checkProxyProtection(this,
                        DistilProtection.fromActivity(this),
                        uri.toString(),
                        (credentials, sessionToken, error) ->
                                postFormToUri(uri, previousForm, callback, credentials, sessionToken, error));
            } else {
                DistilChecks.checkProxyProtection(this,
                        DistilProtection.fromActivity(this),
                        uri.toString(),
                        (credentials, sessionToken, error) ->
                                fetchScreenWithRefresh(uri, callback, credentials, sessionToken, error));
            }
        }
    }

    /**
     * Opens the system file picker limited to the linked resource's allowed MIME types,
     * translating 126 into 146 and 125 into 147 so handleFileSelected can choose the slot or
     * single-upload path; any other code throws.
     */
    private void startFilePicker(int requestCode) {
        dismissDialogFragment();
        String listItemName;
        switch (screen.content) {
            case "ClaimOptions":
                listItemName = "ClaimOptionHasAttachedReceipt";
                break;
            case "UploadIdvDocuments":
                listItemName = "UploadIdvDocument";
                break;
            case "ClaimDetails":
                listItemName = "NewReceipt";
                break;
            default:
                throw new IllegalArgumentException("Unexpected ScreenContent type");
        }
        ListItem firstListItem = ResourceQuery.getFirstListItem(listItemName, screen);
        Objects.requireNonNull(firstListItem);
        Intent fileChooserIntent = IntentFactory.createFilePickerIntent(
                firstListItem.input.linkedResource.allowedMimeTypes.toArray(new String[0]));
        if (requestCode != 125) {
            if (requestCode != 126) {
                throw new IllegalArgumentException("Unknown request code");
            }
            startActivityForResult(fileChooserIntent, 146);
        } else {
            startActivityForResult(fileChooserIntent, 147);
        }
    }

    private BaseAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Prepares the lists for display: actions are turned into list items, the lists from
     * getClonedLists get the attached-receipt flag, the add-receipt item removal check and their
     * click and focus behaviors. A null or empty lists field returns null.
     */
    private List<ScreenList> prepareScreenLists(Screen screen) {
        List<ScreenList> lists = screen.lists;
        List<ScreenList> clonedLists;
        if (lists != null && lists.size() > 0) {
            ResourceHelper.addActionsAsListItems(screen,
                    () -> createRestrictedClickListener(),
                    () -> createActionClickListener(),
                    () -> createNavigateClickListener());
            clonedLists = screen.getClonedLists();
            setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(clonedLists);
            removeClaimOptionHasAttachedReceiptListItemIfNecessary(clonedLists);
            // The Accept header text from resources is handed to the list behaviors together with
            // both lookup maps.
            ResourceHelper.setListsBehaviors(clonedLists, getListItemOnClickBehaviorTypeToBehaviorMap(),
                    getOnFocusChangeListenerTypeToListenerMap(),
                    getString(R.string.CommunicationLh1AcceptHeaderScreen));
        } else {
            clonedLists = null;
        }
        return clonedLists;
    }

    /**
     * Chooses which form to send: the transaction-monitoring, bank-institution and micro-deposit
     * screens send the previous form joined with this screen's form, the EOB summary and
     * advance-account affirmation screens resend only the previous form, and every other screen
     * sends its own form.
     */
    private void submitScreenForm(Uri submitUri, List<String> temporaryLinks) {
        Form form;
        if (!"RsaSecurityChallengeOptionsTransactionMonitoring".equals(screen.content)
                && !"AddBankInstitutionInformationForm".equals(screen.content)
                && !"AddUpdateBankAccountMicroDepositActivationNotice".equals(screen.content)) {
            if ("DashboardExpensePayEobSummary".equals(screen.content)
                    || "HsaDistributionAdvanceAccountAffirmation".equals(screen.content)) {
                form = IntentFactory.getPreviousForm(this);
            } else {
                form = screen.getScreenAsForm();
            }
        } else {
            form = Form.concat(IntentFactory.getPreviousForm(this), screen.getScreenAsForm());
        }

        // Each non-null link becomes one more "ClaimOptionTemporaryReceiptImageLinkedResource"
        // pair; for example ["a", null] adds one pair.
        for (String tempLink : temporaryLinks) {
            if (tempLink != null) {
                form.addKeyValuePair("ClaimOptionTemporaryReceiptImageLinkedResource", tempLink);
            }
        }

        // The transaction-monitoring screen posts to the monitoring URL stored in the intent
        // instead of the action's URI.
        Uri submitFormUri = "RsaSecurityChallengeOptionsTransactionMonitoring".equals(screen.content)
                ? IntentFactory.getTransactionMonitoringUrl(this)
                : submitUri;
        // A null operation makes submitFormBytes use the action's processing message if any,
        // otherwise the default loading text.
        LoadingOperation operation = "AddUpdateBankAccountMicroDepositActivationNotice".equals(screen.content)
                ? null
                : LoadingMessageTypeLookup.loadingOperationForScreen(screen.content);
        submitFormBytes(form.toByteArray(), submitFormUri, operation);
    }

    private boolean isSubmittingReceiptLoadingView() {
        return displaySubmittingReceiptLoadingView;
    }

    private FileSlots getFileSlotManager() {
        return fileSlotManager;
    }

    /**
     * Returns null when no adapter exists yet; scrollToSelection checks for that.
     */
    private ItemPositionResolver getItemPositionResolver() {
        return (ItemPositionResolver) getListAdapter();
    }

    /**
     * Shows the loading view and fetches the screen at a URI saved in instance state;
     * onScreenLoaded shows it.
     */
    private void loadScreenFromUri(String uri) {
        showLoadingForScreen();
        DistilChecks.checkProxyProtection(this,
                DistilProtection.fromActivity(this),
                uri,
                (credentials, sessionToken, error) ->
                        fetchScreenWithToken(uri, credentials, sessionToken, error));
    }

    /**
     * Waits for the post-login startup bundle to learn the organizer URI and whether photo upload
     * is enabled, then either goes straight to the camera permission flow or shows the source
     * dialog. This switch also accepts DashboardExpenseForm.
     */
    private void resolveReceiptSource(int requestCode) {
        PostLoginStartupBundle.load(this, new PostLoginStartupListener() {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                String listItemName;
                switch (screen.content) {
                    case "ClaimOptions":
                        listItemName = "ClaimOptionHasAttachedReceipt";
                        break;
                    case "DashboardExpenseForm":
                        listItemName = "DashboardExpenseFormHasAttachedReceipt";
                        break;
                    case "UploadIdvDocuments":
                        listItemName = "UploadIdvDocument";
                        break;
                    case "ClaimDetails":
                        listItemName = "NewReceipt";
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected ScreenContent type");
                }
                ListItem firstListItem = ResourceQuery.getFirstListItem(listItemName, screen);
                Objects.requireNonNull(firstListItem);
                LinkedResourceInput linkedResource = firstListItem.input.linkedResource;
                Uri receiptOrganizerUri = postLoginStartupBundle.getStartupBundle().getReceiptOrganizerUri();
                boolean photosEnabled = postLoginStartupBundle.getStartupBundle().photoUploadEnabled;
                boolean allowsCloudStorage = linkedResource.allowedDataSources.contains("CloudStorage");
                // with only the camera available, no source dialog is shown
                if (receiptOrganizerUri == null && !photosEnabled && !allowsCloudStorage) {
                    checkCameraPermission(requestCode);
                } else {
                    showReceiptSourceDialog(requestCode, photosEnabled, receiptOrganizerUri);
                }
            }
        });
    }

    /**
     * Exactly one list without a title gets the flat ListItemAdapter; any other shape, such as two
     * lists or one titled list, gets the sectioned ScreenListAdapter.
     */
    private BaseAdapter createListAdapter(List<ScreenList> lists) {
        return 1 == lists.size() && lists.get(0).title == null
                ? new ListItemAdapter(this, viewAccessibility)
                : new ScreenListAdapter(this, viewAccessibility);
    }

    /**
     * Converts a section and item position into a ListView position through ScreenListAdapter, so
     * it is used with the sectioned adapter only.
     */
    private void restoreSelection(int sectionPosition, int itemPosition) {
        ListView listView = (ListView) findViewById(R.id.listview_screen);
        listView.setSelection(getScreenListAdapter().getPositionFor(listView, sectionPosition, itemPosition));
    }

    /**
     * The banner is added as a non-selectable header view.
     */
    private void addBannerHeader(Screen screen, ListView listView) {
        if (screen.getDisplayBanner()) {
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlbanner, null), null, false);
        }
    }

    private void setListAdapter(BaseAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    /**
     * Creates the slot manager on first use, including after clearFileSlots has set it to null.
     */
    private FileSlots getOrCreateFileSlotManager() {
        if (getFileSlotManager() == null) {
            setFileSlotManager(FileSlots.create());
        }
        return getFileSlotManager();
    }

    /**
     * Casts the value read from the saved-state bundle back to a slot.
     */
    private void restoreCurrentFileSlot(Serializable serializable) {
        setCurrentFileSlot((FileSlots.Slot) serializable);
    }

    private void setCurrentFileSlot(FileSlots.Slot slot) {
        currentFileSlot = slot;
    }

    private ScreenListAdapter getScreenListAdapter() {
        return (ScreenListAdapter) getListAdapter();
    }

    private void restoreFileSlotManager(Serializable serializable) {
        setFileSlotManager((FileSlots) serializable);
    }

    private void setFileSlotManager(FileSlots fileSlotManager) {
        this.fileSlotManager = fileSlotManager;
    }

    /**
     * On grant, reserves the next slot, which also sets currentFileSlot, wraps its file in a
     * content URI from the app's FileProvider authority and starts the camera on it; on denial
     * only the denied dialog is shown and no slot is reserved.
     */
    private void onFileSlotCameraPermission(boolean isGranted) {
        if (isGranted) {
            Uri fileUri = FileProvider.getUriForFile(
                    this,
                    "com.belsavik.mobilebenefits.nba.fileprovider",
                    getFileForNextAvailableFileSlot());
            fileSlotCameraLauncher.launch(fileUri);
        } else {
            PermissionDialogHelper.showDeniedDialog(this, getSupportFragmentManager());
        }
    }

    /**
     * Adds the heading header only when the screen has a heading, and registers the header
     * container, heading and subheading views with viewAccessibility.
     */
    private void addScreenHeading(Screen screen, ListView listView) {
        if (screen.heading != null) {
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlheader, null), null, false);
            viewAccessibility.setHeaderContainer(findViewById(R.id.linearlayout_lmlheader));
            TextView headingView = (TextView) findViewById(R.id.textview_lmlheader_heading);
            headingView.setText(screen.heading);
            viewAccessibility.setHeading(headingView);
            TextView subheadingView = (TextView) findViewById(R.id.textview_lmlheader_subheading);
            subheadingView.setText(screen.subheading);
            viewAccessibility.setSubheading(subheadingView);
        }
    }

    /**
     * On grant, resets the shared base file, exposes it through FileProvider and starts the
     * camera; handleCameraResult later reads the same base file through getCapturedImage.
     */
    private void onTempCameraPermission(boolean isGranted) {
        if (isGranted) {
            Uri fileUri = FileProvider.getUriForFile(
                    this,
                    "com.belsavik.mobilebenefits.nba.fileprovider",
                    FileCache.getInstance(this).resetBaseFile());
            tempCameraLauncher.launch(fileUri);
        } else {
            PermissionDialogHelper.showDeniedDialog(this, getSupportFragmentManager());
        }
    }

    /**
     * Stores the screen at once; the rate-the-app check runs later, after the startup bundle has
     * loaded, with that bundle's deep-link URI.
     */
    protected void setScreen(Screen screen) {
        PostLoginStartupBundle.load(this, new PostLoginStartupListener(true) {
            @Override
            public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                Uri deepLinkUri = postLoginStartupBundle.getStartupBundle().getDeepLinkUri();
                RateTheAppManager.getInstance(ScreenActivity.this).promptToRateIfDue(ScreenActivity.this, deepLinkUri);
            }
        });
        this.screen = screen;
    }

    /**
     * Handles the organizer's return: with postReceiptUri set, an OK result appends the selected
     * item URI to the taken receipt URI and posts it; otherwise the reserved slot is filled on OK
     * with an existing file, released on a missing file or cancel, and then cleared.
     */
    private void handleReceiptOrganizerResult(int resultCode, Intent data) {
        if (postReceiptUri != null) {
            if (RESULT_OK == resultCode) {
                // The selected list-item URI is read from the "SelectedListItemUri" extra and
                // combined with the receipt URI by FormUrlBuilder.
                Uri newReceiptUri = FormUrlBuilder.appendReceiptUri(
                        (Uri) data.getParcelableExtra("SelectedListItemUri"),
                        getAndClearPostReceiptUri());
                ProcessReceiptCallback callback = new ProcessReceiptCallback<>(this);
                DistilChecks.checkProxyProtection(this,
                        DistilProtection.fromActivity(this),
                        newReceiptUri.toString(),
                        (credentials, sessionToken, error) ->
                                postLinkedUri(newReceiptUri, callback, credentials, sessionToken, error));
            }
        } else {
            FileSlots.Slot fileSlot = getCurrentFileSlot();
            if (RESULT_OK == resultCode) {
                Uri selectedListItemUri = (Uri) data.getParcelableExtra("SelectedListItemUri");
                if (getFileForFileSlot(fileSlot).exists()) {
                    // The organizer supplies the file name and content type as extras for the new
                    // list item.
                    String fileName = data.getStringExtra("FileName");
                    String contentType = data.getStringExtra("ContentType");
                    ResourceHelper.addReceiptOrganizerLinkedResourceListItem(getScreen(), fileSlot,
                            selectedListItemUri, fileName, contentType);
                    refreshScreen();
                } else {
                    unreserveFileSlot(fileSlot);
                    displayErrorDialogFileOpenFailed();
                }
            } else if (resultCode == RESULT_CANCELED) {
                unreserveFileSlot(fileSlot);
            }
            clearCurrentFileSlot();
        }
    }

    private void resetLoggingState() {
        IntentFactory.clearLoggingIn(this);
    }

    /**
     * Handles both picker codes; a null intent returns at once, and a non-OK result does nothing,
     * so on that path no slot has yet been reserved for 146.
     */
    private void handleFileSelected(int resultCode, int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        String listItemName;
        // Same content-to-item mapping as the dialog; other contents throw.
        switch (screen.content) {
            case "ClaimOptions":
                listItemName = "ClaimOptionHasAttachedReceipt";
                break;
            case "UploadIdvDocuments":
                listItemName = "UploadIdvDocument";
                break;
            case "ClaimDetails":
                listItemName = "NewReceipt";
                break;
            default:
                throw new IllegalArgumentException("Unexpected ScreenContent type");
        }
        ListItem firstListItem = ResourceQuery.getFirstListItem(listItemName, screen);
        Objects.requireNonNull(firstListItem);
        LinkedResourceInput linkedResource = firstListItem.input.linkedResource;
        if (resultCode == RESULT_OK) {
            Uri contentUri = data.getData();
            Objects.requireNonNull(contentUri);
            FileHelper fileHelper = FileHelper.INSTANCE;
            String fileName = fileHelper.getDisplayName(this, contentUri);
            String contentType = fileHelper.getMimeType(this, contentUri);
            // 147 is the single-file path: the target is the linked resource's URI and the file is
            // copied into the cache and posted directly.
            if (requestCode != 146) {
                if (requestCode != 147) {
                    throw new IllegalArgumentException("Unknown request code");
                }
                // Set before the copy so submitReceiptFile can take it through
                // getAndClearPostReceiptUri.
                postReceiptUri = Uri.parse(linkedResource.uri);
                File chosenFile = fileHelper.copyToCache(this, contentUri);
                if (chosenFile == null) {
                    new AlertDialog.Builder(this)
                            .setMessage(linkedResource.fileUploadGenericErrorMessage)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, id) -> onFileErrorDismissed(dialog, id))
                            .show();
                } else if (chosenFile.length() > linkedResource.maximalFileSize) {
                    new AlertDialog.Builder(this)
                            .setMessage(linkedResource.fileSizeErrorMessage)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, id) -> onFileSizeErrorDismissed(dialog, id))
                            .show();
                } else {
                    submitReceiptFile(chosenFile, fileName, contentType);
                }
            } else {
                // The slot is reserved here, while the copy target is evaluated, so
                // getCurrentFileSlot on the next line returns that same slot.
                File chosenFile = fileHelper.copyUriTo(this, contentUri, getFileForNextAvailableFileSlot());
                FileSlots.Slot fileSlot = getCurrentFileSlot();
                if (chosenFile == null) {
                    // A failed copy releases the slot so it can be reserved again.
                    unreserveFileSlot(fileSlot);
                    new AlertDialog.Builder(this)
                            .setMessage(linkedResource.fileUploadGenericErrorMessage)
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, id) -> onSlotFileErrorDismissed(dialog, id))
                            .show();
                } else if (chosenFile.length() > linkedResource.maximalFileSize) {
                    unreserveFileSlot(fileSlot);
                    // In the slot path "{0}" in the size message is replaced by the picked file's
                    // display name.
                    new AlertDialog.Builder(this)
                            .setMessage(linkedResource.fileSizeErrorMessage.replace("{0}", fileName))
                            .setPositiveButton(
                                    android.R.string.ok,
                                    (dialog, id) -> onSlotFileSizeErrorDismissed(dialog, id))
                            .show();
                } else {
                    // The name and type are stored so the later queued upload sends them instead
                    // of the slot file's own name.
                    fileNameByFileSlot.put(fileSlot, new FileHelper.FileInfo(fileName, contentType));
                    ResourceHelper.addStorageAccessFrameworkListItem(getScreen(), fileSlot, fileName, contentType);
                    refreshScreen();
                }
                clearCurrentFileSlot();
            }
        }
    }

    /**
     * Handles the temporary-file capture from either the TakePicture launcher or the 125
     * camera-roll result: an existing file is posted as "image/jpeg" with no file name, a missing
     * file shows the open-failed dialog, and a failed run does nothing more.
     */
    protected void handleCameraResult(boolean isSuccess) {
        setDisplaySubmittingReceiptLoadingView(false);
        if (isSuccess) {
            File imageFile = getCapturedImage();
            if (imageFile.exists()) {
                submitReceiptFile(imageFile, null, "image/jpeg");
            } else {
                displayErrorDialogFileOpenFailed();
            }
        }
    }

    /**
     * Toasts the result message only when it is non-empty, then goes home.
     */
    protected void finishWithMessage(ConsumerLoginResult loginResult) {
        if (!TextUtils.isEmpty(loginResult.getMessage())) {
            showToastMessage(loginResult.getMessage());
        }
        goToHome();
    }

    /**
     * Opens the reply's link when present; otherwise bank-account screens reached before it go to
     * the bank home page from the startup bundle with a toast, and all other screens finish with
     * the message.
     */
    protected void handleLoginResponse(ConsumerLoginResult loginResult) {
        if (loginResult.hasLinkUri()) {
            openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
        } else {
            String previousScreenContent = IntentFactory.getPreviousContent(this);
            if (!"AddUpdateBankAccountMicroDepositActivationNotice".equals(previousScreenContent)
                    && !"UpdateBankAccountForm".equals(previousScreenContent)
                    && !"BankAccountRemovalConfirmation".equals(previousScreenContent)) {
                finishWithMessage(loginResult);
            } else {
                PostLoginStartupBundle.load(this, new PostLoginStartupListener() {
                    @Override
                    public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                        StartupBundle2 startupBundle = postLoginStartupBundle.getStartupBundle();
                        openUriWithTitle(Uri.parse(startupBundle.bankHomeUri), startupBundle.dashboardAccountsTitle);
                        showToast(loginResult);
                    }
                });
            }
        }
    }

    /**
     * Loading text precedence: the first submit action's processing message, then the given
     * operation, then the default loading text. monitorTransaction comes from that action and is
     * false when the screen has none.
     */
    public void submitFormBytes(byte[] content, Uri uri, LoadingOperation operation) {
        Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
        boolean monitorTransaction = submitAction != null ? submitAction.monitorTransaction : false;
        String processingMessage;
        if (submitAction != null && (processingMessage = submitAction.processingMessage) != null) {
            displayLoadingView(processingMessage);
        } else if (operation != null) {
            displayLoadingView(operation);
        } else {
            showLoadingForScreen();
        }

        ScreenSubmitCallback callback = new ScreenSubmitCallback<>(this);

        DistilChecks.checkProxyProtection(this,
                DistilProtection.fromActivity(this),
                uri.toString(),
                (credentials, sessionToken, error) ->
                        postScreenBytes(
                                uri,
                                content,
                                monitorTransaction,
                                callback,
                                credentials,
                                sessionToken,
                                error));
    }

    /**
     * A null screen records nothing.
     */
    protected void trackScreen(Screen screen) {
        if (screen != null) {
            AnalyticsTracker.getInstance().trackRawState(screen.analyticsScreenName);
        }
    }

    /**
     * Resets the content view on every call, so headers go onto a fresh ListView while the adapter
     * object is kept; a null screen leaves the empty layout. Headers are added before
     * setupListView attaches the adapter, which ListView before API 19 requires.
     */
    public void showScreen(Screen screen, boolean isRestored) {
        trackScreen(screen);
        setContentView(R.layout.activity_screen);
        if (screen == null) {
            return;
        }
        setToolbarTitle(screen.title);
        openStartupScreen();
        // Stored before binding so behaviors and callbacks that use getScreen see the new screen.
        setScreen(screen);

        ListView listView = (ListView) findViewById(R.id.listview_screen);
        viewAccessibility.setListContainer(listView);

        addBannerHeader(screen, listView);
        addScreenHeading(screen, listView);
        bindScreenLists(screen);
        setupListView(listView);
    }

    /**
     * Uses the current screen to decide between going home and finishing.
     */
    public void completeWithMessage(String message) {
        complete(message, screen);
    }

    /**
     * Empties the file cache and drops the slot manager so the next use starts with a new one.
     */
    public void clearFileSlots() {
        FileCache.getInstance(this).clearAll();
        setFileSlotManager(null);
    }

    /**
     * Clears the auth bundle and session preferences before restarting login with the reply's
     * message.
     */
    protected void restartLogin(ConsumerLoginResult loginResult) {
        AuthState.getInstance().setAuthInfoBundle(null);
        SessionPreferences.getInstance(this).clear();
        BenefitsBaseActivity.restartLoginWithMessage(this, loginResult.getMessage());
    }

    /**
     * A null file shows the open-failed dialog; PDF content types open in PdfActivity, any other
     * type goes to an external viewer with the given request code.
     */
    public void openFile(File file, String contentType, String title, int requestCode) {
        if (file == null) {
            displayErrorDialogFileOpenFailed();
        } else if (PdfActivity.isPdfMimeType(contentType)) {
            openPdfFile(file, title);
        } else {
            openFileWithViewer(file, contentType, requestCode);
        }
    }

    @Override
    public void bindFragmentScreen(Screen screen) {
        showScreen(screen, false);
    }

    @Override
    public void clearCurrentFileSlot() {
        setCurrentFileSlot(null);
    }

    /**
     * A completed ClaimOptions screen counts as a successful transaction for the rating prompt; a
     * non-empty message is toasted, then the screen's flag decides between going home and
     * finishing with RESULT_OK.
     */
    @Override
    public void complete(String message, Screen screen) {
        if (screen != null && "ClaimOptions".equals(screen.content)) {
            RateTheAppManager.getInstance(this).markTransactionSuccess();
        }
        if (!TextUtils.isEmpty(message)) {
            showToastMessage(message);
        }
        if (ResourceQuery.getShouldScreenNavigateToHome(screen)) {
            goToHome();
        } else {
            finishSuccessfully();
        }
    }

    /**
     * The logging-in flag is consumed on the first load after login: that load shows LoggingIn and
     * clears it, later loads show Loading.
     */
    void showLoadingForScreen() {
        LoadingOperation operation;
        if (IntentFactory.isLoggingIn(this)) {
            operation = LoadingOperation.LoggingIn;
            IntentFactory.clearLoggingIn(this);
        } else {
            operation = LoadingOperation.Loading;
        }

        displayLoadingView(operation);
    }

    /**
     * Dismisses the source dialog, lets PermissionDialogHelper show a rationale when the system
     * asks for one, and then requests the permission for the given request code.
     */
    protected void checkCameraPermission(int requestCode) {
        dismissDialogFragment();
        PermissionDialogHelper.requestWithRationale(
                this,
                getSupportFragmentManager(),
                shouldShowRequestPermissionRationale("android.permission.CAMERA"),
                () -> requestCameraPermission(requestCode));
    }

    /**
     * Deletes the files of the screen's local receipt slots, then releases those slots in the
     * manager.
     */
    @Override
    public void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen) {
        List<FileSlots.Slot> managedFileSlots = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
        deleteManagedFileSlots(managedFileSlots);
        getOrCreateFileSlotManager().releaseAll(managedFileSlots);
    }

    @Override
    public void displayErrorDialogFileOpenFailed() {
        showInfoDialogFragment(getString(R.string.all_cannotopenfileerrormessage));
    }

    /**
     * Uses the state-loss-tolerant dialog path and passes false for finishActivity, so the
     * activity stays open.
     */
    @Override
    public void displayErrorDialogMaxFileSizeExceedFailed() {
        showInfoDialogFragmentAllowingStateLoss(
                getString(R.string.screen_errordialogmaxfilesizeexceedfaileddialogmessage),
                false);
    }

    /**
     * Opens the file with no title; the title matters only for PDFs.
     */
    @Override
    public void displayFile(File file, String contentType, int requestCode) {
        openFile(file, contentType, null, requestCode);
    }

    /**
     * Sets RESULT_OK and runs the back path with RESULT_OK, so the logout-on-back rule, which
     * needs RESULT_CANCELED, is skipped.
     */
    @Override
    public void finishSuccessfully() {
        setResult(RESULT_OK);
        handleBack(RESULT_OK);
    }

    /**
     * One-shot read: a second call returns null until the URI is set again.
     */
    @Override
    public Uri getAndClearPostReceiptUri() {
        Uri uri = postReceiptUri;
        postReceiptUri = null;
        return uri;
    }

    /**
     * Reserving the slot here also sets currentFileSlot; the confirm text differs for document and
     * receipt screens.
     */
    @Override
    public Intent getCameraRollIntentUsingFileSlot() {
        return IntentFactory.createCameraRollIntent(
                this,
                getFileForNextAvailableFileSlot(),
                getString("UploadIdvDocuments".equals(screen.content)
                        ? R.string.cameraroll_dialogdocumentconfirmmessage
                        : R.string.cameraroll_dialogreceiptconfirmmessage));
    }

    /**
     * Points the camera roll at the freshly reset shared base file instead of a slot.
     */
    @Override
    public Intent getCameraRollIntentUsingTempFile() {
        return IntentFactory.createCameraRollIntent(
                this,
                FileCache.getInstance(this).resetBaseFile(),
                getString("UploadIdvDocuments".equals(screen.content)
                        ? R.string.cameraroll_dialogdocumentconfirmmessage
                        : R.string.cameraroll_dialogreceiptconfirmmessage));
    }

    @Override
    public File getCapturedImage() {
        return FileCache.getInstance(this).getBaseFile();
    }

    @Override
    public FileSlots.Slot getCurrentFileSlot() {
        return currentFileSlot;
    }

    /**
     * The slot's file location comes from FileCache together with the current slot manager.
     */
    @Override
    public File getFileForFileSlot(FileSlots.Slot slot) {
        return FileCache.getInstance(this).fileForSlot(slot, getOrCreateFileSlotManager());
    }

    /**
     * Acquires a free slot, deletes any leftover file in it, records it as current and returns its
     * file; the caller's flow must later fill, release or clear that slot.
     */
    @Override
    public File getFileForNextAvailableFileSlot() {
        FileSlots fileSlots = getOrCreateFileSlotManager();
        FileSlots.Slot slot = fileSlots.acquire();
        FileCache.getInstance(this).deleteSlot(fileSlots, slot);
        File fileForFileSlot = getFileForFileSlot(slot);
        setCurrentFileSlot(slot);
        return fileForFileSlot;
    }

    /**
     * Maps each click type to an inner behavior class; ShowLocalImageFile maps to the receipt
     * actions dialog rather than opening the file directly.
     */
    @Override
    public Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        if (listItemBehaviors == null) {
            Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviors = new HashMap<>();
            behaviors.put(ListItemOnClickBehaviorType.NextPage, new NextPageBehavior());
            behaviors.put(ListItemOnClickBehaviorType.MailTo, new MailToBehavior());
            behaviors.put(ListItemOnClickBehaviorType.Tel, new TelBehavior());
            behaviors.put(ListItemOnClickBehaviorType.ContainsMediaType, new ContainsMediaTypeBehavior());
            behaviors.put(ListItemOnClickBehaviorType.NewReceipt, new NewReceiptBehavior());
            behaviors.put(ListItemOnClickBehaviorType.DownloadFile, new DownloadFileBehavior());
            behaviors.put(ListItemOnClickBehaviorType.ShowMessage, new ShowMessageBehavior());
            behaviors.put(ListItemOnClickBehaviorType.InputDatePicker, new InputDatePickerBehavior());
            behaviors.put(ListItemOnClickBehaviorType.InputChooser, new InputChooserBehavior());
            behaviors.put(ListItemOnClickBehaviorType.AddLinkedResource, new AddLinkedResourceBehavior());
            behaviors.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new ShowReceiptActionsBehavior());
            behaviors.put(ListItemOnClickBehaviorType.PostToUri, new PostToUriBehavior());
            behaviors.put(ListItemOnClickBehaviorType.PostToUriWithConfirm, new PostToUriWithConfirmBehavior());
            behaviors.put(ListItemOnClickBehaviorType.ExternalLink, new ExternalLinkBehavior());
            behaviors.put(ListItemOnClickBehaviorType.UrlControl, new UrlControlBehavior());
            listItemBehaviors = behaviors;
        }
        return listItemBehaviors;
    }

    /**
     * Error text for failed linked-resource uploads, chosen by screen content; any other content
     * gets null, which makes handlePostResult show nothing and PostLinkedResourceCallback fall
     * back to the generic message.
     */
    @Override
    public String getPostLinkedResourceUnsuccessfulMessage(String screenContent) {
        String errorMessage;

        if ("ClaimOptions".equals(screenContent)) {
            errorMessage = getString(R.string.screen_claimreceipterrordialogmessage);
        } else if ("DashboardExpenseForm".equals(screenContent)
                || "ExpenseOptions".equals(screenContent)) {
            errorMessage = getString(R.string.screen_expensereceipterrordialogmessage);
        } else if ("ExpenseOptionsUpdate".equals(screenContent)) {
            errorMessage = getString(R.string.screen_expenseupdatereceipterrordialogmessage);
        } else if ("UploadIdvDocuments".equals(screenContent)) {
            errorMessage = getString(R.string.screen_documentserrordialogmessage);
        } else {
            errorMessage = null;
        }

        return errorMessage;
    }

    /**
     * Organizer intent aimed at a newly reserved slot file.
     */
    @Override
    public Intent getReceiptOrganizerIntentUsingFileSlot(Uri listItemUri) {
        return IntentFactory.createReceiptOrganizerIntent(
                this,
                getFileForNextAvailableFileSlot(),
                listItemUri);
    }

    /**
     * Organizer intent aimed at the reset shared base file.
     */
    @Override
    public Intent getReceiptOrganizerIntentUsingTempFile(Uri listItemUri) {
        return IntentFactory.createReceiptOrganizerIntent(
                this,
                FileCache.getInstance(this).resetBaseFile(),
                listItemUri);
    }

    /**
     * Form screens are saved whole under "screen"; other screens save only their URI under
     * "screenUri" for onCreate to reload, and a screen with neither saves nothing.
     */
    void saveScreenState(Bundle outState) {
        if (ResourceHelper.getIsScreenSubmittableAsForm(getScreen())) {
            outState.putSerializable("screen", getScreen());
        } else if (getScreen() != null && getScreen().uri != null) {
            outState.putString("screenUri", getScreen().uri);
        }
    }

    /**
     * Ignored while finishing. The three permission statuses open the elevate-permissions screen
     * for result 140; other failures open the reply's link when it has a URI, or show the login
     * result in an error dialog. result.loginResult must be non-null here.
     */
    @Override
    public void handleObjectFromUnsuccessfulRequest(ServiceResult<?> result) {
        if (!isFinishing()) {
            String loginResultStatus = result.loginResult.getStatus();
            if (!"HSATransactionPermissionsRequired".equals(loginResultStatus)
                    && !"SecurityQuestionsPermissionsRequired".equals(loginResultStatus)
                    && !"UsernamePasswordPermissionsRequired".equals(loginResultStatus)) {
                ConsumerLoginResult loginResult = result.loginResult;
                Link link = loginResult.link;
                if (link != null && link.uri != null) {
                    openLink(link);
                } else {
                    ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                    errorDialog.showLoginResult(loginResult);
                    showDialogFragment(errorDialog);
                }
            } else {
                startScreenForResult(FormUrlBuilder.buildElevatePermissionsUri(this, loginResultStatus),
                        getString(R.string.elevatepermissions_title),
                        ScreenType.Generic,
                        null,
                        null,
                        140,
                        null);
            }
        }
    }

    /**
     * Shows the failure dialog and then rebinds the given screen.
     */
    @Override
    public void handlePostFragmentFormUnsuccessful(Screen screen) {
        showPostFormUnsuccessfulDialog(screen);
        bindFragmentScreen(screen);
    }

    /**
     * Drives the upload queue one slot at a time: each upload's callback calls
     * continuePostLinkedResource, which records the outcome and calls back here. When no slot
     * remains, a null linkedResourceUriAsText ends in handlePostResult, and a finalize URI submits
     * the form with the messages collected from each upload.
     */
    public void handlePostLinkedResource(
            PostQueue postQueue,
            String errorMessage,
            ConsumerLoginResult loginResult) {
        FileSlots.Slot nextSlot = postQueue.nextSlot();
        if (nextSlot == null) {
            // there are no more slots to process
            if (loginResult.linkedResourceUriAsText == null) {
                handlePostResult(postQueue, errorMessage, loginResult);
            }
            if (loginResult.getFinalizeUri() != null) {
                submitScreenForm(ResourceHelper.parseUri(loginResult.getFinalizeUri()), postQueue.getMessages());
            }
        } else {
            int nextIndex = postQueue.nextIndex();
            int linkedResourceTotal = postQueue.size();
            // The count loading view gets nextIndex and the queue size, e.g. size 3 for three
            // slots; ClaimsRequiringReceipts uses the receipt wording, other screens the document
            // wording.
            ProgressListener operation = displayLoadingView("ClaimsRequiringReceipts".equals(screen.content)
                            ? LoadingOperation.SubmittingReceiptWithCount
                            : LoadingOperation.SubmittingDocumentWithCount,
                    Integer.valueOf(nextIndex),
                    Integer.valueOf(linkedResourceTotal));
            PostLinkedResourceCallback callback =
                    new PostLinkedResourceCallback<>(this, postQueue, errorMessage, loginResult);
            File file = getFileForFileSlot(nextSlot);
            // Picked files use their recorded display name; camera and organizer slots fall back
            // to the file's own name and a null content type.
            String filename = fileNameByFileSlot.containsKey(nextSlot)
                    ? fileNameByFileSlot.get(nextSlot).getFilename()
                    : file.getName();
            String contenttype = fileNameByFileSlot.containsKey(nextSlot)
                    ? fileNameByFileSlot.get(nextSlot).getMimeType()
                    : null;
            DistilChecks.checkProxyProtection(this,
                    DistilProtection.fromActivity(this),
                    loginResult.getLinkedResourceUri().toString(),
                    (credentials, sessionToken, error) ->
                            uploadLinkedResource(
                                    postQueue,
                                    errorMessage,
                                    loginResult,
                                    file,
                                    filename,
                                    contenttype,
                                    callback,
                                    operation,
                                    credentials,
                                    sessionToken,
                                    error));
        }
    }

    /**
     * Rebinds only the lists; the layout, banner and heading stay as they are.
     */
    void refreshScreen() {
        bindScreenLists(getScreen());
    }

    /**
     * Fetches the intent's screen again, or re-posts its previous form when loadScreenFromIntent's
     * conditions hold.
     */
    public void reloadScreen() {
        loadScreenFromIntent();
    }

    /**
     * Builds a new map on each call with a single "NotSpecified" entry.
     */
    @Override
    public HashMap<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap() {
        HashMap<String, String> formats = new HashMap<>();
        formats.put("NotSpecified", getString(R.string.screen_validationnotspecified));
        return formats;
    }

    /**
     * Does nothing until an adapter exists; otherwise the adapter picks the position to select.
     */
    public void scrollToSelection() {
        ItemPositionResolver positionResolver = getItemPositionResolver();
        if (positionResolver == null) {
            return;
        }
        ListView listView = (ListView) findViewById(R.id.listview_screen);
        listView.setSelection(positionResolver.resolvePosition(listView));
    }

    /**
     * Runs the item's own click behavior.
     */
    @Override
    public void onActionButtonClick(ListItem item) {
        item.executeOnClickBehavior();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the external timeout has elapsed, every result is dropped without handling.
        if (!SessionPreferences.getInstance(this).isExternalTimeoutElapsed()) {
            // request codes with bits above the lower 16 belong to fragments
            if (requestCode >> 16 != 0) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // Read once up front because several branches below depend on whether the screen
                // is a form.
                boolean isScreenSubmittableForm = ResourceHelper.getIsScreenSubmittableAsForm(getScreen());
                // 123 follows a downloaded file being viewed; the cache base file is deleted.
                if (123 == requestCode) {
                    FileCache.getInstance(this).deleteBaseFile();
                } else if (125 == requestCode) {
                    handleCameraResult(resultCode == RESULT_OK);
                } else if (requestCode != 146 && requestCode != 147) {
                    // 141 reloads the intent's screen on OK and finishes on any other result.
                    if (141 == requestCode) {
                        if (RESULT_OK == resultCode) {
                            loadScreenFromIntent();
                        } else {
                            finish();
                        }
                    } else if (isScreenSubmittableForm && 124 == requestCode) {
                        showScreen(getScreen(), false);
                    } else if (140 == requestCode && resultCode == RESULT_CANCELED) {
                        onBackPressed();
                    } else if (!isScreenSubmittableForm && (124 == requestCode || 140 == requestCode)) {
                        loadScreenFromIntent();
                    } else if (126 == requestCode) {
                        onFileSlotPictureResult(resultCode == RESULT_OK);
                    } else if (143 == requestCode) {
                        super.onActivityResult(requestCode, resultCode, data);
                    } else if (145 == requestCode) {
                        handleReceiptOrganizerResult(resultCode, data);
                    }
                } else {
                    handleFileSelected(resultCode, requestCode, data);
                }
            }
        }
    }

    /**
     * Back always counts as a cancel, which lets the logout-on-back rule apply.
     */
    @Override
    public void onBackPressed() {
        handleBack(RESULT_CANCELED);
    }

    /**
     * Startup order: a saved Screen is shown directly; else a pending receipt submit shows its
     * loading view and waits; else a Screen carried in the intent is shown; else a saved URI is
     * fetched; else the intent's URI is loaded. Example: recreated on a non-form screen with a URI
     * and no intent Screen, loadScreenFromUri runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Screen savedScreen = null;
        String savedScreenUri;

        if (savedInstanceState != null) {
            setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean("displayBlankScreen"));
            savedScreen = (Screen) savedInstanceState.getSerializable("screen");
            savedScreenUri = savedInstanceState.getString("screenUri");

            // Slot state is restored before showScreen so the bind step sees the real free-slot
            // count when deciding on the add-receipt item.
            Serializable fileSlots = savedInstanceState.getSerializable("fileSlotManager");
            if (fileSlots != null) {
                restoreFileSlotManager(fileSlots);
            }
            Serializable fileSlot = savedInstanceState.getSerializable("currentFileSlot");
            if (fileSlot != null) {
                restoreCurrentFileSlot(fileSlot);
            }
        } else {
            savedScreenUri = null;
        }
        if (savedScreen != null) {
            showScreen(savedScreen, true);
        } else if (isSubmittingReceiptLoadingView()) {
            displayLoadingView(LoadingOperation.SubmittingReceipt);
            resetLoggingState();
        } else {
            Screen intentScreen = IntentFactory.getScreen(this);
            if (intentScreen == null) {
                if (savedScreenUri != null) {
                    loadScreenFromUri(savedScreenUri);
                } else {
                    loadScreenFromIntent();
                }
            } else {
                showScreen(intentScreen, false);
            }
        }
    }

    /**
     * Redraws the list after a date is picked; the date picker is opened from a list item, so the
     * adapter exists by then.
     */
    @Override
    public void onDateSet() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after onCreate and fills only fields that are still null, so values onCreate already
     * set stay; postReceiptUri and the loading flag are overwritten from the bundle every time.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (getScreen() == null) {
            Serializable screen = savedInstanceState.getSerializable("screen");
            if (screen != null) {
                // Goes through setScreen, so the rate-the-app check runs again for the restored
                // screen.
                restoreScreen(screen);
            }
        }
        if (getFileSlotManager() == null) {
            Serializable fileSlots = savedInstanceState.getSerializable("fileSlotManager");
            if (fileSlots != null) {
                restoreFileSlotManager(fileSlots);
            }
        }
        if (getCurrentFileSlot() == null) {
            Serializable fileSlot = savedInstanceState.getSerializable("currentFileSlot");
            if (fileSlot != null) {
                restoreCurrentFileSlot(fileSlot);
            }
        }

        this.postReceiptUri = (Uri) savedInstanceState.getParcelable("postReceiptUri");
        setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean("displayBlankScreen"));
    }

    /**
     * Saves the screen or its URI, the slot manager and current slot when present, the pending
     * receipt URI and the loading-view flag; onCreate and onRestoreInstanceState read the same
     * keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveScreenState(outState);

        FileSlots fileSlots = getFileSlotManager();
        if (fileSlots != null) {
            outState.putSerializable("fileSlotManager", fileSlots);
        }

        FileSlots.Slot slot = getCurrentFileSlot();
        if (slot != null) {
            outState.putSerializable("currentFileSlot", slot);
        }

        outState.putParcelable("postReceiptUri", this.postReceiptUri);
        outState.putBoolean("displayBlankScreen", isSubmittingReceiptLoadingView());
    }

    /**
     * Only the ClaimOptions description field has a focus listener; the map is built once.
     */
    @Override
    public HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap() {
        if (focusListeners == null) {
            HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> listeners = new HashMap<>();
            listeners.put(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField, new ClaimOptionsFocusListener());
            focusListeners = listeners;
        }
        return focusListeners;
    }

    /**
     * NextPageCallback uses this to turn item clicks back on after NextPageBehavior turned them
     * off.
     */
    AdapterView.OnItemClickListener getItemClickListener() {
        return (AdapterView.OnItemClickListener) getListAdapter();
    }

    /**
     * Passes whether any slot is free so ResourceHelper can decide on the attached-receipt item.
     */
    @Override
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> lists) {
        ResourceHelper.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists,
                getOrCreateFileSlotManager().hasFree());
    }

    /**
     * Deletes the slot's file, releases the slot, removes the item from the stored screen and
     * rebinds so the list and the add-receipt item reflect the change.
     */
    @Override
    public void removeListItemFromScreenAndClearFileSlot(ListItem listItem) {
        FileSlots.Slot fileSlot = listItem.getFileSlot();
        FileCache.getInstance(this).deleteSlot(getOrCreateFileSlotManager(), fileSlot);
        unreserveFileSlot(fileSlot);
        ResourceHelper.removeLinkedResourceListItem(getScreen(), listItem);
        refreshScreen();
    }

    public Screen getScreen() {
        return screen;
    }

    @Override
    public void setDisplaySubmittingReceiptLoadingView(boolean display) {
        displaySubmittingReceiptLoadingView = display;
    }

    @Override
    public void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> lists) {
        ResourceHelper.setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
    }

    /**
     * The third argument here is the one showInfoDialogFragmentAllowingStateLoss fills from
     * finishActivity, and it is always true in this method.
     */
    @Override
    public void showInfoDialogFragment(String message) {
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        errorDialog.showMessageFinishing(message, false, true);
        showDialogFragment(errorDialog);
    }

    @Override
    public void showInfoDialogFragmentAllowingStateLoss(String message, boolean finishActivity) {
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        errorDialog.showMessageFinishing(message, false, finishActivity);
        showDialogSafely(errorDialog);
    }

    /**
     * The adapter is handed to the chooser so it can work with the list the item lives in.
     */
    @Override
    public void showInputChooserDialog(ListItem item, BaseAdapter adapter) {
        Input input = item.input;
        String title = input.title;
        ChooserInputValueSet valueSet = input.chooser.valueSet;
        ChooserDialog chooserDialog = new ChooserDialog();
        chooserDialog.configure(title, valueSet, adapter);
        showDialogFragment(chooserDialog);
    }

    /**
     * The flag tells the date picker whether a fragment or this activity opened it.
     */
    @Override
    public void showInputDatePickerDialog(ListItem item, boolean isCalledFromFragment) {
        showDialogFragment(DatePickerDialogFragment.newInstance(item.getListItemInputDatePicker(), isCalledFromFragment));
    }

    /**
     * Shows a dialog only when the screen has a non-empty submit-failure message.
     */
    @Override
    public void showPostFormUnsuccessfulDialog(Screen screen) {
        String submitFailureMessage = screen.getSubmitFailureMessage();
        if (submitFailureMessage != null && !submitFailureMessage.isEmpty()) {
            InfoDialogFragment infoDialog = new InfoDialogFragment();
            infoDialog.setMessage(submitFailureMessage);
            showDialogFragment(infoDialog);
        }
    }

    /**
     * Offers view and remove for a receipt or document item; each handler closes over the dialog
     * so it can dismiss it after acting.
     */
    @Override
    public void showReceiptActionsDialog(ListItem item) {
        ListChoiceDialogFragment dialog = new ListChoiceDialogFragment();
        DialogInterface.OnClickListener viewListener = (di, which) -> onViewReceiptSelected(item, dialog, di, which);
        DialogInterface.OnClickListener removeListener = (di, which) -> onRemoveReceiptSelected(item, dialog, di, which);
        ArrayList<ListChoiceDialogFragment.ChoiceItem> choices = new ArrayList<>();
        choices.add(new ListChoiceDialogFragment.ChoiceItem(
                getString(R.string.singlechoicelistdialog_actionview), viewListener));
        choices.add(new ListChoiceDialogFragment.ChoiceItem(
                getString(R.string.singlechoicelistdialog_actionremove), removeListener));
        dialog.setOptions(getString("UploadIdvDocuments".equals(screen.content)
                ? R.string.singlechoicelistdialog_documentactiontitle
                : R.string.singlechoicelistdialog_receiptactiontitle), choices, true);
        showDialogFragment(dialog);
    }

    @Override
    public void showToast(ConsumerLoginResult loginResult) {
        showToastMessage(loginResult.getMessage());
    }

    /**
     * Stores the login result, clears the CyroDex state and sets the authorization-services URL
     * from idpToken before fetching the consumer service token; ActivationCallback stores the
     * token, finishes and opens home with login.
     */
    protected void fetchAuthorizationToken(ConsumerLoginResult loginResult) {
        LoginSession.getInstance().setLoginResult(loginResult);
        AuthState.getInstance().clearCyroDex();
        ServiceTokenManager.getInstance().setAuthorizationServicesUrl(loginResult.idpToken);

        ScreenSubmitCallback.ActivationCallback callback = new ScreenSubmitCallback.ActivationCallback<>(this);
        String tokenUrl = FormUrlBuilder.buildConsumerServiceTokenUri(this).toString();

        DistilChecks.checkProxyProtection(this,
                DistilProtection.fromActivity(this),
                tokenUrl,
                (credentials, sessionToken, error) ->
                        fetchStringHolder(
                                tokenUrl,
                                callback,
                                credentials,
                                sessionToken,
                                error));
    }

    /**
     * Releases the slot in the manager, creating the manager if needed.
     */
    @Override
    public void unreserveFileSlot(FileSlots.Slot slot) {
        getOrCreateFileSlotManager().release(slot);
    }

    /**
     * Shows any submit-failure message, then redraws the current screen.
     */
    public void restoreFormAfterError() {
        showPostFormUnsuccessfulDialog(getScreen());
        showScreen(screen, false);
    }

    protected void restoreScreen(Serializable serializable) {
        setScreen((Screen) serializable);
    }

    /**
     * Records whether the current queue entry succeeded, then continues with the next slot.
     */
    void continuePostLinkedResource(
            PostQueue postQueue,
            String errorMessage,
            boolean isContinue,
            ConsumerLoginResult loginResult) {
        postQueue.setCurrentResult(isContinue);
        handlePostLinkedResource(postQueue, errorMessage, loginResult);
    }

    private static void onSlotFileErrorDismissed(DialogInterface dialog, int id) {
    }

    private static void onSlotFileSizeErrorDismissed(DialogInterface dialog, int id) {
    }

    private static void onFileErrorDismissed(DialogInterface dialog, int id) {
    }

    private static void onFileSizeErrorDismissed(DialogInterface dialog, int id) {
    }

    private List<ScreenList> filterLists(List<ScreenList> lists) {
        return lists;
    }

    @Override
    public void hideLoadingView() {
    }

    /**
     * Callback for one queued upload; it keeps the queue, error text and synthetic login result so
     * the next step can continue.
     */
    private static class PostLinkedResourceCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        private final PostQueue postQueue;
        private final String errorMessage;
        private final ConsumerLoginResult loginResult;

        PostLinkedResourceCallback(
                A activity,
                PostQueue postQueue,
                String errorMessage,
                ConsumerLoginResult loginResult) {
            super(activity);

            this.postQueue = postQueue;
            this.errorMessage = errorMessage;
            this.loginResult = loginResult;
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> serviceResult, A activity) {
            // The returned linkedResourceId is kept in the queue and later sent with the finalize
            // submit.
            postQueue.addMessage(serviceResult.loginResult.linkedResourceId);
            activity.continuePostLinkedResource(
                    postQueue,
                    errorMessage,
                    true,
                    loginResult);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> serviceResult, A activity) {
            // A failed upload resets the queue and stops the loop, redraws the screen and shows a
            // non-cancelable error using the given text or the generic one.
            postQueue.reset();
            activity.showScreen(activity.getScreen(), true);

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.all_titleerror)
                    .setMessage(errorMessage == null
                            ? activity.getString(R.string.all_genericerrormessage)
                            : errorMessage)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismissDialog(dialog, which))
                    .setCancelable(false)
                    .create()
                    .show();
        }

        private static void dismissDialog(DialogInterface dialog, int which) {
        }
    }

    /**
     * When a field gains focus, its section and item positions are read from the view's tags and
     * the list is moved to select it; both tags must hold Integer values or the cast throws.
     */
    private class ClaimOptionsFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int sectionPosition = (int) v.getTag(R.id.keyAdapterSectionPosition);
                int itemPosition = (int) v.getTag(R.id.keyItemPositionWithinAdapter);
                restoreSelection(sectionPosition, itemPosition);
            }
        }
    }

    /**
     * Asks for confirmation before leaving the app; OK dismisses the dialog and opens the item's
     * URI with a view intent.
     */
    private class ExternalLinkBehavior implements IListItemOnClickBehavior {
        private void startLinkIntent(ListItem item, DialogInterface dialog, int id) {
            dialog.dismiss();
            startActivity(IntentFactory.createViewIntent(item.getUri()));
        }

        @Override
        public void execute(ListItem item) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.configure(
                    item.screenTitle,
                    getString(R.string.externallink_dialogmessage),
                    (di, id) -> startLinkIntent(item, di, id),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel));

            showDialogFragment(messageDialog);
        }
    }

    /**
     * Opens the view or remove choice for a local receipt.
     */
    private class ShowReceiptActionsBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            showReceiptActionsDialog(item);
        }
    }

    /**
     * Starts the slot path with request code 126; postReceiptUri stays unset, which later steers
     * the organizer result to the slot branch.
     */
    private class AddLinkedResourceBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            resolveReceiptSource(126);
        }
    }

    /**
     * Sets the upload target before choosing a source, so every 125 path, including the organizer,
     * finds postReceiptUri when its result arrives.
     */
    private class NewReceiptBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            postReceiptUri = Uri.parse(item.input.linkedResource.uri);
            resolveReceiptSource(125);
        }
    }

    /**
     * Passes the shared list adapter to the chooser dialog.
     */
    private class InputChooserBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            BaseAdapter adapter = getListAdapter();
            showInputChooserDialog(item, adapter);
        }
    }

    /**
     * Opened from the activity, so the fragment flag is false.
     */
    private class InputDatePickerBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            showInputDatePickerDialog(item, false);
        }
    }

    /**
     * A message with an image tag shows that image in an alert; "WhereToFindRoutingNumberImage" is
     * the only tag handled and any other throws. A message without a tag shows its title and text
     * in an error dialog.
     */
    private class ShowMessageBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            final ListItemMessage message = item.listItemMessage;
            if (message.imageTag != null) {
                ImageView imageView = new ImageView(ScreenActivity.this);
                switch (message.imageTag) {
                    case "WhereToFindRoutingNumberImage":
                        int resourceId = R.drawable.routing_number_help_image;
                        Drawable drawable = getDrawable(resourceId);
                        imageView.setImageDrawable(drawable);
                        // setPadding takes pixels, so this is ten pixels left and right.
                        imageView.setPadding(10, 0, 10, 0);
                        new AlertDialog.Builder(ScreenActivity.this)
                                .setTitle(message.title)
                                .setView(imageView)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown ListItemMessage ImageTag");
                }
            } else {
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.showTitledMessage(message.title, message.text);
                showDialogFragment(errorDialog);
            }
        }
    }

    /**
     * Callback for a file download: the loading dialog is closed, the bytes are saved through
     * FileCache with the reply's content type, and the file is opened with request code 123.
     */
    private static class FileDownloadCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        FileDownloadCallback(A activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            activity.dismissDialogFragment();
            activity.displayFile(FileCache.getInstance(activity).saveBytes((byte[]) result.data, result.contentType),
                    result.contentType, 123);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }

    /**
     * Shows a download message chosen by the item's first media type, then GETs the file as bytes
     * after the proxy check.
     */
    private class DownloadFileBehavior implements IListItemOnClickBehavior {
        /**
         * "application/pdf" gets the PDF text; every other type gets the receipt text.
         */
        private int getDownloadingMessage(String mediaType) {
            if ("application/pdf".equals(mediaType)) {
                return R.string.screen_downloadingpdfdialogmessage;
            }
            return R.string.screen_downloadingreceiptdialogmessage;
        }

        private void downloadFile(
                String url,
                FileDownloadCallback callback,
                ChartCallbackParams credentials,
                String sessionToken,
                boolean error) {
            if (error) {
                handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
            } else {
                RestRequestTask.fetchGet(
                        url,
                        byte[].class,
                        true,
                        callback,
                        sessionToken,
                        credentials);
            }
        }

        @Override
        public void execute(ListItem item) {
            int messageId = getDownloadingMessage(item.uriContentTypes.get(0).mediaType);
            showDialogFragment(LoadingDialogFragment.newInstance(getString(messageId)));
            FileDownloadCallback callback = new FileDownloadCallback<>(ScreenActivity.this);
            String url = item.getUri().toString();

            DistilChecks.checkProxyProtection(ScreenActivity.this,
                    DistilProtection.fromActivity(ScreenActivity.this),
                    url,
                    (credentials, sessionToken, error) ->
                            downloadFile(url, callback, credentials, sessionToken, error));
        }
    }

    /**
     * Opens the item through openListItem.
     */
    private class ContainsMediaTypeBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            openListItem(item);
        }
    }

    /**
     * Opens the item's URI with a view intent, without a confirmation dialog.
     */
    private class TelBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            startActivity(IntentFactory.createViewIntent(item.getUri()));
        }
    }

    private class MailToBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            // MailTo.parse throws ParseException when the text is not a mailto URL.
            MailTo mt = MailTo.parse(item.uri);
            Intent intent = IntentFactory.createEmailIntent(getApplicationContext(), mt);
            startActivity(intent);
        }
    }

    /**
     * Callback for loading another page of a list: the "NextPage" item in the first list that has
     * one is replaced by the fetched items, then the lists are rebound and item clicks turned back
     * on.
     */
    private static class NextPageCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        NextPageCallback(A activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            activity.dismissDialogFragment();
            // The reply data is cast to ScreenList and only its items are used.
            List<ListItem> nextPageListItems = ((ScreenList) result.data).listItems;

            // the loading item is replaced by the items of the next page
            ScreenList screenList = ResourceQuery.getFirstListContainingListItem(
                    "NextPage",
                    activity.getScreen().lists);
            // The stored screen's lists are changed directly, so the added items stay for later
            // rebinds; when no list holds a "NextPage" item the fetched items are dropped but the
            // list is still rebound.
            if (screenList != null) {
                List<ListItem> currentListItems = screenList.listItems;
                ResourceQuery.removeListItem("NextPage", currentListItems);
                currentListItems.addAll(nextPageListItems);
            }

            activity.refreshScreen();
            ((ListView) activity.findViewById(R.id.listview_screen))
                    .setOnItemClickListener(activity.getItemClickListener());
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }

    /**
     * Loads the next page of a list when its "NextPage" item is tapped.
     */
    private class NextPageBehavior implements IListItemOnClickBehavior {
        private void fetchNextPage(
                String url,
                NextPageCallback callback,
                ChartCallbackParams credentials,
                String sessionToken,
                boolean error) {
            if (error) {
                handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
            } else {
                RestRequestTask.fetchGet(
                        url,
                        ScreenList.class,
                        true,
                        callback,
                        sessionToken,
                        credentials);
            }
        }

        @Override
        public void execute(ListItem listItem) {
            ((ListView) findViewById(R.id.listview_screen)).setOnItemClickListener(null);

            // The URL is read before the item is turned into the loading placeholder.
            String url = listItem.getUri().toString();
            ResourceHelper.convertToNextPageLoadingListItem(listItem, getString(R.string.all_loading));
            // Item clicks were turned off above so the placeholder cannot be tapped again while
            // the page loads.
            getListAdapter().notifyDataSetChanged();

            NextPageCallback callback = new NextPageCallback<>(ScreenActivity.this);

            DistilChecks.checkProxyProtection(ScreenActivity.this,
                    DistilProtection.fromActivity(ScreenActivity.this),
                    url,
                    (credentials, sessionToken, error) ->
                            fetchNextPage(url, callback, credentials, sessionToken, error));
        }
    }

    /**
     * Callback for a form submit; on success it routes on the content of the screen that was
     * submitted, on failure on the reply's status.
     */
    private static class ScreenSubmitCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        public ScreenSubmitCallback(A activity) {
            super(activity);
        }

        /**
         * Builds an upload queue from the screen's local receipt slots and starts it with that
         * screen's error text.
         */
        private void continueLinkedResourcePost(A activity, Screen screen, ConsumerLoginResult loginResult) {
            activity.handlePostLinkedResource(
                    PostQueue.create(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen)),
                    activity.getPostLinkedResourceUnsuccessfulMessage(screen.content),
                    loginResult);
        }

        /**
         * Static continuation because the enclosing callback class is static; it needs the
         * activity only to report errors.
         */
        private static void fetchElevateToken(
                ScreenActivity activity,
                String tokenUrl,
                ElevatePermissionsCallback callback,
                ChartCallbackParams credentials,
                String sessionToken,
                boolean error) {
            if (error) {
                activity.handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
            } else {
                RestRequestTask.fetchGet(
                        tokenUrl,
                        StringHolder.class,
                        true,
                        callback,
                        sessionToken,
                        credentials);
            }
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            // The screen still shown is the one that was submitted, so its content selects the
            // branch below.
            Screen previousScreen = activity.getScreen();
            String screenContent = previousScreen.content;
            ConsumerLoginResult loginResult = (ConsumerLoginResult) result.data;
            Objects.requireNonNull(loginResult);
            boolean hasLinkUri = loginResult.hasLinkUri();
            // The agreement screen finishes with RESULT_OK whatever the reply holds.
            if ("MobileAgreementOptions".equals(screenContent)) {
                activity.finishSuccessfully();
            } else if ("HsaDistributionOptions".equals(screenContent)) {
                Uri nextScreenUri = Uri.parse(result.loginResult.link.uri);
                if (hasLinkUri && "HsaDistributionDisclaimer".equals(loginResult.link.content)) {
                    activity.openScreenWithViewType(nextScreenUri,
                            result.loginResult.link.screenTitle,
                            ScreenType.HsaDistributionDisclaimer,
                            previousScreen.getScreenAsForm());
                } else {
                    activity.openScreenWithViewType(nextScreenUri,
                            result.loginResult.link.screenTitle,
                            ScreenType.Generic,
                            previousScreen.getScreenAsForm());
                }
            } else if ("HsaContributionOptions".equals(screenContent)) {
                activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                        result.loginResult.link.screenTitle,
                        ScreenType.HsaContributionDisclaimer,
                        previousScreen.getScreenAsForm());
            } else if ("DashboardExpensePayEobForm".equals(screenContent)) {
                activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                        result.loginResult.link.screenTitle,
                        ScreenType.Generic,
                        previousScreen.getScreenAsForm());
            } else if ("DashboardExpensePayEobSummary".equals(screenContent) && hasLinkUri) {
                Uri nextScreenUri = Uri.parse(result.loginResult.link.uri);
                if ("DashboardExpensePayEobDisclaimer".equals(loginResult.link.content)) {
                    activity.openScreenWithViewType(nextScreenUri,
                            result.loginResult.link.screenTitle,
                            ScreenType.HsaDistributionDisclaimer,
                            IntentFactory.getPreviousForm(activity));
                } else {
                    activity.openScreenWithViewType(nextScreenUri,
                            result.loginResult.link.screenTitle,
                            ScreenType.Generic,
                            IntentFactory.getPreviousForm(activity));
                }
            } else if ("HsaDistributionAdvanceAccountAffirmation".equals(screenContent)) {
                activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                        result.loginResult.link.screenTitle,
                        ScreenType.HsaDistributionDisclaimer,
                        IntentFactory.getPreviousForm(activity));
            } else if ("ElevatePermissionsOptions".equals(screenContent)) {
                // Stores the login result and authorization URL before fetching the token that
                // ElevatePermissionsCallback saves.
                LoginSession.getInstance().setLoginResult(result.loginResult);
                ServiceTokenManager.getInstance().setAuthorizationServicesUrl(result.loginResult.idpToken);

                ElevatePermissionsCallback callback = new ElevatePermissionsCallback<>(activity);
                String tokenUrl = FormUrlBuilder.buildConsumerServiceTokenUri(activity).toString();

                DistilChecks.checkProxyProtection(activity,
                        DistilProtection.fromActivity(activity),
                        tokenUrl,
                        (credentials, sessionToken, error) ->
                                fetchElevateToken(
                                        activity,
                                        tokenUrl,
                                        callback,
                                        credentials,
                                        sessionToken,
                                        error));
            } else if ("RsaSecurityChallengeOptionsLogin".equals(screenContent)) {
                // An RSA login challenge continues with the consumer-service token fetch.
                activity.fetchAuthorizationToken(loginResult);
            } else if (!"LoginInformationOptions".equals(screenContent)
                    && !IntentFactory.isTransactionMonitoringNeedLogout(activity)) {
                if ("SecurityQuestionsOptions".equals(screenContent)) {
                    // Clears cached security questions, toasts any message and finishes.
                    AuthState.getInstance().clearSecurityQuestions();
                    if ((loginResult.getMessage() != null) && !loginResult.getMessage().isEmpty()) {
                        Toast.makeText(activity, loginResult.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    activity.finishSuccessfully();
                } else if ("IdpFingerprintTokenAgreementForm".equals(screenContent)) {
                    // Runs the fingerprint token step with the reply's token;
                    // IdpFingerprintTokenHandler gets the reply and the activity.
                    FingerprintAuthenticator.IdpFingerprintTokenParams params =
                            new FingerprintAuthenticator.IdpFingerprintTokenParams();
                    params.activity = activity;
                    params.token = loginResult.idpFingerprintToken;
                    new FingerprintAuthenticator.IdpFingerprintTokenRunner(
                            params,
                            new IdpFingerprintTokenHandler(
                                    loginResult,
                                    activity))
                            .execute();
                } else if ("UploadIdvDocuments".equals(screenContent)) {
                    // Document uploads start the queue only when the reply gives both an upload
                    // URI and a finalize URI; otherwise they finish with the message.
                    if ((loginResult.linkedResourceUriAsText != null)
                            && (loginResult.getFinalizeUri() != null)) {
                        continueLinkedResourcePost(activity, previousScreen, loginResult);
                    } else {
                        activity.finishWithMessage(loginResult);
                    }
                } else if ("RepaymentOptions".equals(screenContent)) {
                    activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                            result.loginResult.link.screenTitle,
                            ScreenType.RepaymentDisclaimer,
                            previousScreen.getScreenAsForm());
                } else if ("InvestmentsAutoInvestSettings".equals(screenContent)) {
                    // Toasts a non-empty message, then opens the investments URI from the startup
                    // bundle.
                    if (!TextUtils.isEmpty(loginResult.getMessage())) {
                        activity.showToastMessage(loginResult.getMessage());
                    }

                    PostLoginStartupBundle.load(
                            activity,
                            new PostLoginStartupListener() {
                                @Override
                                public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginStartupBundle) {
                                    Uri investmentsUri = postLoginStartupBundle.getStartupBundle().getInvestmentsUri();
                                    activity.openUriInScreen(investmentsUri);
                                }
                            });
                } else if ("AddBankAccountInformationForm".equals(screenContent)) {
                    activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                            result.loginResult.link.screenTitle,
                            ScreenType.BankInstitutionInformation,
                            previousScreen.getScreenAsForm());
                } else if (!"UpdateBankAccountForm".equals(screenContent)
                        && !"BankAccountRemovalConfirmation".equals(screenContent)) {
                    if ("AddBankInstitutionInformationForm".equals(screenContent)) {
                        activity.openScreenWithViewType(Uri.parse(result.loginResult.link.uri),
                                result.loginResult.link.screenTitle,
                                ScreenType.BankInstitutionInformation,
                                Form.concat(IntentFactory.getPreviousForm(activity), previousScreen.getScreenAsForm()));
                    } else if ("AddUpdateBankAccountMicroDepositActivationNotice".equals(screenContent)) {
                        // After the micro-deposit notice the bank home page from the startup
                        // bundle opens with a toast.
                        PostLoginStartupBundle.load(
                                activity,
                                new PostLoginStartupListener() {
                                    @Override
                                    public void onPostLoginStartupBundleReady(
                                            PostLoginStartupBundle postLoginStartupBundle) {
                                        StartupBundle2 startupBundle = postLoginStartupBundle.getStartupBundle();
                                        activity.openUriWithTitle(
                                                Uri.parse(startupBundle.bankHomeUri),
                                                startupBundle.dashboardAccountsTitle);
                                        activity.showToast(loginResult);
                                    }
                                });
                    } else if ("RsaSecurityChallengeOptionsTransactionMonitoring".equals(screenContent)) {
                        // The transaction-monitoring screen finishes through handleLoginResponse.
                        activity.handleLoginResponse(loginResult);
                    } else if (!"NotificationPreferenceDetails".equals(screenContent)
                            && !"ExternalNotificationPreferenceDetails".equals(screenContent)) {
                        // Agreements store a reply link as the redirect link before completing.
                        if ("Agreements".equals(screenContent)) {
                            if (loginResult.hasLinkUri()) {
                                SessionPreferences.getInstance(activity).setRedirectLink(loginResult.link);
                            }
                            activity.completeWithMessage(loginResult.getMessage());
                        } else if (loginResult.linkedResourceUriAsText == null) {
                            continueLinkedResourcePost(activity, previousScreen, loginResult);
                        } else {
                            // With an upload URI present, the screen's slots are deleted and
                            // released, the cache is cleared and the rating prompt may be marked
                            // before navigating.
                            activity.deleteAndUnreserveManagedFileSlotsForScreen(previousScreen);
                            activity.clearFileSlots();
                            if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(screenContent)) {
                                RateTheAppManager.getInstance(activity).markTransactionSuccess();
                            }
                            if (loginResult.hasLinkUri()) {
                                activity.openScreen(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle, null);
                            } else {
                                activity.finishWithMessage(loginResult);
                            }
                        }
                    } else {
                        activity.completeWithMessage(loginResult.getMessage());
                    }
                } else {
                    // For bank update or removal, a reply without a link goes to the bank home
                    // page and one with a link opens the bank institution screen with this form.
                    ConsumerLoginResult bankLoginResult = result.loginResult;
                    Link link = bankLoginResult.link;
                    if (link == null) {
                        PostLoginStartupBundle.load(
                                activity,
                                new PostLoginStartupListener() {
                                    @Override
                                    public void onPostLoginStartupBundleReady(
                                            PostLoginStartupBundle postLoginStartupBundle) {
                                        StartupBundle2 startupBundle = postLoginStartupBundle.getStartupBundle();
                                        activity.openUriWithTitle(
                                                Uri.parse(startupBundle.bankHomeUri),
                                                startupBundle.dashboardAccountsTitle);
                                        activity.showToast(loginResult);
                                    }
                                });
                    } else {
                        activity.openScreenWithViewType(Uri.parse(link.uri),
                                bankLoginResult.link.screenTitle,
                                ScreenType.BankInstitutionInformation,
                                previousScreen.getScreenAsForm());
                    }
                }
            } else {
                activity.restartLogin(loginResult);
            }
        }

        /**
         * Failures are routed on the reply status, and for some statuses also on the submitted
         * screen's content.
         */
        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            Screen previousScreen = activity.getScreen();
            ConsumerLoginResult loginResult = result.loginResult;
            // A monitoring challenge opens the challenge screen with the form to resend and the
            // URI being monitored; the micro-deposit notice resends the earlier intent form.
            if ("TransactionMonitoringChallenge".equals(loginResult.getStatus())) {
                Form previousForm = "AddUpdateBankAccountMicroDepositActivationNotice".equals(previousScreen.content)
                        ? IntentFactory.getPreviousForm(activity)
                        : previousScreen.getScreenAsForm();

                String monitoringUri;
                if ("BankAccountDetails".equals(previousScreen.content)) {
                    // when removing a bank account, the remove link is the monitored uri
                    ListItem listItem = ResourceQuery.getFirstListItem(
                            "BankAccountDetailsRemoveBankAccountLink",
                            previousScreen);
                    Objects.requireNonNull(listItem);
                    monitoringUri = listItem.uri;
                } else {
                    // Other screens use their first submit action's URI and throw if there is
                    // none.
                    Action submitAction = ResourceHelper.getFirstSubmitAction(previousScreen);
                    Objects.requireNonNull(submitAction);
                    monitoringUri = submitAction.uri;
                }
                Uri screenUri = Uri.parse(loginResult.link.uri);
                Link link = loginResult.link;
                // The next-to-last argument is true only when the login-information screen was
                // submitted.
                activity.openScreenWithMonitoring(screenUri,
                        link.screenTitle,
                        ScreenRouter.screenFromName(link.content),
                        previousForm,
                        monitoringUri,
                        false,
                        "LoginInformationOptions".equals(previousScreen.content),
                        previousScreen.content);
            } else if ("TransactionMonitoringLogOut".equals(loginResult.getStatus())) {
                // A monitoring logout ends all sessions with the reply's message.
                BenefitsBaseActivity.logoutAllSessions(activity.getApplicationContext(), result.loginResult.getMessage());
            } else if (!"FormValidationFailed".equals(loginResult.getStatus())
                    && !"BankAccountActivationFailedTryToInitiateActivationProcessAgain".equals(loginResult.getStatus())) {
                // A wrong answer, a monitoring block, or a failure on either RSA challenge screen
                // shows the message and redraws the submitted screen.
                if (!"TwoFactorAuthAnswerStatusAnswerIncorrect".equals(loginResult.getStatus())
                        && !"TransactionMonitoringBlock".equals(loginResult.getStatus())
                        && !"RsaSecurityChallengeOptionsTransactionMonitoring".equals(previousScreen.content)
                        && !"RsaSecurityChallengeOptionsLogin".equals(previousScreen.content)) {
                    // A lockout sets the second argument, which no other dialog in this class
                    // sets.
                    if ("TwoFactorAuthLoginStatusAccountLockedOut".equals(loginResult.getStatus())) {
                        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                        errorDialog.showMessageFinishing(loginResult.getMessage(), true, false);
                        activity.showDialogFragment(errorDialog);
                    } else if ("InvalidToken".equals(loginResult.getStatus())) {
                        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                        errorDialog.showLoginRequired(loginResult.getMessage());
                        activity.showDialogFragment(errorDialog);
                    } else if (!"AddUpdateBankAccountVerificationServiceUnavailable".equals(loginResult.getStatus())
                            && !"AddUpdateBankAccountActivationFailedAttemptsLimitNotReached".equals(loginResult.getStatus())) {
                        activity.restoreFormAfterError();
                    } else {
                        // The two bank verification statuses show the full login result and redraw
                        // the screen.
                        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                        errorDialog.showLoginResult(loginResult);
                        activity.showDialogFragment(errorDialog);
                        activity.showScreen(activity.getScreen(), false);
                    }
                } else {
                    ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                    errorDialog.showMessageFinishing(loginResult.getMessage(), false, false);
                    activity.showDialogFragment(errorDialog);
                    activity.showScreen(previousScreen, false);
                }
            } else {
                // the message will be shown for each cell that needs to show it
                ResourceHelper.setValidationFailureReasons(previousScreen, loginResult.reasons);
                activity.showScreen(previousScreen, false);
                activity.scrollToSelection();

                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                // The screen's own validation text wins when non-empty; otherwise the server
                // message is shown.
                String validationErrorMessage = previousScreen.getInputValidationErrorMessage();
                errorDialog.showMessageFinishing(
                        validationErrorMessage == null || validationErrorMessage.isEmpty()
                                ? loginResult.getMessage()
                                : validationErrorMessage,
                        false,
                        false);
                activity.showDialogFragment(errorDialog);
            }
        }

        /**
         * Saves the consumer-service token, finishes this screen with RESULT_OK, then starts the
         * home screen with login.
         */
        private static class ActivationCallback<T, A extends ScreenActivity>
                extends CallbackHandler<T, A> {
            ActivationCallback(A activity) {
                super(activity);
            }

            @Override
            public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
                StringHolder stringHolder = (StringHolder) result.data;
                ServiceTokenManager.getInstance().setConsumerService(activity, stringHolder.getValue());
                activity.finishSuccessfully();
                activity.startActivity(IntentFactory.createHomeWithLoginIntent(activity));
            }

            @Override
            public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
                activity.handleObjectFromUnsuccessfulRequest(result);
            }
        }

        /**
         * Saves the consumer-service token and finishes with RESULT_OK.
         */
        private static class ElevatePermissionsCallback<T, A extends ScreenActivity>
                extends CallbackHandler<T, A> {
            ElevatePermissionsCallback(A activity) {
                super(activity);
            }

            @Override
            public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
                StringHolder stringHolder = (StringHolder) result.data;
                ServiceTokenManager.getInstance().setConsumerService(activity, stringHolder.getValue());
                activity.finishSuccessfully();
            }

            @Override
            public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
                activity.handleObjectFromUnsuccessfulRequest(result);
            }
        }
    }

    /**
     * Opens an action's URI as a new screen; "SmartScanWhatIsAnEob" uses the Html type, every
     * other action the Generic type, and the dialog form dismisses the dialog first.
     */
    private class NavigateClickListener extends NavigateActionClickListener {
        @Override
        public void navigateToUri(Action action) {
            if ("SmartScanWhatIsAnEob".equals(action.actionContent)) {
                ScreenActivity.this.openScreen(action.getUri(), action.screenTitle, ScreenType.Html);
            } else {
                ScreenActivity.this.openScreen(action.getUri(), action.screenTitle, ScreenType.Generic);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            navigateToUri(getAction());
        }

        @Override
        public void onClick(View view) {
            navigateToUri(getAction());
        }
    }

    /**
     * The dialog click only dismisses; a view click opens the multiple-claims URI for
     * "SmartScanMultipleClaims" and goes home otherwise, including when the action is null.
     */
    private class SmartScanClickListener extends ActionClickListener {
        @Override
        public void onClick(DialogInterface di, int id) {
            di.dismiss();
        }

        @Override
        public void onClick(View v) {
            Action action = getAction();
            if (action != null && "SmartScanMultipleClaims".equals(action.actionContent)) {
                openUriWithTitle(action.getUri(), action.screenTitle);
            } else {
                goToHome();
            }
        }
    }

    /**
     * A view click validates and submits the screen, while a dialog click posts a logout to the
     * action URI.
     */
    private class SubmitClickListener extends RestrictedActionClickListener {
        /**
         * On success the reply message is toasted, analytics is disabled and the login screen
         * started; on failure the exception message is toasted.
         */
        private void handleLogoutResult(ServiceResult result) {
            if (!result.isLoginFailed()) {
                showToast(result.loginResult);
                AnalyticsTracker.getInstance().disable();
                Intent intent = IntentFactory.createLoginIntent(ScreenActivity.this, Boolean.TRUE);
                startActivity(intent);
            } else {
                showToastMessage(result.exception.getMessage());
            }
        }

        private void postLogout(
                String url,
                ChartCallbackParams credentials,
                String sessionToken,
                boolean error) {
            if (error) {
                handleObjectFromUnsuccessfulRequest(new ServiceResult<>().withGenericError());
            } else {
                RestRequestTask.postEmpty(
                        url,
                        ConsumerLoginResult.class,
                        false,
                        result -> handleLogoutResult(result),
                        sessionToken,
                        credentials);
            }
        }

        @Override
        public void onClick(View v) {
            Screen screen = getScreen();

            // Turns on validation messages for every item and fills them from the format map
            // before the error check.
            screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(
                    true,
                    getInputValidationResultToInputValidationErrorMessageFormatMap());

            // On an error the lists are rebound so messages appear, the list scrolls to the
            // selection and a dialog shows the screen's validation text.
            if (screen.getHasInputValidationError()) {
                refreshScreen();
                scrollToSelection();

                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.showMessageFinishing(
                        screen.getInputValidationErrorMessage(),
                        false,
                        false);
                showDialogFragment(errorDialog);
            } else {
                // Local receipts, except on the document screen, are uploaded before the form is
                // submitted.
                List<FileSlots.Slot> localReceipts = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
                if (localReceipts != null
                        && !localReceipts.isEmpty()
                        && !"UploadIdvDocuments".equals(screen.content)) {
                    // local receipts are uploaded first, the screen is submitted after the last one
                    PostQueue postQueue = PostQueue.create(localReceipts);
                    // The synthetic reply carries the upload URI from the
                    // ClaimOptionHasAttachedReceipt item, which must exist, and the action URI as
                    // finalize URI; since the upload URI is non-null, the queue skips
                    // handlePostResult and ends by submitting the form with the collected IDs.
                    ConsumerLoginResult loginResult = new ConsumerLoginResult();
                    loginResult.linkedResourceUriAsText = ResourceQuery.getFirstListItem(
                            "ClaimOptionHasAttachedReceipt",
                            screen).input.linkedResource.uri;
                    loginResult.setFinalizeUri(getAction().uri);
                    String errorMessage = getPostLinkedResourceUnsuccessfulMessage(screen.content);
                    handlePostLinkedResource(postQueue, errorMessage, loginResult);
                } else {
                    // Without local receipts the form is sent directly with no temporary links.
                    submitScreenForm(getAction().getUri(), new ArrayList<>());
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Posts a logout to the action's URI after the proxy check.
            String url = getAction().uri;

            DistilChecks.checkProxyProtection(ScreenActivity.this,
                    DistilProtection.fromActivity(ScreenActivity.this),
                    url,
                    (credentials, sessionToken, error) ->
                            postLogout(url, credentials, sessionToken, error));
        }
    }

    /**
     * Callback for a single receipt post: success deletes the cache base file, toasts the reply
     * and reloads the screen; failure uses the shared error handling.
     */
    private static class ProcessReceiptCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        ProcessReceiptCallback(A activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            FileCache.getInstance(activity).deleteBaseFile();
            activity.showToast((ConsumerLoginResult) result.data);
            activity.reloadScreen();
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }

    /**
     * Confirms before opening an item's URI in another app, titled with the item's first line.
     */
    private class UrlControlBehavior implements IListItemOnClickBehavior {
        private void openLinkUri(ListItem item, DialogInterface dialog, int id) {
            startActivity(IntentFactory.createViewIntent(Uri.parse(item.uri)));
        }

        @Override
        public void execute(ListItem item) {
            MessageDialog messageDialog = new MessageDialog();
            messageDialog.configure(
                    ResourceQuery.getFirstLineName(item),
                    getString(R.string.externallink_dialogmessage),
                    (di, id) -> openLinkUri(item, di, id),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel));

            showDialogFragment(messageDialog);
        }
    }

    /**
     * Shows a confirmation built from the item's message, URI, content and the loading operation
     * looked up for that content.
     */
    private class PostToUriWithConfirmBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            ListItemMessage message = item.listItemMessage;

            LoadingOperation operation = LoadingMessageTypeLookup.loadingOperationForItem(item.content);

            PostToUriConfirmDialogFragment dialog = new PostToUriConfirmDialogFragment();
            dialog.setParams(
                    item.getUri(),
                    message.title,
                    message.text,
                    operation,
                    item.content);
            showDialogFragment(dialog);
        }
    }

    /**
     * Shows DeleteExpenseDialog for the item's URI.
     */
    private class PostToUriBehavior implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem item) {
            DeleteExpenseDialog dialog = new DeleteExpenseDialog();
            dialog.setFileUri(item.getUri());
            showDialogFragment(dialog);
        }
    }

    /**
     * Callback for a screen fetch or form re-post: the returned screen is shown, and a
     * NotificationPreferences screen also opens the notification preferences flow.
     */
    private static class ScreenRefreshCallback<T, A extends ScreenActivity>
            extends CallbackHandler<T, A> {
        ScreenRefreshCallback(A activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            Screen refreshScreen = (Screen) result.data;
            activity.showScreen(refreshScreen, false);
            // Reads content from the returned screen, so a reply without data throws here.
            if ("NotificationPreferences".equals(refreshScreen.content)) {
                NotificationPreferences.open(activity, DistilProtection.fromActivity(activity), true);
            }
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }
}
