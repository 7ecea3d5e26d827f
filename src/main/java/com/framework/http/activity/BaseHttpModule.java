/*
 * Same request tracking and abort-on-destroy as BaseHttpActivity, plus a stored Context that
 * response handlers use for UI. Its onCreate() takes no Bundle, so it does not override the
 * framework callback. The list exists only after a caller invokes it; until then cancelRequest
 * sees null and does nothing.
 */
package com.framework.http.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.framework.http.config.Configuration;
import com.framework.http.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class BaseHttpModule extends Activity {
    /**
     * Set by the constructor or setContext; DefaultModuleProcessResponse shows its toast with it.
     */
    private Context mContext;
    private static final String TAG = BaseHttpModule.class.getCanonicalName();
    protected static final boolean DEBUG = Configuration.getDebug();
    private List<BaseRequest> requestList = null;
    /**
     * Leaves mContext null until setContext is called.
     */
    public BaseHttpModule(){

    }
    public BaseHttpModule(Context context) {
        this.mContext = context;
    }

    public void onCreate() {
        if (DEBUG)
            Log.d(TAG, "onCreate");
        // Calling this again replaces the list, dropping any requests already tracked without
        // aborting them.
        requestList = new ArrayList<>();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    /**
     * cancle request while destroy activity
     */
    private void cancelRequest() {
        if (DEBUG)
            Log.d(TAG, "cancelRequest()");
        if (requestList != null && requestList.size() > 0) {
            int len = requestList.size();
            // The bound shrinks with each removal, and the next entry moves down into the removed
            // one's index.
            for (int i = 0; i < len; i++) {
                HttpUriRequest httpUriRequest = requestList.get(i).getRequest();
                // Null requests are skipped and remain in the list.
                if (httpUriRequest != null) {
                    try {
                        httpUriRequest.abort();
                        requestList.remove(i--);
                        len--;
                        if (DEBUG)
                            Log.d(TAG, "cancelRequest,request to " + httpUriRequest.getURI() + " is removed");
                    } catch (UnsupportedOperationException e) {
                        // A failed abort leaves the entry in place with i and len unchanged, so
                        // the next index is checked.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public List<BaseRequest> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<BaseRequest> requestList) {
        this.requestList = requestList;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
}
