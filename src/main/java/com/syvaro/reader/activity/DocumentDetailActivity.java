/*
 * Reads id, title and url from the launching intent, shows the title, and loads the url in a
 * WebView. The store button runs StoreTask, which calls DataService off the UI thread and then
 * shows a success or failure toast based on the reply's boolean result field.
 */
package com.syvaro.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.reader.R;
import com.syvaro.reader.base.BaseActivity;
import com.syvaro.reader.webservice.DataService;

import org.json.JSONObject;

/**
 * Shows one article: its title and its page from the "url" extra. The store button adds the article
 * (the "id" extra) to the user's documents.
 */
public class DocumentDetailActivity extends BaseActivity {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_detail);
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new StoreTask().execute(id);
			}
		});
	}

	class StoreTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the article id passed to execute.
			return DataService.getInstance().updateMyStore(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Stays false when parsing throws or the result key is missing, so every such case
			// shows store_fail.
			boolean stored = false;
			try {
				stored = new JSONObject(result).getBoolean("result");
			} catch (Exception e) {
			}
			Toast.makeText(DocumentDetailActivity.this, stored ? R.string.store_ok : R.string.store_fail,
					Toast.LENGTH_SHORT).show();
		}
	}
}
