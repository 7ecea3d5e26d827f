/*
 * Shows a row of category buttons above a pull-to-refresh list of documents, and opens
 * DocumentDetailActivity when a row is tapped. onCreateView inflates the layout, wires the list
 * through initUI and shows a progress dialog. It then starts QueryModelTask, adds a fixed wechat
 * button and starts QueryListTask for that feed. QueryModelTask appends one button per non-wechat
 * entry. QueryListTask reads the shared current_name field and fetches either by type or by
 * source, then replaces the contents of list. Each button click resets every button to black
 * through initButton, colours the tapped one blue, sets current_name and reloads the list.
 */
package com.syvaro.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.imgload.cache.ImageLoader;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.AdvAdapter;
import com.syvaro.reader.adapter.DocumentAdapter;
import com.syvaro.reader.base.BaseFragment;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshBase;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshListView;
import com.syvaro.reader.entity.DocumentItem;
import com.syvaro.reader.webservice.DataService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class FirstFragment extends BaseFragment {
	private View view;
	private List<View> advPics;
	private AdvAdapter advAdapter;
	private ViewGroup group;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private String bannerJson = null;
	private LinearLayout ll_model;
	private PullToRefreshListView pull_lv;
	private ListView lv;
	private List<DocumentItem> list;
	private DocumentAdapter<DocumentItem> documentAdapter;
	private ProgressDialog mProgressDialog;
	private ImageLoader mImageLoader;
	private Thread thread;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;
	private ViewPager advPager = null;

	/**
	 * Selects the feed QueryListTask loads. doInBackground reads this field instead of the execute
	 * argument, so the task uses whatever value the field holds when it runs.
	 */
	private String current_name = "";

	/**
	 * Copies five text views from the tapped row into intent extras, so it depends on the
	 * DocumentAdapter row layout containing all five of these ids.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_url = (TextView) view.findViewById(R.id.tv_url);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_source = (TextView) view.findViewById(R.id.tv_source);
			Intent intent = new Intent(FirstFragment.this.getActivity(),
					DocumentDetailActivity.class);
			intent.putExtra("id", tv_id.getText().toString());
			intent.putExtra("title", tv_name.getText().toString());
			intent.putExtra("url", tv_url.getText().toString());
			intent.putExtra("type", tv_type.getText().toString());
			intent.putExtra("source", tv_source.getText().toString());
			// With SINGLE_TOP, if DocumentDetailActivity is already at the top of the task, that
			// instance is reused instead of a new one being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			FirstFragment.this.getActivity().overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}

	};

	public FirstFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes in the XML are not
		// resolved against container.
		View view = inflater.inflate(R.layout.fragment_first, null, false);
		mImageLoader = new ImageLoader(getActivity());
		this.view = view;
		initUI(view);
		// The last two arguments make the dialog indeterminate and cancelable. Both tasks dismiss
		// it, so whichever finishes first closes it.
		mProgressDialog = ProgressDialog.show(getActivity(), null,
				"正在加载,请稍候...", true, true);
		new QueryModelTask().execute();
		// Must be set before the QueryListTask below runs, because that task picks its query from
		// this field.
		current_name = "wechat";
		ViewGroup.LayoutParams ll_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Button btn = new Button(getActivity());
		btn.setText("公众号");
		// A non-null tag lets the click check pass. Buttons added later are tagged with their
		// JSONObject instead.
		btn.setTag(current_name);
		btn.setLayoutParams(ll_params);
		btn.setBackground(null);
		btn.setTextSize(12);
		btn.setTextColor(Color.rgb(2, 175, 255));
		new QueryListTask().execute("wechat");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					initButton();
					Button btn_current = (Button) v;
					btn_current.setTextColor(Color.rgb(2, 175, 255));
					current_name = "wechat";
					new QueryListTask().execute(current_name);
				}
			}
		});
		// Added synchronously, so this button is the first child of ll_model. QueryModelTask
		// appends its buttons after it once that task finishes.
		ll_model.addView(btn);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		advAdapter = new AdvAdapter(advPics);
		advAdapter.notifyDataSetChanged();
	}

	private void initUI(View view) {
		ll_model = (LinearLayout) view.findViewById(R.id.ll_model);
		pull_lv = (PullToRefreshListView) view.findViewById(R.id.pull_lv);
		// A pull reloads whichever feed current_name currently names, and onPostExecute replaces
		// the rows.
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new QueryListTask().execute(current_name);
			}
		});
		lv = pull_lv.getRefreshableView();
		lv.setOnItemClickListener(onItemClickListener);
		// The adapter and the tasks share this one list instance, so tasks change its contents in
		// place and never reassign it.
		list = new ArrayList<DocumentItem>();
		documentAdapter = new DocumentAdapter<DocumentItem>(
				FirstFragment.this.getActivity(), list);
		lv.setAdapter(documentAdapter);
	}

	class QueryModelTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			return dataService.findWeixin();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
			}
			if (null != result && 0 != result.length()) {
				try {
					JSONObject root = new JSONObject(result);
					boolean bresult = root.getBoolean("result");
					if (!bresult) {
						// No toast once the fragment has left its activity.
						if (getActivity() != null)
							Toast.makeText(FirstFragment.this.getActivity(),
									"没有数据", Toast.LENGTH_LONG).show();
					} else {
						JSONArray array = root.getJSONArray("data");
						// Example: data holding [{type:"wechat"}, {type:"x", title:"T", name:"n"}]
						// adds one button labelled T. The wechat entry is skipped because the
						// fixed wechat button already exists.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String iswechat = getString(jsonObject, "type");
							if ("wechat".equals(iswechat)) {
								continue;
							}
							try {
								ViewGroup.LayoutParams ll_params = new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								// Any exception while building one button is swallowed by the
								// catch below. Only that entry is lost, and the loop goes on to
								// the next one.
								Button btn = new Button(getActivity());
								btn.setText(getString(jsonObject, "title"));
								// The whole record is stored as the tag so that the click handler
								// can later read its name field.
								btn.setTag(jsonObject);
								btn.setLayoutParams(ll_params);
								btn.setBackground(null);
								btn.setTextSize(12);
								btn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (v.getTag() != null) {
											initButton();
											Button btn_current = (Button) v;
											btn_current
													.setTextColor(Color.rgb(2,
															175, 255));
											JSONObject jsonObject = (JSONObject) v
													.getTag();
											// The feed key is the record's name field, which can
											// differ from the title shown on the button.
											current_name = getString(
													jsonObject, "name");
											new QueryListTask()
													.execute(current_name);
										}
									}
								});
								ll_model.addView(btn);
							} catch (Exception e) {
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class QueryListTask extends AsyncTask<String, Void, String> {
		private DataService dataService = DataService.getInstance();

		@Override
		protected String doInBackground(String... params) {
			String json = "";
			try {
				// The name wechat goes to getArticleByType and any other name goes to
				// getArticleBySource. An exception leaves json empty, and onPostExecute then skips
				// it.
				if ("wechat".equals(current_name)) {
					json = dataService.getArticleByType(current_name);
				} else {
					json = dataService.getArticleBySource(current_name);
				}
			} catch (Exception e) {
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null != mProgressDialog) {
				mProgressDialog.dismiss();
			}
			// Ends the refresh and re-enables pulling before parsing, so the spinner stops even
			// when the response is empty or malformed.
			pull_lv.onRefreshComplete();
			pull_lv.setPullToRefreshEnabled(true);
			if (null != result && 0 != result.length()) {
				try {
					JSONObject root = new JSONObject(result);
					boolean bresult = root.getBoolean("result");
					// A false result or a null data field returns early and leaves the previous
					// rows on screen.
					if (!bresult) {
						return;
					}
					if (root.isNull("data")) {
						return;
					}
					JSONArray array = root.getJSONArray("data");
					// Cleared only after data is known to be present, so a failed load never
					// blanks the list.
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						DocumentItem item = new DocumentItem();
						item.setId(getString(jsonObject, "id"));
						item.setTitle(getString(jsonObject, "title"));
						item.setDate_time(getString(jsonObject, "date_time"));
						item.setSource(getString(jsonObject, "source"));
						item.setUrl(getString(jsonObject, "url"));
						item.setAuthor(getString(jsonObject, "author"));
						// Any missing field comes back as an empty string from getString. An empty
						// value then travels through the row's views into the detail intent's
						// extras.
						item.setType(getString(jsonObject, "type"));
						list.add(item);
					}
					documentAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns an empty string when the key is absent or its value cannot be read as a string, so
	 * one bad field does not abort parsing of the whole record.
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

	/**
	 * Turns every child of ll_model black so that the caller can highlight a single button. The
	 * cast holds because only Buttons are added to ll_model in this class.
	 */
	private void initButton() {
		int count = ll_model.getChildCount();
		for (int i = 0; i < count; i++) {
			((Button) ll_model.getChildAt(i)).setTextColor(Color.BLACK);
		}
	}

}
