/*
 * Shows a server-described screen as a list, submits its form, and then uploads any attached
 * receipt or document files. The screen's lists are cloned and given click and focus behaviors,
 * then handed to an adapter that a subclass creates; that same adapter also serves as the list's
 * click listener, scroll listener and error-position resolver. Every request first passes through
 * DistilChecks.checkProxyProtection, whose callback supplies a token. The form response either
 * opens a follow-up screen chosen by the screen's content string or starts a chain of file
 * uploads, where each upload's callback starts the next. Files reach slots from the camera, a file
 * picker or a receipt organizer, and the result handlers clear the activity's current slot; state
 * survives recreation through the saved bundle or by refetching the screen by its URI.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.StringHolder;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.onclicklistener.ActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.NavigateActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.RestrictedActionClickListener;
import com.belsavik.mobilebenefits.webservice.CallbackHandler;
import com.belsavik.mobilebenefits.webservice.ProgressListener;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import startup.PostLoginStartupBundle;
import startup.PostLoginStartupListener;
import startup.StartupBundle2;

import app.core.AppConfig;
import app.core.DistilProtection;
import app.core.FileCache;
import app.core.FileSlots.Slot;
import app.core.IntentFactory;
import app.core.LoadingMessageTypeLookup;
import app.core.LoginSession;
import app.core.PostQueue;
import app.core.RateTheAppManager;
import app.core.ServiceTokenManager;
import app.core.SessionPreferences;
import app.core.ThemeStyler;

import app.dialog.DatePickerDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.dialog.ListChoiceDialogFragment;

import biometric.FingerprintAuthenticator;

import app.format.DistilChecks;
import app.format.FileHelper;
import app.format.FileHelper.FileInfo;
import app.format.FormUrlBuilder;
import app.format.PermissionDialogHelper;

import idp.IdpFingerprintTokenHandler;

import app.startup.StartupBundleManager;

import app.ui.adapters.ItemPositionResolver;
import app.ui.adapters.ScreenListHandler;

/**
 * Subclasses supply the adapter through getNewBaseAdapter and the list through getListView. The
 * adapter is later cast to AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
 * ScreenListHandler and ItemPositionResolver, so it must implement all four or those casts throw
 * ClassCastException. As the date picker callback, this fragment invalidates the adapter whenever
 * a date is set.
 */
