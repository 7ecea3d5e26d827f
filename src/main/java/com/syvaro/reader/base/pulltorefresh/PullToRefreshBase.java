/*
 * Pull-to-refresh container: a vertical LinearLayout with a hidden header (spinner plus text)
 * above a child that the subclass builds. A pull starts when the child reports it is at the top
 * and the finger has moved down by more than the touch slop. From then on, this view takes the
 * gesture and updates the header text by distance; releasing past the threshold sets the
 * refreshing state and calls the listener. The owner must call onRefreshComplete to hide the
 * header and allow the next pull.
 */
package com.syvaro.reader.base.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新: 竖直的 LinearLayout, 上面是刷新头, 下面是可刷新的视图.
 * 视图在顶部时向下拉过阈值再松手, 显示"正在刷新..."并回调 onRefresh; onRefreshComplete 收起刷新头.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final LinearLayout mHeader;
	private final ProgressBar mProgress;
	private final TextView mHeaderText;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mThreshold;
	private OnRefreshListener mListener;
	private boolean mEnabled = true;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp converted to pixels; at density 2.0 this is 120 px. The same value is the header's
		// minimum height and the release distance.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setMinimumHeight(mThreshold);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeader.addView(mProgress);
		mHeaderText = new TextView(context);
		// The gap before the text is a sixth of the threshold, which is 10 dp.
		mHeaderText.setPadding(mThreshold / 6, 0, 0, 0);
		mHeader.addView(mHeaderText);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Called from this constructor, before the subclass constructor body runs, so
		// implementations must not rely on the subclass's own fields being set.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 生成被刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 视图是否已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	private boolean canPull() {
		// Blocks a new pull while pulling is disabled or a refresh is still running.
		return mEnabled && !mRefreshing && isReadyForPull();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement counts; returning true takes the rest of the gesture from the
			// child, which receives ACTION_CANCEL, and later events come to onTouchEvent.
			if (canPull() && ev.getY() - mDownY > mTouchSlop) {
				mPulling = true;
			}
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表为空时按下事件落到这里
			mDownY = ev.getY();
			mPulling = false;
			// Returning true on a down event claims the rest of the gesture; false lets it pass on
			// when no pull is possible.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!mPulling && canPull() && ev.getY() - mDownY > mTouchSlop) {
				mPulling = true;
			}
			if (mPulling) {
				// Distance is measured from the down point, so it includes the slop; with a 120 px
				// threshold, moves under 120 px show the pull text and moves at or beyond it show
				// the release text.
				showHeader(ev.getY() - mDownY >= mThreshold ? "松开刷新" : "下拉刷新", false);
			}
			return mPulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mPulling) {
				return false;
			}
			mPulling = false;
			// Only ACTION_UP past the threshold starts a refresh; a cancel, or a release short of
			// the threshold, just hides the header.
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY >= mThreshold) {
				// Set before the callback, so canPull blocks new pulls until onRefreshComplete
				// clears it.
				mRefreshing = true;
				showHeader("正在刷新...", true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				mHeader.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}

	private void showHeader(String text, boolean progress) {
		mHeaderText.setText(text);
		mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		mHeader.setVisibility(View.VISIBLE);
	}
}
