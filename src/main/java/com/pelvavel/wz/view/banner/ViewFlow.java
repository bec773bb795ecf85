/*
 * Pages through adapter views horizontally, keeping only a window of loaded pages: mLoadedViews
 * holds adapter positions mFirstIndex onward, centred on mCurrentIndex. Drags move the scroll
 * directly. On release, or on an auto-flow tick, snapToIndex animates toward a target kept in
 * mPendingIndex, and finishSnap (reached from computeScroll or a delayed runnable) commits it.
 * Committing re-centres the window through loadViews, which reuses the views that leave the window
 * as convert views. The indicator is told of every scroll change in page space, and of each
 * committed change of page.
 */
package com.pelvavel.wz.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A horizontal pager of adapter views, one page the width of this view. It keeps the selected
 * page and mSideBuffer pages on each side, follows drags and flings, advances by itself every
 * time span once startAutoFlowTimer is called, and tells its FlowIndicator of scrolls and
 * switches.
 */
public class ViewFlow extends ViewGroup {

	/** Told when a page becomes the selected one. */
	public interface ViewSwitchListener {
		//切换到第position页时调用
		void onSwitched(View view, int position);
	}

	private static final int SNAP_DURATION = 400;

	private Adapter mAdapter;
	// the loaded pages in order; mLoadedViews.get(i) shows adapter position mFirstIndex + i
	private final ArrayList<View> mLoadedViews = new ArrayList<View>();
	/**
	 * The adapter position of mLoadedViews.get(0). The scroll offset of the current page is
	 * therefore (mCurrentIndex - mFirstIndex) * width.
	 */
	private int mFirstIndex;
	private int mCurrentIndex;
	/**
	 * The target of a running snap, or -1 when none runs. While it is set, onLayout leaves the
	 * scroll to the Scroller.
	 */
	private int mPendingIndex = -1;
	private int mSideBuffer = 2;
	/**
	 * The distinct-page count from countViews. It is recomputed on each reset and used as the
	 * modulus in onScrollChanged.
	 */
	private int mViewsCount;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mLastMotionX, mDownX, mDownY;
	private boolean mDragging;

	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself on every run, so the timer keeps ticking until onDetachedFromWindow removes
	 * it. A tick is skipped while dragging or with fewer than two pages. From the last page the
	 * modulo wraps to 0, which is outside the loaded window, so snapToIndex jumps there.
	 */
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mDragging && mAdapter != null && mAdapter.getCount() > 1) {
				snapToIndex((mCurrentIndex + 1) % mAdapter.getCount());
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};
	// Ends a snap even when nothing draws the view (computeScroll runs only while drawing).
	private final Runnable mSnapDoneRunnable = new Runnable() {
		@Override
		public void run() {
			finishSnap();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		// Four times the system minimum, so a gentle release settles on the nearest page instead
		// of counting as a fling.
		mMinFlingVelocity = conf.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	//缓存的页数：当前页两边各保留几页
	public void setmSideBuffer(int sideBuffer) {
		// At least one page is kept on each side, so a drag always has a neighbour to reveal.
		mSideBuffer = Math.max(1, sideBuffer);
		if (mAdapter != null) {
			resetViews(mCurrentIndex);
		}
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator is told at once, so its dot matches the page already shown.
		mIndicator.setViewFlow(this);
		notifySwitched();
	}

	//自动播放的间隔，毫秒
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowRunnable);
		mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	/** Shows the page at position at once. */
	public void setSelection(int position) {
		// Cancels any running snap before jumping, so a late finishSnap cannot move the view back
		// to the old target.
		mHandler.removeCallbacks(mSnapDoneRunnable);
		mScroller.forceFinished(true);
		mPendingIndex = -1;
		resetViews(position);
		notifySwitched();
	}

	/**
	 * Distinct pages, for the indicator: an adapter whose item ids repeat (a banner cycling a few
	 * images over a long count) has as many pages as ids before the first repeat.
	 */
	public int getViewsCount() {
		return mViewsCount;
	}

	/**
	 * Counts the items before the first one whose id equals item 0's id. Ids 0, 1, 2, 0, 1 give 3,
	 * and ids that never repeat give the full count.
	 */
	private int countViews() {
		if (mAdapter == null) {
			return 0;
		}
		int count = mAdapter.getCount();
		if (count > 0) {
			long firstId = mAdapter.getItemId(0);
			for (int i = 1; i < count; i++) {
				if (mAdapter.getItemId(i) == firstId) {
					return i;
				}
			}
		}
		return count;
	}

	/** Drops every loaded page and loads the pages around position anew. */
	private void resetViews(int position) {
		removeAllViews();
		mLoadedViews.clear();
		mViewsCount = countViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Clamps the position into the adapter. With an empty adapter, min(position, -1) becomes
		// -1 and the max lifts it to 0.
		mCurrentIndex = Math.max(0, Math.min(position, count - 1));
		loadViews();
	}

	/** Loads the pages around mCurrentIndex, keeping those already loaded, and shows the current one. */
	private void loadViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			removeAllViews();
			mLoadedViews.clear();
			mFirstIndex = 0;
			scrollTo(0, 0);
			return;
		}
		// With side buffer 2, current index 5 and 10 items, the window is pages 3 to 7.
		int first = Math.max(0, mCurrentIndex - mSideBuffer);
		int last = Math.min(count - 1, mCurrentIndex + mSideBuffer);
		ArrayList<View> spare = new ArrayList<View>();
		// Pages leaving the window become convert views. Moving from window 2..6 to window 3..7
		// keeps pages 3 to 6 as they are and builds page 7 from page 2's view.
		for (int i = 0; i < mLoadedViews.size(); i++) {
			int p = mFirstIndex + i;
			if (p < first || p > last) {
				spare.add(mLoadedViews.get(i));
			}
		}
		ArrayList<View> views = new ArrayList<View>();
		for (int p = first; p <= last; p++) {
			int old = p - mFirstIndex;
			View v;
			if (old >= 0 && old < mLoadedViews.size()) {
				v = mLoadedViews.get(old);
			} else {
				View convert = spare.isEmpty() ? null : spare.remove(spare.size() - 1);
				v = mAdapter.getView(p, convert, this);
			}
			views.add(v);
		}
		// Removes the dropped views, then adds only the views not yet attached, so views that stay
		// are never detached.
		for (View v : mLoadedViews) {
			if (!views.contains(v)) {
				removeView(v);
			}
		}
		for (View v : views) {
			if (v.getParent() != this) {
				addView(v);
			}
		}
		mLoadedViews.clear();
		mLoadedViews.addAll(views);
		mFirstIndex = first;
		// Shows the current page at its slot in the new window. This is also what keeps the view
		// still when the window shifts under it.
		scrollTo((mCurrentIndex - mFirstIndex) * getWidth(), 0);
	}

	private void notifySwitched() {
		if (mIndicator != null && !mLoadedViews.isEmpty()) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentIndex - mFirstIndex), mCurrentIndex);
		}
	}

	/** Scrolls to the page at position, or jumps there when it is not loaded or not laid out. */
	private void snapToIndex(int position) {
		int width = getWidth();
		// The auto-flow wrap from the last page to 0 lands outside the window, so it takes the
		// jump path. So does any call made before the first layout, when the width is still 0.
		int last = mFirstIndex + mLoadedViews.size() - 1;
		if (width == 0 || position < mFirstIndex || position > last) {
			setSelection(position);
			return;
		}
		mPendingIndex = position;
		// The distance left to the target. With first index 3, target 6, width 100 and scroll 250,
		// dx = 300 - 250 = 50.
		int dx = (position - mFirstIndex) * width - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		mHandler.removeCallbacks(mSnapDoneRunnable);
		// A backup end 50ms after the animation, for when no draw pass reaches computeScroll.
		mHandler.postDelayed(mSnapDoneRunnable, SNAP_DURATION + 50);
		invalidate();
	}

	private void finishSnap() {
		mHandler.removeCallbacks(mSnapDoneRunnable);
		if (mPendingIndex < 0) {
			return;
		}
		mScroller.forceFinished(true);
		int position = mPendingIndex;
		mPendingIndex = -1;
		// The listener and indicator hear of a switch only when the page really changed, not when
		// a drag snapped back.
		boolean changed = position != mCurrentIndex;
		mCurrentIndex = position;
		loadViews();
		if (changed) {
			notifySwitched();
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves the scroll and asks for another frame. The
		// first frame after it stops commits the pending page.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mPendingIndex >= 0) {
			finishSnap();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null && mViewsCount > 0) {
			// In page space: the selected page's place among the distinct pages plus the drag.
			int base = (mCurrentIndex % mViewsCount - (mCurrentIndex - mFirstIndex)) * getWidth();
			mIndicator.onScrolled(base + h, v, base + oldh, oldv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Without an exact height the children are measured twice: first to find the tallest, then
		// again at that height, exactly, so every page is equally tall.
		if (heightMode != MeasureSpec.EXACTLY) {
			int max = 0;
			int spec = heightMode == MeasureSpec.AT_MOST
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidthSpec, spec);
				max = Math.max(max, getChildAt(i).getMeasuredHeight());
			}
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(max, height) : max;
		}
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			// Page i of the window sits at x = i * width, which matches the scroll arithmetic used
			// everywhere else.
			mLoadedViews.get(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// A resize re-aligns the current page, but never in the middle of a snap or a drag, whose
		// scroll it would cut short.
		if (mPendingIndex < 0 && !mDragging) {
			scrollTo((mCurrentIndex - mFirstIndex) * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastMotionX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(ev);
				break;
			default:
				break;
		}
		// Returns true only once a horizontal drag has begun, so children still receive taps and
		// vertical moves.
		return mDragging;
	}

	private void startDragIfMoved(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag starts only when the horizontal move exceeds the touch slop and is larger than
		// the vertical move.
		if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastMotionX = ev.getX();
			// Keeps a surrounding ScrollView from taking the horizontal drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch during a snap completes it, so the drag starts from a settled page.
				finishSnap();
				mDownX = mLastMotionX = ev.getX();
				mDownY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(ev);
				if (mDragging) {
					int maxX = (mLoadedViews.size() - 1) * getWidth();
					int x = (int) (getScrollX() + mLastMotionX - ev.getX());
					// The scroll is clamped to the loaded pages, 0 to (size - 1) * width.
					scrollTo(Math.max(0, Math.min(maxX, x)), 0);
					mLastMotionX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging && getWidth() > 0) {
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getXVelocity();
					// The fractional adapter page under the left edge. Take 4.3: a rightward fling
					// (positive velocity) goes back to 4, a leftward one goes on to 5, and a slow
					// release rounds to 4. The target is then clamped to the loaded window.
					float page = mFirstIndex + getScrollX() / (float) getWidth();
					int target;
					if (velocity > mMinFlingVelocity) {
						target = (int) Math.floor(page);
					} else if (velocity < -mMinFlingVelocity) {
						target = (int) Math.ceil(page);
					} else {
						target = Math.round(page);
					}
					mDragging = false;
					snapToIndex(Math.max(mFirstIndex, Math.min(mFirstIndex + mLoadedViews.size() - 1, target)));
				}
				mDragging = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlowRunnable);
		// Commits any snap in progress, so the view is not left between pages. mAutoFlow stays
		// set, so onAttachedToWindow restarts the timer.
		finishSnap();
		super.onDetachedFromWindow();
	}
}
