package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.testing.AppTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.core.AnalyticsTracker;
import app.core.AppConfig;
import app.core.SessionPreferences;
import app.dialog.FingerprintAuthDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Issue 10: the profile and what it opens (jobs D4–D6, D9–D15), from the app's start. */
public class ProfileTest extends AppTest {
    /** The consumer service of the settings, which the stand-in serves. */
    static String base() {
        return AppConfig.getInstance().getParameter(AppConfig.consumerServiceUriKey) + "/";
    }

    private String BASE;

    @Before
    public void readBase() {
        BASE = base();
    }

    private String cards() {
        return "{\"DebitCardBundle\":{\"DebitCardsUrl\":\"" + BASE + "debitcards\",\"DebitCardUrl\":\"" + BASE
            + "debitcard\",\"LostStolenDetailsUrl\":\"" + BASE + "loststolen\",\"ReportLostStolenUrl\":\"" + BASE + "reportloststolen\"},"
            + "\"ProfileBundle\":{\"DebitCardUrl\":\"" + BASE + "debitcards\"}}";
    }

    private static final String CARD = "{\"CardId\":\"%s\",\"CardholderName\":\"%s\",\"CardNumber\":\"%s\",\"CardStatus\":\"Active\",\"CanReportLostStolen\":%s}";

    private boolean analyticsAllowed;
    private boolean fingerprintToken;

    @Override
    protected void serveUsernamePasswordLogin() throws Exception {
        super.serveUsernamePasswordLogin();
        if (analyticsAllowed)
            service.put("GET", "/consumer/startup", 200, "application/json",
                    startupBundle("UsernamePassword").replace("\"AnalyticsAllowed\": false", "\"AnalyticsAllowed\": true"));
        service.put("GET", "/idp/login/username", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2,\"IdpToken\":\"idp-token-1\","
                + (fingerprintToken ? "\"IdpFingerprintToken\":\"fingerprint-token-1\"," : "")
                + "\"ConsumerFullName\":\"Pat Doe\",\"LastLoginDisplayMessage\":\"Last login: May 1\"}");
    }

