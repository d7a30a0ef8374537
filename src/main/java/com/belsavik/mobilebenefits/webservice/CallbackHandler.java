package com.belsavik.mobilebenefits.webservice;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Abstract base class to manage callbacks. Protects against executing
 * the callback method if the Activity/Fragment has finished or been killed.
 *
 * Example:
 *
 *     class Callback extends CallbackHandler<FooObject, FooActivity> {
 *
 *         Callback(FooActivity activity) {
 *             super(activity);
 *         }
 *
 *         protected void handleGetDataIsSuccessful(ServiceResult<FooObject> result, FooActivity activity) {
 *             activity.onLoadFooSuccess(result.data);
 *         }
 *
 *         protected void handleGetDataIsUnsuccessful(ServiceResult<FooObject> result, FooActivity activity) {
 *             activity.onLoadFooFailed(result.loginResult);
 *         }
 *     }
 *
 *     RestRequestTask.fetchGetSimple(url, FooObject.class, false, new Callback(activity), null);
 **/
public abstract class CallbackHandler<T, A> implements ResultCallback<T> {
    /**
     * Held weakly so a pending request does not keep the activity or fragment alive after it has
     * been closed.
     */
    private final WeakReference<A> contextRef;

    protected CallbackHandler(A context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCallback(ServiceResult<T> result) {
        A context = contextRef.get();
        boolean hasValidContext = (context != null);

        // An activity must not be finishing, and a fragment must still be attached to an activity
        // that isn't finishing. Any other context type only needs to still be reachable.
        if (context instanceof Activity)
            hasValidContext &= !((Activity)context).isFinishing();
        else if (context instanceof Fragment)
            hasValidContext &= (((Fragment)context).getActivity() != null) && !((Fragment)context).getActivity().isFinishing();

        if (!hasValidContext)
            return;

        // A null result goes to the success handler. Otherwise the loginResult flag picks the
        // handler.
        if (result == null || result.loginResult.getIsSuccessful())
            handleGetDataIsSuccessful(result, context);
        else
            handleGetDataIsUnsuccessful(result, context);
    }

    protected abstract void handleGetDataIsSuccessful(ServiceResult<T> result, A context);

    protected abstract void handleGetDataIsUnsuccessful(ServiceResult<T> result, A context);
}
