package com.framework.http.activity;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.framework.http.model.StatusEntity;

/**
 * Shows a StatusEntity's message as a centred toast; any other object is ignored.
 */
public class DefaultAfterProcessResponse implements AfterProcessResponse {
    private static final String TAG = DefaultAfterProcessResponse.class.getCanonicalName();
    @Override
    public void afterProcessResponse(BaseHttpActivity baseHttpActivity,Object parseObj) {
        System.out.println(TAG+"-->afterProcessResponse");
         if(parseObj instanceof StatusEntity){
             StatusEntity se = (StatusEntity)parseObj;
             // prepare() throws if this thread already has a Looper, so this is meant for a worker
             // thread and a second call on the same thread fails.
             Looper.prepare();
             Toast toast=Toast.makeText(baseHttpActivity , se.getMessage(),
                     Toast.LENGTH_SHORT);
             toast.setGravity(Gravity.CENTER, 0, 0);
             toast.show();
             // loop() blocks this thread until the looper quits, so the quit on the next line runs
             // only after loop returns.
             Looper.loop();
             Looper.myLooper().quit();
         }
    }

}
