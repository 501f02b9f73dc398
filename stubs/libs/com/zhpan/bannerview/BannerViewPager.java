// Stand-in for BannerViewPager, not the real library: a ViewPager2 over the data list with slider
// dots, auto-play, looping and a page click listener.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only slider-dot indicators are built in this stub; the library also draws other indicator styles
 * and page styles.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    public interface OnPageClickListener {
        /** position indexes the list given to create(). */
        void onPageClick(int position);
    }

    private final ViewPager2 viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T, VH> adapter;
    private OnPageClickListener pageClickListener;
    private int interval = 3000;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private int scrollDuration;
    private int sliderNormalWidth;
    private int sliderCheckedWidth;
    private int sliderNormalColor = 0x88FFFFFF;
    private int sliderCheckedColor = Color.WHITE;
    private int indicatorGravity;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.getItemCount() < 2) return;
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getItemCount()) next = 0;
            scrollTo(next);
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sliderNormalWidth = dp(8);
        sliderCheckedWidth = dp(8);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /** Milliseconds between automatic page turns. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Milliseconds an automatic page turn takes; 0 keeps ViewPager2's own smooth scroll. */
    public BannerViewPager<T, VH> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    /** Widths in pixels of an unselected and the selected slider dot. */
    public BannerViewPager<T, VH> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        sliderNormalWidth = normalWidth;
        sliderCheckedWidth = checkedWidth;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        sliderNormalColor = normalColor;
        sliderCheckedColor = checkedColor;
        return this;
    }

    /** 0 centres the dots, 2 puts them at the start and 4 at the end. */
    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) adapter.pageClickListener = listener;
        return this;
    }

    /** Shows the pages of data; setAdapter must come first. */
    public void create(List<T> data) {
        if (adapter == null) throw new IllegalStateException("setAdapter must be called before create");
        stopLoop();
        adapter.canLoop = canLoop;
        adapter.pageClickListener = pageClickListener;
        adapter.mList.clear();
        if (data != null) adapter.mList.addAll(data);
        viewPager.setAdapter(adapter);
        int size = adapter.mList.size();
        int start = 0;
        if (canLoop && size > 1) {
            start = adapter.getItemCount() / 2;
            start -= start % size;
        }
        viewPager.setCurrentItem(start, false);
        buildIndicator();
        startLoop();
    }

    public List<T> getData() {
        return adapter == null ? new ArrayList<>() : adapter.getData();
    }

    private void startLoop() {
        stopLoop();
        if (autoPlay && adapter != null && adapter.mList.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, interval);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(autoPlayTask);
    }

    private void scrollTo(int item) {
        int width = viewPager.getWidth();
        if (scrollDuration <= 0 || item != viewPager.getCurrentItem() + 1 || width == 0
                || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(item, true);
            return;
        }
        final int[] dragged = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, width);
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            if (viewPager.isFakeDragging()) viewPager.fakeDragBy(-(value - dragged[0]));
            dragged[0] = value;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) viewPager.endFakeDrag();
            }
        });
        animator.setDuration(scrollDuration);
        animator.start();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int size = adapter.mList.size();
        indicator.setVisibility(size > 1 ? VISIBLE : GONE);
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        int horizontal = indicatorGravity == 2 ? Gravity.START
                : indicatorGravity == 4 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.BOTTOM | horizontal;
        lp.setMargins(dp(10), 0, dp(10), dp(8));
        indicator.setLayoutParams(lp);
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            // Dot height is fixed at 4dp and the gap at 3dp on each side here; the library lets
            // callers set both.
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(sliderNormalWidth, dp(4));
            dotLp.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, dotLp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (adapter == null || adapter.mList.isEmpty()) return;
        int selected = adapter.getRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i);
            boolean checked = i == selected;
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(2));
            shape.setColor(checked ? sliderCheckedColor : sliderNormalColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams dotLp = (LinearLayout.LayoutParams) dot.getLayoutParams();
            dotLp.width = checked ? sliderCheckedWidth : sliderNormalWidth;
            dot.setLayoutParams(dotLp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
