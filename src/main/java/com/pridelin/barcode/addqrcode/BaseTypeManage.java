/*
 * Serves as the abstract base for the add-code input managers, each of which registers itself as
 * the TextWatcher of its own field. Every text change sets mbChange, which isChange reports and
 * which nothing here resets. mHasAddListener is kept for subclasses so they register their watcher
 * only once. showOriToast holds a single toast at a time and rotates it in portrait on older API
 * levels.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.RotateLayout;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

public abstract class BaseTypeManage implements TextWatcher {
	Activity mContext;
	boolean mHasAddListener = false;
	MyApplication myApplication;
	/**
	 * Set by onTextChanged on any edit, including text written by restoreValue while the watcher
	 * is attached.
	 */
	boolean mbChange = false;
	Toast mToast;

	public BaseTypeManage(Activity context) {
		mContext = context;
		myApplication = MyApplication.getInstance();
	}

	public abstract void findView();

	public abstract String getValue();

	public abstract BarInfo saveResult(DbFun db, BarInfo old);

	public abstract void restoreValue(String content);

	public abstract void setVisiable(boolean bl);

	public abstract void addTextWatchListener();

	public abstract void removeTextWatchListener();

	public boolean isChange() {
		return mbChange;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Debugs.e("star", "textchange");
		mbChange = true;
	}

	public void showOriToast(String msg) {
		// The previous toast is cancelled so that a new message replaces it rather than waiting
		// behind it.
		if (mToast != null) {
			mToast.cancel();
		}
		Debugs.e("showOriToast",
				myApplication.getCurrentScrrenOrientation() + "|1");
		// In portrait the toast view is wrapped and rotated 90 degrees, then
		// placed at the right edge, centred vertically, 100px in. From API 30 a text toast has no
		// view to wrap, so it is shown as it is.
		if (myApplication.getCurrentScrrenOrientation() == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			View toastView = mToast.getView();
			RotateLayout rotateLayout = new RotateLayout(mContext, toastView);
			rotateLayout.setAngle(90);
			mToast.setView(rotateLayout);
			mToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 100, 0);
			mToast.show();
		} else {
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
