/*
 * Builds the primary and backup interstitial template ad configs for the game-loading scene. Both
 * share the ad type, page type and exposed action, and differ in ad source, ad ID and priority.
 * The list is sorted before it is returned.
 */
package com.cmcm.cmgame.adnew.template;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.gamedata.GameDataProvider;
import com.cmcm.cmgame.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingTemplateAdProvider implements AdConfigProvider {

    @Override
    public List<AdConfig> buildConfigs() {
        List<AdConfig> list = new ArrayList<>();
        int priority = GameDataProvider.getPriority();
        // The backup priority is drawn at random on each call, bounded by the max priority plus
        // the primary's priority, so which config sorts first can change from call to call.
        int backUpPriority = RandomUtils.randomInt(GameDataProvider.getMaxPriority() + priority);
        String preAdId = GameDataProvider.getAdId();
        String backUpAdId = GameDataProvider.getBackupAdId();//穿山甲广告id

        AdConfig config = new AdConfig()
                .setAdSource("优量汇")
                .setAdType("模板插屏")
                .setAdId(preAdId)
                .setPageType("游戏加载模板插屏")
                .setExposedActon(11)
                .setPriority(priority);
        AdConfig backUpConfig = new AdConfig()
                .setAdSource("穿山甲")
                .setAdType("模板插屏")
                .setAdId(backUpAdId)
                .setExposedActon(11)
                .setPageType("游戏加载模板插屏")
                .setPriority(backUpPriority);

        list.add(config);
        list.add(backUpConfig);
        // Collections.sort uses AdConfig's own compareTo, so the order of the returned list
        // depends on that ordering applied to the priorities set above.
        Collections.sort(list);
        return list;
    }
}
