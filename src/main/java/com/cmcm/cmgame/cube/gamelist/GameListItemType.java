/*
 * Matches cube layouts whose view is "card_game_list" and creates a GameListCardHolder for them
 * from the shared group card layout.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.adapter.type.ViewTypeBase;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * 游戏列表卡片（card_game_list）
 */
public class GameListItemType extends ViewTypeBase<CubeLayoutInfo> {

    public GameListItemType(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean acceptsLayout(CubeLayoutInfo layoutInfo, int itemPos) {
        // A null view name gives false instead of an exception, and itemPos is ignored.
        return "card_game_list".equals(layoutInfo.getView());
    }

    @Override
    public GameListCardHolder newHolder(View contentView) {
        return new GameListCardHolder(contentView);
    }
}
