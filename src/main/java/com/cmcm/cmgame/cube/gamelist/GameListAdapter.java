/*
 * Shows a flat list of GameInfo rows inside a card. Rows with show type 100 act as section titles,
 * and their names label the report data of the rows below them. replaceGames swaps the whole list.
 * Each bind fills a GameItemViewHolder, builds one ReportParams used for the show report sent at
 * bind time, the click report and the game launch, and registers the holder's scroll listener,
 * which recycling removes again. setCubeContext and setCardId must be called before binding,
 * because the holder and the click handler read those fields.
 */
package com.cmcm.cmgame.cube.gamelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader2;
import com.cmcm.cmgame.cube.CubeContext;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.home.HomeManager;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.report.ReportManager;
import com.cmcm.cmgame.utils.GameClickHelper;
import com.cmcm.cmgame.utils.ViewVisibilityUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter; replaceGames copies into it rather than keeping the
     * caller's list.
     */
    private ArrayList<GameInfo> games = new ArrayList<>();
    private String searchKeyword = "";
    private String cardId;
    private CubeContext cubeContext;

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears them. The
     * whole set is redrawn because rows are not diffed.
     */
    public void replaceGames(List<GameInfo> newGames){
        if(newGames == null){
            return;
        }
        games.clear();
        games.addAll(newGames);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Every view type, including title rows of show type 100, is inflated from the same search
     * item layout; viewType is not read.
     */
    public GameItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_search_item_layout, null);
        return new GameItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((GameItemViewHolder) holder, position);
    }

    public void bindHolder(final GameItemViewHolder holder, int position) {
        final GameInfo game = games.get(position);
        holder.cubeContext = cubeContext;
        holder.cardId = cardId;
        ImageLoader2.loadImage(holder.iconView.getContext(), game.getIconUrlSquare(), holder.iconView);
        holder.titleView.setText(game.getName());
        // Hides the divider only under the last row, e.g. with 5 games only position 4 has none.
        holder.dividerView.setVisibility(position == games.size() - 1? View.GONE: View.VISIBLE);

        // Joins the type tags with " | ", so ["Puzzle", "Casual"] becomes "Puzzle | Casual"; an
        // empty tag list gives an empty string.
        StringBuilder tagBuilder = new StringBuilder();
        for(int i = 0; i < game.getTypeTagList().size(); i ++){
            tagBuilder.append(game.getTypeTagList().get(i));
            if(i < game.getTypeTagList().size() - 1){
                tagBuilder.append(" | ");
            }
        }
        String genre = tagBuilder.toString();
        // Title and report position use the holder's adapter position, which RecyclerView can
        // report differently from the position argument while updates are pending.
        int adapterIndex = holder.getAdapterPosition();
        String titleName = findTitleName(adapterIndex);
        //没有预设标题
        if(TextUtils.isEmpty(titleName)){
            // With no title row at or above this row, the reported position drops by one, e.g.
            // adapter index 2 is reported as 1; when a title row exists, the index is reported as
            // is.
            adapterIndex --;
        }
        // Source depends only on whether searchKeyword is non-null; title and position come from
        // the steps above, and section is 0.
        final ReportManager.ReportParams params =
                new ReportManager.ReportParams(searchKeyword != null ?
                        "search_page" : "favorite_page", titleName, "v2", 0, adapterIndex);
        holder.tagView.setText(genre);
        holder.descView.setText(game.getSlogan());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report is sent under the same non-null keyword condition that picked
                // the source, and it goes out before the game is launched.
                if(searchKeyword != null) {
                    ReportManager.getInstance().reportGameClick(game.getGameId(), searchKeyword, game.getTypeTagList(),
                            params.source, params.title, params.version, params.section, params.position);
                    // Reads cubeContext, so setCubeContext must have been given a non-null context
                    // before any click.
                    new ReportEvent()
                            .setAction(2)
                            .setGameName(game.getName())
                            .setCubeId(cubeContext.getCubeId())
                            .setCardId(cardId)
                            .report();
                }
                GameClickHelper.startGame(game, params);

            }
        });
        // Sent on every bind, so a row that is scrolled away and bound again reports its show
        // again.
        ReportManager.getInstance().reportGameShow(game.getGameId(), searchKeyword, game.getTypeTagList(), params.source, params.title, params.version, params.section, params.position);

        // Registers for scroll callbacks; releaseHolder removes the listener when the holder is
        // recycled.
        holder.bindGame(game);

    }

    /**
     * Walks backward from adapterIndex, itself included, and returns the name of the nearest row
     * with show type 100, or an empty string. A negative index, such as RecyclerView's no-position
     * value of -1, skips the loop.
     */
    private String findTitleName(int adapterIndex) {
        while(adapterIndex >= 0){
            if(games.get(adapterIndex).getShowType() == 100){
                return games.get(adapterIndex).getName();
            }
            adapterIndex --;
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // Show type becomes the view type, so title rows and game rows are pooled separately even
        // though they share one layout.
        return games.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        releaseHolder((GameItemViewHolder) holder);
    }

    /**
     * Calls super and then drops the scroll listener, so a recycled holder stops reporting for its
     * old game.
     */
    public void releaseHolder(GameItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbindGame();
    }

    public void setCubeContext(CubeContext cubeContext) {
        this.cubeContext = cubeContext;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }


    public static class GameItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView tagView;
        private TextView playButton;
        private View rootView;
        private View dividerView;
        /**
         * Copied from the adapter on each bind for use in the visibility report.
         */
        String cardId;
        CubeContext cubeContext;

        GameItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = itemView.findViewById(R.id.game_icon_img);
            titleView = itemView.findViewById(R.id.game_title_tv);
            tagView = itemView.findViewById(R.id.game_tag_tv);
            descView = itemView.findViewById(R.id.game_desc_tv);
            playButton = itemView.findViewById(R.id.play_btn);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        /**
         * Set by bindGame and not cleared by unbindGame; the listener returns early while it is
         * null.
         */
        private GameInfo game;

        public void bindGame(GameInfo game) {
            this.game = game;
            HomeManager.getInstance().addScrollListener(visibilityListener);
        }

        public void unbindGame() {
            HomeManager.getInstance().removeScrollListener(visibilityListener);
        }

        /**
         * On each scroll callback, reports action 6 at most once per game. The flag is cleared on
         * the GameInfo itself, so it stays off for that game even in other holders, and it is
         * cleared only after the row is judged visible.
         */
        private HomeManager.HomeScrollListener visibilityListener =  new HomeManager.HomeScrollListener() {
            @Override
            public void onVisible() {
                if (game == null) {
                    return;
                }
                if (!game.isNeedReportVisible()) {
                    return;
                }
                if (ViewVisibilityUtils.isVisibleOnScreen(itemView)) {
                    new ReportEvent()
                            .setAction(6)
                            .setGameName(game.getName())
                            .setCubeId(cubeContext.getCubeId())
                            .setCardId(cardId)
                            .report();
                    game.setNeedReportVisible(false);
                }
            }
        };
    }

}
