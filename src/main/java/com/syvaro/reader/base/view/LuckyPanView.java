/*
 * Prize wheel with six equal 60-degree sectors drawn from mStartAngle. luckyStart records the
 * target sector and starts mTick, which reschedules itself about every 16 ms and advances the
 * angle by speed times elapsed time. luckyEnd, called later, computes the angle left to turn and a
 * constant deceleration, so the wheel stops with the target sector's center at 270 degrees, the
 * top of the canvas. The tick, the start and end methods, and onDraw all share the angle, speed
 * and state flags.
 */
package com.syvaro.reader.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 抽奖转盘: 画出各个扇区, luckyStart 后一直转, luckyEnd 后减速停在 luckyStart 给的扇区上(顶部指针处).
 */
public class LuckyPanView extends View {

	private static final String[] LABELS = { "一等奖", "二等奖", "三等奖", "四等奖", "五等奖", "谢谢参与" };
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01 };
	/**
	 * With six labels, each sector covers 60 degrees.
	 */
	private static final float SWEEP = 360f / LABELS.length;
	/** 匀速转动时的角速度, 度/毫秒 */
	private static final float SPEED = 0.72f;
	/**
	 * Delay between ticks in ms, about 60 frames a second; each tick measures the real elapsed
	 * time, so a late frame still moves the right distance.
	 */
	private static final long FRAME = 16;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private boolean isStart;
	private boolean isShouldEnd;
	private int mIndex;
	/** 第 0 个扇区起始角, 度 */
	private float mStartAngle;
	private float mSpeed;
	/** 减速时: 还要转过的角度与减速度 */
	private float mRemain;
	private float mDecel;
	private long mLastTime;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			long dt = now - mLastTime;
			mLastTime = now;
			// Distance follows elapsed time; for example, 0.72 deg/ms over 16 ms is 11.52 degrees.
			float step = mSpeed * dt;
			if (isShouldEnd) {
				// The 0.01 deg/ms floor keeps the wheel moving toward the stop point if rounding
				// leaves mRemain positive once the speed reaches zero.
				mSpeed = Math.max(0.01f, mSpeed - mDecel * dt);
				// The last step adds exactly mRemain instead of step, so the wheel lands on the
				// target, and the tick stops rescheduling itself.
				if (step >= mRemain) {
					mStartAngle = (mStartAngle + mRemain) % 360;
					isStart = false;
					isShouldEnd = false;
					invalidate();
					return;
				}
				mRemain -= step;
			}
			mStartAngle = (mStartAngle + step) % 360;
			invalidate();
			postDelayed(this, FRAME);
		}
	};

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	/** 开始转动, index 为最终停下的扇区 */
	public void luckyStart(int index) {
		mIndex = index;
		mSpeed = SPEED;
		isStart = true;
		isShouldEnd = false;
		mLastTime = SystemClock.uptimeMillis();
		// Removing any pending tick first keeps a restart from running two tick chains at once.
		removeCallbacks(mTick);
		postDelayed(mTick, FRAME);
	}

	/** 开始减速: 再转一圈多, 让 mIndex 扇区的中线停在顶部(270 度) */
	public void luckyEnd() {
		// Canvas angles run clockwise from 3 o'clock, so 270 is the top. Example: index 0 gives
		// target 270 - 0 - 30 = 240; sector 0 then spans 240 to 300, and its center, 270, sits at
		// the top.
		float target = 270 - SWEEP * mIndex - SWEEP / 2;
		// The double modulo maps the gap into [0, 360) even when it is negative, then a full turn
		// is added. Example: target 240 and mStartAngle 300 give -60 % 360 = -60, then +360 = 300,
		// then % 360 = 300, so mRemain is 660.
		mRemain = 360 + ((target - mStartAngle) % 360 + 360) % 360;
		// From v² = 2·a·d, this deceleration brings the current speed to zero over exactly mRemain
		// degrees; for example, speed 0.72 and mRemain 660 give about 0.000393 deg/ms².
		mDecel = mSpeed * mSpeed / (2 * mRemain);
		isShouldEnd = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius fits the smaller padded side and the circle is centered in the content box;
		// for example, 300x400 content gives radius 150.
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		for (int i = 0; i < LABELS.length; i++) {
			float angle = mStartAngle + i * SWEEP;
			mArcPaint.setColor(COLORS[i]);
			// useCenter true draws a filled wedge that reaches the center.
			canvas.drawArc(mRect, angle, SWEEP, true, mArcPaint);
			// 文字写在扇区中线上, 离圆心 2/3 半径处
			double mid = Math.toRadians(angle + SWEEP / 2);
			canvas.drawText(LABELS[i], cx + (float) Math.cos(mid) * radius * 2 / 3,
					cy + (float) Math.sin(mid) * radius * 2 / 3, mTextPaint);
		}
	}
}
