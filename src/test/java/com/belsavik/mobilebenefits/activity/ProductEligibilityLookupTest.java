package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;

import app.dialog.ErrorDialogFragment;
import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: job D3, a product's FSA/HSA eligibility by barcode, from the Home quick link. */
public class ProductEligibilityLookupTest extends AppTest {

    private static final String ELIGIBLE = "{\"StatusMessage\":\"Eligible for FSA and HSA\",\"Eligible\":true,\"Gtin\":\"%s\",\"ShouldShowManualEnterButton\":true}";

    private static final String LOOKUP = """
            {"Title":"Eligibility","Lists":[{"Content":"ProductEligibilityShouldShowManualEnterButton","Title":"true"}]}""";

    /** Logs in with a camera, taps the scan quick link of Home and returns the lookup, which GETs the given screen. */
    private ProductEligibilityLookupActivity tapScanQuickLink(String lookupScreen) throws Exception {
        String base = service.baseUri().toString();
        // what the manifest's MlKitInitProvider does as Android starts the app (Robolectric creates providers on first use)
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        service.put("GET", "/consumer/home", 200, "application/json", """
                {"Title":"Home","MenuItems":[{"Behavior":"PostLoginStartupBundle","Uri":"%1$s/consumer/bundle"}],"Lists":[{"Content":"ScanAnEligibleExpense","Title":"Scan an item",
                  "ListItems":[{"Content":"ScanAnEligibleExpenseItem","Uri":"%1$s/consumer/eligibility"}]}]}""".formatted(base));
        service.put("GET", "/consumer/bundle", 200, "application/json", "{\"ScreensBundle\":{}}");
        service.put("GET", "/consumer/eligibility", 200, "application/json", lookupScreen);
        HomeActivity home = start(logIn());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // what CameraX reads as it starts; no lens facing, so startCamera binds nothing (Robolectric draws no preview surface)
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(320, 240)).build());
        shadowOf(home.getSystemService(CameraManager.class)).addCamera("0", camera);
        waitUntil(() -> SmartScanTest.find(home.getWindow().getDecorView(), "Scan an item") != null);
        View link = SmartScanTest.find(home.getWindow().getDecorView(), "Scan an item");
        while (!link.hasOnClickListeners()) link = (View) link.getParent();
        link.performClick();
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** The lookup with its scanner shown. */
    private ProductEligibilityLookupActivity openLookup() throws Exception {
        ProductEligibilityLookupActivity lookup = tapScanQuickLink(LOOKUP);
        waitUntil(() -> scanner(lookup) != null && scanner(lookup).getView() != null);
        return lookup;
    }

    private static Fragment scanner(ProductEligibilityLookupActivity lookup) {
        return lookup.getSupportFragmentManager().findFragmentByTag("BARCODE_SCANNER");
    }

    private static void waitForResult(ProductEligibilityLookupActivity lookup, String message) throws Exception {
        waitUntil(() -> lookup.getSupportFragmentManager().findFragmentByTag("PRODUCT_ELIGIBILITY_INFO") != null
                && lookup.findViewById(R.id.textview_producteligibilityinfo_response) != null);
        assertEquals(message, ((TextView) lookup.findViewById(R.id.textview_producteligibilityinfo_response)).getText().toString());
    }

    @Test
    public void aTypedBarcodeShowsTheServedEligibility() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry).performClick();
        waitUntil(() -> lookup.findViewById(R.id.textinputedittext_barcodemanualentry_code) != null);
        service.put("GET", "/consumer/products/0300450449108/eligibility", 200, "application/json", ELIGIBLE.formatted("0300450449108"));
        ((EditText) lookup.findViewById(R.id.textinputedittext_barcodemanualentry_code)).setText("0300450449108");
        lookup.findViewById(R.id.button_barcodemanualentry_submit).performClick();

        waitForResult(lookup, "Eligible for FSA and HSA");
        assertEquals("Enter another code", ((TextView) lookup.findViewById(R.id.button_producteligibilityinfo_enteranothercode)).getText().toString());
    }

    @Test
    public void anOverLongBarcodeIsRefusedAndAServiceRefusalIsShown() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry).performClick();
        waitUntil(() -> lookup.findViewById(R.id.textinputedittext_barcodemanualentry_code) != null);
        ((EditText) lookup.findViewById(R.id.textinputedittext_barcodemanualentry_code)).setText("123456789012345678901");
        lookup.findViewById(R.id.button_barcodemanualentry_submit).performClick();

        assertFalse(lookup.findViewById(R.id.button_barcodemanualentry_submit).isEnabled());
        assertEquals(lookup.getString(R.string.barcodemanualentry_characterlimiterror),
                ((TextInputLayout) lookup.findViewById(R.id.textinputlayout_barcodemanualentry_code)).getError().toString());
        assertNull(service.lastRequest("/consumer/products/123456789012345678901/eligibility"));

        service.put("GET", "/consumer/products/12345/eligibility", 200, "application/json",
                "{\"IsSuccessful\":false,\"Status\":0,\"Message\":\"Product not found\"}");
        ((EditText) lookup.findViewById(R.id.textinputedittext_barcodemanualentry_code)).setText("12345");
        lookup.findViewById(R.id.button_barcodemanualentry_submit).performClick();
        waitUntil(() -> lookup.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ErrorDialogFragment
                && ((ErrorDialogFragment) f).getDialog() != null
                && SmartScanTest.find(((ErrorDialogFragment) f).getDialog().getWindow().getDecorView(), "Product not found") != null));
    }

    /** No camera frames come under Robolectric: the value the analyzer's callback would hand on is given here. */
    @Test
    public void aScannedBarcodeShowsTheServedEligibility() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        // startCamera: CameraX configured by the manifest, the device's camera found
        waitUntil(ProcessCameraProvider.getInstance(lookup)::isDone);
        assertEquals(1, ProcessCameraProvider.getInstance(lookup).get().getAvailableCameraInfos().size());
        service.put("GET", "/consumer/products/0041167066812/eligibility", 200, "application/json", ELIGIBLE.formatted("0041167066812"));
        ReflectionHelpers.callInstanceMethod(scanner(lookup), "animateBarcodeScanned",
                ReflectionHelpers.ClassParameter.from(Context.class, lookup),
                ReflectionHelpers.ClassParameter.from(String.class, "0041167066812"));

        waitForResult(lookup, "Eligible for FSA and HSA");
    }

    /** Job D2 on D3's route: the provider agreements must be accepted first (request 141), then the lookup loads. */
    @Test
    public void theProviderAgreementIsAcceptedBeforeTheLookup() throws Exception {
        String base = service.baseUri().toString();
        ProductEligibilityLookupActivity lookup = tapScanQuickLink("""
                {"IsSuccessful":false,"Status":80,"Link":{"Uri":"%s/consumer/ProviderAgreement","ScreenTitle":"Agreement"}}""".formatted(base));
        service.put("GET", "/consumer/ProviderAgreement", 200, "application/json", """
                {"Header":"SIGIS End User License Agreement","Text":"Terms of use.","SubmitUri":"%s/consumer/ProviderAgreement/accept"}""".formatted(base));
        service.put("POST", "/consumer/ProviderAgreement/accept", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2}");
        waitUntil(() -> shadowOf(lookup).peekNextStartedActivity() != null);
        Intent agreementIntent = shadowOf(lookup).getNextStartedActivity();
        AcceptDocumentActivity agreement = start(agreementIntent);
        waitUntil(() -> shown(agreement, R.id.button_acceptdocument_submit));
        assertEquals("SIGIS End User License Agreement", ((TextView) agreement.findViewById(R.id.textview_acceptdocument_title)).getText().toString());

        ((CheckBox) agreement.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        agreement.findViewById(R.id.button_acceptdocument_submit).performClick();
        waitUntil(agreement::isFinishing);
        assertEquals("{\"KeyValuePairs\":[]}", new String(service.lastRequest("/consumer/ProviderAgreement/accept").body()));

        service.put("GET", "/consumer/eligibility", 200, "application/json", LOOKUP);
        shadowOf(lookup).receiveResult(agreementIntent, shadowOf(agreement).getResultCode(), null);
        waitUntil(() -> scanner(lookup) != null && scanner(lookup).getView() != null);
    }
}
