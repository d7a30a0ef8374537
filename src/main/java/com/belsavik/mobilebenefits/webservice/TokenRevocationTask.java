/*
 * Sends a form-encoded POST carrying client_id and token to the revocation URI on a background
 * thread, then reports on the main thread whether the server answered with a 2xx status, together
 * with the reply body.
 */
package com.belsavik.mobilebenefits.webservice;

import android.net.Uri;
import android.os.AsyncTask;

import com.belsavik.mobilebenefits.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import app.format.FormUrlBuilder;
import app.format.StreamUtils;
import network.ConnectionFactory;

public class TokenRevocationTask extends AsyncTask<Void, Void, TokenRevocationTask.TokenRevocationResult> {

    public static class TokenRevocationRequest {
        private final Uri uri;
        private final String clientId;
        private final String token;

        public TokenRevocationRequest(Uri uri, String clientId, String token) {
            this.uri = uri;
            this.clientId = clientId;
            this.token = token;
        }
    }

    /**
     * success is true only for a 2xx reply; body is null when the request failed with an
     * IOException.
     */
    public static class TokenRevocationResult {
        boolean success;
        String body;
    }

    public interface TokenRevocationCallback {
        void onResult(TokenRevocationResult result);
    }

    private final TokenRevocationCallback callback;
    private final TokenRevocationRequest request;

    public TokenRevocationTask(TokenRevocationRequest request, TokenRevocationCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected TokenRevocationResult doInBackground(Void... voids) {
        InputStream is = null;

        try {
            HttpURLConnection conn = ConnectionFactory.openConnection(request.uri);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.setDoOutput(true);

            Map<String, String> parameters = new HashMap<>();
            parameters.put("client_id", request.clientId);
            parameters.put("token", request.token);
            String body = FormUrlBuilder.buildQuery(parameters);

            conn.setRequestProperty("Content-Length", String.valueOf(body.length()));
            OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
            os.write(body);
            os.flush();

            boolean success;
            // Any status from 200 to 299 counts as success; other statuses read the error stream
            // so body still holds the server's reply.
            if (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300) {
                success = true;
                is = conn.getInputStream();
            } else {
                success = false;
                is = conn.getErrorStream();
            }

            TokenRevocationResult result = new TokenRevocationResult();
            result.success = success;
            result.body = StreamUtils.readString(is);
            return result;

        } catch (IOException e) {
            // Only IOException is caught here; the result then has success false and a null body.
            Logger.logError("TokenRevocationTask", "Failed to complete request", e);
            TokenRevocationResult result = new TokenRevocationResult();
            result.success = false;
            return result;
        } finally {
            // Runs on every path, closing whichever stream was opened; is stays null when the
            // failure came before a response.
            StreamUtils.closeQuietly(is);
        }
    }

    @Override
    protected void onPostExecute(TokenRevocationResult result) {
        // Called on the main thread with a non-null result on every path; the callback is held
        // strongly and is invoked even if its screen has since closed.
        callback.onResult(result);
    }
}
