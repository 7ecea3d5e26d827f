/*
 * Default response hook that, for a StatusEntity result, shows its message in a centered short
 * toast on the calling thread. It then blocks that thread in a temporary message loop until a
 * delayed task quits it. Any other parsed object is ignored.
 */
package com.framework.http.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.framework.http.model.StatusEntity;

public class DefaultAfterProcessResponse implements AfterProcessResponse {
    private static final String TAG = DefaultAfterProcessResponse.class.getCanonicalName();
    @Override
    public void afterProcessResponse(BaseHttpActivity baseHttpActivity,Object parseObj) {
        System.out.println(TAG+"-->afterProcessResponse");
         if(parseObj instanceof StatusEntity){
             StatusEntity se = (StatusEntity)parseObj;
             // Gives this thread a Looper so the Toast and Handler can be made here; it throws if
             // the thread already has one, as the main thread does.
             Looper.prepare();
             Toast toast=Toast.makeText(baseHttpActivity , se.getMessage(),
                     Toast.LENGTH_SHORT);
             toast.setGravity(Gravity.CENTER, 0, 0);
             toast.show();
             // The looper quits once the toast has had its time (3.5 s, a long toast's), so loop()
             // returns and the worker thread goes on.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     Looper.myLooper().quit();
                 }
             }, 3500);
             Looper.loop();
             Looper.myLooper().quit();
         }
    }

}
