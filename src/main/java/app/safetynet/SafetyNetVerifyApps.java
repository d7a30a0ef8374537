/*
 * Wraps the SafetyNet client so callers can list harmful apps or check whether Verify Apps is on,
 * with each answer arriving through a Callback. A client is created from the context at
 * construction, and each request creates it again if releaseResources cleared it. Each request
 * builds a fresh status object and result wrapper, fills the status from a ResultCode via
 * fillReport or fillEnabledStatus, then hands the wrapper to the callback. Setup failures are
 * reported synchronously; otherwise the result comes later from the task's completion listener.
 */
package app.safetynet;

import android.content.Context;

import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.logging.AppLogger;

public class SafetyNetVerifyApps implements VerifyAppsApi {

    private SafetyNetClient client;
    /**
     * Weak so this object does not keep the context alive; once the context is collected, a
     * released client cannot be recreated and requests report SAFETY_NET_CLIENT_ERROR.
     */
    private WeakReference<Context> contextRef;

    /**
     * Fails fast: a null context gives IllegalArgumentException, and any Throwable from
     * SafetyNet.getClient, such as a missing class, becomes IllegalStateException.
     */
    private SafetyNetVerifyApps(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null");
        }
        this.contextRef = new WeakReference<>(context);
        try {
            client = SafetyNet.getClient(context);
        } catch (Throwable t) {
            throw new IllegalStateException("SafetyNet dependency is missing");
        }
    }

    public static VerifyAppsApi create(Context context) {
        return new SafetyNetVerifyApps(context);
    }

    /**
     * Maps each SafetyNet entry one to one into a HarmfulApp in the same order, so two entries
     * yield two apps; a null input gives an empty list.
     */
    private List<HarmfulApp> convertHarmfulApps(List<HarmfulAppsData> list) {
        List<HarmfulApp> apps = new ArrayList<>();
        if (list == null) return apps;

        for (HarmfulAppsData data : list) {
            apps.add(new HarmfulApp(data.apkPackageName, data.apkSha256, data.apkCategory));
        }

        return apps;
    }

    /**
     * Drops the client only; the next request rebuilds it from the context if the context is still
     * reachable.
     */
    @Override
    public void releaseResources() {
        AppLogger.debug("VerifyAppsInternal", "releaseResources()");
        client = null;
    }

    @Override
    public void listHarmfulApps(Callback<HarmfulAppsResult> callback) {
        // Only the early-return paths read the callback through this weak reference; the
        // completion listener below calls the captured callback directly.
        WeakReference<Callback<HarmfulAppsResult>> callbackWR = new WeakReference<>(callback);
        final HarmfulAppsReport report = new HarmfulAppsReport();
        final HarmfulAppsResult result = new HarmfulAppsResult();

        // Rebuilds the client if it was released; a Throwable here means the SafetyNet library
        // cannot be reached, which is reported as SAFETY_NET_DEPENDENCY_MISSING.
        try {
            if (client == null && contextRef != null && contextRef.get() != null) {
                client = SafetyNet.getClient(contextRef.get());
            }
        } catch (Throwable e) {
            result.setResult(fillReport(report, ResultCode.SAFETY_NET_DEPENDENCY_MISSING));
            if (callbackWR.get() != null) callbackWR.get().onResult(result);
            return;
        }

        // A client that is still null here means the context was gone, so no client could be made.
        if (client == null) {
            result.setResult(fillReport(report, ResultCode.SAFETY_NET_CLIENT_ERROR));
            if (callbackWR.get() != null) callbackWR.get().onResult(result);
            return;
        }
        Task<SafetyNetApi.HarmfulAppsResponse> task = client.listHarmfulApps();

        task.addOnCompleteListener(new OnCompleteListener<SafetyNetApi.HarmfulAppsResponse>() {
            @Override
            public void onComplete(Task<SafetyNetApi.HarmfulAppsResponse> task) {
                try {
                    // On success the apps are appended to the report before its status is set; on
                    // task failure the report keeps an empty list.
                    if (task.isSuccessful()) {
                        SafetyNetApi.HarmfulAppsResponse response = task.getResult();
                        List<HarmfulAppsData> apps = response.getHarmfulAppsList();
                        if (apps != null) {
                            AppLogger.debug("VerifyAppsInternal", "List of harmful apps:" + apps.size());
                        }
                        List<HarmfulApp> harmfulApps = convertHarmfulApps(apps);
                        report.addHarmfulApps(harmfulApps);
                        result.setResult(fillReport(report, ResultCode.SUCCESS));
                    } else {
                        result.setResult(fillReport(report, ResultCode.GENERAL_ERROR_VERIFY_APPS));
                    }
                } catch (Exception e) {
                    AppLogger.error("VerifyAppsInternal", e);
                    result.setResult(fillReport(report, ResultCode.GENERAL_ERROR));
                }

                // Fires once per request, on the main thread, where Tasks deliver listeners added
                // without an executor.
                if (callback != null) callback.onResult(result);
            }
        });

    }

    @Override
    public void checkVerifyAppsEnabled(Callback<VerifyAppsEnabledResult> callback) {
        // Follows the same flow as listHarmfulApps, but the answer is a single flag stored on the
        // status.
        WeakReference<Callback<VerifyAppsEnabledResult>> callbackWR = new WeakReference<>(callback);
        final VerifyAppsEnabledStatus status = new VerifyAppsEnabledStatus();
        final VerifyAppsEnabledResult result = new VerifyAppsEnabledResult();

        try {
            if (client == null && contextRef != null && contextRef.get() != null) {
                client = SafetyNet.getClient(contextRef.get());
            }
        } catch (Throwable e) {
            result.setResult(fillEnabledStatus(status, ResultCode.SAFETY_NET_DEPENDENCY_MISSING));
            if (callbackWR.get() != null) callbackWR.get().onResult(result);
            return;
        }

        if (client == null) {
            result.setResult(fillEnabledStatus(status, ResultCode.SAFETY_NET_CLIENT_ERROR));
            if (callbackWR.get() != null) callbackWR.get().onResult(result);
            return;
        }
        Task<SafetyNetApi.VerifyAppsUserResponse> task = client.isVerifyAppsEnabled();

        task.addOnCompleteListener(new OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse>() {
            @Override
            public void onComplete(Task<SafetyNetApi.VerifyAppsUserResponse> task) {
                try {
                    if (task.isSuccessful()) {
                        SafetyNetApi.VerifyAppsUserResponse response = task.getResult();
                        // The flag is set only on success; on any error it keeps its default of
                        // false, so check isSuccess before reading it.
                        status.setVerifyAppsEnabled(response.isVerifyAppsEnabled());
                        result.setResult(fillEnabledStatus(status, ResultCode.SUCCESS));
                    } else {
                        result.setResult(fillEnabledStatus(status, ResultCode.GENERAL_ERROR_VERIFY_APPS));
                    }
                } catch (Exception e) {
                    AppLogger.error("VerifyAppsInternal", e);
                    result.setResult(fillEnabledStatus(status, ResultCode.GENERAL_ERROR));
                }
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * Copies the success flag, code and message from the ResultCode and creates a report if given
     * null; for example, GENERAL_ERROR gives false and RSA-301.
     */
    HarmfulAppsReport fillReport(HarmfulAppsReport report, ResultCode resultCode) {
        if (report == null) {
            report = new HarmfulAppsReport();
        }
        report.setStatus(resultCode.isSuccess(), resultCode.getCode(), resultCode.getMessage());
        return report;
    }

    /**
     * Does the same as fillReport, for the enabled-status object.
     */
    VerifyAppsEnabledStatus fillEnabledStatus(VerifyAppsEnabledStatus status, ResultCode resultCode) {
        if (status == null) {
            status = new VerifyAppsEnabledStatus();
        }
        status.setStatus(resultCode.isSuccess(), resultCode.getCode(), resultCode.getMessage());
        return status;
    }

}
