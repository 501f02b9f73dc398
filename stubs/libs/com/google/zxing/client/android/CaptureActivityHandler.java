/*
 * Stand-in for CaptureActivityHandler of zxing's Android client, which no registry serves. On
 * the main looper it runs the scan: it starts the decode thread (with DecodeHandler), asks the
 * camera stand-in (camera/CameraManager) for a frame, asks for another after a frame without a
 * code, and hands a found code to CaptureActivity.handleDecode.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

/**
 * The scan loop of the capture screen.
 */
final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int RESTART_PREVIEW = 4;
    static final int QUIT = 5;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    private State state;

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
                    activity.handleDecode((Result) message.obj, barcode);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            // Other messages, such as zxing's return-result and product-query ones, are ignored
            // here.
            default:
                break;
        }
    }

    /**
     * Stops the scan and the decode thread.
     */
    void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
    }

    /**
     * After a code was handled, scans the next frames.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // The preview is started on every restart here, where zxing starts it once in the
            // constructor; a second start while previewing does nothing.
            cameraManager.startPreview();
            // No viewfinder is redrawn, unlike zxing, which asks the activity to draw it again at
            // this point.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }
}
