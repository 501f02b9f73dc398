/*
 * Stand-in for CaptureActivity of zxing's Android client, which no registry serves; the app's
 * scan screen (com.pridelin.barcode.CaptureActivityNew) extends it. It shows the layout
 * R.layout.capture (a SurfaceView preview_view for the camera, and the views CaptureActivityNew
 * binds), opens the camera when the preview surface exists (or when the subclass sets hasSurface
 * and calls onResume), scans frames (CaptureActivityHandler, DecodeHandler) and hands each code
 * found to handleDecodeInternally, after a beep/vibration (BeepManager).
 * The camera is a plain stand-in (camera/CameraManager): its frames are the picture file named by
 * the system property barcode.camera.picture, e.g. -Dbarcode.camera.picture=/tmp/qr.png; without
 * it the camera fails to open as a missing camera does.
 * Bulk scan (the app's "share_bulk" setting, switched in ui/SettingPop): a code found is handed
 * on with bRealScan false and scanning goes on after BULK_MODE_SCAN_DELAY_MS; otherwise with
 * bRealScan true, which CaptureActivityNew answers by opening the detail screen.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.pridelin.barcode.R;

import java.io.IOException;

/**
 * The scan screen: camera preview and the scan loop.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;

    /** True once the preview surface exists (the subclass also sets it when the camera is allowed). */
    protected boolean hasSurface;
    protected BeepManager beepManager;
    protected CameraManager cameraManager;
    private CaptureActivityHandler handler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.capture);
        hasSurface = false;
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        beepManager.updatePrefs();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // the camera opens in surfaceCreated
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        beepManager.close();
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (cameraManager.isOpen()) {
            // already scanning, e.g. onResume run again by the subclass
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // No formats, hints or character set are passed, unlike zxing's handler; every
                // frame is tried against all formats that DecodeHandler.decode knows.
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not open the camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * A code was found: beeps/vibrates and hands it on.
     *
     * @param barcode the frame the code was found in
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // zxing's handleDecode also takes a scale factor and, for a live scan, records history and
        // draws the result points; none of that happens here.
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        beepManager.playBeepSoundAndVibrate();
        boolean bulkMode = MyTool.getShareBoolean(this, MyTool.SHARE_BULK, false);
        handleDecodeInternally(rawResult, resultHandler, barcode, !bulkMode);
    }

    /**
     * Handles a code found. With bRealScan false (bulk scan) it shows the code and scans on.
     */
    public void handleDecodeInternally(Result rawResult, ResultHandler resultHandler, Bitmap barcode,
                                       boolean bRealScan) {
        // With bRealScan true nothing happens here; showing the result is left to a subclass that
        // overrides this method, where zxing shows its own result view.
        if (!bRealScan) {
            Toast.makeText(this, resultHandler.getDisplayContents(), Toast.LENGTH_SHORT).show();
            restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
        }
    }

    /**
     * Scans again after delayMS.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
        }
    }

    /**
     * The camera could not be opened: says so and closes the screen.
     */
    public void displayFrameworkBugMessageAndExit() {
        DialogInterface.OnClickListener finish = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(R.string.not_found_camera)
                .setPositiveButton(android.R.string.ok, finish)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
