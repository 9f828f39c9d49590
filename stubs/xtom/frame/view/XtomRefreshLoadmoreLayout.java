// Stands in for the xtom.frame library (XtomRefreshLoadmoreLayout): pull-to-refresh and load-more around a list.
package xtom.frame.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one child list (usually R.id.listview). Pulling down while the list is at its top and
 * releasing past a threshold starts a refresh; dragging up while it shows its end starts a
 * load-more. Each start calls the OnStartListener; the owner ends it with refreshSuccess/
 * refreshFailed/stopRefresh or loadmoreSuccess/loadmoreFailed.
 */
public class XtomRefreshLoadmoreLayout extends LinearLayout {
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean pulling;
	private float downY;
	private View content;
	private TextView header;
	private TextView footer;
	private final int touchSlop;
	private final int barHeight;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = bar(context);
		footer = bar(context);
		footer.setText("正在加载...");
	}

	private static TextView bar(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list child (else the first child) fills the space between header and footer.
		for (int i = 0; i < getChildCount() && !(content instanceof AbsListView); i++)
			if (content == null || getChildAt(i) instanceof AbsListView)
				content = getChildAt(i);
		if (content != null)
			content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (!pulling && refreshable && !refreshing && !loadingMore && dy > touchSlop && atTop()) {
				pulling = true;
				downY = ev.getY();
				MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			if (pulling) {
				int height = (int) Math.max(0, dy / 2);
				header.setText(height >= barHeight ? "松开刷新" : "下拉刷新");
				setHeaderHeight(height);
				return true;
			}
			if (loadmoreable && !refreshing && !loadingMore && dy < -touchSlop && atBottom()) {
				loadingMore = true;
				footer.setVisibility(VISIBLE);
				if (onStartListener != null)
					onStartListener.onStartLoadmore(this);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (header.getLayoutParams().height >= barHeight) {
					refreshing = true;
					header.setText("正在刷新...");
					setHeaderHeight(barHeight);
					if (onStartListener != null)
						onStartListener.onStartRefresh(this);
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.setVisibility(height > 0 ? VISIBLE : GONE);
		header.requestLayout();
	}

	private boolean atTop() {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getListPaddingTop());
		}
		return content == null || content.getScrollY() <= 0;
	}

	private boolean atBottom() {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int n = list.getChildCount();
			return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getListPaddingBottom());
		}
		if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0)
			return ((android.view.ViewGroup) content).getChildAt(0).getBottom()
					<= content.getScrollY() + content.getHeight();
		return true;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		stopRefresh();
	}

	public void refreshFailed() {
		stopRefresh();
	}

	/** Ends a refresh; a no-op when none is running. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void loadmoreSuccess() {
		stopLoadmore();
	}

	public void loadmoreFailed() {
		stopLoadmore();
	}

	private void stopLoadmore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setVisibility(GONE);
		}
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
