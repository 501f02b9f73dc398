/*
 * A dialog offering two save modes and a cancel action. The caller registers a SaveModeListener,
 * and the click handlers wired in onCreate forward the chosen mode to it and close the dialog.
 */
package com.pridelin.barcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pridelin.barcode.R;

public class MoreTypeDlg extends Dialog {
	public interface SaveModeListener {
		 void saveTitleModeFull();
		 void saveNoTitleMode();
	}
	private SaveModeListener saveModeListener;

	public MoreTypeDlg(Context context) {
		super(context);
	}

	public void setSaveModeListener(SaveModeListener listener) {
		saveModeListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.moretypedlg);
		findview();
	}

	private void findview() {
		findViewById(R.id.moretype_cancel).setOnClickListener(
				v -> dismiss());

		findViewById(R.id.tv_save_title_mode_full).setOnClickListener(v -> {
			// Without a listener the save options do nothing and the dialog stays open; only
			// cancel closes it in that case.
			if (saveModeListener != null) {
				saveModeListener.saveTitleModeFull();
				dismiss();
			}
		});

		findViewById(R.id.tv_save_title_mode_image).setOnClickListener(v -> {
			if (saveModeListener != null) {
				saveModeListener.saveNoTitleMode();
				dismiss();
			}
		});
	}

}
