/*
 * Non-cancelable dialog that shows a game's icon and name and offers to create a home-screen
 * shortcut or open the system shortcut settings. showWithInfo stores the GameShortcutInfo before
 * showing, and the views, shortcut creation and event reports all read it. Events 22, 23 and 24
 * are reported for dialog start, the create click and the settings click.
 */
package com.cmcm.cmgame.gameshortcut.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.dialog.BaseDialog;
import com.cmcm.cmgame.common.image.ImageLoader2;
import com.cmcm.cmgame.gameshortcut.creator.ShortcutCreator;
import com.cmcm.cmgame.gameshortcut.bean.GameShortcutInfo;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.shortcut.core.ShortcutSettings;

/**
 * 游戏快捷方式创建提示浮窗
 */
public class GameShortcutDialog extends BaseDialog implements View.OnClickListener {
    private GameShortcutInfo shortcutInfo;
    private ImageView bigImage;

    public GameShortcutDialog(Activity context) {
        super(context);
        // Back press and outside touches do not close it, so the close button is the way out.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cmgame_sdk_create_game_shortcut_dialog;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);

        ImageView littleImage = findViewById(R.id.little_img);
        bigImage = findViewById(R.id.big_img);

        findViewById(R.id.create_shortcut_btn).setOnClickListener(this);
        findViewById(R.id.open_setting_btn).setOnClickListener(this);

        TextView gameTitle = findViewById(R.id.game_title);
        TextView detail = findViewById(R.id.open_setting_detail);
        detail.setText(Html.fromHtml(getContext().getString(R.string.cmgame_sdk_create_game_shortcut_open_setting_detail)));

        // With no info set, both images and the title keep their layout defaults.
        if (shortcutInfo != null) {
            ImageLoader2.load(getContext(), shortcutInfo.getIconUrl(), littleImage);
            ImageLoader2.load(getContext(), shortcutInfo.getIconUrl(), bigImage);
            gameTitle.setText(shortcutInfo.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        reportDialogShow();
    }

    /**
     * 上报弹窗打开事件
     */
    private void reportDialogShow() {
        // Runs on each onStart, so the dialog reports 22 every time it becomes visible.
        reportEvent(22);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 弹窗展示
     */
    public void showWithInfo(GameShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.create_shortcut_btn) {
            createShortcut();
        } else if (id == R.id.open_setting_btn) {
            openSettings();

            //上报用户点击开启设置事件
            reportEvent(24);
        }
    }

    /**
     * 创建系统桌面快捷方式
     */
    private void createShortcut() {
        if (shortcutInfo == null) {
            return;
        }

        reportCreateClick();

        ShortcutCreator creator = new ShortcutCreator();
        // Uses whatever drawable the big image holds at click time, i.e. the icon loaded in
        // initViews if it has arrived.
        creator.create(getContext(), shortcutInfo, bigImage.getDrawable());
    }

    private void reportCreateClick() {
        reportEvent(23);
    }

    private void reportEvent(int eventId) {
        if (shortcutInfo == null) {
            return;
        }
        // The game name is sent as the game id; nothing is reported while info is null.
        new ReportEvent()
                .setGameId(shortcutInfo.getName())
                .setEventId(eventId)
                .report();
    }

    /**
     * 打开系统设置，方便快捷方式的创建
     */
    private void openSettings() {
        ShortcutSettings settings = ShortcutSettings.getInstance();
        settings.openSettings(getContext());
    }
}
