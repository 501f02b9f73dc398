/*
 * Runs the home screen against a local backend server to check the game screen's loading dialog,
 * the signed start-up stat requests, and that banner places hide for each ad type. Before each
 * test the server is started, its recorded requests are cleared and its settings reset, and
 * HomeTest.freshProcess runs. After each test the UpdateBean kept in Constants is cleared, so one
 * test's ad type never reaches the next.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.utils.GsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.helper.SecurityHelper;
import com.pridelin.barcode.ui.splash.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game screen, the ads over the no-fill stand-ins, the start-up stat requests. */
@RunWith(RobolectricTestRunner.class)
public class GamesAdsStatsTest {

    @Before
    public void backend() throws Exception {
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
        // Null settings give each test the server's default answers rather than those set by an
        // earlier test.
        backend.BackendServer.setSettings(null);
        HomeTest.freshProcess();
    }

    @After
    public void forgetSettings() {
        Constants.setUpdateBean(null);
    }

    @Test
    public void gameScreenWaitsForTheListThenClosesItsLoadingDialog() throws Exception {
        ActivityController<MainActivity> home = HomeTest.startMain();
        RecyclerView icons = home.get().findViewById(R.id.rv_icon);
        // Waits for at least four icons so that a view holder exists at position 3 before it is
        // clicked.
        HomeTest.until(() -> icons.getAdapter().getItemCount() > 3);
        icons.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent game = StartTest.nextStarted();

        // As Android runs it: the home screen pauses, the game screen comes up, then home stops.
        home.pause();
        Robolectric.buildActivity(GameActivity.class, game).setup();
        // The loading dialog is already showing right after setup, before the list text appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(Screen.texts().contains("2048"));
        // The dialog closes, and the 2048 text shows, only once home has stopped and the looper
        // has idled.
        home.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertTrue(Screen.texts().contains("2048"));
    }

    @Test
    public void startUpStatsReachTheServerSignedOverHttps() throws Exception {
        HomeTest.startMain();
        // Both requests come from background work, so the test waits until each endpoint has at
        // least one.
        HomeTest.until(() -> backend.BackendServer.requests("/qrcode/fi/userstat").size() > 0
                && backend.BackendServer.requests("/qrcode/count/statInfo").size() > 0);
        SecurityHelper md5 = new SecurityHelper();
        String aid = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The expected udid is the MD5 of ANDROID_ID (empty when null) followed by Build.MODEL,
        // computed with the same SecurityHelper.
        String udid = md5.getMd5String((aid == null ? "" : aid) + android.os.Build.MODEL);

        List<String> fields = new ArrayList<>();
        for (String path : new String[]{"/qrcode/count/statInfo", "/qrcode/fi/userstat"}) {
            // Each endpoint gets exactly one request, made over HTTPS. The q parameter holds the
            // JSON payload, and v must equal the MD5 of q with the sign salt appended.
            assertEquals(path, 1, backend.BackendServer.requests(path).size());
            backend.BackendServer.Recorded r = backend.BackendServer.requests(path).get(0);
            assertTrue(path, r.secure);
            String q = r.params.get("q");
            assertEquals(md5.getMd5String(q + "YOUR_SIGN_SALT"), r.params.get("v"));
            JsonObject o = JsonParser.parseString(q).getAsJsonObject();
            assertEquals(udid, o.get("udid").getAsString());
            assertEquals(android.os.Build.MODEL, o.get("model").getAsString());
            // Key names are sorted through a TreeSet so JSON key order doesn't matter. statInfo
            // comes first and userstat second, matching the loop order.
            fields.add(new TreeSet<>(o.keySet()).toString());
        }
        assertEquals(Arrays.asList(
                "[aid, c, imei, ip, lang, mac, model, nw, resolution, sv, udid, v]",
                "[android_id, channel, imei, ip, mac_id, model, p_version, packageName, product, resolution, sysver, type, udid, version]"),
                fields);
    }

    @Test
    public void bannerAdsOfEachSdkReportNoFillAndHideTheirPlace() {
        // adType 0, 1 and 2 each choose a banner source, and with no fill each must leave the
        // banner container GONE.
        for (int type = 0; type <= 2; type++) {
            // The bean is set before the screen is built, so the screen reads this adType when it
            // sets up.
            Constants.setUpdateBean(GsonUtils.parseJSON("{\"adType\":" + type + "}", UpdateBean.class));
            GenerateActivity activity = Robolectric.buildActivity(GenerateActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View place = activity.findViewById(R.id.mBannerContainer);
            assertEquals("adType " + type, View.GONE, place.getVisibility());
        }
    }
}
