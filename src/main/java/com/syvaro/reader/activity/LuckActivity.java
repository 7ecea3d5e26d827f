/*
 * Lets the user spend points on a lucky-draw wheel. A single start button toggles the LuckyPanView
 * between spinning and stopping, charging 100 points only when it starts the spin. The balance is
 * the BaseApp token parsed as an integer; it is written back after each accepted press and shown
 * in tv_jifen.
 */
package com.syvaro.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaro.reader.R;
import com.syvaro.reader.app.BaseApp;

public class LuckActivity extends Activity{

	private Button btn_back;
	private com.syvaro.reader.base.view.LuckyPanView mLuckyPanView;
	private ImageView mStartBtn;
	
	private TextView tv_title, tv_jifen;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.id_start_btn:	
				//每次抽奖消耗100积分
				int jf = Integer.parseInt(BaseApp.getToken());
				// Only the press that starts the wheel costs points; the stop press is always let through.
				int cost = mLuckyPanView.isStart() ? 0 : 100;
				// For example, a balance of 80 with the wheel idle gives a cost of 100, so only
				// the toast appears. While the wheel spins the cost is 0, and any non-negative
				// balance passes.
				if(jf<cost){
					Toast.makeText(LuckActivity.this, "积分不足", Toast.LENGTH_LONG).show();
				}else{
					jf = jf - cost;
					BaseApp.setToken(""+jf);
					tv_jifen.setText("当前可用积分:" + BaseApp.getToken());
					// The same button toggles between starting and stopping the wheel.
					if (!mLuckyPanView.isStart()) {
						mStartBtn.setImageResource(R.drawable.stop);
						mLuckyPanView.luckyStart(2);
					}else{
						// A stop press while the wheel is already ending does nothing beyond
						// rewriting the unchanged balance.
						if (!mLuckyPanView.isShouldEnd()) {
							mStartBtn.setImageResource(R.drawable.start);
							mLuckyPanView.luckyEnd();
						}
					}
				}
				break;
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.btn_more));
		btn_back.setOnClickListener(onClickListener);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen.setText("当前可用积分:" + BaseApp.getToken());
		mLuckyPanView = (com.syvaro.reader.base.view.LuckyPanView) findViewById(R.id.id_luckypan);
		mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
		mStartBtn.setOnClickListener(onClickListener);
	}
}
