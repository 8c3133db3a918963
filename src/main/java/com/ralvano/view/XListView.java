/*
 * Adds a pull-down header and a drag-up or tappable footer to ListView: onTouchEvent resizes the
 * header and sums upward drag, and on release starts a refresh or a load-more through the
 * listener. The refreshing and loading flags block repeats until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.ralvano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ydcy.R;

/**
 * 下拉刷新、上拉（或点底部文字）加载更多的 ListView
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;
	/**
	 * 60 dp in pixels, 120 at density 2; both pulls must pass it, and a refreshing header rests at
	 * this height.
	 */
	private int triggerHeight;
	/**
	 * -1 means no gesture; a MOVE without a DOWN starts from its own position, giving dy 0.
	 */
	private float lastY = -1;
	private float pullUp;
	private boolean refreshing;
	private boolean loading;
	private boolean pullLoadEnable = true;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** false 时隐藏底部“查看更多” */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		// Until this runs, refreshing stays true and header pulls are ignored.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新：" + time);
	}

	private void startLoadMore() {
		// Taps and drag-ups both land here, so a request while one is loading, or with the footer
		// disabled, is dropped.
		if (loading || !pullLoadEnable) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Applies at the list top when pulling down or while the header is out, so moving back
			// up shrinks it; half the finger distance is used, a 400 px drag adding 200 px.
			if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// 顶部下拉：拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				headerHint.setText(getHeaderHeight() > triggerHeight ? "松开刷新数据" : "下拉刷新");
				// Pins the list to the top and consumes the move, so rows don't scroll while the
				// header is dragged.
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// 底部上拉
				pullUp -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				// 拖的是头部，不当作点击条目
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// Past the trigger the header stays open at trigger height and calls onRefresh;
				// otherwise it closes.
				if (getHeaderHeight() > triggerHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					setHeaderHeight(triggerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// pullUp only grows while the last item, the footer, is visible; the lift must exceed
			// triggerHeight to load.
			if (pullUp > triggerHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
