package adapters;

import android.util.Base64;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

/**
 * Moshi adapter that carries byte arrays as base64 strings.
 */
public class ByteArrayAdapter {
    @ToJson
    String toJson(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @FromJson
    byte[] fromJson(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