    /** Logs in, shows Home with the post-login bundle and taps Profile in the bottom navigation. */
    private ProfileActivity openProfile(String postLoginBundle) throws Exception {
        service.put("GET", "/consumer/home", 200, "application/json", "{\"Content\":\"Home\",\"Lists\":[],\"Actions\":[],"
                + "\"MenuItems\":[{\"Behavior\":\"PostLoginStartupBundle\",\"Uri\":\"" + BASE + "postlogin\"}]}");
        service.put("GET", "/consumer/postlogin", 200, "application/json", postLoginBundle);
        HomeActivity home = start(logIn());
        waitUntil(() -> shown(home, R.id.bottomnavigation_all)
                && (!analyticsAllowed || AnalyticsTracker.getInstance().getPrivacyInfoUri() != null)
                && (!fingerprintToken || SessionPreferences.getInstance(home).hasIdpFingerprintToken()));
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation_all)).setSelectedItemId(2);
        return startNext(home, ProfileActivity.class);
    }

    /** Starts the activity the given one started, which must be of the given type. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsNameLastLoginAndOpensItsOptions() throws Exception {
        ProfileActivity profile = openProfile("{\"HasAccountFeatures\":true,\"NavigationBundle\":{\"LogoutEnabled\":true},"
                + "\"ProfileBundle\":{\"ChangePasswordUrl\":\"" + BASE + "password\",\"BankAccountsTitle\":\"Banks\",\"BankAccountsUrl\":\"" + BASE + "banks\","
                + "\"NotificationPreferencesTitle\":\"Alerts\",\"NotificationPreferencesUrl\":\"" + BASE + "alerts\","
                + "\"DocumentsUrl\":\"" + BASE + "documents\",\"ContactUsForm\":\"" + BASE + "contactus\"}}");
        waitUntil(() -> shown(profile, R.id.button_profile_changeuserpass));
        assertEquals("Pat Doe", text(profile, R.id.textview_profile_consumerfullname));
        assertEquals("Last login: May 1", text(profile, R.id.textview_profile_lastlogindisplaymessage));
        assertEquals("Banks", text(profile, R.id.button_profile_bankaccounts));
        assertFalse(shown(profile, R.id.button_profile_debitcard));
        assertTrue(shown(profile, R.id.button_profile_logout));

        assertOpens(profile, R.id.button_profile_changeuserpass, ScreenActivity.class, "password");         // D10
        assertOpens(profile, R.id.button_profile_bankaccounts, ResourceDetailActivity.class, "banks");      // D11
        assertOpens(profile, R.id.button_profile_notificationpreferences, ScreenActivity.class, "alerts");  // D12
        assertOpens(profile, R.id.button_profile_documents, ScreenActivity.class, "documents");            // D13
        assertOpens(profile, R.id.button_profile_contactus, ContactUsActivity.class, "contactus");          // D14

        // recreated, as on a rotation, it shows one profile
        ActivityController<ProfileActivity> again = Robolectric.buildActivity(ProfileActivity.class, profile.getIntent()).setup();
        waitUntil(() -> shown(again.get(), R.id.button_profile_changeuserpass));
        again.recreate();
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().size());
    }

    private void assertOpens(Activity profile, int button, Class<?> type, String path) {
        profile.findViewById(button).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + path, intent.getData().toString());
    }

    @Test
    public void profileWithoutOptionsHidesThem() throws Exception {
        ProfileActivity profile = openProfile("{\"ProfileBundle\":{\"BankAccountsTitle\":\"Banks\",\"BankAccountsUrl\":\"" + BASE + "banks\"}}");
        waitUntil(() -> shown(profile, R.id.textview_profile_consumerfullname)
                && "Pat Doe".contentEquals(((TextView) profile.findViewById(R.id.textview_profile_consumerfullname)).getText()));
        for (int id : new int[]{R.id.button_profile_changeuserpass, R.id.button_profile_bankaccounts, R.id.button_profile_notificationpreferences,
                R.id.button_profile_debitcard, R.id.button_profile_documents, R.id.button_profile_contactus, R.id.button_profile_analyticsprivacy})
            assertFalse(profile.getResources().getResourceEntryName(id), shown(profile, id));
    }

    /** Profile → debit cards, with the given cards served. */
    private DebitCardsActivity openDebitCards(String cards) throws Exception {
        service.put("GET", "/consumer/debitcards", 200, "application/json", "{\"DebitCards\":[" + cards + "]}");
        ProfileActivity profile = openProfile(cards());
        waitUntil(() -> shown(profile, R.id.button_profile_debitcard));
        profile.findViewById(R.id.button_profile_debitcard).performClick();
        return startNext(profile, DebitCardsActivity.class);
    }

    @Test
    public void debitCardsAreListed() throws Exception {
        DebitCardsActivity cards = openDebitCards(String.format(CARD, "c1", "Pat Doe", "4111222233334444", true) + ","
                + String.format(CARD, "c2", "Sam Doe", "4111222233335555", false));
        waitUntil(() -> shown(cards, R.id.listview_debitcards));
        ListView list = cards.findViewById(R.id.listview_debitcards);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("Sam Doe", ((TextView) second.findViewById(R.id.textview_debitcards_cardholdervalue)).getText().toString());
        assertEquals("x5555", ((TextView) second.findViewById(R.id.textview_debitcards_cardnumbervalue)).getText().toString());
    }

    @Test
    public void noDebitCardsSaysSo() throws Exception {
        DebitCardsActivity cards = openDebitCards("");
        waitUntil(() -> shown(cards, R.id.textview_debitcards_none));
        assertFalse(shown(cards, R.id.listview_debitcards));
    }

    /** Debit cards → the card's details. */
    private DebitCardDetailsActivity openCard(boolean canReport) throws Exception {
        String card = String.format(CARD, "c2", "Sam Doe", "4111222233335555", canReport);
        service.put("GET", "/consumer/debitcard/c2", 200, "application/json", card.replace("}", ",\"ExpirationDate\":\"12/29\"}"));
        DebitCardsActivity cards = openDebitCards(card);
        waitUntil(() -> shown(cards, R.id.listview_debitcards));
        shadowOf((ListView) cards.findViewById(R.id.listview_debitcards)).performItemClick(0);
        DebitCardDetailsActivity details = startNext(cards, DebitCardDetailsActivity.class);
        waitUntil(() -> "Sam Doe".contentEquals(((TextView) details.findViewById(R.id.textview_debitcarddetails_selectedcardname)).getText()));
        return details;
    }

    @Test
    public void debitCardDetailsShow() throws Exception {
        DebitCardDetailsActivity details = openCard(true);
        assertEquals("x5555", text(details, R.id.textview_debitcarddetails_selectedcardnumber));
        assertEquals("12/29", text(details, R.id.textview_debitcarddetails_expirationdatevalue));
        assertFalse(shown(details, R.id.textview_debitcarddetails_maildatevalue));
        assertTrue(shown(details, R.id.button_debitcarddetails_reportloststolen));
    }

    @Test
    public void cardThatCannotBeReportedOffersNoReport() throws Exception {
        DebitCardDetailsActivity details = openCard(false);
        assertFalse(shown(details, R.id.button_debitcarddetails_reportloststolen));
        assertTrue(shown(details, R.id.textview_debitcarddetails_noactionsavailable));
    }

    @Test
    public void lostStolenReportShowsTheAddressAndPostsTheReport() throws Exception {
        service.put("GET", "/consumer/loststolen/c2", 200, "application/json", "{\"DebitCard\":" + String.format(CARD, "c2", "Sam Doe", "4111222233335555", true)
                + ",\"ShippingAddress\":{\"AddressLine1\":\"1 Main St\",\"City\":\"Springfield\",\"StateCode\":\"IL\",\"ZipCode\":\"62701\"},"
                + "\"ConfirmationMessage\":\"Report it?\"}");
        service.put("POST", "/consumer/reportloststolen/c2", 200, "application/json", "{\"IsSuccessful\":true,\"Status\":2,\"Message\":\"<b>Reported</b>\"}");
        DebitCardDetailsActivity details = openCard(true);
        details.findViewById(R.id.button_debitcarddetails_reportloststolen).performClick();
        DebitCardLostStolenActivity report = startNext(details, DebitCardLostStolenActivity.class);
        waitUntil(() -> shown(report, R.id.button_debitcardloststolen_submit));
        assertEquals("1 Main St\nSpringfield,  IL 62701", text(report, R.id.textview_debitcardloststolen_shippingaddressvalue));

        report.findViewById(R.id.button_debitcardloststolen_submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(report::isFinishing);
        assertEquals("POST", service.lastRequest("/consumer/reportloststolen/c2").method());
    }

    @Test
    public void contactUsOffersTheServedPhoneAndEmail() throws Exception {
        service.put("GET", "/consumer/contactus", 200, "application/json", "{\"Content\":\"ContactUs\",\"Lists\":[{\"Content\":\"ContactInformation\",\"ListItems\":["
                + "{\"Uri\":\"tel:18005550100\",\"Lines\":[{\"Name\":\"Call\",\"Value\":\"1-800-555-0100\"}]},"
                + "{\"Uri\":\"mailto:help@example.com\",\"Lines\":[{\"Name\":\"E-mail\",\"Value\":\"help@example.com\"}]}]}]}");
        ProfileActivity profile = openProfile("{\"ProfileBundle\":{\"ContactUsForm\":\"" + BASE + "contactus\"}}");
        waitUntil(() -> shown(profile, R.id.button_profile_contactus));
        assertFalse(shown(profile, R.id.button_profile_documents));
        profile.findViewById(R.id.button_profile_contactus).performClick();
        ContactUsActivity contact = startNext(profile, ContactUsActivity.class);
        waitUntil(() -> contact.findViewById(R.id.listview_contactus) != null
                && ((ListView) contact.findViewById(R.id.listview_contactus)).getAdapter() != null
                && ((ListView) contact.findViewById(R.id.listview_contactus)).getAdapter().getCount() == 2);
        ListView list = contact.findViewById(R.id.listview_contactus);

        shadowOf(list).performItemClick(0);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:18005550100", call.getData().toString());
        shadowOf(list).performItemClick(1);
        Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void analyticsPrivacyOpensThePrivacyScreen() throws Exception {
        analyticsAllowed = true;
        service.put("GET", "/consumer/analytics", 200, "application/json",
                "{\"OptedIn\":true,\"AnalyticsPrivacyInfoScreenUrl\":\"" + BASE + "privacy\"}");
        ProfileActivity profile = openProfile("{\"HighlightsBundle\":{\"AnalyticsUrl\":\"" + BASE + "analytics\"}}");
        waitUntil(() -> shown(profile, R.id.button_profile_analyticsprivacy));
        assertOpens(profile, R.id.button_profile_analyticsprivacy, ScreenActivity.class, "privacy");
    }

    @Test
    public void fingerprintSwitchForgetsTheTokenOrConfirmsAFingerprintToTurnItOn() throws Exception {
        ShadowFingerprintManager sensor = LoginTest.fingerprintSensor();

        // A7 off: with a stored fingerprint token the switch disables fingerprint login, forgets the token and logs out
        fingerprintToken = true;
        ProfileActivity profile = openProfile("{\"ProfileBundle\":{}}");
        waitUntil(() -> shown(profile, R.id.button_profile_switchfingerprintlogin));
        assertEquals(profile.getString(R.string.settings_disablefingerprint), text(profile, R.id.button_profile_switchfingerprintlogin));
        profile.findViewById(R.id.button_profile_switchfingerprintlogin).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !SessionPreferences.getInstance(profile).hasIdpFingerprintToken() && shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // A7 on: without a token the switch asks for a fingerprint; once confirmed, the fingerprint agreement form opens
        fingerprintToken = false;
        ProfileActivity again = openProfile("{\"ProfileBundle\":{\"FingerprintAgreementForm\":\"" + BASE + "fingerprintagreement\"}}");
        waitUntil(() -> shown(again, R.id.button_profile_switchfingerprintlogin));
        assertEquals(again.getString(R.string.settings_enablefingerprint), text(again, R.id.button_profile_switchfingerprintlogin));
        again.findViewById(R.id.button_profile_switchfingerprintlogin).performClick();
        waitUntil(() -> again.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FingerprintAuthDialog && f.isResumed()));
        sensor.authenticationSucceeds();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(BASE + "fingerprintagreement", shadowOf(again).getNextStartedActivity().getData().toString());
    }
}
