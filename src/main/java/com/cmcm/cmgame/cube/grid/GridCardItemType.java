/*
 * Matches cube layouts whose view is "card_three_one" and creates a GridCardViewHolder for them
 * from the same group card layout that the game list card uses.
 */
package com.cmcm.cmgame.cube.grid;

import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.adapter.type.ViewTypeBase;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * Description: 三宫格卡片视图（card_three_one）
 *
 */
public class GridCardItemType extends ViewTypeBase<CubeLayoutInfo> {

    public GridCardItemType(CubeContext context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_item_view_group_card;
    }

    @Override
    public boolean acceptsLayout(CubeLayoutInfo layoutInfo, int itemPos) {
        // Only the view name decides: itemPos is ignored and a null name gives false.
        return "card_three_one".equals(layoutInfo.getView());
    }

    @Override
    public GridCardViewHolder newHolder(View contentView) {
        return new GridCardViewHolder(contentView);
    }
}
