/*
 * Lists the latest articles in a pull-to-refresh list. onCreateView starts QueryListTask once, and
 * each pull starts another. The task fetches JSON from DataService off the UI thread, then on the
 * UI thread hides the refresh header; if the reply has result true and non-null data, it clears
 * and refills list and notifies the adapter. A row click builds the detail intent from text in the
 * clicked row's views.
 */
package com.syvaro.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaro.reader.R;
import com.syvaro.reader.adapter.DocumentAdapter;
import com.syvaro.reader.base.BaseFragment;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshBase;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshListView;
import com.syvaro.reader.entity.DocumentItem;
import com.syvaro.reader.webservice.DataService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest articles, reloaded on pull-to-refresh; a row opens its detail screen.
 */
public class ThirdFragment extends BaseFragment {

	private PullToRefreshListView pull_lv;
	private List<DocumentItem> list;
	private DocumentAdapter<DocumentItem> documentAdapter;

	/**
	 * Reads id, title and url from the clicked row's views rather than from list, so each row
	 * layout must contain tv_id, tv_name and tv_url or findViewById returns null here.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
			Intent intent = new Intent(getActivity(), DocumentDetailActivity.class);
			intent.putExtra("id", tv_id.getText().toString());
			intent.putExtra("title", tv_name.getText().toString());
			intent.putExtra("url", tv_url.getText().toString());
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_third, null, false);
		pull_lv = (PullToRefreshListView) view.findViewById(R.id.pull_lv);
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new QueryListTask().execute();
			}
		});
		ListView lv = pull_lv.getRefreshableView();
		lv.setOnItemClickListener(onItemClickListener);
		// QueryListTask clears and refills this same list object and then calls
		// notifyDataSetChanged on documentAdapter.
		list = new ArrayList<DocumentItem>();
		documentAdapter = new DocumentAdapter<DocumentItem>(getActivity(), list);
		lv.setAdapter(documentAdapter);
		new QueryListTask().execute();
		return view;
	}

	class QueryListTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			return dataService.getArticleByLast();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs before the early returns, so the header is hidden even when the reply is empty
			// or rejected.
			pull_lv.onRefreshComplete();
			// Re-enables pulling so the next pull gesture can start another task.
			pull_lv.setPullToRefreshEnabled(true);
			if (result == null || result.length() == 0) {
				return;
			}
			try {
				JSONObject root = new JSONObject(result);
				// A false result or null data returns here, before the clear, so the rows already
				// shown stay in place.
				if (!root.getBoolean("result") || root.isNull("data")) {
					return;
				}
				JSONArray array = root.getJSONArray("data");
				list.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject job = array.getJSONObject(i);
					DocumentItem item = new DocumentItem();
					// optString returns an empty string for a missing key, so a partial entry is
					// still added.
					item.setId(job.optString("id"));
					item.setTitle(job.optString("title"));
					item.setDate_time(job.optString("date_time"));
					item.setSource(job.optString("source"));
					item.setUrl(job.optString("url"));
					item.setAuthor(job.optString("author"));
					item.setType(job.optString("type"));
					list.add(item);
				}
				documentAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
