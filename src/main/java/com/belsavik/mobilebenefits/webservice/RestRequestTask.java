/*
 * Runs one HTTPS GET or POST on an AsyncTask worker thread and hands the decoded ServiceResult to
 * a ResultCallback on the main thread. The static fetch, post and upload methods build a task with
 * the auth inputs, then startGet or startPost store the URL, method and body in fields and call
 * execute. doInBackground calls performRequest, which builds the connection and its headers,
 * writes a body only when contentType is set, reads the reply and decodes it by responseClass.
 * onPostExecute delivers the result only if the callback target is still usable. Each task carries
 * one request, since an AsyncTask executes once.
 */
package com.belsavik.mobilebenefits.webservice;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.LocationProvider;
import com.belsavik.mobilebenefits.Logger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.StringHolder;
import com.belsavik.mobilebenefits.webservice.datacontract.StrictJsonAdapter;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.fault.Faultable;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import javax.net.ssl.HttpsURLConnection;

import auth.AuthHeaders;
import app.core.AuthTypeChecker;
import app.core.ServiceTokenManager;
import app.core.ServiceType;
import app.format.FileHelper;
import app.format.FormUrlBuilder;
import app.format.StreamUtils;
import adapters.ByteArrayAdapter;
import app.model.AuthType;
import chart.ChartCallbackParams;
import network.ConnectionFactory;

