/*
 * Lazily creates a single registry that maps an ad scene tag to the provider that builds that
 * scene's ad configs.
 */
package com.cmcm.cmgame.adnew.template;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.utils.LazySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigRepository {

    private static final LazySingleton<AdConfigRepository> instanceHolder =
            new LazySingleton<AdConfigRepository>() {

                @Override
                protected AdConfigRepository create() {
                    return new AdConfigRepository();
                }
            };
    private Map<String, AdConfigProvider> providers = new HashMap<>();


    private AdConfigRepository() {
        // Only this one scene tag is registered, so any other tag yields null from getAdConfigs.
        providers.put("游戏加载模板插屏", new LoadingTemplateAdProvider());
    }

    public static AdConfigRepository getInstance() {
        return instanceHolder.get();
    }

    /**
     * An unknown tag returns null rather than an empty list; a known tag makes its provider build
     * a new list on each call.
     */
    public List<AdConfig> getAdConfigs(String tag) {
        AdConfigProvider provider = providers.get(tag);
        return provider != null ? provider.buildConfigs() : null;
    }
}
