/*
 * Shows a grid of entries loaded from DataService.findWeixin and opens SendFilesActivity for the
 * tapped one. onCreate sets the layout and calls initUI. initUI binds a WeixinAdapter to the items
 * list and then starts QueryListTask. The task fetches JSON off the main thread. Its onPostExecute
 * refills that same list with maps keyed imageItem, textItem and typeItem, then tells the adapter
 * to redraw. A tap reads the title and name back from the cell's text views and passes them on as
 * extras.
 */
package com.syvaro.reader.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.utils.LogUtils;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.WeixinAdapter;
import com.syvaro.reader.webservice.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DaniuActivity extends ActionBarActivity {
	private GridView gv;
	private List<Map<String, Object>> items;
	private WeixinAdapter adapter;
	/**
	 * Reads values from the tapped cell's views, not from items. It therefore depends on the cell
	 * layout holding text_item and type_item. The type_item text becomes the name extra and the
	 * text_item text becomes the title extra.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_title = (TextView) view.findViewById(R.id.text_item);
			TextView tv_type = (TextView) view.findViewById(R.id.type_item);
			Intent intent = new Intent();
			intent.putExtra("name", tv_type.getText().toString());
			intent.putExtra("title", tv_title.getText().toString());
			intent.setClass(DaniuActivity.this, SendFilesActivity.class);
			startActivity(intent);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daniu);
		initUI();
	}

	private void initUI() {
		gv = (GridView) findViewById(R.id.gv_model);
		gv.setOnItemClickListener(onItemClickListener);
		items = new ArrayList<Map<String, Object>>();
		adapter = new WeixinAdapter(DaniuActivity.this, items);
		gv.setAdapter(adapter);
		// Started last, after the adapter wraps items, because onPostExecute fills that list and
		// notifies the adapter.
		new QueryListTask().execute();
	}

	/**
	 * Returns an empty string when the key is absent or its value cannot be read as a string, so a
	 * record missing a field still becomes a grid cell.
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

	class QueryListTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			return dataService.findWeixin();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != result && 0 != result.length()) {
				LogUtils.e(result);
				try {
					JSONObject root = new JSONObject(result);
					// A missing result key makes getBoolean throw JSONException, which is caught
					// below and leaves the grid unchanged.
					boolean bresult = root.getBoolean("result");
					if (!bresult) {
						Toast.makeText(DaniuActivity.this, "没有数据", Toast.LENGTH_LONG)
								.show();
					} else {
						JSONArray array = root.getJSONArray("data");
						// Clears the list before refilling it, so a repeated load replaces the old
						// cells instead of appending to them.
						items.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("imageItem",
									getString(jsonObject, "img_url"));
							item.put("textItem", getString(jsonObject, "title"));
							item.put("typeItem", getString(jsonObject, "name"));
							items.add(item);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
