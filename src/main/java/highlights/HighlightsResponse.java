package highlights;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class HighlightsResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "Highlights")
    public List<Highlight> highlights;
}