public class RestRequestTask<T, P> extends AsyncTask<String, String, ServiceResult<T>> {
    /**
     * Built per task. The registered StrictJsonAdapter factory and ByteArrayAdapter are consulted
     * before Moshi's built-in adapters.
     */
    private final Moshi moshi = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).add(new ByteArrayAdapter()).build();
    private final Class<T> responseClass;
    /**
     * Exactly one of callback and callbackRef is non-null; the constructor picks which, and
     * onPostExecute reads whichever is set.
     */
    private final ResultCallback<T> callback;
    private final WeakReference<ResultCallback<T>> callbackRef;
    private String url;
    private String httpMethod;
    private ChartCallbackParams credentials;
    private String pin;
    private String deviceToken;
    /**
     * When true, doInBackground refuses URLs outside the app's base URIs and replaces a missing
     * loginResult with a success or generic-error status.
     */
    private boolean checkTokenFirst;
    private P body;
    /**
     * Non-null only for POSTs; performRequest uses it as the signal to write a request body, so
     * GETs leave it null.
     */
    private String contentType;
    private Class<P> bodyClass;
    private String fileName;
    /**
     * Adds the RsaFingerprint header even when the URL does not resolve to the IdP service, as
     * long as RSA native IdP mode is on.
     */
    private boolean forceRsaFingerprint;
    private ProgressListener progressListener;

    private RestRequestTask(Class<T> responseClass, ResultCallback<T> callback,
                            String deviceToken, ChartCallbackParams credentials, boolean checkTokenFirst,
                            boolean forceRsaFingerprint, String pin) {
        this.responseClass = responseClass;
        this.credentials = credentials;
        this.checkTokenFirst = checkTokenFirst;
        this.forceRsaFingerprint = forceRsaFingerprint;
        this.pin = pin;

        this.deviceToken = deviceToken;

        // Activity and Fragment callbacks are held weakly so a pending request does not keep a
        // closed screen in memory; any other callback is held strongly until the task ends.
        if (callback instanceof Activity || callback instanceof Fragment) {
            this.callback = null;
            this.callbackRef = new WeakReference<>(callback);
        } else {
            this.callback = callback;
            this.callbackRef = null;
        }
    }

    /**
     * Chooses a decoding path from responseClass. isAssignableFrom is true for the listed class or
     * any of its supertypes, so a responseClass of Object takes the first branch. Exceptions not
     * caught inside, such as a failing fallback parse or a failing lenient parse, propagate to
     * performRequest, which stores them in serviceResult.exception.
     */
    @SuppressWarnings("unchecked")
    private void parseResponseBody(ServiceResult<T> serviceResult, byte[] data) throws IOException {
        if (responseClass.isAssignableFrom(Screen.class)
                || responseClass.isAssignableFrom(ScreenList.class)
                || responseClass.isAssignableFrom(ConsumerLoginResult.class)
                || responseClass.isAssignableFrom(StringHolder.class)
                || responseClass.getAnnotation(Faultable.class) != null) {
            // Decodes the bytes with the platform default charset.
            String str = new String(data);
            try {
                // A StringHolder reply is a bare JSON string; a null holder is reported through
                // exception and leaves data null.
                if (responseClass.isAssignableFrom(StringHolder.class)) {
                    StringHolder payload = parseAccessToken(str);
                    if (payload == null) {
                        serviceResult.exception = new Exception("Access Token Server Error");
                    } else {
                        serviceResult.data = (T)payload;
                    }
                } else {
                    // failOnUnknown makes any unexpected JSON field throw, which sends the body to
                    // the login-status fallback in the catch.
                    serviceResult.data = moshi.adapter(responseClass).failOnUnknown().fromJson(str);
                }
                // A login reply doubles as the status, and any IdP access token it carries is
                // handed to ServiceTokenManager before the callback runs.
                if (responseClass.isAssignableFrom(ConsumerLoginResult.class)) {
                    ConsumerLoginResult loginResult = (ConsumerLoginResult)serviceResult.data;
                    serviceResult.loginResult = loginResult;
                    if (loginResult.idpAccessToken != null) {
                        ServiceTokenManager.getInstance().setIdpService(MobileBenefits.getAppContext(), loginResult.idpAccessToken);
                    }
                }
            } catch (Exception ex) {
                Logger.logErrorDetail(TAG_REQUEST_TASK, "RestClient", ex);
                // Rereads the body as a login status, so a server fault message still reaches the
                // callback through loginResult; data stays as set before the failure, usually
                // null.
                serviceResult.loginResult = moshi.adapter(ConsumerLoginResult.class).fromJson(str);
            }
        } else if (responseClass.isAssignableFrom(byte[].class)) {
            // Raw bytes pass through untouched and loginResult stays null; doInBackground fills it
            // only when checkTokenFirst is set.
            serviceResult.data = (T)data;
        } else if (responseClass.isAssignableFrom(StartupBundle.class)) {
            String str = new String(data);
            try {
                // Strict like the first branch, with the same login-status fallback, but no login
                // result is produced on success.
                serviceResult.data = moshi.adapter(responseClass).failOnUnknown().fromJson(str);
            } catch (Exception e) {
                Logger.logErrorDetail(TAG_REQUEST_TASK, "RestClient", e);
                serviceResult.loginResult = moshi.adapter(ConsumerLoginResult.class).fromJson(str);
            }
        } else {
            // Unknown fields are tolerated here, and a success status is synthesized because these
            // replies carry no login result of their own.
            serviceResult.data = moshi.adapter(responseClass).fromJson(new String(data));
            ConsumerLoginResult loginResult = new ConsumerLoginResult(Boolean.TRUE, "");
            loginResult.setStatus("Success");
            serviceResult.loginResult = loginResult;
        }
    }

    /**
     * Opens and configures the connection and sets the request headers; nothing is sent until the
     * body is written or the response code is read, so headers have to be set here.
     */
    private HttpsURLConnection buildConnection() throws IOException {
        HttpsURLConnection connection = ConnectionFactory.openHttpsConnection(url);
        ConnectionFactory.configure(connection, MobileBenefits.getAppContext());
        connection.setRequestMethod(httpMethod);

        if (credentials != null) {
            AuthType authType = credentials.authType;
            // UsernamePassword and TicketPin use their own headers; the five listed token types
            // share a bearer Authorization header, and any other auth type sends no credential
            // header.
            if (authType == AuthType.UsernamePassword) {
                connection.setRequestProperty("Authorization", AuthHeaders.basicAuthorization(credentials.username, credentials.password));
            } else if (authType == AuthType.TicketPin) {
                connection.setRequestProperty("lh1-mobile-credentials", AuthHeaders.mobileCredentials(credentials.ticket, credentials.pin));
            } else if (authType == AuthType.IdpToken
                    || authType == AuthType.AccessToken
                    || authType == AuthType.IdpAccessToken
                    || authType == AuthType.IdpFingerprintToken
                    || authType == AuthType.AppAuthAccessToken) {
                connection.setRequestProperty("Authorization", AuthHeaders.bearerAuthorization(credentials.token));
            }
        }

        // pin is non-null only on the GET path through fetchGetWithHeaders; POST tasks pass null.
        if (null != pin) connection.setRequestProperty("lh1-pin", pin);
        if (null != deviceToken)
            connection.setRequestProperty("X-D-Token", deviceToken);

        String rsaDeviceGuid = null;
        // The fingerprint is attached only in RSA native IdP mode, and then only for URLs
        // resolving to the IdP service or when forceRsaFingerprint is set; a null value from
        // LocationProvider leaves the header off.
        if (AuthTypeChecker.getInstance().isRsaIdpNative()) {
            if ((ServiceTokenManager.resolveServiceType(MobileBenefits.getAppContext(), url) == ServiceType.IdpService) || forceRsaFingerprint) {
                rsaDeviceGuid = LocationProvider.getInstance().getLocation();
            }
        }
        if (rsaDeviceGuid != null)
            connection.setRequestProperty("RsaFingerprint", AuthHeaders.fingerprint(rsaDeviceGuid));

        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /**
     * contentType stays null, so performRequest writes no body.
     */
    private void startGet(String uri) {
        this.url = uri;
        this.httpMethod = GET_METHOD;
        this.execute();
    }

    /**
     * All request fields are assigned before execute() so doInBackground reads them; fileName is
     * null except for file uploads.
     */
    private void startPost(String uri, P body, String fileName, Class<P> bodyClass, String contentType, ProgressListener progressListener) {
        this.url = uri;
        this.httpMethod = POST_METHOD;
        this.body = body;
        this.bodyClass = bodyClass;
        this.contentType = contentType;
        this.progressListener = progressListener;
        this.fileName = fileName;
        this.execute();
    }

    /**
     * Never throws: any failure while connecting, writing, reading or parsing is logged and stored
     * in exception, and loginResult may then stay null.
     */
    private ServiceResult<T> performRequest() {
        ServiceResult<T> serviceResult = new ServiceResult<>();

        try {
            Logger.logInfoFormat(TAG_REQUEST_TASK, "RequestTask, %s, %s", httpMethod, url);

            HttpsURLConnection connection = buildConnection();

            if (contentType != null) {
                writeRequestBody(connection);
            }
            // A 500 reply is read from the error stream so its fault body can be parsed as a login
            // status; for other codes of 400 and up getInputStream throws, ending in the catch.
            // Reading the response code also sends the request if it has not gone yet.
            InputStream input = (connection.getResponseCode() == 500) ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = StreamUtils.readAllBytes(input);

            // Shadows the contentType field; this is the reply's header, copied to the result only
            // when present.
            String contentType = connection.getHeaderField(CONTENT_TYPE);
            if (contentType != null) {
                serviceResult.contentType = contentType;
            }

            parseResponseBody(serviceResult, data);
        } catch (Exception e) {
            Logger.logErrorDetail(TAG_REQUEST_TASK, EXCEPTION_OCCURED, e);
            serviceResult.exception = e;
        }

        return serviceResult;
    }

    /**
     * Expects the body to be a JSON string literal, for example "\"abc\"" becomes a holder of abc.
     * Only an IOException such as malformed JSON yields null; a type mismatch raises Moshi's
     * runtime JsonDataException, which the caller's catch handles.
     */
    private StringHolder parseAccessToken(String json) {
        StringHolder result;
        try {
            String accessToken = moshi.adapter(String.class).fromJson(json);
            result = new StringHolder(accessToken);
        } catch (IOException e) {
            Logger.logErrorDetail(TAG_REQUEST_TASK, "Cannot parse AccessTokenResult", e);
            result = null;
        }
        return result;
    }

    /**
     * Plain GET with no pin; forceRsaFingerprint is always false for GETs.
     */
    public static <T> void fetchGet(String url, Class<T> responseClass,
                                    boolean checkTokenFirst,
                                    ResultCallback<T> callback,
                                    String deviceToken, ChartCallbackParams credentials) {
        executeGet(url, responseClass, checkTokenFirst, callback, null, deviceToken, credentials);
    }

    /**
     * P is fixed to String because a GET has no body.
     */
    private static <T> void executeGet(String url, Class<T> responseClass,
                                       boolean checkTokenFirst, ResultCallback<T> callback,
                                       String pin, String deviceToken, ChartCallbackParams credentials) {
        RestRequestTask<T, String> task = new RestRequestTask<>(responseClass, callback, deviceToken, credentials, checkTokenFirst, false, pin);
        task.startGet(url);
    }

    /**
     * Same as fetchGet but also sends the lh1-pin header when pin is non-null.
     */
    public static <T> void fetchGetWithHeaders(String url, Class<T> responseClass,
                                               boolean checkTokenFirst, ResultCallback<T> callback,
                                               String pin, String deviceToken, ChartCallbackParams credentials) {
        executeGet(url, responseClass, checkTokenFirst, callback, pin, deviceToken, credentials);
    }

    /**
     * Sends no credential header because credentials is null.
     */
    public static <T> void fetchGetSimple(String url, Class<T> responseClass, boolean checkTokenFirst,
                                          ResultCallback<T> callback, String deviceToken) {
        RestRequestTask.fetchGet(url, responseClass, checkTokenFirst, callback, deviceToken, null);
    }

    /**
     * Plain string-prefix test against each base URI, so a base ending in /api also matches a URL
     * continuing with /apix; a null url never matches, and an empty base list returns false.
     */
    private boolean isUrlInBaseUris() {
        for (Uri uri : FormUrlBuilder.getBaseUris(MobileBenefits.getAppContext())) {
            if (url != null && url.startsWith(uri.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a null fileName, so only file uploads set their own name header.
     */
    private static <T, P> void postGeneric(String url, P body, Class<P> bodyClass, String contentType,
                                           Class<T> responseClass, boolean checkTokenFirst,
                                           boolean forceRsaFingerPrint,
                                           ResultCallback<T> callback,
                                           ProgressListener progressListener,
                                           String deviceToken, ChartCallbackParams credentials) {
        postWithContentType(url, body, null, bodyClass, contentType, responseClass, checkTokenFirst, forceRsaFingerPrint, callback, progressListener, deviceToken, credentials);
    }

    /**
     * Always passes a null pin; only GETs can send lh1-pin.
     */
    private static <T, P> void postWithContentType(String url, P body, String fileName,
                                                   Class<P> bodyClass, String contentType,
                                                   Class<T> responseClass, boolean checkTokenFirst,
                                                   boolean forceRsaFingerPrint,
                                                   ResultCallback<T> callback,
                                                   ProgressListener progressListener,
                                                   String deviceToken, ChartCallbackParams credentials) {
        RestRequestTask<T, P> task = new RestRequestTask<>(responseClass, callback, deviceToken, credentials, checkTokenFirst, forceRsaFingerPrint, null);
        task.startPost(url, body, fileName, bodyClass, contentType, progressListener);
    }

    public static <T> void postEmpty(String url, Class<T> responseClass, boolean checkTokenFirst,
                                     ResultCallback<T> callback, String deviceToken, ChartCallbackParams credentials) {
        // An empty array still sets contentType, so the connection is opened for output and sends
        // Content-Length 0.
        postGeneric(url, new byte[0], byte[].class, APPLICATION_JSON, responseClass, checkTokenFirst, false, callback, null, deviceToken, credentials);
    }

    public static <T> void postEmptyFlagged(String url, Class<T> responseClass, boolean checkTokenFirst,
                                            boolean forceRsaFingerPrint,
                                            ResultCallback<T> callback, String deviceToken, ChartCallbackParams credentials) {
        postGeneric(url, new byte[0], byte[].class, APPLICATION_JSON, responseClass, checkTokenFirst, forceRsaFingerPrint, callback, null, deviceToken, credentials);
    }

    public static <T> void uploadFile(String url, File file, String fileName, String contentType,
                                      Class<T> responseClass, boolean checkTokenFirst, ResultCallback<T> callback,
                                      ProgressListener progressListener,
                                      String deviceToken, ChartCallbackParams credentials) {
        // A null or empty content type defaults to image/jpeg.
        if (contentType == null || contentType.isEmpty())
            contentType = "image/jpeg";
        // The file is the body and File.class selects the streaming branch in writeRequestBody.
        postWithContentType(url, file, fileName, File.class, contentType, responseClass, checkTokenFirst, false, callback, progressListener, deviceToken, credentials);
    }

    public static <T> void postBytes(String url, byte[] bytes, Class<T> responseClass, boolean checkTokenFirst,
                                     ResultCallback<T> callback, String deviceToken, ChartCallbackParams credentials) {
        postGeneric(url, bytes, byte[].class, APPLICATION_JSON, responseClass, checkTokenFirst, false, callback, null, deviceToken, credentials);
    }

    public static <T> void postBytesFlagged(String url, byte[] bytes, Class<T> responseClass, boolean checkTokenFirst,
                                            boolean forceFingerPrint,
                                            ResultCallback<T> callback, String deviceToken, ChartCallbackParams credentials) {
        postGeneric(url, bytes, byte[].class, APPLICATION_JSON, responseClass, checkTokenFirst, forceFingerPrint, callback, null, deviceToken, credentials);
    }

    public static <T> void postBytesSimple(String url, byte[] bytes, Class<T> responseClass, boolean checkTokenFirst,
                                           ResultCallback<T> callback, String deviceToken) {
        RestRequestTask.postBytes(url, bytes, responseClass, checkTokenFirst, callback, deviceToken, null);
    }

    /**
     * doOutput and both headers have to be set before getOutputStream opens the connection, which
     * is why performRequest calls this before reading the response code. Writes go through
     * CountingOutputStream so the reporter gets running byte totals.
     */
    private void writeRequestBody(HttpsURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);

        // bodyClass, not the runtime type of body, picks the branch.
        if (bodyClass.isAssignableFrom(byte[].class)) {
            byte[] bytes = (byte[])body;
            long nbytes = bytes.length;

            connection.setRequestProperty("Content-Length", String.valueOf(nbytes));

            UploadProgressReporter progress = new UploadProgressReporter(progressListener, nbytes);
            OutputStream output = new CountingOutputStream(connection.getOutputStream(), progress);
            output.write(bytes);
            output.flush();
        } else if (bodyClass.isAssignableFrom(File.class)) {
            File file = (File)body;
            // The header value comes from fileName when given, else from the file's own name,
            // encoded through FileHelper.
            String headerFileName = (null == fileName) ? file.getName() : fileName;
            connection.setRequestProperty("lh1-filename", FileHelper.INSTANCE.encodeHeaderValue(headerFileName));

            FileInputStream input = new FileInputStream(file);
            // Size is taken from the channel before copying so Content-Length is known up front.
            long nbytes = input.getChannel().size();
            connection.setRequestProperty("Content-Length", String.valueOf(nbytes));

            UploadProgressReporter progress = new UploadProgressReporter(progressListener, nbytes);
            OutputStream output = new CountingOutputStream(connection.getOutputStream(), progress);
            // Each write through the counting stream reports the running total to the reporter.
            StreamUtils.copyStream(input, output);
            input.close();
            output.flush();
        } else {
            // Reached only for a body class other than byte[] or File; performRequest catches the
            // exception and stores it in the result.
            throw new UnsupportedOperationException("Type not supported for message entity of POST method request.");
        }
    }

    /**
     * Log tag shared by the log calls in this class.
     */
    private static final String TAG_REQUEST_TASK = "Web Request";

    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APPLICATION_JSON = "application/json";
    private static final String EXCEPTION_OCCURED = "RequestTask";


    /**
     * params is unused; the request data comes from fields set before execute. With
     * checkTokenFirst, a URL outside the base URIs gets a generic error with no network call, and
     * a reply with no loginResult gets one: an exception gives generic error, else non-null data
     * gives success, else generic error. For example a byte[] reply from a base URI has data but
     * no loginResult, so it is marked successful. Without checkTokenFirst, loginResult may stay
     * null.
     */
    @Override
    protected ServiceResult<T> doInBackground(String... params) {
        ServiceResult<T> serviceResult;

        if (checkTokenFirst) {
            if (isUrlInBaseUris()) {
                serviceResult = performRequest();
                if (null == serviceResult.loginResult) {
                    if (null != serviceResult.exception)
                        serviceResult.withGenericError();
                    else if (serviceResult.data != null) {
                        serviceResult.markSuccess();
                    } else
                        serviceResult.withGenericError();
                }
            } else {
                serviceResult = new ServiceResult<T>().withGenericError();
            }
        } else {
            serviceResult = performRequest();
        }

        return serviceResult;
    }

    @Override
    protected void onPostExecute(ServiceResult<T> serviceResult) {
        super.onPostExecute(serviceResult);

        // Runs on the main thread. A weakly held target may already be collected, giving null.
        ResultCallback<T> target = (callbackRef != null) ? callbackRef.get() : callback;
        boolean hasValidTarget = (target != null);

        // A finishing Activity, or a Fragment with no Activity or a finishing one, drops the
        // result silently and the callback is never called.
        if (target instanceof Activity)
            hasValidTarget &= !((Activity)target).isFinishing();
        else if (target instanceof Fragment)
            hasValidTarget &= (((Fragment) target).getActivity() != null) && !((Fragment) target).getActivity().isFinishing();

        if (!hasValidTarget)
            return;

        target.onCallback(serviceResult);
    }

    ///////////////////////////////////////
    // class UploadProgressReporter
    //
    private class UploadProgressReporter implements ByteCountListener {
        /**
         * Converts the running byte total from CountingOutputStream into a percentage for the
         * optional ProgressListener.
         */
        private final ProgressListener listener;
        /**
         * Same size sent in Content-Length; zero for an empty body.
         */
        private final long totalBytes;

        UploadProgressReporter(ProgressListener listener, long totalBytes) {
            this.listener = listener;
            this.totalBytes = totalBytes;
        }

        /**
         * Multiplies before dividing so integer math keeps precision, for example 512 of 2048
         * bytes gives 51200 / 2048 = 25. A zero total returns 0 instead of dividing by zero.
         */
        private int percentOf(long bytes) {
            return (0 < totalBytes) ? (int)(bytes * 100 / totalBytes) : 0;
        }

        @Override
        public void onBytesWritten(long bytes) {
            // A null listener ignores progress, which is the case for every byte-array post in
            // this class.
            if (listener != null)
                listener.onProgress(percentOf(bytes));
        }
    }
}
