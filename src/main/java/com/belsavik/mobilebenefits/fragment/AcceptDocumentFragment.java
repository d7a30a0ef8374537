/*
 * Shows a document fetched from the server in a web view, makes the user read it and tick an
 * agreement box, then posts a form to the document's submit URL. onCreate reads the arguments.
 * onCreateView builds the views and starts the GET request. onCallback builds the
 * AcceptDocumentModel from the reply and reveals the input controls. The submit button can
 * optionally save a copy first: a PDF goes through the system create-document picker, and other
 * documents go into the media store as a JPEG. On older platforms this first asks for storage
 * permission, and if saving fails a dialog lets the user submit anyway. The POST reply goes to
 * PostResponse, which navigates on success and handles the transaction-monitoring statuses for HSA
 * transactions.
 */
package com.belsavik.mobilebenefits.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.core.AnalyticsTracker;
import app.core.DistilProtection;
import app.core.RateTheAppManager;
import app.core.ScreenRouter;
import app.core.ThemeStyler;
import app.dialog.ErrorDialogFragment;
import app.dialog.MessageDialog;
import app.format.DistilChecks;
import app.format.StreamUtils;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.view.ScrollingWebView;
import com.belsavik.mobilebenefits.webservice.ResultCallback;
import com.belsavik.mobilebenefits.webservice.RestRequestTask;
import com.belsavik.mobilebenefits.webservice.ServiceResult;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.AgreementDto;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.RepaymentDisclaimerDto;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersDto;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Acts as the ResultCallback for the document GET only; the submit POST reports to the separate
 * PostResponse instance, so the two replies never share one onCallback.
 */
public class AcceptDocumentFragment extends Hilt_AcceptDocumentFragment implements ResultCallback<Object> {
    /**
     * This is the bundle key the title to be displayed on this screen is passed in as.
     */
    public static final String DOCUMENT_TITLE_KEY = "TitleId";

    /**
     * This is the bundle key the URL to the document resource is passed in as.
     */
    public static final String DOCUMENT_URI_KEY = "DocumentUri";

    /**
     * This is the bundle key the Form Map from the prior screen is passed in as.  Since this
     * screen lets the user accept a document, the effect of this is that after the acceptance,
     * the Form Map from the prior screen get substituted in and submitted once the user accepts.
     */
    public static final String PREVIOUS_SCREEN_AS_FORM_KEY = "PreviousScreenAsForm";

    /**
     * This is the bundle key the boolean indicating if the return type of the document data request is an AgreementDto.
     */
    public static final String ArgumentKey_IsExpectedReturnTypeAgreementDto = "ArgumentKey_IsExpectedReturnTypeAgreementDto";

    /**
     * This is the bundle key the boolean indicating if after this fragment is finished,
     * the app should advance to the investor success screen.
     */
    public static final String ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished = "ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished";
    /**
     * Both the direct request and the rationale dialog's OK button use this array with request
     * code 2, which is the only code onRequestPermissionsResult acts on.
     */
    private static final String[] WRITE_EXTERNAL_STORAGE_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String documentUrl;
    /**
     * Starts as the title argument and may be replaced by the model's custom title; it is also
     * used as the suggested PDF file name and as the media store image title and description.
     */
    private String documentTitleText;
    private TextView documentTitleTextView;
    private ScrollingWebView webView;
    private TextView loadingText;
    private MaterialButton submitButton;
    private CheckBox saveAsImageCheckBox;
    private CheckBox agreementCheckBox;
    private ViewGroup userInputLayout;
    /**
     * The form that submit() posts; it is the previous screen's form when one was passed,
     * otherwise an empty Form, so it is never null after onCreate.
     */
    private Form submitForm;
    /**
     * Null until the document GET reply reaches onCallback; the submit button stays invisible
     * until then.
     */
    private AcceptDocumentModel model;
    private boolean isExpectedReturnTypeAgreementDto;
    private boolean isShouldGoToInvestmentsSuccessWhenFinished;
    /**
     * Together with the agreement checkbox this gates submission; onCallback sets and resets it
     * according to whether the document can scroll and has reached its bottom.
     */
    private boolean hasRead = false;
    private final PostResponse _postResponseCallback;
    /**
     * Injected through Hilt before onCreateView uses it to style the title, checkbox and buttons.
     */
    @Inject
    protected ThemeStyler colorManager ;

