// Stand-in for the cmgame SDK's GameView, not the real SDK: a plain list of a few games built in
// code, each with an icon through the app's image loader; the SDK serves no playable games.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class GameView extends LinearLayout {

    /**
     * A fixed list built in code; the real view fills itself with the SDK's games.
     */
    private static final String[] GAMES = {"2048", "贪吃蛇", "五子棋", "俄罗斯方块"};

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the list, then reports it ready through CmGameSdk once it is on screen. */
    public void inflate(Activity activity) {
        removeAllViews();
        int pad = dp(12);
        int icon = dp(40);
        for (String name : GAMES) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView iv = new ImageView(activity);
            row.addView(iv, new LayoutParams(icon, icon));
            IImageLoader loader = CmGameSdk.getImageLoader();
            if (loader != null) {
                // The stand-in has no game art, so the loader shows its error picture.
                loader.loadImage(activity, null, iv, android.R.drawable.sym_def_app_icon);
            } else {
                iv.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            TextView tv = new TextView(activity);
            tv.setText(name);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setPadding(pad, 0, 0, 0);
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // A click only shows a toast, where the real view would start the game.
            row.setOnClickListener(v -> Toast.makeText(activity, name + "：暂不可玩", Toast.LENGTH_SHORT).show());
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Posted so the ready callback runs after the rows are laid out, not during inflate.
        post(CmGameSdk::notifyGameListReady);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
