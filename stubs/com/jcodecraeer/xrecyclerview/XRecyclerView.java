/*
 * Stand-in for XRecyclerView (a list widget, not served): a RecyclerView with pull-to-refresh (a
 * downward drag of 64dp or more while the list is at its top), load-more (scrolling to rest with
 * the last item shown) and an empty view shown in its place while the adapter has no items.
 * Each of refresh and load-more asks once until the app reports it complete.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * No refresh header or loading-more footer is drawn, while the library shows both. A refresh
 * starts only when the finger lifts after a long enough pull from the top, with no header
 * following the drag.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private View emptyView;
    private ArrowRefreshHeader refreshHeader;
    private Adapter<?> observed;
    private float downY = -1;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public ArrowRefreshHeader getDefaultRefreshHeaderView() {
        if (refreshHeader == null) refreshHeader = new ArrowRefreshHeader();
        return refreshHeader;
    }

    public void destroy() {
        listener = null;
        observe(null);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        observe(adapter);
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        observe(adapter);
    }

    private void observe(Adapter<?> adapter) {
        if (observed != null) observed.unregisterAdapterDataObserver(observer);
        observed = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) return;
        boolean empty = observed == null || observed.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = event.getRawY() - downY;
            downY = -1;
            if (pullRefreshEnabled && listener != null && !refreshing
                    && pulled >= 64 * getResources().getDisplayMetrics().density) {
                refreshing = true;
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || loadingMore || refreshing) return;
        if (!(getLayoutManager() instanceof LinearLayoutManager) || observed == null) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (observed.getItemCount() > 0 && last == observed.getItemCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }
}
