package startup;

import android.net.Uri;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

/** Screens part of the post-login startup bundle: receipt upload options and the screens opened after transactions. */
public class StartupBundle2 {
    @Json(name = "ReceiptOrganizerUrl")
    public String receiptOrganizerUrl;
    @Json(name = "PhotoUploadEnabled")
    public boolean photoUploadEnabled;
    @Json(name = "BankHomeUri")
    public String bankHomeUri;
    @Json(name = "DashboardAccountsTitle")
    public String dashboardAccountsTitle;
    @Json(name = "InvestmentsUrl")
    public String investmentsUrl;
    @Json(name = "RateTheAppDeepLinkUrl")
    public String rateTheAppDeepLinkUrl;

    public Uri getReceiptOrganizerUri() {
        return ResourceHelper.parseUri(receiptOrganizerUrl);
    }

    public Uri getUploadOptions() {
        return getReceiptOrganizerUri();
    }

    public Uri getReceiptUri() {
        return getReceiptOrganizerUri();
    }

    public Uri getInvestmentsUri() {
        return ResourceHelper.parseUri(investmentsUrl);
    }

    public Uri getDeepLinkUri() {
        return ResourceHelper.parseUri(rateTheAppDeepLinkUrl);
    }
}
