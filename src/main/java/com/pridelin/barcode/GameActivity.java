/*
 * Hosts the game SDK's GameView behind a loading dialog. initUi sets the title and back button and
 * shows the dialog. initEvent inflates the game view whenever true arrives on the "game_loading"
 * bus key, and it registers a game-list-ready callback that dismisses the dialog. onPause posts
 * false on that key, and onDestroy clears the callback and the view references.
 */
package com.pridelin.barcode;

import android.os.Bundle;
import android.widget.TextView;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.dialog.LoadingDialog;
import com.pridelin.barcode.livedatabus.LiveDataBus;

public class GameActivity extends BaseActivity {

    private GameView gameTabsClassifyView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initUi();
        initEvent();
    }

    private void initUi() {
        gameTabsClassifyView = findViewById(R.id.gameView);
        TextView tvTitle = findViewById(R.id.tv_other_title_name);
        tvTitle.setText(R.string.home_game);
        findViewById(R.id.iv_other_title_back).setOnClickListener(v -> {
            finish();
        });

        loadingDialog = new LoadingDialog(this);
        // Called before show, so the setting is in place when the dialog first appears.
        loadingDialog.setCanOutSideClick();
        loadingDialog.show();
    }


    private void initEvent() {
        // The observer is bound to this activity's lifecycle, and false values are ignored.
        LiveDataBus.getInstance().with("game_loading", boolean.class).observe(this, result -> {
            if (result) {
                gameTabsClassifyView.inflate(this);
            }
        });

        // Dismissal is tied to the SDK's game list being ready, not to inflation of the view.
        CmGameSdk.setGameListReadyCallback(() -> loadingDialogDismiss());
    }

    /**
     * The null check covers a callback that arrives after onDestroy has cleared the field.
     */
    private void loadingDialogDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Debugs.e("GameActivity", "onStart");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Debugs.e("GameActivity", "onPostCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog = null;
        gameTabsClassifyView = null;
        // Replaces the registered lambda, which captures this activity, with null.
        CmGameSdk.setGameListReadyCallback(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts false on the shared key, which this activity's own observer ignores.
        LiveDataBus.getInstance().with("game_loading", boolean.class).setValue(false);
    }
}
