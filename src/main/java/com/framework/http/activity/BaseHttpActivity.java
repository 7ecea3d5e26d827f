/*
 * Activity base that keeps a list of in-flight BaseRequest objects. When the activity is
 * destroyed, it aborts each one's underlying HTTP request and drops it from the list. The list is
 * created in onCreate and exposed through a getter and setter so request code can add to it;
 * cancelRequest runs from onDestroy before the superclass teardown.
 */
package com.framework.http.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.framework.http.config.Configuration;
import com.framework.http.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

public class BaseHttpActivity extends Activity {

    private static final String TAG = BaseHttpActivity.class.getCanonicalName();
    protected static final boolean DEBUG = Configuration.getDebug();
    /**
     * Null until onCreate runs or if set to null; cancelRequest checks for null, so an unset list
     * just means nothing to cancel.
     */
    private List<BaseRequest> requestList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG)
            Log.d(TAG, "onCreate");
        requestList = new ArrayList<>();
        super.onCreate(savedInstanceState);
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
            for (int i = 0; i < len; i++) {
                HttpUriRequest httpUriRequest = requestList.get(i).getRequest();
                // Entries whose getRequest() is null are skipped and stay in the list.
                if (httpUriRequest != null) {
                    try {
                        httpUriRequest.abort();
                        // The entry goes by its index; the next one moves down into it.
                        requestList.remove(i--);
                        // len follows the shrinking size. For example, with three entries that are
                        // all aborted, i is 0 on each pass, len goes 3, 2, 1, 0, and the loop
                        // ends.
                        len--;
                        if (DEBUG)
                            Log.d(TAG, "cancelRequest,request to " + httpUriRequest.getURI() + " is removed");
                    } catch (UnsupportedOperationException e) {
                        // If abort throws, the entry is not removed and len is unchanged, so the
                        // loop moves on to the next index.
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
}
