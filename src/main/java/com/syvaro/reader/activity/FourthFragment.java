/*
 * Shows the user's profile tab: head image, stored user id, a points balance with a six-star
 * rating, a blog status line and a pull-to-refresh list of the user's documents. onCreateView
 * builds the image loader and wires every view through initUI. onStart then refreshes the blog
 * status and launches QueryListTask, which fetches JSON from DataService off the main thread and
 * refills the shared list that the adapter reads. Row clicks open DocumentDetailActivity, and the
 * buttons lead to registration, the lucky-draw screen or an exit that clears the stored
 * credentials. Most displayed values come from BaseApp's static accessors.
 */
package com.syvaro.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.framework.base.utils.LogUtils;
import com.framework.imgload.cache.ImageLoader;
import com.qq.e.ads.appwall.GridAPPWall;
import com.qq.e.ads.appwall.GridAPPWallListener;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.DocumentAdapter;
import com.syvaro.reader.app.BaseApp;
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

public class FourthFragment extends BaseFragment {

	private View view;
	private Button btn_more;
	private Button btn_exit, btn_blogadd;
	private ImageView iv_userhead;
	private TextView tv_name, tv_jifen, tv_blog_status;
	private RatingBar ratingbar;
	private ImageLoader mImageLoader;

	private PullToRefreshListView pull_lv;
	private ListView lv;
	/**
	 * Backing list shared with myAdapter; QueryListTask clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	private List<DocumentItem> list;
	private DocumentAdapter<DocumentItem> myAdapter;

	private String title, type;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_blogadd:
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_more:
				Intent i = new Intent();
				i.setClass(getActivity(), LuckActivity.class);
				startActivity(i);
				break;
			case R.id.btn_exit:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.exit_ask));
				builder.setTitle(getResources().getString(R.string.exit));
				builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Before quitting, the stored user id and password are cleared and the
						// token is reset to "0", which the points display and rating parse as an
						// integer.
						dialog.dismiss();
						BaseApp.setUserId(null);
						BaseApp.setToken("0");
						BaseApp.setPassword(null);
						getActivity().finish();
						System.exit(0);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			}

		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The extras are read from the clicked row's own TextViews rather than from list, so
			// the row layout used by DocumentAdapter must contain tv_id, tv_name and tv_url.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fourth, null, false);
		// Created before initUI, which uses it to load the head image.
		mImageLoader = new ImageLoader(getActivity());
		initUI(view);
		this.view = view;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageLoader = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so coming back to this tab reloads both the
		// blog status and the list.
		initBlogStatus();
		new QueryListTask().execute();
	}
	
	
	/**
	 * Maps BaseApp's blog status code to a label and to the add button's visibility. "1" and "2"
	 * hide the button, and "2" also appends the blog URL on a new line. "3" and any other value,
	 * including null, show it, and unknown values keep the blog_status_0 text.
	 */
	private void initBlogStatus(){
		String blogStatus = BaseApp.getBlogStatus();
		String status = getResources().getString(R.string.blog_status_0);
		if("1".equals(blogStatus)){
			status = getResources().getString(R.string.blog_status_1);
			btn_blogadd.setVisibility(View.GONE);
		}else if("2".equals(blogStatus)){
			status = getResources().getString(R.string.blog_status_2);
			btn_blogadd.setVisibility(View.GONE);
			String blogUrl = BaseApp.getBlogUrl();
			status += "\n"+blogUrl;
		}else if("3".equals(blogStatus)){
			status = getResources().getString(R.string.blog_status_3);
			btn_blogadd.setVisibility(View.VISIBLE);
		}else{
			btn_blogadd.setVisibility(View.VISIBLE);
		}
		tv_blog_status.setText(status);
		
	}

