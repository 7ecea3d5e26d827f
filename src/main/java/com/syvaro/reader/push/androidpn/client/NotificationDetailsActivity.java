/*
 * Shows one pushed notification. onCreate reads the title and message extras, sets the details
 * layout, binds three views through createView, fills the two text views and wires the back button
 * to close the screen.
 */
package com.syvaro.reader.push.androidpn.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvaro.reader.R;

public class NotificationDetailsActivity extends Activity {

    private static final String LOGTAG = LogUtil
            .makeLogTag(NotificationDetailsActivity.class);

    private Button btnBack = null;
    private TextView tvTitle = null;
    private TextView tvContext = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("NOTIFICATION_TITLE");
        String message = intent.getStringExtra("NOTIFICATION_MESSAGE");

        // The layout must be set before createView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_push_details);
        createView();
        tvTitle.setText(title);
        tvContext.setText(message);

        btnBack.setOnClickListener(onClickListener);

    }
    
    private void createView() {
    	btnBack=(Button) findViewById(R.id.back);
    	tvTitle=(TextView) findViewById(R.id.toptitle);
    	tvContext=(TextView) findViewById(R.id.tv_details);
    }
    
    private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Finishing returns to whatever was below this screen; no result is sent back.
			NotificationDetailsActivity.this.finish();
		}
	};

}
