/*
 * Lets the user search articles: pressing the keyboard's search action or pulling the list down
 * sends the trimmed query to DataService.getArticleBySearch in a new QueryListTask. On a reply
 * whose "result" is true, the task empties the shared list, refills it with DocumentItems built
 * from the "data" array and tells the adapter to redraw. Tapping a row opens
 * DocumentDetailActivity with the id, title, url and type read from that row's views.
 */
package com.syvaro.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

public class SearchActivity extends BaseActivity {

	private Button btn_back;
	private TextView tv_title;
	private EditText et_search;
	private PullToRefreshListView pull_lv;
	private ListView lv;
	private List<DocumentItem> list;
	private DocumentAdapter<DocumentItem> documentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initUI();
	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.search));
		btn_back.setOnClickListener(onClickListener);
		
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String str = et_search.getText().toString().trim();
				// Only the search action starts a query; returning false in every case leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索键
					// 清除搜索栏焦点，隐藏搜索栏键盘
					et_search.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					// The query is sent after trimming, so an empty field sends an empty string.
					new QueryListTask().execute(str);
				}
				return false;
			}
		});
		
		pull_lv = (PullToRefreshListView) findViewById(R.id.pull_lv);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				String str = et_search.getText().toString().trim();
				new QueryListTask().execute(str);
			}
		});

		// The inner ListView carries the click listener and adapter; the adapter wraps the same
		// list object the task later clears and refills, so notifyDataSetChanged is enough to show
		// new results.
		lv = pull_lv.getRefreshableView();
		lv.setOnItemClickListener(onItemClickListener);
		list = new ArrayList<DocumentItem>();
		documentAdapter = new DocumentAdapter<DocumentItem>(this, list);
		lv.setAdapter(documentAdapter);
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
			// The extras come from the tapped row's text views rather than from the list, so they
			// carry whatever text the adapter put there.
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			Intent intent = new Intent(SearchActivity.this, DocumentDetailActivity.class);
			intent.putExtra("id", tv_id.getText().toString());
			intent.putExtra("title", tv_name.getText().toString());
			intent.putExtra("url", tv_url.getText().toString());
			intent.putExtra("type", tv_type.getText().toString());
			// SINGLE_TOP reuses a detail activity already at the top of the stack instead of
			// stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	/**
	 * 获取文章列表
	 */
	class QueryListTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			// A call to execute with no query yields null, which onPostExecute treats as an empty
			// reply.
			if (params.length == 0) {
				return null;
			}
			return dataService.getArticleBySearch(params[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The refresh state ends first, so an empty or null reply does not leave it stuck.
			pull_lv.onRefreshComplete();
			pull_lv.setPullToRefreshEnabled(true);
			// A null or empty reply, or one whose "result" is false, leaves the current results
			// untouched.
			if (result == null || result.length() == 0) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean bresult = jsonObject.getBoolean("result");
				// 为false时 返回
				if (!bresult) {
					return;
				}
				// Cleared only once the flag is true; a reply with no or null "data" then leaves
				// the list empty.
				list.clear();
				if (!jsonObject.isNull("data")) {
					JSONArray jar = jsonObject.getJSONArray("data");
					int len = jar.length();
					for (int i = 0; i < len; i++) {
						JSONObject job = jar.getJSONObject(i);
						DocumentItem item = new DocumentItem();
						item.setId(getString(job, "id"));
						item.setTitle(getString(job, "title"));
						item.setDate_time(getString(job, "date_time"));
						item.setSource(getString(job, "source"));
						item.setUrl(getString(job, "url"));
						item.setAuthor(getString(job, "author"));
						item.setType(getString(job, "type"));
						item.setImg_url(getString(job, "img_url"));
						list.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so items added before a bad array entry stay on
			// screen; a missing or non-boolean "result" key throws before the clear, keeping the
			// old list.
			documentAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads a field as a string, giving an empty string when the key is missing.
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
