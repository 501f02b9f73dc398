// Stand-in for SmartRefreshLayout, not the real library: the copy on Maven Central is built against
// the old android.support library and can't run with this app's androidx. A FrameLayout around one
// content view. Load-more starts when the content's scrolling view (a RecyclerView, NestedScrollView,
// ScrollView or list found in the content, else the content itself) can scroll down no further after
// a scroll, or, without auto load-more, on a drag up at its end. Refresh starts on a drag down at its
// top. No header or footer is drawn; the content follows the finger while dragged.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    /** Kept for the caller; no bounce is drawn. */
    private boolean enableOverScrollBounce = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private final int touchSlop;
    /** Finger travel that starts a refresh or load-more on release. */
    private final int dragThreshold;
    private float downY;
    private int dragMode = DRAG_NONE;

    private View scrollTarget;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkAutoLoadMore(dy);
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener treeScrollListener = () -> checkAutoLoadMore(0);

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragThreshold = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * This and the other setters return void in this stub; the library's setters return the
     * RefreshLayout so calls can be chained.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** With auto load-more, reaching the end of the content is enough; else a drag up is needed. */
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        noMoreData = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return;
        }
        scrollTarget = findScrollingView(content);
        if (scrollTarget == null) {
            scrollTarget = content;
        }
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).addOnScrollListener(recyclerScrollListener);
        } else {
            getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).removeOnScrollListener(recyclerScrollListener);
        } else if (scrollTarget != null) {
            getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        }
        scrollTarget = null;
        super.onDetachedFromWindow();
    }

    private static View findScrollingView(View view) {
        if (view instanceof ScrollingView || view instanceof ScrollView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !loading && !refreshing && !noMoreData;
    }

    /**
     * After a scroll: the content is at its end when it can scroll down no further, and it got
     * there by scrolling down (dy > 0) or stands away from its top (so a list shorter than the
     * page, or one still empty, does not load on its own).
     */
    private void checkAutoLoadMore(int dy) {
        if (!enableAutoLoadMore || scrollTarget == null || !canLoadMore()) {
            return;
        }
        if (!scrollTarget.canScrollVertically(1) && (dy > 0 || scrollTarget.canScrollVertically(-1))) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        loading = true;
        // Posted, as the scroll may come in the middle of the content's layout.
        post(() -> loadMoreListener.onLoadMore(this));
    }

    private void startRefresh() {
        refreshing = true;
        post(() -> refreshListener.onRefresh(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && scrollTarget != null) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && enableRefresh && refreshListener != null && !refreshing && !loading
                            && !scrollTarget.canScrollVertically(-1)) {
                        dragMode = DRAG_DOWN;
                    } else if (dy < -touchSlop && !enableAutoLoadMore && canLoadMore()
                            && !scrollTarget.canScrollVertically(1)) {
                        dragMode = DRAG_UP;
                    }
                }
                break;
            default:
                break;
        }
        return dragMode != DRAG_NONE || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragMode == DRAG_NONE) {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(dragMode == DRAG_DOWN ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragMode == DRAG_DOWN && dy >= dragThreshold) {
                    startRefresh();
                } else if (dragMode == DRAG_UP && -dy >= dragThreshold) {
                    startLoadMore();
                }
                endDrag(content);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(content);
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag(View content) {
        dragMode = DRAG_NONE;
        if (content != null) {
            content.setTranslationY(0);
        }
    }
}
