/*
 * Keeps its own back stack of ActivityControllers, because Robolectric only records the intents
 * the app starts and does not run the activities. open() builds and resumes each new activity and
 * pauses the one it covers. dropFinished() removes finished activities and resumes the one they
 * uncover. answerPermissions() grants what the top activity asks for. start() polls all of these
 * every 100 ms tick and stops after about three seconds with no change, or after one minute in
 * all.
 */
package com.pridelin.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start on its host, Robolectric: launches the manifest's launcher activity as Android
 * would, follows the activities that the app starts, and when the app settles prints the
 * foreground activity and its visible texts and saves target/start.png. The backend replacement
 * (stubs/server) answers the app's requests.
 * -Dstart.click=id1,id2 taps those views (by id name) in turn, each once it is on screen, as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Controllers of live activities, bottom first; the last one is in the foreground.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the latest request, so requests already answered
     * are remembered and not answered twice.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    @Test
    public void start() throws Exception {
        backend.BackendServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // An unset or empty property means no taps. Names are trimmed when used, so spaces after
        // commas are allowed.
        String[] clicks = System.getProperty("start.click", "").isEmpty() ? new String[0]
                : System.getProperty("start.click").split(",");
        int next = 0;
        int quiet = 0;
        long end = System.currentTimeMillis() + 60_000;
        // quiet counts ticks in which nothing happened, and 30 ticks of 100 ms is about three
        // seconds. For example, a last tap near second 5 ends the run near second 8. The 60-second
        // limit ends runs of apps that never settle.
        while (quiet < 30 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Only one started intent is taken per tick. Intents without a component, or for other
            // packages such as a browser or the market, are consumed and not opened.
            Intent started = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                open(started);
                changed = true;
            }
            changed |= dropFinished();
            changed |= answerPermissions();
            // A tap waits tick after tick until its view is on screen, and later taps wait behind
            // it, so the order given in the property is kept.
            if (next < clicks.length) {
                View v = Screen.find(clicks[next].trim());
                if (v != null) {
                    System.out.println("tap " + clicks[next].trim());
                    v.performClick();
                    next++;
                    changed = true;
                }
            }
            quiet = changed ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        System.out.println("foreground: " + (top == null ? "none" : top.getClass().getName()));
        for (CharSequence text : Screen.visibleTexts()) {
            if (text.toString().trim().length() > 0) {
                System.out.println("  text: " + text.toString().trim().replace('\n', ' '));
            }
        }
        screenshot(new File("target/start.png"));
        System.out.println("screenshot: target/start.png");
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped first, following the lifecycle Android
            // gives it when another activity starts on top.
            stack.get(stack.size() - 1).pause().stop();
        }
        // Needs an explicit component. The launch intent has one, and start() opens only intents
        // that have one.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start " + cls.getName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private boolean dropFinished() {
        boolean dropped = false;
        // Walks down from the top, so removing an entry does not shift the indices still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                dropped = true;
                // The activity below is resumed only when the removed one was the top, since its
                // index then equals the new size. With [A, B] and B finishing, i is 1 and the size
                // drops to 1, so A resumes. If A finishes under B, nothing is resumed.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
        return dropped;
    }

    /**
     * Android shows its permission dialog over the screen that asked; here the user allows.
     */
    private boolean answerPermissions() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity top = stack.get(stack.size() - 1).get();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return false;
        }
        answered.add(request);
        System.out.println("allow " + String.join(", ", request.requestedPermissions));
        // Granting in the shadow application first makes later permission checks agree with the
        // result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission is
        // reported as allowed.
        int[] results = new int[request.requestedPermissions.length];
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private static void screenshot(File file) throws Exception {
        List<View> all = Screen.roots();
        if (all.isEmpty()) {
            return;
        }
        View base = all.get(0);
        // The canvas takes the size of the first root, the activity's window. Math.max keeps the
        // bitmap at least 1 by 1, since createBitmap rejects a zero size.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        for (View root : all) {
            // Hidden windows and windows not yet laid out are skipped.
            if (!root.isShown() || root.getWidth() == 0) {
                continue;
            }
            int x = 0;
            int y = 0;
            // Each window is drawn at its layout offsets. Centred gravity adds half the spare
            // space: an 800-pixel-wide dialog on a 1080-pixel canvas moves right by 140.
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                x = lp.x;
                y = lp.y;
                if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    x += (bm.getWidth() - root.getWidth()) / 2;
                }
                if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    y += (bm.getHeight() - root.getHeight()) / 2;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        // PNG is lossless, so the quality of 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
