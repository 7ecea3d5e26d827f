/*
 * Hosts the four main tabs in a ViewPager with an icon tab indicator, and starts OAService and an
 * update check when created. Back must be pressed twice within waitTime milliseconds to finish the
 * activity.
 */
package com.syvaro.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.framework.update.UpdateCtrl;
import com.framework.viewpagerindicator.IconTabPageIndicator;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.FragmentAdapter;
import com.syvaro.reader.base.BaseActivity;
import com.syvaro.reader.base.BaseFragment;
import com.syvaro.reader.service.OAService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	private IconTabPageIndicator mIndicator;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();
		// The service is started on every onCreate, including when the activity is recreated after
		// a configuration change.
		Intent intent = new Intent();
		intent.setClass(this, OAService.class);
		startService(intent);
		
		UpdateCtrl updateCtrl = new UpdateCtrl(this);
		updateCtrl.checkUpdateInfo();
	}
	
	private void initUI(){
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mIndicator = (IconTabPageIndicator)findViewById(R.id.indicator);
		
		// List order sets tab order: FirstFragment through FourthFragment, each given its title
		// and selector icon before being handed to the adapter.
		List<BaseFragment> fragments = initFragments();
		FragmentAdapter adapter = new FragmentAdapter(fragments,getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
	    mIndicator.setViewPager(mViewPager);
	}
	
	private List<BaseFragment> initFragments(){
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		
		BaseFragment firstFragment = new FirstFragment();
		firstFragment.setTitle(getResources().getString(R.string.tab_1));
		firstFragment.setIconId(R.drawable.tab_1_selector);
		fragments.add(firstFragment);
		
		BaseFragment secondFragment = new SecondFragment();
		secondFragment.setTitle(getResources().getString(R.string.tab_2));
		secondFragment.setIconId(R.drawable.tab_2_selector);
		fragments.add(secondFragment);
		
		BaseFragment thirdFragment = new ThirdFragment();
		thirdFragment.setTitle(getResources().getString(R.string.tab_3));
		thirdFragment.setIconId(R.drawable.tab_3_selector);
		fragments.add(thirdFragment);
		
		BaseFragment fourthFragment = new FourthFragment();
		fourthFragment.setTitle(getResources().getString(R.string.tab_4));
		fourthFragment.setIconId(R.drawable.tab_4_selector);
		fragments.add(fourthFragment);
		
		return fragments;
	}
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private long waitTime = 2000;

	@Override
	public void onBackPressed() {
		// For example, a press at t shows the toast and stores t. A second press at t+1500 is
		// within 2000 ms and finishes the activity, while one at t+2500 shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > waitTime) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.next_exit_app), Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}
}
