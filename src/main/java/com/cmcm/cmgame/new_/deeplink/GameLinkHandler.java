/*
 * Handles deep links that carry a game_id query parameter. It loads that game's info and starts
 * the first result, adding launchFrom to the report parameters when present. When nothing comes
 * back it shows a not-supported toast.
 */
package com.cmcm.cmgame.new_.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.GameInfoLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.scheme.SchemeHandler;
import com.cmcm.cmgame.utils.CollectionUtils;
import com.cmcm.cmgame.utils.GameClickHelper;

import java.util.ArrayList;
import java.util.List;

public class GameLinkHandler implements SchemeHandler {

    @Override
    public boolean canHandle(Uri data) {
        String gameId = data.getQueryParameter("game_id");
        // An absent or empty game_id makes this handler decline the link.
        return !TextUtils.isEmpty(gameId);
    }

    @Override
    public void handleLink(final Context context, Uri deepLink) {
        final String gameId = deepLink.getQueryParameter("game_id");
        final String launchFrom = deepLink.getQueryParameter("launchFrom");
        // The single id goes into a one-element list because the loader takes a list of ids.
        List<String> list = new ArrayList<String>(1) {{
                add(gameId);
            }};
        GameInfoLoader.loadByIds(list, new GameInfoLoader.Callback() {
            @Override
            public void onResult(List<GameInfo> gameInfo) {
                if (CollectionUtils.isNotEmpty(gameInfo)) {
                    ReportManager.ReportParams reportParams = null;
                    // Without launchFrom the game starts with null report params; otherwise
                    // launchFrom fills the first field and the rest are empty strings and zeros.
                    if (!TextUtils.isEmpty(launchFrom)) {
                        reportParams = new ReportManager.ReportParams(launchFrom, "", "", 0, 0);
                    }
                    // Only the first returned game is started, even if the loader returns more.
                    GameClickHelper.startGame(gameInfo.get(0), reportParams);
                } else {
                    Toast.makeText(context, context.getString(R.string.cmgame_sdk_not_support_game), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

}