    /**
     * Registered in the constructor because activity-result launchers must be registered before
     * the fragment is created.
     */
    private final ActivityResultLauncher<String> createPdfDocumentLauncher;


    public AcceptDocumentFragment() {
        _postResponseCallback = new PostResponse();
        // uri is null when the user cancels the picker, and trySaveFileAndSubmit then shows the
        // cannot-save dialog instead of submitting.
        createPdfDocumentLauncher = registerForActivityResult(new CreateDocument("application/pdf"), uri -> {
            trySaveFileAndSubmit(uri);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title, URL and form all come from the arguments, so the screen cannot work without them.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment arguments were not found. Use setArguments().");
        }

        documentTitleText = getArguments().getString(AcceptDocumentFragment.DOCUMENT_TITLE_KEY);
        documentUrl = getArguments().getString(AcceptDocumentFragment.DOCUMENT_URI_KEY);
        isExpectedReturnTypeAgreementDto = getArguments().getBoolean(AcceptDocumentFragment.ArgumentKey_IsExpectedReturnTypeAgreementDto);
        isShouldGoToInvestmentsSuccessWhenFinished = getArguments().getBoolean(ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished);

        // A passed form replaces the empty one, so accepting the document submits the prior
        // screen's form data.
        Form passedPreviousScreenForm = (Form) getArguments().getSerializable(AcceptDocumentFragment.PREVIOUS_SCREEN_AS_FORM_KEY);
        if (passedPreviousScreenForm != null) {
            submitForm = passedPreviousScreenForm;
        } else {
            submitForm = new Form();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_acceptdocument, container, false);

        loadingText = result.findViewById(R.id.textview_acceptdocument_loading);
        userInputLayout = result.findViewById(R.id.linearlayout_acceptdocument_userinput);
        documentTitleTextView = result.findViewById(R.id.textview_acceptdocument_title);
        documentTitleTextView.setText(documentTitleText);
        colorManager.applyTitleBar( documentTitleTextView );
        webView = result.findViewById(R.id.scrollingwebview_acceptdocument);
        submitButton = result.findViewById(R.id.button_acceptdocument_submit);
        agreementCheckBox = result.findViewById(R.id.checkbox_acceptdocument_accept);
        saveAsImageCheckBox = result.findViewById(R.id.checkbox_acceptdocument_saveimage);
        // INVISIBLE rather than GONE keeps its layout space while the document loads; onCallback
        // reveals it with the model's label.
        saveAsImageCheckBox.setVisibility(View.INVISIBLE);

        loadingText.setVisibility(View.VISIBLE);
        colorManager.applyPrimaryText(loadingText);
        userInputLayout.setVisibility(View.GONE);
        colorManager.applyCheckBoxText(agreementCheckBox);
        colorManager.applyRaisedButton( submitButton );
        // Revealed only once a document is bound, which keeps clicks from reaching model while it
        // is still null.
        submitButton.setVisibility(View.INVISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either condition failing shows the model's invalid-form message as a toast and
                // nothing is saved or posted.
                if (hasRead && agreementCheckBox.isChecked()) {
                    if (saveAsImageCheckBox.isChecked()) {

                        //check write permission and request it if needed;
                        boolean readStorageRequired = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

                        if (readStorageRequired) {
                            // The rationale dialog appears when the user has denied before; its OK
                            // re-requests with code 2 and its Cancel finishes the activity.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                RequestPermissionRationaleDialog permissionRationaleDialog = new RequestPermissionRationaleDialog();
                                permissionRationaleDialog.show(getChildFragmentManager(), "Dialog");
                            } else {
                                requestPermissions(WRITE_EXTERNAL_STORAGE_PERMISSION, 2);
                            }
                        } else {
                            // The picker result arrives later through createPdfDocumentLauncher,
                            // so for PDFs submit() is called from trySaveFileAndSubmit rather than
                            // here.
                            if("application/pdf".equals(model.getDocumentAsBase64StringMimeType())) {
                                createPdfDocumentLauncher.launch(documentTitleText);
                            } else if (trySaveImage()) {
                                submit();
                            } else {
                                displayYesNoDialogFragment();
                            }
                        }
                    } else {
                        submit();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), model.getInvalidFormMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        MaterialButton backButton = result.findViewById(R.id.button_acceptdocument_back);
        colorManager.applyRaisedButton( backButton );
        // The back button is shown only inside HomeActivity; in other hosts it is removed from the
        // layout.
        if (getActivity() instanceof HomeActivity) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }


        // Without a context no request is made and the loading text stays visible.
        if (getContext() == null) return result;
        // The GET runs only after checkProxyProtection reports no failure, using the host and
        // scheme it supplies; the reply comes back to this fragment's onCallback.
        DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(this), documentUrl, (scheme, host, failure) -> {
            if (failure) displayDefaultErrorDialog();
            else {
                RestRequestTask.fetchGet(
                    documentUrl, getDocumentDataClass(), false,
                    this, host, scheme);
            }
        });

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 matches both request sites; an empty grantResults array does nothing, so the user
        // can tap submit again.
        if(requestCode == 2 && grantResults.length > 0) {
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, the same branch as the submit button runs: the picker for PDFs,
                // otherwise a media store save.
                if("application/pdf".equals(model.getDocumentAsBase64StringMimeType())) {
                    createPdfDocumentLauncher.launch(documentTitleText);
                } else {
                    if (trySaveImage()) {
                        submit();
                    } else {
                        displayYesNoDialogFragment();
                    }
                }
            }
            else
            {
                // On a denial the user is offered to submit without a saved copy.
                displayYesNoDialogFragment();
            }
        }
    }

    /**
     * Returns false when the model has no base64 data or when the media store insert yields no
     * URI, and the callers then show the cannot-save dialog.
     */
    private boolean trySaveImage() {
        if (model.getDocumentAsImageAsBase64String() == null) {
            return false;
        }

        // Flag 0 is Base64.DEFAULT.
        byte[] imageData = Base64.decode(model.getDocumentAsImageAsBase64String(), 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        ContentResolver contentResolver = getContext().getContentResolver();
        // The bitmap is null when the bytes are not a decodable image, and insertImage then
        // removes its row and returns null.
        String uriResult = insertImage(contentResolver, bitmap, documentTitleText, documentTitleText);

        return (uriResult != null);
    }

    /**
     * Inserts a media store row first and then writes the bitmap into it as a JPEG at quality 100.
     * It returns the row's content URI as a string, or null when nothing was stored.
     */
    private static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is in milliseconds since the epoch, which matches currentTimeMillis.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        String stringUrl = null; /* value to be returned */

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } finally {
                    imageOut.close();
                }
            } else {
                // A row without image data is deleted so the gallery keeps no empty entry.
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            // Any failure after the row exists deletes it and forces a null return.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    /**
     * Shows the loading view when hosted by AcceptDocumentActivity, then posts submitForm's bytes
     * to the model's submit URL, expecting a ConsumerLoginResult.
     */
    private void submit() {
        Context context = getContext();
        if (context == null) return;

        if (getActivity() instanceof AcceptDocumentActivity) {
            AcceptDocumentActivity activity = (AcceptDocumentActivity) getActivity();
            activity.showLoadingView();
        }

        // As with the GET, the POST waits for checkProxyProtection to report no failure; its reply
        // goes to _postResponseCallback, which hides the loading view again.
        DistilChecks.checkProxyProtection(getContext(), DistilProtection.fromFragment(this), model.getSubmitUrl(), (scheme, host, failure) -> {
            if (failure) displayDefaultErrorDialog();
            else {
                // The model's shouldMonitorTransactionOnSubmit flag is passed through to the
                // request.
                RestRequestTask.postBytesFlagged(
                    model.getSubmitUrl(), submitForm.toByteArray(), ConsumerLoginResult.class, false,
                    model.shouldMonitorTransactionOnSubmit, _postResponseCallback, host, scheme);
            }
        });
    }

    /**
     * Writes the decoded base64 bytes unchanged to the file the user picked, opened in "w" mode,
     * then submits. An IOException shows the cannot-save dialog and skips the submit, and so does
     * a null uri or missing document data.
     */
    private void trySaveFileAndSubmit(Uri uri) {
        if (model.getDocumentAsImageAsBase64String() != null && uri != null) {
            try {
                ParcelFileDescriptor parcelFileDescriptor = requireContext().getContentResolver().openFileDescriptor(uri, "w");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                byte[] imageBytes = Base64.decode(model.getDocumentAsImageAsBase64String(), Base64.DEFAULT);

                FileOutputStream output = new FileOutputStream(fileDescriptor);
                InputStream input = new ByteArrayInputStream(imageBytes);

                StreamUtils.copyStream(input, output);

                parcelFileDescriptor.close();
                output.close();
                input.close();
            } catch (IOException e) {
                displayYesNoDialogFragment();
                return;
            }

            submit();
        } else {
            displayYesNoDialogFragment();
        }
    }

    /**
     * Handles the submit reply. A null result or a null loginResult shows the default error. A
     * success is passed to processResult. For HSA transactions, the monitoring statuses open a
     * challenge screen or log out, and any other failure shows the result's options.
     */
    class PostResponse implements ResultCallback<ConsumerLoginResult> {
        @Override
        public void onCallback(ServiceResult<ConsumerLoginResult> result) {
            if (result == null) {
                displayDefaultErrorDialog();
            }else if (result.loginResult == null){
                displayDefaultErrorDialog();
            } else {
                if (result.loginResult.getIsSuccessful()) {
                    // Marks a completed transaction for the rating prompt only for successful HSA
                    // transactions.
                    if (getContext() != null && model.isHsaTransaction) {
                        RateTheAppManager.getInstance(getContext()).markTransactionCompleted();
                    }
                    processResult(result.loginResult);
                } else {
                    // The challenge screen gets the same submitForm and submit URL that were just
                    // posted.
                    if( model.isHsaTransaction &&
                            "TransactionMonitoringChallenge".equals(result.loginResult.getStatus()) ) {
                        // We have received response from the original post, but for a transaction monitoring challenge.
                        BenefitsBaseActivity activity = (BenefitsBaseActivity)requireActivity();
                        Uri challengeUri = Uri.parse(result.loginResult.link.uri);
                        Link screenLink = result.loginResult.link;

                        activity.openScreenWithMonitoring(challengeUri, screenLink.screenTitle,
                                ScreenRouter.screenFromName(screenLink.content), submitForm,
                                model.getSubmitUrl(), false, false, "HsaDistributionDisclaimer");
                    } else if ( model.isHsaTransaction &&
                            "TransactionMonitoringLogOut".equals(result.loginResult.getStatus()) ){
                        // The server's message is passed to the logout of all sessions.
                        BenefitsBaseActivity.logoutAllSessions(getContext(),result.loginResult.getMessage());
                    } else {
                        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                        errorDialogFragment.showLoginResultOptions(result.loginResult, true);
                        ((BenefitsBaseActivity) requireActivity()).showDialogFragment( errorDialogFragment );
                    }
                }
            }

            // Runs after every branch, including the errors, which balances the showLoadingView in
            // submit().
            if (getActivity() instanceof AcceptDocumentActivity) {
                AcceptDocumentActivity activity = (AcceptDocumentActivity) getActivity();
                activity.hideLoadingView();
            }
        }

        /**
         * Navigation is chosen in this order: a SmartScanMultipleClaims link opens its URI, then
         * the investments-success flag, then a non-empty message shown as a dialog, and otherwise
         * the user goes back.
         */
        private void processResult(final ConsumerLoginResult loginResult) {
            BenefitsBaseActivity activity = (BenefitsBaseActivity) getActivity();
            if (activity != null) {
                if (loginResult.getIsSuccessful()) {
                    // RESULT_OK is set before navigating, so the activity that opened this one
                    // sees success.
                    activity.setResult(android.app.Activity.RESULT_OK);
                }

                // SmartScan Multiple Claims results are navigated to on the client side.
                if (loginResult.link != null && loginResult.link.content != null && loginResult.link.content.equals("SmartScanMultipleClaims")) {
                    if (loginResult.getMessage() != null && !loginResult.getMessage().isEmpty()) {
                        activity.showToastMessage(loginResult.getMessage());
                    }
                    activity.openUriWithTitle(Uri.parse(loginResult.link.uri), loginResult.link.screenTitle);
                }else if (isShouldGoToInvestmentsSuccessWhenFinished) {
                    activity.openScreen(null, null, ScreenType.InvestmentsSuccess);
                } else if (loginResult.getMessage() != null && !loginResult.getMessage().isEmpty()) {
                    activity.showLoginResultMessage(loginResult, getString(R.string.acceptdocument_dialogtitlehsatransactionsubmitted));
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }

    /**
     * Only the map's "Text" entry is shown. The asset base URL lets relative references in the
     * HTML resolve to the app's assets. Plain text opens at 300% without zoom controls, while
     * markup opens at 120% with zoom enabled.
     */
    private void bindHtmlWebView(HashMap<String, String> item) {
        String html = item.get("Text");
        if (html != null) {
            webView.loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null);
            if (isPlainText(html)) {
                webView.getSettings().setBuiltInZoomControls(false);
                webView.setInitialScale(300);
            } else {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setInitialScale(120);
            }
        }
    }

    /**
     * Plain when rendering the string as HTML leaves it unchanged; "<b>Hi</b>" renders to "Hi",
     * which differs, so it counts as markup.
     */
    private boolean isPlainText(String html) {
        return html.equals(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    @Override
    public void onCallback(ServiceResult<Object> result) {
        // The model is built from the raw reply data and the document URL.
        model = new AcceptDocumentModel(result.data, documentUrl, getContext());

        AnalyticsTracker.getInstance().trackRawState(model.getAnalyticsScreenName());

        // The loading text and web view are both hidden first, so a failed load leaves neither one
        // on screen.
        loadingText.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        if (model != null && model.getDocumentDataSource() != null) {
            webView.setVisibility(View.VISIBLE);
            // Only the first entry of the data source is displayed, as a string map.
            bindHtmlWebView((HashMap<String, String>) model.getDocumentDataSource().get(0));

            // Short documents count as read; a scrollable document must be scrolled to the bottom first.
            hasRead = true;

            webView.setOnDrawIsContentScrollableListener(new ScrollingWebView.OnDrawIsContentScrollableListener() {
                @Override
                public void onDrawIsContentScrollable(int contentHeight, int scrollingWebViewHeight) {
                    // For example, content 2400 pixels tall in a 1200-pixel view clears hasRead;
                    // the listener then removes itself, so later redraws cannot clear it after the
                    // user has reached the bottom.
                    if (contentHeight > scrollingWebViewHeight) {
                        hasRead = false;
                        webView.setOnDrawIsContentScrollableListener(null);
                    }
                }
            });

            webView.setOnOverScrolledListener(new ScrollingWebView.OnOverScrolledListener() {
                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    // A clamped vertical scroll at scrollY 0 is the top edge, so only a nonzero
                    // scrollY counts as reaching the end; the listener then removes itself.
                    if (clampedY && scrollY != 0) // We hit the bottom of the webview page.
                    {
                        hasRead = true;
                        webView.setOnOverScrolledListener(null);
                    }
                }
            });

            userInputLayout.setVisibility(View.VISIBLE);
            saveAsImageCheckBox.setText(model.getSaveImageLabelText());
            saveAsImageCheckBox.setVisibility(View.VISIBLE);
            submitButton.setText(model.getSubmitButtonText());
            submitButton.setVisibility(View.VISIBLE);

            if ( model.getCustomScreenTitle() != null && documentTitleTextView != null && getActivity() != null){
                // The custom title also replaces the name used later for the saved PDF or image.
                documentTitleText = model.getCustomScreenTitle();
                documentTitleTextView.setText(documentTitleText);
                BenefitsBaseActivity activity = (BenefitsBaseActivity) getActivity();
                activity.setToolbarTitle( model.getCustomToolbarTitle() );
            }

        } else {
            // A failed login shows the login result dialog; any other missing data shows the
            // default error.
            if (result.isLoginFailed()) {
                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                errorDialogFragment.showLoginResult(result.loginResult);
                ((BenefitsBaseActivity) getActivity()).showDialogFragment( errorDialogFragment );
            } else {
                displayDefaultErrorDialog();
            }
        }
    }

    private void displayDefaultErrorDialog() {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        errorDialogFragment.showDefaultLoginError();
        ((BenefitsBaseActivity) getActivity()).showDialogFragment( errorDialogFragment );
    }

    /**
     * Its positive button submits without a saved copy, and cancel leaves the user on this screen
     * to try again.
     */
    private void displayYesNoDialogFragment() {
        MessageDialog fragment = new MessageDialog();
        fragment.configure(getString(R.string.acceptdocument_cannotsaveimagetitle),
            model.getDocumentImageCannotBeSavedMessage(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    fragment.dismiss();
                    submit();
                }
            }, getString(R.string.acceptdocument_submit),
            getString(android.R.string.cancel));
        ((BenefitsBaseActivity) getActivity()).showDialogFragment(fragment);
    }

    /**
     * Picks the reply type from the URL text. "Agreement", or the flag, gives AgreementDto and is
     * checked first, so a URL containing both words still gets AgreementDto. "RepaymentDisclaimer"
     * gives RepaymentDisclaimerDto, and anything else is read as HsaTransactionDisclaimersDto.
     */
    private Class getDocumentDataClass() {
        if (documentUrl.contains("Agreement") || isExpectedReturnTypeAgreementDto) {
            return AgreementDto.class;
        } else if (documentUrl.contains("RepaymentDisclaimer")) {
            return RepaymentDisclaimerDto.class;
        } else {
            return HsaTransactionDisclaimersDto.class;
        }
    }

    /**
     * Launches ACTION_CREATE_DOCUMENT with a fixed MIME type; the launch input becomes the
     * suggested file name and the result is the picked URI.
     */
    public static class CreateDocument extends ActivityResultContract<String, Uri> {
        private final String mimeType;

        public CreateDocument(String mimeType) {
            this.mimeType = mimeType;
        }
        @CallSuper

        @NonNull

        @Override
        public Intent createIntent(@NonNull Context context, @NonNull String input) {
            return new Intent(Intent.ACTION_CREATE_DOCUMENT).setType(mimeType).putExtra(Intent.EXTRA_TITLE, input);
        }
        @Override
        public final Uri parseResult(int resultCode, @Nullable Intent intent) {
            // Cancelling, or a result with no intent, yields null, which trySaveFileAndSubmit
            // treats as a failed save.
            return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        }
        @Nullable
        @Override
        public final SynchronousResult<Uri> getSynchronousResult(
            @NonNull Context context, @SuppressWarnings("unused") @NonNull String input) {
            // Returning null means the picker is always shown and never skipped.
            return null;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so the user must choose. It must be shown
     * through the fragment's child fragment manager so that getParentFragment finds the
     * AcceptDocumentFragment whose permission callback handles code 2.
     */
    public static class RequestPermissionRationaleDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            setCancelable(false);
            return new AlertDialog.Builder(getActivity()).setMessage(R.string.permissions_rationalestorage)
                .setTitle(R.string.permissions_dialogtitle)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    AcceptDocumentFragment fragment = (AcceptDocumentFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.requestPermissions(WRITE_EXTERNAL_STORAGE_PERMISSION, 2);
                    }
                }).setNegativeButton(android.R.string.cancel, (dialog, which) ->
                {
                    dialog.dismiss();
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Declining the rationale closes the whole host activity.
                        activity.finish();
                    }
                }).create();
        }
    }
}
