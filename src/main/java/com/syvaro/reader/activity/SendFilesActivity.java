/*
 * Lists the articles for one entry chosen elsewhere: the "name" extra selects the data and the
 * "title" extra labels the screen. The list loads once on creation and again on each pull-down,
 * both through QueryListTask. The task fetches with DataService.getArticleByType, ends the refresh
 * state, and on a true "result" replaces the shared list and redraws it. Tapping a row opens
 * DocumentDetailActivity with the id, title and url read from that row.
 */
package com.syvaro.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.utils.LogUtils;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.DocumentAdapter;
import com.syvaro.reader.base.BaseActivity;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshBase;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshListView;
import com.syvaro.reader.entity.DocumentItem;
import com.syvaro.reader.webservice.DataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFilesActivity extends BaseActivity {

	private Button btn_back;
	private TextView tv_title;
	private String wxname;
	private String title;
	private PullToRefreshListView pull_lv;
	private ListView lv;
	private List<DocumentItem> list;
	private DocumentAdapter<DocumentItem> myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendfiles);
		// getStringExtra gives null when the extra is absent, and that null is passed on to the
		// title and the query.
		wxname = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");
		LogUtils.e(wxname);
		initUI();
		// Runs after initUI because onPostExecute uses the pull-to-refresh view and adapter that
		// initUI creates.
		new QueryListTask().execute(wxname);
	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		btn_back.setOnClickListener(onClickListener);
		list = new ArrayList<DocumentItem>();
		
		pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new QueryListTask().execute(wxname);
			}
		});

		lv = pull_lv.getRefreshableView();
		lv.setOnItemClickListener(onItemClickListener);
		myAdapter = new DocumentAdapter<DocumentItem>(this, list);
		lv.setAdapter(myAdapter);
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			}
		}
	};
	
	/**
	 * 列表项 点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 启动新activity
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
			// Unlike the search screen, no type extra or launch flag is sent.
			Intent intent = new Intent(SendFilesActivity.this, DocumentDetailActivity.class);
			intent.putExtra("id", tv_id.getText().toString());
			intent.putExtra("title", tv_name.getText().toString());
			intent.putExtra("url", tv_url.getText().toString());
			startActivity(intent);
		}
	};
	
	/**
	 * 获取文章列表
	 */
	class QueryListTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();
		private String message;
		private String result;// 返回的结果

		@Override
		protected String doInBackground(String... params) {
			// params[0] is always wxname, since every execute call in this class passes it.
			return dataService.getArticleByType(params[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The refresh state ends before any check, so a failed or empty reply still releases
			// the pull indicator.
			pull_lv.onRefreshComplete();
			pull_lv.setPullToRefreshEnabled(true);
			if (result == null || result.length() == 0) {
				return;
			}
			LogUtils.e(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean bresult = jsonObject.getBoolean("result");
				// 为false时 表明没有消息 退出
				if (!bresult) {
					// A false flag shows an error toast and keeps the previous rows.
					Toast.makeText(SendFilesActivity.this, "获取数据出错",Toast.LENGTH_LONG).show();
				} else {
					// A missing "data" array throws before the clear, leaving the old rows; an
					// error on a later element keeps the rows added so far without a redraw.
					JSONArray array = jsonObject.getJSONArray("data");
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject job = array.getJSONObject(i);
						DocumentItem item = new DocumentItem();
						item.setId(getString(job, "id"));
						item.setTitle(getString(job, "title"));
						item.setDate_time(getString(job, "date_time"));
						item.setSource(getString(job, "source"));
						item.setUrl(getString(job, "url"));
						item.setAuthor(getString(job, "author"));
						item.setType(getString(job, "type"));
						list.add(item);
					}
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the field as a string, or an empty string when the key is missing.
		 */
		private String getString(JSONObject jsonObject, String name) {
			String string = "";
			try {
				string = jsonObject.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
	}
}
