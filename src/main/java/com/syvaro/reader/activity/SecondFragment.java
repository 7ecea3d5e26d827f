/*
 * Fills a grid with entries fetched by DataService.findWeixin. onCreateView inflates the layout,
 * binds the grid, then attaches an adapter over an empty list and starts QueryListTask. On a true
 * "result" the task replaces the list with one map per "data" element and redraws the grid; a
 * false flag shows a toast. Tapping a cell opens SendFilesActivity with that cell's type and
 * title.
 */
package com.syvaro.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.utils.LogUtils;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.WeixinAdapter;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.base.BaseFragment;
import com.syvaro.reader.webservice.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondFragment extends BaseFragment {

	private View view;
	private GridView gv;
	private WeixinAdapter adapter;
	private List<Map<String, Object>> items;
	private LinearLayout ll_ad;
	private LinearLayout ll_qq_ad;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_second, null, false);
		this.view = view;
		initUI(view);
		initModel();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initUI(View view) {
		gv = (GridView) view.findViewById(R.id.gv_model);
		gv.setOnItemClickListener(onItemClickListener);
		BaseApp.getAdTime();
		
	}
	
	/**
	 * Must follow initUI, since it sets the adapter on the grid that initUI finds.
	 */
	private void initModel() {
		items = new ArrayList<Map<String, Object>>();
		adapter = new WeixinAdapter<Map<String, Object>>(getActivity(), items);
		gv.setAdapter(adapter);
		new QueryListTask().execute();
	}
	
	// GridView item Click
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv_title = (TextView) view.findViewById(R.id.text_item);
			TextView tv_type = (TextView) view.findViewById(R.id.type_item);
			Intent intent = new Intent();
			// The "name" extra holds the cell's type text and "title" its caption;
			// SendFilesActivity reads both to load and label its list.
			intent.putExtra("name", tv_type.getText().toString());
			intent.putExtra("title", tv_title.getText().toString());
			intent.setClass(getActivity(),SendFilesActivity.class);
			startActivity(intent);
		}
	};
	
	class QueryListTask extends AsyncTask<String, Void, String> {

		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			// Takes no query; any params passed to execute are ignored.
			return dataService.findWeixin();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// An empty or null reply changes nothing and shows no message.
			if (result == null || result.length() == 0) {
				return;
			}
			LogUtils.e(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean bresult = jsonObject.getBoolean("result");
				// 为false时 表明没有消息 退出
				if (!bresult) {
					// Shown when "result" is false, unless the fragment has left its activity; the
					// grid keeps whatever it showed before.
					if (getActivity() != null)
						Toast.makeText(getActivity(), "没有数据",Toast.LENGTH_LONG).show();
				} else {
					// A missing "data" array throws here, before the clear, so the grid keeps its
					// old cells; an error on a later element leaves the entries added so far but
					// skips the redraw.
					JSONArray array = jsonObject.getJSONArray("data");
					items.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject job = array.getJSONObject(i);
						// Each map holds the "img_url", "title" and "name" fields under imageItem,
						// textItem and typeItem; typeItem is the value the click handler later
						// sends as the "name" extra.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("imageItem", getString(job, "img_url"));
						map.put("textItem", getString(job, "title"));
						map.put("typeItem", getString(job, "name"));
						items.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns the field as a string, or an empty string when it is missing.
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
