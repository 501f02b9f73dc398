/*
 * Shows a dialog offering to pick an image from the device or take a photo, reporting the choice
 * to a SelectImageListener and then closing. Views are wired in onCreate, which runs when the
 * dialog is first shown, so the listener only has to be set before a tap.
 */
package com.pridelin.barcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pridelin.barcode.R;

public class ImageSelectDialog extends Dialog {
    private SelectImageListener selectImageListener;
    public void setSelectImageListener(SelectImageListener selectImageListener) {
        this.selectImageListener = selectImageListener;
    }
    public ImageSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselectdialog);
        Button cancelButton = findViewById(R.id.imgselect_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        findViewById(R.id.selectImageFromLocal).setOnClickListener(v -> {
            // Without a listener the tap is ignored and the dialog stays open; only cancel always
            // closes it.
            if(null != selectImageListener) {
                selectImageListener.selectImageFromLocal();
                dismiss();
            }

        });
        findViewById(R.id.selectTakePhoto).setOnClickListener(v -> {
            if(null != selectImageListener) {
                selectImageListener.selectTakePhoto();
                dismiss();
            }

        });
    }
    /**
     * Implemented by the caller to start the chosen image source; each method is called just
     * before the dialog closes.
     */
    public interface SelectImageListener {
        void selectImageFromLocal();
        void selectTakePhoto();
    }
}
