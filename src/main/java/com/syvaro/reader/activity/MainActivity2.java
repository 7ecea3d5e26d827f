/*
 * Drawer-based variant of the main screen: the navigation drawer fragment reports selections
 * through onNavigationDrawerItemSelected, which swaps the matching tab fragment into
 * R.id.container. On creation it also starts OAService and runs an update check. When a user id is
 * stored, it re-sends the stored profile through UserLoginTask, whose reply refreshes the points
 * and blog fields in BaseApp that FourthFragment later reads. PlaceholderFragment instances report
 * their section number back through onSectionAttached, which sets mTitle for restoreActionBar.
 * Back uses the same double-press rule as MainActivity.
 */
package com.syvaro.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.framework.base.utils.LogUtils;
import com.framework.update.UpdateCtrl;
import com.syvaro.reader.R;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.base.BaseFragment;
import com.syvaro.reader.entity.User;
import com.syvaro.reader.service.OAService;
import com.syvaro.reader.webservice.DataService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity2 extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// Starts as the activity title until a section attaches.
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		Intent intent = new Intent();
		intent.setClass(this, OAService.class);
		startService(intent);

		String userid = BaseApp.getStoredUserId();
		// Both a null and an empty id skip the request, so without a stored id nothing is sent.
		if (userid != null && !"".equals(userid)) {
			// Profile assembled from BaseApp values: the open id goes in name, the stored user id
			// in real_name, and the IMEI in both imei and phone. Sex and blog_located are fixed at
			// "0", and the password and ad text are empty.
			User user = new User();
			user.setImei(BaseApp.getImei());
			user.setName(BaseApp.getOpenId());
			user.setReal_name(BaseApp.getStoredUserId());
			user.setSex("0");
			user.setHead_img(BaseApp.getUserHeadUrl());
			user.setPasswd("");
			user.setAdtext("");
			user.setBlog_located("0");
			user.setPhone(BaseApp.getImei());
			user.setBlog_url(BaseApp.getBlogUrl());
			user.setBlog_type(BaseApp.getBlogType());
			new UserLoginTask().execute(user);
		}

		UpdateCtrl updateCtrl = new UpdateCtrl(this);
		updateCtrl.checkUpdateInfo();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Defaults to FirstFragment so an out-of-range position still shows something; position 3
		// opens FourthFragment.
		BaseFragment fragment = new FirstFragment();
		if (position == 0) {
			fragment = new FirstFragment();
			fragment.setTitle(getResources().getString(R.string.tab_1));
			fragment.setIconId(R.drawable.tab_1_selector);
		} else if (position == 1) {
			fragment = new SecondFragment();
			fragment.setTitle(getResources().getString(R.string.tab_2));
			fragment.setIconId(R.drawable.tab_2_selector);
		} else if (position == 2) {
			fragment = new ThirdFragment();
			fragment.setTitle(getResources().getString(R.string.tab_3));
			fragment.setIconId(R.drawable.tab_3_selector);
		} else if (position == 3) {
			fragment = new FourthFragment();
			fragment.setTitle(getResources().getString(R.string.tab_4));
			fragment.setIconId(R.drawable.tab_4_selector);
		}
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		// replace removes whatever fragment is in the container, so each selection shows one fresh
		// instance.
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}

	public void onSectionAttached(int number) {
		// Numbers 1 to 4 pick a title string; any other number leaves mTitle unchanged.
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		case 4:
			mTitle = getString(R.string.title_section4);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An untitled submenu acts as an always-visible button with the drawer icon; its one entry
		// opens SearchActivity.
		SubMenu subMenu = menu.addSubMenu("");
		subMenu.add("搜索").setIcon(R.drawable.ic_menu_search)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent intent = new Intent();
						intent.setClass(MainActivity2.this, SearchActivity.class);
						startActivity(intent);
						// Returning false leaves the click unconsumed, so the menu's normal item
						// handling still runs.
						return false;
					}
				});
		MenuItem item = subMenu.getItem();
		item.setIcon(R.drawable.ic_drawer);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Resets to standard navigation and shows the last title stored in mTitle.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}


	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// onAttach reads the section number from the arguments, so instances must be created
			// here rather than through the bare constructor.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main2, container,
					false);
			return rootView;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((MainActivity2) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}
	}

	private long exitTime = 0;
	private long waitTime = 2000;

	@Override
	public void onBackPressed() {
		// Same double-press rule as MainActivity: a second press within 2000 ms finishes;
		// otherwise the toast shows and the time resets.
		if ((System.currentTimeMillis() - exitTime) > waitTime) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.next_exit_app),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}

	/**
	 * 执行注册操作
	 */
	public class UserLoginTask extends AsyncTask<User, Void, String> {

		private DataService service;

		UserLoginTask() {
			service = DataService.getInstance();
		}

		@Override
		protected String doInBackground(User... params) {
			// Only the first User passed to execute is sent.
			return service.register(params[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			LogUtils.e(result);
			try {
				// Any failure, including a missing key, is swallowed by the catch below and leaves
				// BaseApp unchanged from that point on. Fields are set one by one, so keys read
				// before a missing one are already stored.
				JSONObject jsonRoot = new JSONObject(result);
				JSONArray jsonArray = jsonRoot.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					// Only the first element of data is applied: jifen becomes the token, and
					// blog_located, blog_type and blog_url fill the blog fields read by
					// FourthFragment.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					BaseApp.setToken(jsonObject.getString("jifen"));
					BaseApp.setBlogStatus(jsonObject.getString("blog_located"));
					BaseApp.setBlogType(jsonObject.getString("blog_type"));
					BaseApp.setBlogUrl(jsonObject.getString("blog_url"));
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
