/*
 * Stand-in for the XListView pull-to-refresh list: pulling down at the top calls onRefresh(id) when
 * refresh is enabled; a "more" footer, shown only when load-more is enabled, calls onLoadMore(id).
 * It has no header, so there is no refresh time to show.
 */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	private static final int PULL_DISTANCE = 50;
	private IXListViewListener mListViewListener;
	private int mId;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mDownY;
	private TextView mFooterView;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new TextView(context);
		mFooterView.setText("more");
		mFooterView.setVisibility(View.GONE);
		// Only a click on this footer loads more here, while the real XListView also starts
		// loading more when its footer is pulled up past a threshold at the end of the list.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPullLoading && mListViewListener != null) {
					mPullLoading = true;
					mListViewListener.onLoadMore(mId);
				}
			}
		});
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		mListViewListener = listener;
		mId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime() {
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - mDownY > PULL_DISTANCE && getFirstVisiblePosition() == 0
				&& mEnablePullRefresh && !mPullRefreshing && mListViewListener != null) {
			mPullRefreshing = true;
			mListViewListener.onRefresh(mId);
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}
}
