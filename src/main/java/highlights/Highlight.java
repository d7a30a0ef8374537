package highlights;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class Highlight implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "Title")
    public String title;
    @Json(name = "Content")
    public String content;
    @Json(name = "Url")
    public String url;
}
