// Stand-in for the Distil bot-protection SDK, which is outside code that can't be had:
// it hands out a fresh random token for each request instead of asking the Distil endpoint.
package app.device;

import android.content.Context;

import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.pairs.CheckException;

public class DistilClient {

    public interface TokenListener {
        void onToken(String token);
    }

    public interface ErrorListener {
        void onError(CheckException error);
    }

    private DistilClient() {
    }

    public static DistilClient create(Context context, URL endpoint) {
        return new DistilClient();
    }

    public void getToken(TokenListener onToken, ErrorListener onError, Executor executor) {
        executor.execute(() -> onToken.onToken(UUID.randomUUID().toString()));
    }
}
