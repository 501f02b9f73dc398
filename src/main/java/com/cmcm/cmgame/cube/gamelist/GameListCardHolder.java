/*
 * Card holder that shows a vertical list of games through a GameListAdapter, with an optional
 * header of title, right text and right image. The constructor finds the header views and sets up
 * the RecyclerView once. bind stores the layout, hides the optional header views, and hands the
 * cube context and card id to the adapter before attaching it. The CardView2 callbacks then fill
 * the list and reveal header parts, and recycle detaches the adapter until the next bind. Header
 * clicks open the given Uri and send a card click report.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader2;
import com.cmcm.cmgame.common.mvp.BasePresenter;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.cube.grid.CardPresenter;
import com.cmcm.cmgame.cube.grid.CardView2;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.CardHolderBase;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.SpaceItemDecoration;
import com.cmcm.cmgame.utils.ViewVisibilityUtils;

import java.util.List;

/**
 * 游戏列表卡片
 */
public class GameListCardHolder extends CardHolderBase
        implements CardView2 {
    private RecyclerView recyclerView;
    //游戏列表adapter
    private GameListAdapter gameAdapter;

    private TextView titleView;
    private ImageView rightImage;
    private TextView rightText;
    private View titleContainer;
    private LinearLayoutManager layoutManager;

    protected GameListCardHolder(View itemView) {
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
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the video card margin and 0 as its two spacings.
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin , 0));
        // One adapter serves every bind of this holder; its rows change only through showGames.
        gameAdapter = new GameListAdapter();
    }


    /**
     * Header parts start hidden on each bind, so a reused holder shows only those that the show
     * methods turn on again.
     */
    @Override
    protected void bind(CubeLayoutInfo layoutInfo, CubeContext context, int adapterIndex) {
        // reportCardClick reads this layout's id, so bind must run before any header click.
        layout = layoutInfo;
        //初始化标题相关
        hideOptionalViews();
        //初始化列表adapter
        gameAdapter.setCubeContext(context);
        gameAdapter.setCardId(layoutInfo.getId());
        // Setting the adapter on each bind attaches it again after recycle cleared it.
        recyclerView.setAdapter(gameAdapter);

    }

    /**
     * Hides the title, right text and right image but not titleContainer, which only
     * hideTitleContainer changes.
     */
    private void hideOptionalViews() {
        titleView.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Overridable hook behind createPresenter; reportCardClick casts getPresenter() to
     * CardPresenter to reach the cube context.
     */
    protected CardPresenter newPresenter() {
        return new CardPresenter(this);
    }


    @Override
    public void showGames(List<GameInfo> games) {
        // A null list keeps the current rows, because replaceGames ignores null.
        gameAdapter.replaceGames(games);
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

    @Override
    public boolean isMostlyVisible() {
        // Passes 0.1f as the ratio to ViewVisibilityUtils for the whole card.
        return ViewVisibilityUtils.isVisibleRatio(itemView, 0.1f);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the inner list's adapter; the next bind sets it again.
        recyclerView.setAdapter(null);
    }
}
