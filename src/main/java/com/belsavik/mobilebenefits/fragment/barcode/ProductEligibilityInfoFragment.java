/*
 * Shows the result of a product eligibility lookup, using a ProductEligibilityInfoDto that
 * newInstance stores in the fragment arguments. onViewCreated reads that DTO once and passes it to
 * a series of setup methods. Together they pick the status icon and tint, set the status message,
 * and show optional buttons and notes only when the DTO carries their data. Clicks are handed to
 * the host activity, which is cast to BarcodeScannerListener, BenefitsBaseActivity or
 * ProductEligibilityLookupActivity depending on the action. The host must therefore be each of
 * these. A back press is intercepted and sent to the home screen.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.AdditionalInfoDto;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.ProductEligibilityInfoDto;

import app.dialog.MessageDialog;

import app.core.ThemeStyler;
import app.core.IntentFactory;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Fragment that describes whether a product provided by the user is eligible for benefits or not.
 */
public class ProductEligibilityInfoFragment extends Hilt_ProductEligibilityInfoFragment {
    /**
     * Set by the generated members injector and read by every button setup step, so injection has
     * to happen before onViewCreated runs.
     */
    protected ThemeStyler colorManager;

    /**
     * Compared against the screen width in density-independent units, computed as widthPixels /
     * density, not against a raw pixel count.
     */
    private static final double MIN_TABLET_WIDTH_DPI = 600;
    private static final String ARG_PRODUCT_INFO = "product_info";
    /**
     * Registered in onCreate with this fragment as lifecycle owner, so it only takes effect while
     * the fragment is started and is dropped when the fragment is destroyed. While active it
     * replaces the default back behaviour with a jump to home.
     */
    private OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            ((ProductEligibilityLookupActivity) requireActivity()).goToHome();
        }
    };

    /**
     * A null or empty limit message lets the user continue to manual entry. A non-empty message
     * means the limit was reached, so the message is shown in a dialog instead. The host activity
     * must implement BarcodeScannerListener.
     */
    private View.OnClickListener getEnterAnotherListener(final String maxLimitReachedMessage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarcodeScannerListener listener = (BarcodeScannerListener) getActivity();

                if (TextUtils.isEmpty(maxLimitReachedMessage)) {
                    listener.showManualEntry();
                } else {
                    listener.showMaxExceededDialog(maxLimitReachedMessage);
                }
            }
        };
    }

    /**
     * Reads the DTO stored by newInstance, so a fragment built without that factory has no
     * arguments and fails here.
     */
    private ProductEligibilityInfoDto getProductInfo() {
        return (ProductEligibilityInfoDto) this.getArguments().getSerializable(ARG_PRODUCT_INFO);
    }

    /**
     * Applies the same limit rule as getEnterAnotherListener, but when the user is allowed to
     * continue it reopens the barcode scanner.
     */
    private View.OnClickListener getScanAnotherListener(final String maxLimitReachedMessage) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarcodeScannerListener listener = (BarcodeScannerListener) getActivity();

                if (TextUtils.isEmpty(maxLimitReachedMessage)) {
                    listener.showBarcodeScanner();
                } else {
                    listener.showMaxExceededDialog(maxLimitReachedMessage);
                }
            }
        };
    }

    /**
     * Creates a new ProductEligibilityInfoFragment with the product information.
     *
     * @param info The object describing whether the product is eligible for benefits.
     * @return A new ProductEligibilityInfoFragment.
     */
    public static ProductEligibilityInfoFragment newInstance(ProductEligibilityInfoDto info) {
        Bundle args = new Bundle();

        // The DTO travels as a Serializable in the arguments Bundle, which the framework restores
        // when the fragment is recreated.
        args.putSerializable(ARG_PRODUCT_INFO, info);

        ProductEligibilityInfoFragment fragment = new ProductEligibilityInfoFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Asks for confirmation before leaving the app. The dialog is titled with the link label. The
     * listener passed to configure dismisses the dialog and then opens redirectUrl through a view
     * intent.
     */
    private void onAdditionalInfoLink(AdditionalInfoDto additionalInfo) {
        final MessageDialog fragment = new MessageDialog();

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fragment.dismiss();

                Intent intent = IntentFactory.createViewIntent(Uri.parse(additionalInfo.redirectUrl));

                ProductEligibilityInfoFragment.this.startActivity(intent);
            }
        };

        fragment.configure(additionalInfo.label, getString(R.string.externallink_dialogmessage), clickListener,
                           getString(android.R.string.ok), getString(android.R.string.cancel));
        ((BenefitsBaseActivity) getActivity()).showDialogFragment(fragment);
    }

    /**
     * Example: a screen 1200 px wide at density 2.0 is 600 dp, which meets the threshold, so the
     * button gets the wide-button dimension. At 1080 px and density 2.625 the width is about 411
     * dp, and the layout width is kept.
     */
    private void setButtonMinTabletWidthDpi(MaterialButton button) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpiWidth = displayMetrics.widthPixels / displayMetrics.density;

        // on larger devices we restrict button width to scale nicely
        if (dpiWidth >= MIN_TABLET_WIDTH_DPI) {
            int width = (int) getResources().getDimension(R.dimen.size_all_widecoloredbutton);

            button.getLayoutParams().width = width;
        }
    }

    private void setupAdditionalInfo(View view, ProductEligibilityInfoDto product) {
        final AdditionalInfoDto additionalInfo = product.additionalInfo;
        // Without additional info, both the text and the button keep the visibility set by the
        // layout.
        if (additionalInfo == null) {
            return;
        }

        TextView attributionText = (TextView) view.findViewById(R.id.textview_producteligibilityinfo_additionalinfo);
        attributionText.setVisibility(View.VISIBLE);

        MaterialButton button = (MaterialButton) view.findViewById(R.id.button_producteligibilityinfo_additionalinfo);
        button.setVisibility(View.VISIBLE);
        // The label is placed into a format string resource, so the wording around it comes from
        // resources.
        button.setText(getString(R.string.producteligibilityinfo_barcodeadditionalinfovisitformat, additionalInfo.label));
        setButtonMinTabletWidthDpi(button);
        colorManager.applyButtonText(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdditionalInfoLink(additionalInfo);
            }
        });
    }

    private void setupCopyrightButton(View view, final ProductEligibilityInfoDto info) {
        // Without a title the button is never shown. With a title but an empty URL it is shown but
        // gets no click listener.
        if (TextUtils.isEmpty(info.copyrightTitle)) {
            return;
        }

        MaterialButton button = (MaterialButton) view.findViewById(R.id.button_producteligibilityinfo_copyright);
        button.setVisibility(View.VISIBLE);
        button.setText(info.copyrightTitle);
        setButtonMinTabletWidthDpi(button);
        colorManager.applyButtonText(button);

        if (!TextUtils.isEmpty(info.copyrightUrl)) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri url = ResourceHelper.parseUri(info.copyrightUrl);

                    ((BenefitsBaseActivity) getActivity()).openScreen(url, info.copyrightTitle, ScreenType.Html);
                }
            });
        }
    }

    private void setupEnterAnotherButton(View view, ProductEligibilityInfoDto info) {
        // Shown only when the DTO flag is set, whereas the scan-another button is always wired.
        if (info.shouldShowManualEnterButton) {
            MaterialButton button = (MaterialButton) view.findViewById(R.id.button_producteligibilityinfo_enteranothercode);
            button.setVisibility(View.VISIBLE);
            colorManager.applyButtonText(button);
            button.setOnClickListener(getEnterAnotherListener(info.maxLimitReachedMessage));
        }
    }

    private void setupFisInformationNote(View view, ProductEligibilityInfoDto productInfo) {
        // Null and empty notes are both skipped. Otherwise the text is the note label resource, a
        // space, then the note, with a bold span over part of the label.
        if (productInfo.fisInformationNote != null && !productInfo.fisInformationNote.isEmpty()) {
            TextView noteTextView = (TextView) view.findViewById(R.id.textview_producteligibilityinfo_fisInformationNote);
            noteTextView.setVisibility(View.VISIBLE);

            String valueText = getString(R.string.producteligibilityinfo_note);
            SpannableString span = new SpannableString(valueText.concat(" ".concat(productInfo.fisInformationNote)));

            span.setSpan(new StyleSpan(Typeface.BOLD), 1, valueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noteTextView.setText(span);
        }
    }

    private void setupResponseText(View view, ProductEligibilityInfoDto info) {
        TextView responseText = (TextView) view.findViewById(R.id.textview_producteligibilityinfo_response);
        responseText.setText(info.statusMessage);
    }

    private void setupScanAnotherButton(View view, ProductEligibilityInfoDto info) {
        // Always configured with raised-button styling. The limit message is checked when the
        // button is clicked, not here.
        MaterialButton scanAnotherButton = (MaterialButton) view.findViewById(R.id.button_producteligibilityinfo_scananother);

        setButtonMinTabletWidthDpi(scanAnotherButton);
        colorManager.applyRaisedButton(scanAnotherButton);

        scanAnotherButton.setOnClickListener(getScanAnotherListener(info.maxLimitReachedMessage));
    }

    private void setupStatusImage(View view, Context context, ProductEligibilityInfoDto product) {
        int resId;
        int colorRes;

        // Eligible takes precedence over questionable, and a product that is neither falls to the
        // error case. For example, isEligible=false with isQuestionable=true gives the
        // questionable drawable and colour.
        if (product.isEligible) {
            resId = R.drawable.all_checkcircleoutline;
            colorRes = R.color.producteligibilityinfo_eligible;
        } else if (product.isQuestionable) {
            resId = R.drawable.producteligibilityinfo_questionable;
            colorRes = R.color.producteligibilityinfo_questionable;
        } else {
            resId = R.drawable.producteligibilityinfo_error;
            colorRes = R.color.producteligibilityinfo_error;
        }

        ImageView statusIcon = (ImageView) view.findViewById(R.id.imageview_producteligibilityinfo_statusicon);

        statusIcon.setImageTintList(AppCompatResources.getColorStateList(context, colorRes));
        statusIcon.setImageDrawable(AppCompatResources.getDrawable(context, resId));
    }

    @Override
    public String getAnalyticsScreenName() {
        // Reads the arguments the same way getProductInfo does, so it also needs a fragment built
        // by newInstance.
        return getProductInfo().analyticsScreenName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so requireActivity has a host to return
        // here.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_producteligibilityinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = this.getContext();
        // With no context, nothing is filled in and the inflated layout is shown unchanged.
        if (context == null) {
            return;
        }

        ProductEligibilityInfoDto product = getProductInfo();

        // Each step reads the same DTO and changes only its own views, so none depends on
        // another's result.
        setupStatusImage(view, context, product);
        setupResponseText(view, product);
        setupAdditionalInfo(view, product);
        setupCopyrightButton(view, product);
        setupScanAnotherButton(view, product);
        setupEnterAnotherButton(view, product);
        setupFisInformationNote(view, product);
    }
}
