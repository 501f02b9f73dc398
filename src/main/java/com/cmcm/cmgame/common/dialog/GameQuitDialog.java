/*
 * Shows a dialog when the player leaves a game, with up to six recommended games in a three-column
 * grid and quit and close buttons. The show, the quit button and each game tap send a
 * GameReportBuilder event tagged with this dialog's page source. Tapping a game opens it through
 * GameClickHelper and then dismisses the dialog. Every path that dismisses the dialog also
 * releases the SDK session.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.core.SdkSessionManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.GameReportBuilder;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.DensityUtil;
import com.cmcm.cmgame.utils.GameClickHelper;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GameQuitDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Sent as a byte in every report this dialog makes.
     */
    private int pageSource = 3;
    private TextView quitButton;
    private ImageView closeButton;
    private RecyclerView recommendList;
    private TextView recommendTip;
    private View divider;
    private LinearLayout buttonLayout;

    private GameAdapter gameAdapter;
    private List<GameInfo> gameList = new ArrayList<>();
    /**
     * Not reassigned anywhere in this class, so the reports send an empty tag.
     */
    private String pageTag = "";

    public GameQuitDialog(Context context, List<GameInfo> games) {
        super(context, android.R.style.Theme_Dialog);

        // Keeps at most the first six games: eight games give the first six, and null or empty
        // input gives an empty grid.
        if (games != null && !games.isEmpty()) {
            if (games.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    gameList.add(games.get(i));
                }
            } else {
                gameList.addAll(games);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_dialog_game_quit2);
        if (getWindow() != null) {
            // A transparent window background means only the inflated layout's own drawing is
            // visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
        bindListeners();
    }

    private void initViews() {
        quitButton = findViewById(R.id.cmgame_sdk_tv_quit_btn);
        closeButton = findViewById(R.id.cmgame_sdk_iv_close_btn);
        recommendList = findViewById(R.id.cmgame_sdk_game_recommend_layout);
        recommendTip = findViewById(R.id.cmgame_sdk_tv_tv_recommend_tip);
        divider = findViewById(R.id.cmgame_sdk_line);
        buttonLayout = findViewById(R.id.cmgame_sdk_buttonlayout);

        // Three columns, each item one span wide, so six games fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recommendList.setLayoutManager(gridLayoutManager);
        recommendList.setItemAnimator(new DefaultItemAnimator());
        gameAdapter = new GameAdapter();
        recommendList.setAdapter(gameAdapter);
        gameAdapter.setGames(gameList);

        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        recommendList.addItemDecoration(new SpaceItemDecoration(padding, padding));
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
        recommendTip.setText(Html.fromHtml(getContext().getResources().getString(R.string.cmgame_sdk_label_game_recommend)));
    }

    private void bindListeners() {
        quitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The resize runs after super.show(), by which point onCreate has set the content and the
        // window is in use.
        resizeWindow();
        new GameReportBuilder().reportEvent((byte) 1, (byte) pageSource, pageTag, (byte) 3);
    }

    private void resizeWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            float width = DensityUtil.getWidthInPx(getContext());
            float height = DensityUtil.getHeightInPx(getContext());
            // The dialog is 83% of the shorter screen side, for example 1080 px → 896 px, in
            // portrait and landscape. The height wraps the content.
            layoutParams.width = (int) ((width > height ? height : width) * 0.83);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the quit button sends a report; every click then falls through to dismiss.
        if (v.getId() == R.id.cmgame_sdk_tv_quit_btn) {
            new GameReportBuilder().reportEvent((byte) 3, (byte) pageSource, pageTag, (byte) 3);
        } else if (v.getId() == R.id.cmgame_sdk_tv_cancel_btn) {
            new GameReportBuilder().reportEvent((byte) 4, (byte) pageSource, pageTag, (byte) 3);
        } else if (v.getId() == R.id.cmgame_sdk_iv_close_btn) {
            // the close button only dismisses the dialog
        }
        // Dismissing through here also runs the overridden dismiss(), which releases the session.
        dismiss();
    }


    private class GameViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
        private TextView nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
        private TextView onlineView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);

        public GameViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Counts as alive only when the item context is a ContextWrapper whose base context is an
         * Activity that ActivityUtils reports alive; otherwise bind leaves the item unfilled.
         */
        private boolean isActivityAlive() {
            Context context = iconView.getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity) {
                    return ActivityUtils.isAlive((Activity) context);
                }
            }
            return false;
        }

        void bind(final GameInfo info) {
            if (!isActivityAlive()) {
                return;
            }
            if (info != null) {
                ImageLoader.loadWithCrossFadeAnime2(iconView.getContext(), info.getIconUrl(), iconView, R.drawable.cmgame_sdk_default_loading_game);
                nameView.setText(info.getName());
                nameView.setTextSize(12);

                // The random start value between 10000 and 20000 is used only when nothing is
                // stored for this game ID. Each bind then adds up to 50 and stores the result, so
                // a stored 12000 might show as 12030, and the count grows with every rebind.
                int defaultCount = RandomUtils.randomInt(10000, 20000);
                int onlineCount = PreferencesUtils.getInt(info.getGameId(), defaultCount);
                onlineCount = onlineCount + RandomUtils.randomInt(50);
                PreferencesUtils.putInt(info.getGameId(), onlineCount);
                String format = onlineView.getResources().getString(R.string.cmgame_sdk_format_online_num);
                onlineView.setText(String.format(format, onlineCount));
                onlineView.setVisibility(View.VISIBLE);
                onlineView.setTextSize(8);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps on games without a name and repeated fast taps, so a game
                        // is not opened twice.
                        if (TextUtils.isEmpty(info.getName())) {
                            return;
                        }
                        if (GameClickHelper.isFastClick()) {
                            return;
                        }
                        GameClickHelper.openGame(info, null);
                        // Reports the adapter position at tap time, which can differ from the
                        // position at bind time.
                        new GameReportBuilder().setAction((byte) 2)
                                .setPageSource((byte) pageSource)
                                .setPosition(GameViewHolder.this.getAdapterPosition())
                                .setGameName(info.getName())
                                .setType((byte) 3)
                                .report();
                        dismiss();
                    }
                });
            }
        }
    }

    private class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<GameInfo> games = new ArrayList<>();

        /**
         * Copies the list, so later changes to the caller's list do not affect the adapter until
         * setGames is called again.
         */
        public void setGames(List<GameInfo> gameInfos) {
            games.clear();
            games.addAll(gameInfos);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false);
            return new GameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GameViewHolder) holder).bind(games.get(position));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    @Override
    public void dismiss() {
        // Releases the SDK session on every dismiss, whether from the buttons, a game tap or any
        // other caller.
        SdkSessionManager.getInstance().release();

        super.dismiss();
    }
}
