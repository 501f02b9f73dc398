/*
 * Shows one row of up to five recently played games in a grid and hides itself when there are
 * none. Construction inflates the layout, wires the grid and its "more" button, loads the list and
 * registers a local broadcast receiver. Each "cmgamesdk_notifychange" broadcast schedules a reload
 * 500 ms later on the view's own message queue. refreshData cuts the list down to spanCount
 * entries or pads it with blank GameInfo placeholders. It then hands the result to GameAdapter,
 * which binds icons and names and starts a game when a cell that is not a placeholder is tapped.
 */
package com.cmcm.cmgame.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.RecentPlayActivity;
import com.cmcm.cmgame.stat.StatsReporter;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.report.ReportHelper;
import com.cmcm.cmgame.utils.DeviceUtils;
import com.cmcm.cmgame.utils.GameLauncher;
import com.cmcm.cmgame.utils.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class CmGameRecentPlayView extends RelativeLayout {
    private View moreButton;
    private Context context;
    private RecyclerView recyclerView;
    private GameAdapter adapter;
    /**
     * Number of grid columns, and also the exact number of cells refreshData hands to the adapter:
     * longer lists are cut down to it and shorter ones are padded up to it.
     */
    private int spanCount = 5;

    public CmGameRecentPlayView(Context context) {
        this(context, null);
    }

    public CmGameRecentPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmGameRecentPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters. The context is stored first for the click handlers and adapter, and the
     * layout is inflated into this view so initViews can find its children. Data loads last
     * because refreshData needs the adapter that initViews creates.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_item_last_play, this, true);
        initViews();
        refreshData();

        LocalBroadcastManager.getInstance(context).registerReceiver(
                refreshReceiver, new IntentFilter("cmgamesdk_notifychange"));
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalBroadcastManager.getInstance(context).registerReceiver(
                refreshReceiver, new IntentFilter("cmgamesdk_notifychange"));
    }

    /**
     * Unregistering on detach stops broadcasts from posting refreshes to a view that is off
     * screen; onAttachedToWindow registers the same receiver again when the view comes back.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalBroadcastManager.getInstance(context).unregisterReceiver(
                refreshReceiver);
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.cmgame_sdk_recent_play_recyclerView);
        moreButton = findViewById(R.id.cmgame_sdk_recent_play_more_btn);

        // The more button reports action 13 and opens the full recent-play screen.
        // FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an Activity, and
        // Android requires that flag to start an activity from a context that is not one.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                new ReportHelper().reportAction(13);

                Intent intent = new Intent(context, RecentPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CmGameRecentPlayView.this.context.startActivity(intent);
            }
        });

        adapter = new GameAdapter();
        // The layout manager and the spacing decoration take the same spanCount, so the 7 dp gaps
        // are computed for the column count the grid actually uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // spacing between grid items
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                (int) DeviceUtils.dip2px(context, 7), spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    // Refreshes the list shortly after the recently played games change
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // The reload runs 500 ms later through this view's post queue rather than inside
        // onReceive. The field is initialized before the constructor body runs, so init can
        // already register it.
        @Override public void onReceive(Context context, Intent intent) {
            postDelayed(new Runnable() {
                @Override public void run() {
                    refreshData();
                }
            }, 500);
        }
    };

    /**
     * Loads the recently played games; hides the view when there are none.
     */
    private void refreshData() {
        List<GameInfo> gameInfos = CmGameSdk.getLastPlayGameInfoList();
        if (gameInfos == null || gameInfos.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Example with spanCount 5: three games become those three plus two blank GameInfo
        // entries, and seven games become only the first five.
        ArrayList<GameInfo> allGames = new ArrayList<>();
        if (gameInfos == null || gameInfos.size() <= 0) {
            for (int i = 0; i < spanCount; i++) {
                allGames.add(new GameInfo());
            }
        } else if (gameInfos.size() > spanCount) {
            allGames.addAll(gameInfos.subList(0, spanCount));
        } else {
            allGames.addAll(gameInfos);
            // fill the remaining cells of the row with empty placeholders
            for (int i = gameInfos.size(); i < spanCount; i++) {
                allGames.add(new GameInfo());
            }
        }
        // The show event carries the id of the first game in the unpadded list; that list cannot
        // be empty here because the empty case returned above.
        StatsReporter.reportShow("favorite_page", gameInfos.get(0).getGameId());
        adapter.setGames(allGames);
    }

    /**
     * Keeps its own list, which setGames empties and refills before redrawing every cell with
     * notifyDataSetChanged.
     */
    private class GameAdapter extends RecyclerView.Adapter {
        private ArrayList<GameInfo> games = new ArrayList<>();

        public GameAdapter() {
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GameViewHolder) holder, position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        public void setGames(ArrayList<GameInfo> gameInfo) {
            games.clear();
            games.addAll(gameInfo);
            notifyDataSetChanged();
        }

        /**
         * Every cell uses the same layout, so viewType is ignored. Inflating with a null parent
         * means the root's layout_ attributes are not applied from the RecyclerView.
         */
        public GameViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(context)
                                                               .inflate(R.layout.cmgame_sdk_last_play_game, null);
            return new GameViewHolder(layout);
        }

        /**
         * Even positions get one default icon and odd positions the other, for example 0, 2 and 4
         * versus 1 and 3. The text and click listener are reset on every bind, so a recycled
         * holder keeps nothing from its previous game.
         */
        public void bindItem(GameViewHolder holder, int position) {
            GameInfo gameInfo = games.get(position);

            // alternate placeholder images between neighbouring items
            ImageLoader.loadImage(holder.iconView.getContext(),
                    gameInfo.getIconUrlSquare(),
                    holder.iconView,
                    position % 2 == 0 ? R.drawable.cmgame_sdk_game_default
                            : R.drawable.cmgame_sdk_game_default_2);

            // Blank padding entries have no name, so their recycled cell is cleared, and a tap on
            // one launches nothing.
            if (!TextUtils.isEmpty(gameInfo.getName())) {
                holder.nameView.setText(gameInfo.getName());
            } else {
                holder.nameView.setText("");
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The guard tests the game id rather than the name. A real game is reported
                    // with its name and the play-history label as its source, then launched.
                    if (TextUtils.isEmpty(gameInfo.getGameId())) {
                        return;
                    }
                    new ReportHelper().reportGameClick(gameInfo.getName(),
                            v.getContext().getString(R.string.cmgame_sdk_play_history));
                    GameLauncher.startGame(gameInfo, null);
                }
            });
        }

        @Override public int getItemCount() {
            return games.size();
        }
    }

    /**
     * Looks up the root, icon and name views once per inflated cell, so bindItem does no view
     * lookups.
     */
    private class GameViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = rootView.findViewById(R.id.game_icon_img);
            nameView = rootView.findViewById(R.id.game_name_tv);
        }
    }
}