public abstract class ScreenBaseFragment extends Hilt_ScreenBaseFragment implements DatePickerDialogFragment.DateSetCallback {
    /**
     * Holds the display name and MIME type for each file slot. It is filled for files chosen with
     * the storage picker and is also handed to ResourceHelper when a photo is added. At upload
     * time, a slot found here sends these values; any other slot sends the local file name and no
     * content type.
     */
    private final Map<Slot, FileInfo> fileInfoMap = new HashMap<>();
    /**
     * Bundle key written in onSaveInstanceState and read in onCreate; both sides use the same
     * field, so the keys always match.
     */
    private final String extraKeyScreen = "fragmentScreen";
    private final String extraKeyScreenUri = "fragmentScreenUri";
    private final String extraKeyUri = "fragmentUri";
    /**
     * Registered in a field initializer so registration happens during construction, because the
     * AndroidX result API requires registering before the fragment is created. The granted flag
     * goes to handlePermissionsToTakePictureLinkedResourceResult.
     */
    private final ActivityResultLauncher<String> requestPermissionToTakePictureLinkedResource = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::handlePermissionsToTakePictureLinkedResourceResult);
    /**
     * Launched with a FileProvider URI for a slot file, into which the camera writes the photo.
     * The success flag reaches handleRequestCodeTakePictureLinkedResource, which is also the
     * handler for the camera roll result.
     */
    private final ActivityResultLauncher<Uri> takePictureLinkedResource = registerForActivityResult(new ActivityResultContracts.TakePicture(), this::handleRequestCodeTakePictureLinkedResource);
    private final String extraKeyViewType = "fragmentViewType";
    private final String extraKeyPreviousScreenAsForm = "fragmentPreviousScreenAsForm";
    private Bundle savedInstanceState;
    /**
     * URI of a screen that was not saved whole. After recreation, bindScreen with a null screen
     * refetches the screen from this URI.
     */
    private String savedScreenUri;
    /**
     * Set in onAttach. Every call to the activity goes through this field, so it is null until the
     * fragment is attached.
     */
    private IOwningActivity owningActivity;
    protected ThemeStyler colorManager;
    protected StartupBundleManager startupBundleManager;

    /**
     * The screen on display. After recreation it is null when only its URI was saved, and it stays
     * null until reloadScreen fills it.
     */
    Screen screen;
    /**
     * Created once by bindScreenToBaseAdapter and reused by later bindings. It stays null until a
     * screen with at least one list is bound.
     */
    private BaseAdapter baseAdapter;
    private Uri uri;
    private ScreenType viewType;
    /**
     * Form of the previous screen. It is forwarded to some follow-up screens, and two screens post
     * it in place of their own form.
     */
    private Form previousScreenAsForm;
    private boolean isGetDataUnsuccessful;

    /**
     * Root view read by getView(int); it must be assigned before that method is called.
     */
    View view;

    public ScreenBaseFragment() {
    }

    /**
     * Callback for the elevate-permissions token request. On success it stores the returned string
     * in ServiceTokenManager and finishes the activity successfully; on failure it passes the
     * result to the activity.
     */
    private static class GetAccessTokenRequestCallbackForElevatePermissions<T, A extends ScreenActivity> extends CallbackHandler<T, A> {
        GetAccessTokenRequestCallbackForElevatePermissions(A activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A activity) {
            // The request is made with StringHolder.class, so the data is cast to that type.
            StringHolder stringHolder = (StringHolder) result.data;
            ServiceTokenManager.getInstance().setConsumerService(activity, stringHolder.getValue());
            activity.finishSuccessfully();
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A activity) {
            activity.handleObjectFromUnsuccessfulRequest(result);
        }
    }

    /**
     * Handles a next-page fetch by splicing the fetched items into the list that holds the
     * NextPage item.
     */
    private static class GetFragmentListRequestCallback<T, A extends ScreenBaseFragment> extends CallbackHandler<T, A> {
        GetFragmentListRequestCallback(A fragment) {
            super(fragment);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A fragment) {
            // The response can arrive after the fragment has been detached; in that case it is
            // dropped without touching the list.
            if (!fragment.isAdded()) {
                return;
            }
            final List<ListItem> newResults = ((ScreenList) result.data).listItems;
            // Example: a list holding 20 items plus one NextPage item, answered with 20 fetched
            // items, loses the NextPage item and ends with 40 items. If no list holds a NextPage
            // item, the fetched items are added nowhere, but the adapter is still refreshed.
            final ScreenList nextPageList = ResourceQuery.getFirstListContainingListItem("NextPage", fragment.getScreen().lists);
            if (nextPageList != null) {
                List<ListItem> oldResults = nextPageList.listItems;
                ResourceQuery.removeListItem("NextPage", oldResults);
                oldResults.addAll(newResults);
            }
            fragment.refreshBaseAdapter();
            // Restores the item click listener that ListItemOnClickBehaviorNextPage cleared before
            // the fetch, so items respond to taps again.
            fragment.getListView().setOnItemClickListener(fragment.getOnItemClickListener());
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A fragment) {
            if (!fragment.isAdded()) {
                return;
            }
            fragment.getOwningActivity().handleObjectFromUnsuccessfulRequest(result);
        }
    }

    /**
     * Handles the response to a posted form. The follow-up it runs depends on the content string
     * of the current screen, and the last branch starts the file upload chain.
     */
    private static class PostFragmentFormRequestCallback<T, A extends ScreenBaseFragment> extends CallbackHandler<T, A> {
        public PostFragmentFormRequestCallback(A fragment) {
            super(fragment);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A fragment) {
            Screen screen = fragment.getScreen();
            String content = screen.content;
            ConsumerLoginResult consumerLoginResult = (ConsumerLoginResult) result.data;
            // Only the branches that test this flag depend on it. The screens opened below take
            // their URI and title from result.loginResult.link, while this flag and the link
            // content come from result.data.
            boolean consumerLoginResultHasLink = consumerLoginResult != null && consumerLoginResult.hasLinkUri();
            // For the agreement form, the only follow-up is finishing the activity successfully.
            if ("MobileAgreementOptions".equals(content)) {
                fragment.getOwningActivity().finishSuccessfully();
            } else if ("ElevatePermissionsOptions".equals(content)) {
                // The login result and the authorization URL taken from its IDP token are stored
                // before the token URI is built from the activity.
                LoginSession.getInstance().setLoginResult(result.loginResult);
                ServiceTokenManager.getInstance().setAuthorizationServicesUrl(result.loginResult.idpToken);
                ScreenActivity activity = (ScreenActivity) fragment.getActivity();
                GetAccessTokenRequestCallbackForElevatePermissions<StringHolder, ScreenActivity> callback = new GetAccessTokenRequestCallbackForElevatePermissions<>(activity);
                String url = FormUrlBuilder.buildElevatePermissionsTokenUri(activity).toString();

                // The token is fetched only after the check succeeds; if the check fails, a
                // generic error goes to the activity instead.
                DistilChecks.checkProxyProtection(activity, DistilProtection.fromActivity(activity), url, (context, dnaToken, hasError) -> {
                    if (hasError) {
                        activity.handleObjectFromUnsuccessfulRequest(new ServiceResult<StringHolder>().withGenericError());
                    } else {
                        RestRequestTask.fetchGet(url, StringHolder.class, true, callback, dnaToken, context);
                    }
                });

            } else if ("HsaDistributionOptions".equals(content)) {
                Uri uri = Uri.parse(result.loginResult.link.uri);
                // Disclaimer link content selects the HsaDistributionDisclaimer view type, and any
                // other link content opens a generic screen; both paths forward this screen's
                // form.
                if (consumerLoginResultHasLink && "HsaDistributionDisclaimer".equals(consumerLoginResult.link.content)) {
                    ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.HsaDistributionDisclaimer, screen.getScreenAsForm());
                } else {
                    ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.Generic, screen.getScreenAsForm());
                }
            } else if ("HsaContributionOptions".equals(content)) {
                Uri uri = Uri.parse(result.loginResult.link.uri);
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.HsaContributionDisclaimer, screen.getScreenAsForm());
            } else if ("DashboardExpensePayEobForm".equals(content)) {
                Uri uri = Uri.parse(result.loginResult.link.uri);
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.Generic, screen.getScreenAsForm());
            } else if ("DashboardExpensePayEobSummary".equals(content) && consumerLoginResultHasLink) {
                // Unlike the HSA branches, the EOB summary forwards the previous screen's form.
                // FragmentOnClickListenerSubmitForm posted that same form for this screen.
                Uri uri = Uri.parse(result.loginResult.link.uri);
                if ("DashboardExpensePayEobDisclaimer".equals(consumerLoginResult.link.content)) {
                    ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.HsaDistributionDisclaimer, fragment.getPreviousScreenAsForm());
                } else {
                    ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.Generic, fragment.getPreviousScreenAsForm());
                }
            } else if ("HsaDistributionAdvanceAccountAffirmation".equals(content)) {
                Uri uri = Uri.parse(result.loginResult.link.uri);
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(uri, result.loginResult.link.screenTitle, ScreenType.HsaDistributionDisclaimer, fragment.getPreviousScreenAsForm());
            } else if ("LoginInformationOptions".equals(content)) {
                // clear the stored session, return to the login page and display the message
                SessionPreferences.getInstance(fragment.getActivity()).clearTicketKey();
                BenefitsBaseActivity.restartLoginWithMessage(fragment.getActivity(), consumerLoginResult.getMessage());
            } else if ("IdpFingerprintTokenAgreementForm".equals(content)) {
                // The fingerprint token from the response goes to a runner, together with a
                // handler that receives both the response and the activity.
                FingerprintAuthenticator.IdpFingerprintTokenParams params = new FingerprintAuthenticator.IdpFingerprintTokenParams();
                params.activity = fragment.getActivity();
                params.token = consumerLoginResult.idpFingerprintToken;
                new FingerprintAuthenticator.IdpFingerprintTokenRunner(params, new IdpFingerprintTokenHandler(consumerLoginResult, (BenefitsBaseActivity) fragment.getActivity())).execute();
            } else if ("InvestmentsRealignForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsRealignDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsRealignAndUpdateForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsRealignAndUpdateDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsTransferDollarToDollarForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsTransferDollarToDollarDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsTransferDollarToPercentForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsTransferDollarToPercentDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsTransferPercentToPercentForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsTransferPercentToPercentDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsOneTimeTransferSellCurrentElectionsForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsOneTimeTransferBuyCurrentElectionsForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsOneTimeTransferSellCustomForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsOneTimeTransferSellCustomDisclaimer, screen.getScreenAsForm());
            } else if ("InvestmentsOneTimeTransferBuyCustomForm".equals(content) && consumerLoginResultHasLink) {
                ((ScreenActivity) fragment.getActivity()).openScreenWithViewType(Uri.parse(result.loginResult.link.uri), result.loginResult.link.screenTitle, ScreenType.InvestmentsOneTimeTransferBuyCustomDisclaimer, screen.getScreenAsForm());
            } else {
                // In the default case, the message for failed uploads is looked up now and carried
                // through the whole chain. The queue is built from the screen's local receipt file
                // slots. If the queue yields no slot, the chain goes straight to its completion
                // branch.
                String postLinkedResourceUnsuccessfulMessage = fragment.getOwningActivity().getPostLinkedResourceUnsuccessfulMessage(content);
                PostQueue fileSlotPostManager = PostQueue.create(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen));
                fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, consumerLoginResult);
            }

        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A fragment) {
            // Failure handling branches on the status string of result.loginResult, not of
            // result.data.
            Screen screen = fragment.getScreen();
            ConsumerLoginResult consumerLoginResult = result.loginResult;
            // On validation failure, the reasons are written onto the screen and the screen is
            // rebound so they appear. The list then scrolls to the first error, and only after
            // that does the dialog show.
            if ("FormValidationFailed".equals(consumerLoginResult.getStatus())) {
                ResourceHelper.setValidationFailureReasons(screen, consumerLoginResult.reasons);
                fragment.getOwningActivity().bindFragmentScreen(screen);
                fragment.scrollToFirstListItemThatHasInputValidationError();
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.showMessageFinishing(screen.getInputValidationErrorMessage(), false, false);
                fragment.getOwningActivity().showDialogFragment(errorDialog);
            } else if ("TwoFactorAuthAnswerStatusAnswerIncorrect".equals(consumerLoginResult.getStatus())) {
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.showMessageFinishing(consumerLoginResult.getMessage(), false, false);
                fragment.getOwningActivity().showDialogFragment(errorDialog);

                fragment.getOwningActivity().bindFragmentScreen(screen);
            } else if ("TwoFactorAuthLoginStatusAccountLockedOut".equals(consumerLoginResult.getStatus())) {
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                // Lockout is the only status here that passes true as the first flag of
                // showMessageFinishing.
                errorDialog.showMessageFinishing(consumerLoginResult.getMessage(), true, false);
                fragment.getOwningActivity().showDialogFragment(errorDialog);
            } else if ("InvalidToken".equals(consumerLoginResult.getStatus())) {
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                // An invalid token shows the login-required dialog with the server's message.
                errorDialog.showLoginRequired(consumerLoginResult.getMessage());
                fragment.getOwningActivity().showDialogFragment(errorDialog);
            } else {
                // Any other status, including a null one, goes to the activity's generic form
                // failure handler.
                fragment.getOwningActivity().handlePostFragmentFormUnsuccessful(screen);
            }
        }
    }

    /**
     * Navigate action: both the dialog click and the view click resolve the action and open its
     * URI. The dialog variant dismisses the dialog first.
     */
    private class FragmentOnClickListenerNavigateForm extends NavigateActionClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            Action action = getAction();
            navigateToUri(action);
        }

        @Override
        public void onClick(View view) {
            Action action = getAction();
            navigateToUri(action);
        }

        @Override
        public void navigateToUri(Action action) {
            // SmartScanWhatIsAnEob opens as HTML; every other action content opens a generic
            // screen.
            if ("SmartScanWhatIsAnEob".equals(action.actionContent)) {
                ((BenefitsBaseActivity) ScreenBaseFragment.this.getActivity()).openScreen(action.getUri(), action.screenTitle, ScreenType.Html);
            } else {
                ((BenefitsBaseActivity) ScreenBaseFragment.this.getActivity()).openScreen(action.getUri(), action.screenTitle, ScreenType.Generic);
            }
        }
    }

    private class FragmentOnClickListenerCloseForm extends ActionClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * SmartScanMultipleClaims opens its URI with its title. A null action or any other content
         * returns to home.
         */
        @Override
        public void onClick(View view) {
            Action action = getAction();
            if (action != null && "SmartScanMultipleClaims".equals(action.actionContent)) {
                ((BenefitsBaseActivity) ScreenBaseFragment.this.getActivity()).openUriWithTitle(action.getUri(), action.screenTitle);
            } else {
                ((BenefitsBaseActivity) ScreenBaseFragment.this.getActivity()).goToHome();
            }
        }
    }

    /**
     * Submit action: marks every list item for validation, then either reports the errors or posts
     * the form.
     */
    public class FragmentOnClickListenerSubmitForm extends RestrictedActionClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

        @Override
        public void onClick(View view) {
            Screen screen = ScreenBaseFragment.this.getScreen();
            // Turns on validation messages for all items, formatted with the activity's map,
            // before the error check below reads the result.
            screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, ScreenBaseFragment.this.getOwningActivity().getInputValidationResultToInputValidationErrorMessageFormatMap());

            if (screen.getHasInputValidationError()) {
                // Rebinding makes the newly set messages visible, and the list then scrolls to the
                // first failing item.
                ScreenBaseFragment.this.refreshBaseAdapter();
                ScreenBaseFragment.this.scrollToFirstListItemThatHasInputValidationError();

                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.showMessageFinishing(screen.getInputValidationErrorMessage(), false, false);
                ScreenBaseFragment.this.getOwningActivity().showDialogFragment(errorDialog);
            } else {
                // Rather than passing the screen, pass the screen as a form.

                boolean isSpecialSubmit = "DashboardExpensePayEobSummary".equals(screen.content)
                        || "HsaDistributionAdvanceAccountAffirmation".equals(screen.content);
                // For DashboardExpensePayEobSummary and HsaDistributionAdvanceAccountAffirmation,
                // the previous screen's form is posted instead, so getPreviousScreenAsForm must be
                // non-null on those screens.
                byte[] formByteArray = isSpecialSubmit
                        ? ScreenBaseFragment.this.getPreviousScreenAsForm().toByteArray()
                        : screen.getScreenAsFormByteArray();

                Uri uri = getAction().getUri();

                // A null operation is allowed; in that case submitForm shows no loading view.
                LoadingOperation operation = LoadingMessageTypeLookup.getLoadingOperation(screen.content);
                ScreenBaseFragment.this.submitForm(formByteArray, uri, operation);
            }
        }
    }

    /**
     * Upload callback. Success and failure of one file both continue the chain; the outcome is
     * only recorded on the queue and is acted on in completeFilesUpload.
     */
    private static class PostLinkedResourceRequestCallback<T, A extends ScreenBaseFragment> extends CallbackHandler<T, A> {
        private final PostQueue fileSlotPostManager;
        private final String postLinkedResourceUnsuccessfulMessage;
        private final ConsumerLoginResult postFormConsumerLoginResult;

        PostLinkedResourceRequestCallback(A fragment, PostQueue fileSlotPostManager, String postLinkedResourceUnsuccessfulMessage, ConsumerLoginResult postFormConsumerLoginResult) {
            super(fragment);

            this.fileSlotPostManager = fileSlotPostManager;
            this.postLinkedResourceUnsuccessfulMessage = postLinkedResourceUnsuccessfulMessage;
            this.postFormConsumerLoginResult = postFormConsumerLoginResult;
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResult<T> result, A fragment) {
            fragment.setStatusAndPostNext(this.fileSlotPostManager, this.postLinkedResourceUnsuccessfulMessage, true, this.postFormConsumerLoginResult);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A fragment) {
            fragment.setStatusAndPostNext(this.fileSlotPostManager, this.postLinkedResourceUnsuccessfulMessage, false, this.postFormConsumerLoginResult);
        }
    }

    /**
     * NextPage behavior: blocks further item clicks, shows the tapped item as loading, and fetches
     * the next page from the item's URI.
     */
    private class ListItemOnClickBehaviorNextPage implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem listItem) {
            // Without a context the fragment is detached, so nothing is fetched.
            if (getContext() == null) {
                return;
            }
            // Cleared so that a second tap cannot start a second fetch;
            // GetFragmentListRequestCallback restores it on success.
            getListView().setOnItemClickListener(null);
            final String url = listItem.getUri().toString();

            String loadingText = ScreenBaseFragment.this.getString(R.string.all_loading);
            ResourceHelper.convertToNextPageLoadingListItem(listItem, loadingText);

            ScreenBaseFragment.this.getBaseAdapter().notifyDataSetChanged();

            GetFragmentListRequestCallback<ScreenList, ScreenBaseFragment> callback = new GetFragmentListRequestCallback<>(ScreenBaseFragment.this);
            DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(ScreenBaseFragment.this), url, (context, dnaToken, hasError) -> {
                if (hasError) {
                    // A failed check reports a generic error through the activity.
                    ScreenBaseFragment.this.getOwningActivity().handleObjectFromUnsuccessfulRequest(new ServiceResult<ScreenList>().withGenericError());
                } else {
                    RestRequestTask.fetchGet(url, ScreenList.class, true, callback, dnaToken, context);
                }
            });
        }
    }

    private class ListItemOnClickBehaviorInputDatePicker implements IListItemOnClickBehavior {
        @Override
        public void execute(final ListItem listItem) {
            ScreenBaseFragment.this.getOwningActivity().showInputDatePickerDialog(listItem, true);
        }
    }

    /**
     * Passes the adapter along with the item, so the chooser dialog gets the same adapter the list
     * uses.
     */
    private class ListItemOnClickBehaviorInputChooser implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem listItem) {
            BaseAdapter baseAdapter = ScreenBaseFragment.this.getBaseAdapter();
            ScreenBaseFragment.this.getOwningActivity().showInputChooserDialog(listItem, baseAdapter);
        }
    }

    /**
     * Tapping a local image offers the view and remove actions.
     */
    private class ListItemOnClickBehaviorShowLocalImageFile implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem listItem) {
            showReceiptActionsDialog(listItem);
        }
    }

    /**
     * AddLinkedResource behavior: waits for the post-login startup bundle, then offers the upload
     * sources or goes straight to the camera.
     */
    private class ListItemOnClickBehaviorAddLinkedResource implements IListItemOnClickBehavior {
        @Override
        public void execute(ListItem listItem) {
            // load startup bundle
            PostLoginStartupBundle.load(getContext(), new PostLoginStartupListener() {
                @Override
                public void onPostLoginStartupBundleReady(PostLoginStartupBundle postLoginBundle) {
                    StartupBundle2 startupBundle = postLoginBundle.getStartupBundle();
                    boolean cameraEnabled = startupBundle.photoUploadEnabled;
                    Uri uri = postLoginBundle.getStartupBundle().getReceiptUri();
                    // Example: with photoUploadEnabled false and a receipt URI present, the
                    // options dialog appears. With photoUploadEnabled false and no URI, the dialog
                    // is skipped and the camera permission flow starts.
                    if (uri != null || cameraEnabled) {
                        // offer the upload options; otherwise take a picture directly
                        ScreenBaseFragment.this.showUploadReceiptOptionsDialog(startupBundle.photoUploadEnabled, uri);
                    } else {
                        ScreenBaseFragment.this.takePictureWithFileSlot();
                    }
                }
            });
        }
    }

    /**
     * Works only because the adapter itself implements OnItemClickListener. Before an adapter
     * exists it returns null.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        BaseAdapter baseAdapter = getBaseAdapter();
        return (AdapterView.OnItemClickListener) baseAdapter;
    }

    void bindScreen() {
        bindScreen(this.screen);
    }

    /**
     * A null screen, as after recreation when only the URI was saved, triggers a refetch;
     * otherwise the loading view is hidden.
     */
    public void bindScreen(Screen screen) {
        if (screen == null) {
            reloadScreen(this.savedScreenUri);
        } else {
            this.getOwningActivity().hideLoadingView();
        }
    }

    /**
     * Rebuilds the lists from the screen on every call. The first call creates the adapter, and
     * later calls push the new lists into the existing adapter.
     */
    void bindScreenToBaseAdapter(Screen screen) {
        List<ScreenList> lists = getClonedLists(screen);
        // Null means the screen has no lists, so the adapter is neither created nor updated.
        if (lists == null) {
            return;
        }
        List<ScreenList> filteredLists = filterLists(lists);
        BaseAdapter baseAdapter = getBaseAdapter();
        if (baseAdapter == null) {
            baseAdapter = getNewBaseAdapter(filteredLists);
            setBaseAdapter(baseAdapter);
        }

        ScreenListHandler listHandler = (ScreenListHandler) baseAdapter;
        listHandler.showScreenList(requireActivity(), filteredLists);
    }

    abstract BaseAdapter getNewBaseAdapter(List<ScreenList> lists);

    /**
     * Produces a fresh copy of the screen's lists with behaviors attached. Returns null when the
     * lists field is null or empty.
     */
    private List<ScreenList> getClonedLists(Screen screen) {
        List<ScreenList> lists = screen.lists;
        if (lists == null || lists.size() <= 0) {
            return null;
        }

        // Action list items are added to the screen itself, before cloning, so the clone contains
        // them. Each gets a supplier that builds a new listener.
        ResourceHelper.addActionsAsListItems(screen,
                () -> new FragmentOnClickListenerSubmitForm(),
                () -> new FragmentOnClickListenerCloseForm(),
                () -> new FragmentOnClickListenerNavigateForm());

        lists = screen.getClonedLists();
        // The activity's attached-receipt adjustments run on the cloned lists.
        getOwningActivity().setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
        getOwningActivity().removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists);

        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> baseListItemOnClickBehaviorTypeToBehaviorMap = getOwningActivity().getListItemOnClickBehaviorTypeToBehaviorMap();
        Map<OnFocusChangeListenerType, OnFocusChangeListener> baseOnFocusChangeListenerTypeToListenerMap = getOwningActivity().getOnFocusChangeListenerTypeToListenerMap();

        // The maps are copied so that the puts below and the removal of
        // ClaimOptionsDescriptionTextField act on the copies, not on the maps the activity
        // returned. Entries the fragment puts replace the activity's entries for the same types.
        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap = new HashMap<>(baseListItemOnClickBehaviorTypeToBehaviorMap);
        Map<OnFocusChangeListenerType, OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap = new HashMap<>(baseOnFocusChangeListenerTypeToListenerMap);

        getListItemOnClickBehaviorTypeToBehaviorMap(listItemOnClickBehaviorTypeToBehaviorMap);
        onFocusChangeListenerTypeToListenerMap.remove(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField);

        // Passed with the two maps to ResourceHelper.setListsBehaviors.
        String acceptHeader = getString(R.string.CommunicationLh1AcceptHeaderScreen);

        ResourceHelper.setListsBehaviors(lists, listItemOnClickBehaviorTypeToBehaviorMap, onFocusChangeListenerTypeToListenerMap, acceptHeader);

        return lists;
    }

    /**
     * Subclass hook applied to the cloned lists; the default returns them unchanged.
     */
    List<ScreenList> filterLists(List<ScreenList> lists) {
        // override to modify
        return lists;
    }

    /**
     * Fills the given map in place, binding five behavior types to this fragment's inner behavior
     * classes; nothing is returned.
     */
    private void getListItemOnClickBehaviorTypeToBehaviorMap(Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap) {
        listItemOnClickBehaviorTypeToBehaviorMap.put(ListItemOnClickBehaviorType.NextPage, new ListItemOnClickBehaviorNextPage());
        listItemOnClickBehaviorTypeToBehaviorMap.put(ListItemOnClickBehaviorType.AddLinkedResource, new ListItemOnClickBehaviorAddLinkedResource());
        listItemOnClickBehaviorTypeToBehaviorMap.put(ListItemOnClickBehaviorType.InputDatePicker, new ListItemOnClickBehaviorInputDatePicker());
        listItemOnClickBehaviorTypeToBehaviorMap.put(ListItemOnClickBehaviorType.InputChooser, new ListItemOnClickBehaviorInputChooser());
        listItemOnClickBehaviorTypeToBehaviorMap.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new ListItemOnClickBehaviorShowLocalImageFile());
    }

    public abstract ListView getListView();

    @Override
    public String getAnalyticsScreenName() {
        // Null when no screen is set.
        if (this.screen != null) {
            return this.screen.analyticsScreenName;
        }
        return null;
    }

    public boolean getIsGetDataUnsuccessful() {
        return this.isGetDataUnsuccessful;
    }

    public IOwningActivity getOwningActivity() {
        return owningActivity;
    }

    public Form getPreviousScreenAsForm() {
        return this.previousScreenAsForm;
    }

    public Screen getScreen() {
        return this.screen;
    }

    public Uri getUri() {
        return this.uri;
    }

    public ScreenType getViewType() {
        return this.viewType;
    }

    private BaseAdapter getBaseAdapter() {
        return this.baseAdapter;
    }

    /**
     * Case-insensitive match against the current screen's URI; returns false when no screen is
     * set.
     */
    public boolean isShowingUri(String uriText) {
        if (this.screen == null) {
            return false;
        }
        return this.screen.uri.equalsIgnoreCase(uriText);
    }

    /**
     * Dispatches the request codes started in showUploadReceiptOptionsDialog: 126 from the camera
     * roll intent, 145 from the receipt organizer and 146 from the file picker. Any other code
     * throws IllegalArgumentException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logWarnWithObject("Fragment Lifecycle", this, "onActivityResult");
        switch (requestCode) {
            case 126:
                // The camera roll result shares the photo handler, which takes only a success
                // flag, so RESULT_OK maps to true.
                boolean success = (resultCode == Activity.RESULT_OK);
                handleRequestCodeTakePictureLinkedResource(success);
                break;

            case 145:
                handleRequestCodeReceiptOrganizer(resultCode, data);
                break;

            case 146:
                handleRequestCodeStorageAccessFramework(resultCode, data);
                break;

            default: {
                throw new IllegalArgumentException("Unknown request code");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IOwningActivity)) {
            throw new ClassCastException(activity.toString() + " must implemenet IOwningActivity");
        }
        this.owningActivity = (IOwningActivity) activity;
    }

    /**
     * Restores what onSaveInstanceState wrote. The screen comes back null when only its URI was
     * saved, and bindScreen then refetches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logWarnWithObject("Fragment Lifecycle", this, "onCreate");
        if (savedInstanceState != null) {
            this.screen = (Screen) savedInstanceState.getSerializable(this.extraKeyScreen);
            this.savedScreenUri = savedInstanceState.getString(this.extraKeyScreenUri);
            this.setUriAsText(savedInstanceState.getString(this.extraKeyUri));
            this.setViewType((ScreenType) savedInstanceState.getSerializable(this.extraKeyViewType));
            this.setPreviousScreenAsForm((Form) savedInstanceState.getSerializable(this.extraKeyPreviousScreenAsForm));
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Called after a date is set. Invalidating the adapter makes the list redraw from its data.
     */
    @Override
    public void onDateSet() {
        this.baseAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logWarnWithObject("Fragment Lifecycle", this, "onDestroy");
    }

    /**
     * Only a screen that can be submitted as a form is serialized whole, which keeps its entered
     * values; other screens save just their URI. The URI, view type and previous form are always
     * written, even when null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.logWarnWithObject("Fragment Lifecycle", this, "onSaveInstanceState");
        if (ResourceHelper.getIsScreenSubmittableAsForm(this.getScreen())) {
            outState.putSerializable(this.extraKeyScreen, this.getScreen());
        } else if (this.getScreen() != null && this.getScreen().uri != null) {
            outState.putString(this.extraKeyScreenUri, this.getScreen().uri);
        }
        outState.putString(this.extraKeyUri, this.getUriAsText());
        outState.putSerializable(this.extraKeyViewType, this.getViewType());
        outState.putSerializable(this.extraKeyPreviousScreenAsForm, this.getPreviousScreenAsForm());
    }

    /**
     * Passes the message and the current screen to the activity's completion.
     */
    private void complete(String message) {
        this.owningActivity.complete(message, getScreen());
    }

    /**
     * Ends the upload chain. The file cache is cleared first, then one outcome branch runs, and
     * the screen's managed file slots are released last on every path.
     */
    private void completeFilesUpload(PostQueue fileSlotPostManager, String postLinkedResourceUnsuccessfulMessage, ConsumerLoginResult postFormConsumerLoginResult) {
        // clear the file cache
        FileCache.getInstance(getActivity()).clearAll();

        // A failed upload takes precedence. Only the failure message is shown, and only if one was
        // supplied; no screen opens.
        if (fileSlotPostManager.hasFailed()) {
            if (postLinkedResourceUnsuccessfulMessage != null) {
                this.owningActivity.showInfoDialogFragment(postLinkedResourceUnsuccessfulMessage);
            }
        } else if (!"DashboardExpenseFormBasedOnEobScanResult".equals(this.screen.content) && !"DashboardExpenseFormSmartScan".equals(this.screen.content)) {
            // Reached for screens other than the two SmartScan expense forms: the linked screen
            // opens if there is one, and then the activity completes with the server message.
            if (postFormConsumerLoginResult.hasLinkUri()) {
                ((ScreenActivity) getActivity()).openScreen(Uri.parse(postFormConsumerLoginResult.link.uri), postFormConsumerLoginResult.link.screenTitle, null);
            }
            String answer = postFormConsumerLoginResult.getMessage();
            complete(answer);
        } else if (postFormConsumerLoginResult.link == null || postFormConsumerLoginResult.link.content == null || !postFormConsumerLoginResult.link.content.equals("SmartScanMultipleClaims")) {
            if (postFormConsumerLoginResult.link != null) {
                ((ScreenActivity) getActivity()).openScreen(Uri.parse(postFormConsumerLoginResult.link.uri), postFormConsumerLoginResult.link.screenTitle, ScreenType.Generic);
            } else {
                ((ScreenActivity) getActivity()).goToHome();
                ((ScreenActivity) getActivity()).showToast(postFormConsumerLoginResult);
            }
        } else {
            ((ScreenActivity) getActivity()).openUriWithTitle(Uri.parse(postFormConsumerLoginResult.link.uri), postFormConsumerLoginResult.link.screenTitle);
            ((ScreenActivity) getActivity()).showToast(postFormConsumerLoginResult);

        }

        this.owningActivity.deleteAndUnreserveManagedFileSlotsForScreen(this.getScreen());
    }

    /**
     * Drives the upload chain, one slot per call. Each upload's callback calls
     * setStatusAndPostNext, which records the outcome and calls back here, so uploads run one
     * after another. Example: if the queue hands out three slots, three uploads run in turn and
     * the fourth call takes the completion branch.
     */
    public void postNextLinkedResourceIfNecessaryOtherwiseComplete(PostQueue fileSlotPostManager, String postLinkedResourceUnsuccessfulMessage, ConsumerLoginResult postFormConsumerLoginResult) {
        Slot nextSlot = fileSlotPostManager.nextSlot();

        if (nextSlot == null) {
            // With a finalize URI, the form is posted again to that URI and completion waits for
            // that post to succeed. Without one, completion runs at once.
            if (postFormConsumerLoginResult.getFinalizeUri() != null) {
                final String uri = postFormConsumerLoginResult.getFinalizeUri();
                DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(this), postFormConsumerLoginResult.getFinalizeUri(), ((context, dnaToken, hasError) -> {
                    if (hasError) {
                        getOwningActivity().handlePostFragmentFormUnsuccessful(this.screen);
                    } else {
                        // Records a successful transaction with RateTheAppManager only for screens
                        // that ResourceHelper selects.
                        if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(this.screen.content)) {
                            RateTheAppManager.getInstance(requireContext()).recordSuccessfulTransaction();
                        }
                        byte[] formByteArray = this.screen.getScreenAsFormByteArray();
                        // Only success is overridden, so a failed finalize post runs the inherited
                        // status handling of PostFragmentFormRequestCallback.
                        PostFragmentFormRequestCallback<ConsumerLoginResult, ScreenBaseFragment> callback = new PostFragmentFormRequestCallback<ConsumerLoginResult, ScreenBaseFragment>(this) {
                            @Override
                            public void handleGetDataIsSuccessful(ServiceResult<ConsumerLoginResult> result, ScreenBaseFragment fragment) {
                                completeFilesUpload(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, postFormConsumerLoginResult);
                            }
                        };
                        RestRequestTask.postBytes(uri, formByteArray, ConsumerLoginResult.class, true, callback, dnaToken, context);
                    }
                }));
            } else {
                if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(this.screen.content)) {
                    RateTheAppManager.getInstance(requireContext()).recordSuccessfulTransaction();
                }
                completeFilesUpload(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, postFormConsumerLoginResult);
            }
            return;
        }

        // ClaimsRequiringReceipts shows the receipt loading text, and every other screen shows the
        // document text. The position and total feed the counted loading view.
        LoadingOperation operation = "ClaimsRequiringReceipts".equals(this.screen.content) ? LoadingOperation.SubmittingReceiptWithCount : LoadingOperation.SubmittingDocumentWithCount;
        int position = fileSlotPostManager.nextIndex();
        int total = fileSlotPostManager.size();
        ProgressListener progressListener = this.owningActivity.displayLoadingView(operation, position, total);
        PostLinkedResourceRequestCallback<ConsumerLoginResult, ScreenBaseFragment> callback = new PostLinkedResourceRequestCallback<>(this, fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, postFormConsumerLoginResult);
        final File file = this.owningActivity.getFileForFileSlot(nextSlot);
        // Slots filled from the storage picker upload under their original display name and MIME
        // type. Other slots upload under the local file name with a null content type.
        String fileName = fileInfoMap.containsKey(nextSlot) ? fileInfoMap.get(nextSlot).getFilename() : file.getName();
        String contentType = fileInfoMap.containsKey(nextSlot) ? fileInfoMap.get(nextSlot).getMimeType() : null;
        final String finalContentType = contentType;
        // A failed check counts as a failed upload and continues the chain rather than stopping
        // it.
        DistilChecks.checkProxyProtection(requireContext(), DistilProtection.fromFragment(this), postFormConsumerLoginResult.getLinkedResourceUri().toString(), (context, dnaToken, hasError) -> {
            if (hasError) {
                setStatusAndPostNext(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, false, postFormConsumerLoginResult);
            } else {
                RestRequestTask.uploadFile(postFormConsumerLoginResult.getLinkedResourceUri().toString(), file, fileName, finalContentType, ConsumerLoginResult.class, true, callback, progressListener, dnaToken, context);
            }
        });
    }

    /**
     * Rebinds from this.screen, so changes to the screen's lists appear only after this call.
     */
    public void refreshBaseAdapter() {
        this.bindScreenToBaseAdapter(this.screen);
    }

    /**
     * The adapter must implement ItemPositionResolver. With no adapter the cast yields null, and
     * nothing scrolls.
     */
    public void scrollToFirstListItemThatHasInputValidationError() {
        ItemPositionResolver iErrorPositioner = this.getIErrorPositioner();
        if (iErrorPositioner == null) {
            return;
        }
        final ListView listView = this.getListView();
        int itemPosition = iErrorPositioner.resolvePosition(listView);
        listView.setSelection(itemPosition);
    }

    private ItemPositionResolver getIErrorPositioner() {
        return (ItemPositionResolver) getBaseAdapter();
    }

    void setHeading() {
        // The header is added only when a heading exists, and it is not selectable. The subheading
        // is set even when it is null.
        if (this.screen.heading != null) {
            getListView().addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlheader, null), null, false);
            // The header views are found through the list after adding, so colorManager must
            // already be set.
            colorManager.styleHeaderLayout(getListView().findViewById(R.id.linearlayout_lmlheader));
            TextView headingView = (TextView) getListView().findViewById(R.id.textview_lmlheader_heading);
            headingView.setText(this.screen.heading);
            colorManager.styleHeading(headingView);
            TextView subheadingView = (TextView) getListView().findViewById(R.id.textview_lmlheader_subheading);
            subheadingView.setText(this.screen.subheading);
            colorManager.styleSubheading(subheadingView);
        }
    }

    private void setBaseAdapter(BaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public void setIsGetDataUnsuccessful(boolean value) {
        this.isGetDataUnsuccessful = value;
    }

    public void setPreviousScreenAsForm(Form previousScreenAsForm) {
        this.previousScreenAsForm = previousScreenAsForm;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    private void setUriAsText(String uri) {
        this.setUri(ResourceHelper.parseUri(uri));
    }

    public void setViewType(ScreenType viewType) {
        this.viewType = viewType;
    }

    /**
     * Records the current slot's result on the queue, then continues the chain.
     */
    void setStatusAndPostNext(PostQueue fileSlotPostManager, String postLinkedResourceUnsuccessfulMessage, boolean isSuccessful, ConsumerLoginResult postFormConsumerLoginResult) {
        fileSlotPostManager.setCurrentResult(isSuccessful);
        postNextLinkedResourceIfNecessaryOtherwiseComplete(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, postFormConsumerLoginResult);
    }

    /**
     * Returns without posting when detached. A failed check goes to the activity's form failure
     * handler; otherwise the response reaches PostFragmentFormRequestCallback.
     */
    protected void submitForm(byte[] formByteArray, Uri url, LoadingOperation operation) {
        if (this.getContext() == null) {
            return;
        }
        if (operation != null) {
            ScreenBaseFragment.this.getOwningActivity().displayLoadingView(operation);
        }

        PostFragmentFormRequestCallback<ConsumerLoginResult, ScreenBaseFragment> callback = new PostFragmentFormRequestCallback<>(this);
        String urlString = url.toString();
        DistilChecks.checkProxyProtection(this.getContext(), DistilProtection.fromFragment(this), urlString, (context, dnaToken, hasError) -> {
            if (hasError) {
                getOwningActivity().handlePostFragmentFormUnsuccessful(this.getScreen());
            } else {
                RestRequestTask.postBytes(urlString, formByteArray, ConsumerLoginResult.class, true, callback, dnaToken, context);
            }
        });
    }

    /**
     * Wires the adapter as item click listener, data source and scroll listener. Skipped when
     * either the adapter or the list is missing, for example before any screen with lists is
     * bound.
     */
    void bindBaseAdapterToListView(ListView listView) {
        BaseAdapter baseAdapter = getBaseAdapter();
        if (baseAdapter != null && listView != null) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) baseAdapter);
            listView.setAdapter(baseAdapter);
            listView.setOnScrollListener((AbsListView.OnScrollListener) baseAdapter);
        }
    }

    /**
     * Unchecked cast: the type the caller expects must match the view with that id, or a
     * ClassCastException occurs where the result is used.
     */
    @SuppressWarnings("unchecked")
    <T extends View> T getView(int id) {
        return (T) view.findViewById(id);
    }

    /**
     * When permission is granted, a file for the next free slot is exposed through FileProvider
     * under a fixed authority, which must match the provider the app declares. The camera then
     * writes to that file. When permission is denied, a dialog is shown.
     */
    protected void handlePermissionsToTakePictureLinkedResourceResult(boolean isGranted) {
        if (isGranted) {
            File file = getOwningActivity().getFileForNextAvailableFileSlot();
            Uri fileUri = FileProvider.getUriForFile(requireContext(), "com.belsavik.mobilebenefits.nba.fileprovider", file);
            takePictureLinkedResource.launch(fileUri);
        } else {
            PermissionDialogHelper.showDeniedDialog(requireContext(), getChildFragmentManager());
        }
    }

    /**
     * Receives the camera and camera roll outcome. A missing file or one over the configured
     * maximum shows an error; otherwise the slot becomes a list item. Example: with a limit of
     * 5,000,000 bytes, a 6,000,000-byte photo shows the size error and leaves the list unchanged.
     * The current slot is cleared on every path.
     */
    private void handleRequestCodeTakePictureLinkedResource(boolean granted) {
        // adds the file, which is expected to exist in a slot, to the screen template list
        Slot currentFileSlot = this.owningActivity.getCurrentFileSlot();
        if (granted) {
            File file = this.owningActivity.getFileForFileSlot(currentFileSlot);
            if (file.exists()) {
                // Verify that the selected file is not larger than the maximum.
                long maxFileSize = AppConfig.getInstance().getLongParameter(AppConfig.maxFileSizeKey);

                if (file.length() > maxFileSize) {
                    this.owningActivity.displayErrorDialogMaxFileSizeExceedFailed();
                } else {
                    ResourceHelper.addLinkedResourceListItem(this.getScreen(), currentFileSlot, this.fileInfoMap);
                    this.refreshBaseAdapter();
                }
            } else {
                this.owningActivity.displayErrorDialogFileOpenFailed();
            }
        } else {
            // remove the reservation since the receipt was not uploaded.
            this.owningActivity.unreserveFileSlot(currentFileSlot);
        }

        this.owningActivity.clearCurrentFileSlot();
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. Any other result code keeps the reservation,
     * but the current slot is still cleared.
     */
    private void handleRequestCodeReceiptOrganizer(int resultCode, Intent data) {
        // adds the file, selected from the receipt organizer (Activity), to the screen template list
        Slot currentFileSlot = this.owningActivity.getCurrentFileSlot();
        if (Activity.RESULT_OK == resultCode) {
            // Reads the SelectedListItemUri, FileName and ContentType extras from the organizer's
            // result; the file itself is expected to be in the current slot already.
            Uri listItemUri = data.getParcelableExtra("SelectedListItemUri");
            File file = this.owningActivity.getFileForFileSlot(currentFileSlot);
            if (file.exists()) {
                String fileName = data.getStringExtra("FileName");
                String contentType = data.getStringExtra("ContentType");
                ResourceHelper.addReceiptOrganizerLinkedResourceListItem(this.getScreen(), currentFileSlot, listItemUri, fileName, contentType);
                this.refreshBaseAdapter();
            } else {
                this.owningActivity.displayErrorDialogFileOpenFailed();
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            // Remove the reservation since the receipt was not uploaded.
            this.owningActivity.unreserveFileSlot(currentFileSlot);
        }

        this.owningActivity.clearCurrentFileSlot();
    }

    /**
     * Runs only on RESULT_OK; any other result leaves the slot state untouched. Throws
     * NullPointerException if the screen has no DashboardExpenseFormHasAttachedReceipt item or the
     * result carries no URI.
     */
    private void handleRequestCodeStorageAccessFramework(int resultCode, Intent data) {
        // adds the file, selected from the storage access framework for uploading receipts, to the screen template list
        if (resultCode == Activity.RESULT_OK) {
            ListItem listItem = ResourceQuery.getFirstListItem("DashboardExpenseFormHasAttachedReceipt", this.screen);
            Objects.requireNonNull(listItem);
            LinkedResourceInput linkedResourceInput = listItem.input.linkedResource;
            Uri fileUri = data.getData();
            Objects.requireNonNull(fileUri);
            FileHelper fileHelper = FileHelper.INSTANCE;
            // The picked content is copied into the file for the next free slot, and null from the
            // copy means it failed. The current slot is read after this call.
            File file = fileHelper.copyUriTo(this.requireContext(), fileUri, this.owningActivity.getFileForNextAvailableFileSlot());
            Slot currentFileSlot = this.owningActivity.getCurrentFileSlot();

            String fileName = fileHelper.getDisplayName(requireContext(), fileUri);
            String contentType = fileHelper.getMimeType(requireContext(), fileUri);

            if (file == null) {
                this.owningActivity.unreserveFileSlot(currentFileSlot);

                new androidx.appcompat.app.AlertDialog.Builder(this.requireContext()).setMessage(linkedResourceInput.fileUploadGenericErrorMessage).setPositiveButton(android.R.string.ok, (dialog, id) -> {
                }).show();
            } else if (file.length() > linkedResourceInput.maximalFileSize) {
                // The limit here comes from the item's linked resource input, not from AppConfig.
                // Example: a file of 3,000,000 against a maximalFileSize of 2,000,000 releases the
                // slot and shows fileSizeErrorMessage.
                this.owningActivity.unreserveFileSlot(currentFileSlot);

                new androidx.appcompat.app.AlertDialog.Builder(this.requireContext()).setMessage(linkedResourceInput.fileSizeErrorMessage).setPositiveButton(android.R.string.ok, (dialog, id) -> {
                }).show();
            } else {
                // Only accepted files record a name and type, and those are used later by the
                // upload.
                fileInfoMap.put(currentFileSlot, new FileInfo(fileName, contentType));
                ResourceHelper.addStorageAccessFrameworkListItem(this.getScreen(), currentFileSlot, fileName, contentType);
                this.refreshBaseAdapter();
            }

            this.owningActivity.clearCurrentFileSlot();
        }
    }

    private String getUriAsText() {
        Uri uri = this.getUri();
        return (uri != null) ? uri.toString() : null;
    }

    /**
     * Refetches a screen by URI after recreation. A loading toast appears first. On success the
     * screen is replaced and bound; a null result or null data sends the user back to login with
     * an empty message.
     */
    private void reloadScreen(String uri) {
        final String url = uri;
        Toast.makeText(this.getContext(), R.string.all_loading, Toast.LENGTH_LONG).show();
        Context context = this.getContext();
        DistilChecks.checkProxyProtection(context, DistilProtection.fromFragment(this), url, ((context1, dnaToken, hasError) -> {
            if (hasError) {
                this.owningActivity.handleObjectFromUnsuccessfulRequest(new ServiceResult<Screen>().withGenericError());
                return;
            }
            RestRequestTask.fetchGet(url, Screen.class, true, result -> {
                if (result != null && result.data != null) {
                    this.screen = result.data;
                    bindScreenToBaseAdapter(this.screen);
                    this.owningActivity.hideLoadingView();
                    return;
                }
                BenefitsBaseActivity.restartLoginWithMessage(getContext(), "");
            }, dnaToken, context1);
        }));
    }

    /**
     * Offers view and remove actions for an attached file. View opens the slot's file with the
     * item's first content type. Remove drops the item and its slot, then rebinds.
     */
    private void showReceiptActionsDialog(ListItem listItem) {
        // create receipt actions
        DialogInterface.OnClickListener viewReceiptAction = (dialogInterface, i) -> {
            Slot fileSlot = listItem.getFileSlot();
            File file = this.owningActivity.getFileForFileSlot(fileSlot);

            // Requires at least one content type on the item; with an empty list, get(0) throws
            // IndexOutOfBoundsException.
            String mediaType = listItem.uriContentTypes.get(0).mediaType;

            this.owningActivity.displayFile(file, mediaType, 127);
        };

        DialogInterface.OnClickListener removeReceiptAction = (dialogInterface, i) -> {
            this.owningActivity.removeListItemFromScreenAndClearFileSlot(listItem);
            this.refreshBaseAdapter();
        };

        final ArrayList<ListChoiceDialogFragment.ChoiceItem> choices = new ArrayList<>();

        choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.singlechoicelistdialog_actionview), viewReceiptAction));
        choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.singlechoicelistdialog_actionremove), removeReceiptAction));

        ListChoiceDialogFragment dialog = new ListChoiceDialogFragment();
        String title;
        // UploadIdvDocuments screens use the document title; every other screen uses the receipt
        // title.
        if ("UploadIdvDocuments".equals(this.screen.content)) {
            title = getString(R.string.singlechoicelistdialog_documentactiontitle);
        } else {
            title = getString(R.string.singlechoicelistdialog_receiptactiontitle);
        }
        dialog.setOptions(title, choices, true);
        this.owningActivity.showDialogFragment(dialog);
    }

    /**
     * Builds the upload choices in a fixed order: at most one of the file picker or the camera
     * roll, then the camera, then the receipt organizer when a URI is given. Example: with
     * cameraEnabled true, no CloudStorage source and a null uri, there are two choices, photos
     * then camera.
     */
    private void showUploadReceiptOptionsDialog(boolean cameraEnabled, Uri uri) {
        final ArrayList<ListChoiceDialogFragment.ChoiceItem> choices = new ArrayList<>();

        // for uploading from the Storage Access Framework or the camera roll
        {

            ListItem listItem = ResourceQuery.getFirstListItem("DashboardExpenseFormHasAttachedReceipt", this.screen);
            // Throws NullPointerException if the screen has no
            // DashboardExpenseFormHasAttachedReceipt item.
            Objects.requireNonNull(listItem);
            LinkedResourceInput linkedResourceInput = listItem.input.linkedResource;

            // CloudStorage takes priority over the camera roll when both apply. The picker is
            // limited to the item's allowed MIME types.
            if (linkedResourceInput.allowedDataSources.contains("CloudStorage")) {
                DialogInterface.OnClickListener action = (dialogInterface, i) -> {
                    Intent intent = IntentFactory.createFilePickerIntent(linkedResourceInput.allowedMimeTypes.toArray(new String[] {}));
                    startActivityForResult(intent, 146);
                };
                choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.singlechoicelistdialog_uploadstorageaccessframework), action));
            } else if (cameraEnabled) {
                DialogInterface.OnClickListener action = (dialogInterface, i) -> {
                    Intent intent = this.owningActivity.getCameraRollIntentUsingFileSlot();
                    startActivityForResult(intent, 126);
                };
                choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.singlechoicelistdialog_uploadphotos), action));
            }
        }

        // for uploading a photo from the camera
        {
            DialogInterface.OnClickListener action = (dialogInterface, i) -> {
                this.takePictureWithFileSlot();
            };
            // The camera choice is always added, whatever the sources and the cameraEnabled flag.
            choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.singlechoicelistdialog_uploadcamera), action));
        }

        // for choosing a receipt from the receipt organizer
        {
            if (uri != null) {
                DialogInterface.OnClickListener action = (dialogInterface, i) -> {
                    Intent intent = this.owningActivity.getReceiptOrganizerIntentUsingFileSlot(uri);
                    startActivityForResult(intent, 145);
                };
                choices.add(new ListChoiceDialogFragment.ChoiceItem(getString(R.string.all_receiptorganizertitle), action));
            }
        }

        ListChoiceDialogFragment dialog = new ListChoiceDialogFragment();
        String title;
        if ("UploadIdvDocuments".equals(this.screen.content)) {
            title = getString(R.string.singlechoicelistdialog_documentuploadtitle);
        } else {
            title = getString(R.string.singlechoicelistdialog_receiptuploadtitle);
        }
        dialog.setOptions(title, choices, true);
        this.owningActivity.showDialogFragment(dialog);
    }

    /**
     * Passes whether Android advises showing a rationale, along with a lambda that requests the
     * camera permission. The grant result reaches
     * handlePermissionsToTakePictureLinkedResourceResult through the launcher.
     */
    private void takePictureWithFileSlot() {
        FragmentManager fm = getChildFragmentManager();
        PermissionDialogHelper.requestWithRationale(requireContext(),
                fm,
                this.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA),
                () -> requestPermissionToTakePictureLinkedResource.launch(android.Manifest.permission.CAMERA));
    }
}
