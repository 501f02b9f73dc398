/*
 * Plain stand-in for the camera of zxing's Android client (CameraManager; the camera is a device,
 * not rebuilt here). Its "frames" are the picture named by the system property
 * barcode.camera.picture: the path of an image file (PNG, JPEG, ...), read with
 * BitmapFactory.decodeFile for every frame, so the file may be changed while the scan screen is
 * open. Example: -Dbarcode.camera.picture=/tmp/qr.png (or System.setProperty in a test before the
 * scan screen resumes). When the property is not set, or names no file, opening the camera fails
 * as a missing camera does (CaptureActivity then calls displayFrameworkBugMessageAndExit). The
 * first frame after startPreview comes at once, later ones every FRAME_INTERVAL_MS. The stand-in
 * has no torch.
 */
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Opens the stand-in camera and hands its frames to the decoder.
 */
public final class CameraManager {

    /** The system property naming the picture that stands in for the camera's view. */
    public static final String PICTURE_PROPERTY = "barcode.camera.picture";

    /** Time between two frames after the first. */
    private static final long FRAME_INTERVAL_MS = 250L;

    private String picturePath;
    private boolean previewing;
    private boolean firstFrame;

    /**
     * Opens the camera: takes the picture that {@link #PICTURE_PROPERTY} names.
     *
     * @throws IOException when the property is not set or names no file
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("No camera: the property " + PICTURE_PROPERTY + " is not set");
        }
        if (!new File(path).isFile()) {
            throw new IOException("No camera: " + path + " is not a file");
        }
        picturePath = path;
    }

    public synchronized boolean isOpen() {
        return picturePath != null;
    }

    public synchronized void closeDriver() {
        picturePath = null;
        previewing = false;
    }

    public synchronized void startPreview() {
        if (picturePath != null && !previewing) {
            previewing = true;
            firstFrame = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * Turns the torch on or off. The stand-in has no light, so this does nothing.
     */
    public synchronized void setTorch(boolean on) {
    }

    /**
     * Delivers the next frame to handler as message (its obj the frame's Bitmap, null when the
     * picture cannot be read). The picture is read on the handler's thread, as a real camera
     * calls back on its own thread.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (picturePath == null || !previewing) {
            return;
        }
        final String path = picturePath;
        Runnable frame = new Runnable() {
            @Override
            public void run() {
                // A fresh Bitmap is read for every frame; when the picture can no longer be read
                // it is null, the decoder reports a failure and the handler just asks for the next
                // frame.
                Bitmap picture = BitmapFactory.decodeFile(path);
                handler.obtainMessage(message, picture).sendToTarget();
            }
        };
        if (firstFrame) {
            firstFrame = false;
            handler.post(frame);
        } else {
            handler.postDelayed(frame, FRAME_INTERVAL_MS);
        }
    }
}