	private void initUI(View view) {
		iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
		// The view is tagged with the head URL and given a placeholder drawable before the loader
		// is asked to display the rounded image for that same URL.
		iv_userhead.setTag(BaseApp.getUserHeadUrl());
		iv_userhead.setImageResource(R.drawable.personal_event);
		iv_userhead.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageLoader.DisplayImageRounded(BaseApp.getUserHeadUrl(), iv_userhead, false);
		
		tv_blog_status = (TextView) view.findViewById(R.id.tv_blog_status);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(BaseApp.getStoredUserId());
		btn_more = (Button) view.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(onClickListener);
		// Starts disabled; its click case opens LuckActivity only once the button is enabled.
		btn_more.setEnabled(false);
		btn_exit = (Button) view.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(onClickListener);
		btn_blogadd = (Button) view.findViewById(R.id.btn_blogadd);
		btn_blogadd.setOnClickListener(onClickListener);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		tv_jifen.setText(BaseApp.getToken());

		ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		ratingbar.setNumStars(6);
		// The token string is parsed as the integer points balance, so it must hold a decimal
		// integer.
		int jifen = Integer.parseInt(BaseApp.getToken()); 
		// 从最高档开始判断，取积分达到的最高星级
		if(jifen>=10000000){
			ratingbar.setRating(6.0f);
		}else if(jifen>=5000000){
			ratingbar.setRating(5.0f);
		}else if(jifen>=500000){
			ratingbar.setRating(4.0f);
		}else if(jifen>=50000){
			ratingbar.setRating(3.0f);
		}else if(jifen>=20000){
			ratingbar.setRating(2.0f);
		}else if(jifen>=5000){
			ratingbar.setRating(1.0f);
		}else if(jifen>0){
			ratingbar.setRating(0.5f);
		}
		
		//列表
		list = new ArrayList<DocumentItem>();
		pull_lv = (PullToRefreshListView) view.findViewById(R.id.pull_lv);
		// Pulling the list starts a fresh QueryListTask; its onPostExecute ends the refresh
		// animation.
		pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new QueryListTask().execute();
			}
		});
		// Listeners and adapter go on the inner ListView wrapped by the pull-to-refresh view.
		lv = pull_lv.getRefreshableView();
		lv.setOnItemClickListener(onItemClickListener);
		myAdapter = new DocumentAdapter<DocumentItem>(getActivity(), list);
		lv.setAdapter(myAdapter);
	}
	
	private void showGridAD(){
	    GridAPPWall grid = new GridAPPWall(getActivity(), "YOUR_APP_ID", "YOUR_POS_ID",
                new GridAPPWallListener() {
                    @Override
                    public void onNoAD(int errorCode) {
                        Log.i("AD_DEMO", "GridNoAD，eCode=" + errorCode);
                    }

                    @Override
                    public void onADDismissed() {
                        Log.i("AD_DEMO", "Grid dismissed");

                    }

                    @Override
                    public void onADPresent() {
                        Log.i("AD_DEMO", "Grid present");
                    }
                });
        grid.show(); 
	}
	
	/**
	 * Fetches the user's documents from DataService.findByMy on a background thread and applies
	 * the JSON reply to list on the UI thread.
	 */
	class QueryListTask extends AsyncTask<String, Void, String>{
		
		private DataService dataService;
		
		public QueryListTask(){
			dataService = DataService.getInstance();
		}

		@Override
		protected String doInBackground(String... params) {
			return dataService.findByMy();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped and pulling re-enabled before parsing, so it ends
			// even when the reply is empty or malformed.
			pull_lv.onRefreshComplete();
			pull_lv.setPullToRefreshEnabled(true);
			// A null or empty reply leaves the current list and adapter unchanged.
			if(result == null || result.length() == 0){
			}else {
				LogUtils.e(result);
				try {
					JSONObject root = new JSONObject(result);
					// getBoolean throws if "result" is absent, which lands in the catch below; a
					// false result also leaves the list as it was.
					boolean bresult = root.getBoolean("result");
					if(bresult){
						// When data is null the list is not cleared, yet the adapter is still
						// notified below.
						if(!root.isNull("data")){
							JSONArray array = root.getJSONArray("data");
							list.clear();
							
							int i = 0;
							for(i=0;i<array.length();i++){
								JSONObject jsonObject = array.getJSONObject(i);
								DocumentItem item = new DocumentItem();
								// Each field goes through the local getString, so a missing key
								// yields an empty string instead of aborting the whole array.
								item.setId(getString(jsonObject, "id"));
								item.setTitle(getString(jsonObject, "title"));
								item.setDate_time(getString(jsonObject, "date_time"));
								item.setSource(getString(jsonObject, "source"));
								item.setUrl(getString(jsonObject, "url"));
								item.setAuthor(getString(jsonObject,"author"));
								item.setType(getString(jsonObject,"type"));
								list.add(item);
							}
						}
						// Called once after the loop rather than once per item.
						myAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		/**
		 * Returns the named value as a string, or "" when the key is missing; the exception is
		 * printed rather than rethrown.
		 */
		private String getString(JSONObject jsonObject, String name){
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
