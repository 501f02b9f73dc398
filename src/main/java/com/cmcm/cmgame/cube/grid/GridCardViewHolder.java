/*
 * Card holder that lays out its games in a three-column grid through a GridCardAdapter, with the
 * same optional header of title, right text and right image as the game list card. bind resets the
 * header, marks an exposure report as pending and attaches the adapter. onBind also registers a
 * HomeManager scroll listener, which recycle removes. On scroll callbacks the listener sends one
 * exposure report per bind once the header's right image or right text is on screen. Header clicks
 * open the given Uri and send a card click report.
 */
package com.cmcm.cmgame.cube.grid;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader2;
import com.cmcm.cmgame.common.mvp.BasePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.CardHolderBase;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewVisibilityUtils;

import java.util.List;

/**
 * Description:三宫格卡片
 *
 */
class GridCardViewHolder extends CardHolderBase
        implements CardView2 {
    private RecyclerView recyclerView;
    //游戏列表adapter
    private GridCardAdapter gridAdapter = new GridCardAdapter();

    private TextView titleView;
    private ImageView rightImage;
    private TextView rightText;
    private View titleContainer;

    /**
     * True from each bind until the exposure report is sent, so each new bind can report once
     * more.
     */
    private boolean reportPending;

    GridCardViewHolder(View itemView) {
        super(itemView);
        //初始化标题的相关视图
        bindViews();
        //设置列表
        setupRecycler();
    }

    private void bindViews() {
        titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightImage = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three columns per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        // Passes the same game card margin for both spacings, where the list card passes 0 as the
        // second.
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin , margin));
    }


    @Override
    protected void bind(CubeLayoutInfo layoutInfo, CubeContext context, int adapterIndex) {
        layout = layoutInfo;
        //初始化标题相关
        hideOptionalViews();
        // Set on every bind so the scroll listener can report once for this binding.
        reportPending = true;

        //初始化列表adapter
        gridAdapter.setCubeContext(context);
        gridAdapter.setCardId(layoutInfo.getId());
        recyclerView.setAdapter(gridAdapter);

    }

    @Override
    public void onBind(CubeLayoutInfo layout, CubeContext context, int adapterIndex) {
        super.onBind(layout, context, adapterIndex);
        // Added on each onBind and removed only in recycle.
        HomeManager.getInstance().addScrollListener(visibilityListener);
    }

    private void hideOptionalViews() {
        titleView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CardPresenter newPresenter() {
        return new CardPresenter(this);
    }

    @Override
    public void showGames(List<GameInfo> games) {
        gridAdapter.replaceGames(games);
    }

    private CubeLayoutInfo layout;

    @Override
    public void showTitle(String titleText) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }

    @Override
    public void showRightText(String rightTextString, final Uri uri) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextString);
        // Each call replaces the listener, so the latest Uri is opened, and the jump happens
        // before the click report.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUri(uri);
                reportCardClick();
            }
        });
    }

    @Override
    public boolean isMostlyVisible() {
        // Passes 0.1f as the ratio for the whole card.
        return ViewVisibilityUtils.isVisibleRatio(itemView, 0.1f);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Stops exposure reports for this holder until the next onBind registers the listener
        // again.
        HomeManager.getInstance().removeScrollListener(visibilityListener);
        recyclerView.setAdapter(null);
    }

    /**
     * Sends code 21 with an empty string, the presenter's cube id and the layout id stored by
     * bind.
     */
    private void reportCardClick() {
        CardPresenter presenter = (CardPresenter) getPresenter();
        CubeContext cubeContext = presenter.getCubeContext();
        new ReportEvent().reportCard(21, "",
                cubeContext.getCubeId(), layout.getId());
    }

    @Override
    public void showRightImage(String rightImageString, final Uri uri) {
        rightImage.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(itemView.getContext(), rightImageString, rightImage);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToUri(uri);
                reportCardClick();
            }
        });
    }

    @Override
    public void hideTitleContainer() {
        // Hides the container only when it is visible; nothing in this holder shows it again.
        if (titleContainer.getVisibility() == View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * First checks that a layout is bound and a report is pending, then whether the right image or
     * right text is on screen. Those views start hidden on bind and appear only through
     * showRightImage or showRightText. The flag is cleared before reporting, so later scroll
     * callbacks skip the check. The report uses code 20 with the cube id and the layout id.
     */
    private HomeManager.HomeScrollListener visibilityListener = new HomeManager.HomeScrollListener() {
        @Override
        public void onVisible() {
            if (layout == null) {
                return;
            }
            if (!reportPending) {
                return;
            }
            if (ViewVisibilityUtils.isVisibleOnScreen(rightImage)
                    || ViewVisibilityUtils.isVisibleOnScreen(rightText)) {
                reportPending = false;
                CardPresenter presenter = (CardPresenter) getPresenter();
                CubeContext cubeContext = presenter.getCubeContext();
                new ReportEvent().reportCard(20, "",
                        cubeContext.getCubeId(), layout.getId());
            }
        }
    };

}
