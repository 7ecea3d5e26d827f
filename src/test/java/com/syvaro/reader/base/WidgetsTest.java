package com.syvaro.reader.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.syvaro.reader.base.pulltorefresh.PullToRefreshListView;
import com.syvaro.reader.base.view.LuckyPanView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int refreshes;

	private void pull(View v, int distance) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 10 + distance / 2, 10 + distance, 10 + distance };
		for (int i = 0; i < 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 50, ys[i], 0));
		}
	}

	@Test
	public void pullPastThresholdAtTopRefreshesOnce() {
		PullToRefreshListView lv = new PullToRefreshListView(activity, null);
		activity.setContentView(lv);
		shadowOf(Looper.getMainLooper()).idle();
		lv.setOnRefreshListener(() -> refreshes++);
		View header = lv.getChildAt(0);

		pull(lv, 30);
		assertEquals(0, refreshes);
		assertEquals(View.GONE, header.getVisibility());

		pull(lv, 200);
		assertEquals(1, refreshes);
		assertEquals(View.VISIBLE, header.getVisibility());
		pull(lv, 200);
		assertEquals("no second refresh while refreshing", 1, refreshes);

		lv.onRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void wheelSpinsUntilEndedThenStops() {
		LuckyPanView wheel = new LuckyPanView(activity, null);
		activity.setContentView(wheel);
		wheel.luckyStart(2);
		assertTrue(wheel.isStart());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(wheel.isStart());

		wheel.luckyEnd();
		assertTrue(wheel.isShouldEnd());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(wheel.isStart());
		assertFalse(wheel.isShouldEnd());
	}
}
