package startup;

import android.net.Uri;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

public class PostLoginResources {
    @Json(name = "Label")
    public String label;
    @Json(name = "Title")
    public String title;
    @Json(name = "ResourcesScreenUrl")
    public String resourcesScreenUrl;
    @Json(name = "IconId")
    public int iconId;

    public Uri getUri() {
        return ResourceHelper.parseUri(resourcesScreenUrl);
    }
}
