/*
 * A centered loading dialog that cannot be cancelled by tapping outside it, with an optional
 * message. The constructor inflates the layout and sets the window attributes, setLoadText and
 * setBackground change state, and show() applies that state just before the dialog appears.
 * Message visibility and background are only evaluated inside show(), so both should be set before
 * it is called.
 */
package com.pridelin.barcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelin.barcode.R;

public class LoadingDialog extends Dialog {
	private TextView loadtext;
	private Context mContext;
	private LayoutInflater inflater;
	private LinearLayout container;
	private WindowManager.LayoutParams lp;
	public boolean isSetBg=true;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		mContext = context;
	    inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ap_base_progress_loading,null);
		loadtext = view.findViewById(R.id.tvLoading);
		container = view.findViewById(R.id.progress_container);
		setContentView(view);
		// dimAmount 0 keeps the screen behind the dialog undimmed; the changed attributes take
		// effect only once they are written back with setAttributes below.
		lp = getWindow().getAttributes();  
	    lp.gravity = Gravity.CENTER;  
	    lp.dimAmount = 0f;  
        lp.alpha=1f;
	    this.setCanceledOnTouchOutside(false);
	    getWindow().setAttributes(lp);  
	}
	
	public void setCanOutSideClick() {
		Window dialogWindow = getWindow();  
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
		// clearing FLAG_DIM_BEHIND removes the dim layer.
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,  
		               WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);  
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void setLoadText(String text) {
		loadtext.setText(text);
	}

	public void setBackground(boolean isSet) {
		isSetBg = isSet;
	}
	@Override
	public void show() {
		try {
			// An empty message hides the text view; visibility is decided only here, so text set
			// after show() does not change it.
			if (TextUtils.isEmpty(loadtext.getText())) {
				loadtext.setVisibility(View.GONE);
			} else {
				loadtext.setVisibility(View.VISIBLE);
			}
			// The background is only ever applied, never removed, so setBackground(false) after a
			// show with true leaves it in place.
			if (isSetBg) {
				container.setBackgroundResource(R.drawable.ap_base_loading_bg);
			}
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
