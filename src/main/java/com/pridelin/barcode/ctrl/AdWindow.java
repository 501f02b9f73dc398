/*
 * A confirm-style popup, centered on screen, with a title, a body and confirm and cancel buttons.
 * It builds on CustomPopupWindow, whose fields window, background and anchor and whose hook onShow
 * it uses. The constructor inflates the layout into root and sizes the dialog box inside a
 * RotateLayout. show() runs preShow to configure the window and then places it at the center.
 * Button clicks only forward to the OnBtnClick listener set by setBtnClickListener; nothing here
 * dismisses the popup.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pridelin.barcode.R;

public class AdWindow extends CustomPopupWindow implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater inflater;
    ViewGroup root;

    TextView mBodyTextView;
    TextView mTitleTextView;
    Button mConfirmButton;
    Button mCancelButton;
    RotateLayout mRotateLayout;

    OnBtnClick mBtnClick;

    /**
     * Constructor
     *
     * @param anchor	View that this window will be anchored to
     */
    public AdWindow(View anchor) {
        super(anchor);

        // The context comes from the anchor, so the inflater and window manager belong to the
        // anchor's window.
        context  = anchor.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root 	 = (ViewGroup) inflater.inflate(R.layout.bc_adwindow, null);
        mRotateLayout = root.findViewById(R.id.usrconfirm_rotatelayout);

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Taking the shorter side keeps the box the same width when the screen or the RotateLayout
        // turns, e.g. 1080x1920 gives 1080.
        int shorterSide = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.capture_setting_padding);
        // With a padding of 24 px, a 1080 px side gives 1080 - 48 = 1032 px; the RotateLayout must
        // have a first child with layout params.
        mRotateLayout.getChildAt(0).getLayoutParams().width = shorterSide-padding*2;

        // root is stored as a field and also set as content, and preShow later hands the same view
        // to window again.
        setContentView(root);
        findView();
    }


    private void findView()
    {
        mTitleTextView   = root.findViewById(R.id.usrconfirm_title);
        mBodyTextView    = root.findViewById(R.id.usrconfirm_body);
        mConfirmButton = root.findViewById(R.id.usrconfirm_confirm);
        mCancelButton  = root.findViewById(R.id.usrconfirm_cancel);
        bindView();
    }

    private void bindView()
    {
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

    }

    public void setTitle(String title)
    {
        mTitleTextView.setText(title);
    }

    public void setBody(String text)
    {
        mBodyTextView.setText(text);
    }

    public void setConfirmButtonText(String text)
    {
        mConfirmButton.setText(text);
    }

    public void setCancelButtonText(String text)
    {
        mCancelButton.setText(text);
    }
    /**
     * Pre-show
     */
    @Override
    protected void preShow() {
        // root is assigned in the constructor, so this throws only if the field was cleared
        // afterwards.
        if (root == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        // The onShow hook runs before the background, size and touch settings below are applied.
        onShow();

        if (background == null) {
            // When no background was given, an empty BitmapDrawable is used.
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        // Not focusable and no outside touch, so key events such as back stay with the underlying
        // window and outside taps are not delivered to the popup.
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        window.setContentView(root);
    }


    /**
     * Show the popup centered on screen.
     */
    public void show()
    {
        preShow();
        // showAtLocation uses the anchor only for its window token; Gravity.CENTER with offsets
        // 0,0 centers the popup on screen.
        window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
    }

    public void setDegree(int d)
    {
        // d is passed to RotateLayout.setAngle unchanged.
        if (mRotateLayout != null)
        {
            mRotateLayout.setAngle(d);
        }
    }

    /**
     * Verify weather popup window is shown or not.
     *
     * @return true if shown, otherwise false
     */
    public boolean isShow() {
        return this.window.isShowing();
    }

    public void setBtnClickListener(OnBtnClick btnclick)
    {
        mBtnClick = btnclick;
    }

    public void onClick(View v)
    {
        // Both buttons only notify the listener, if one is set; closing the popup is left to that
        // listener.
        switch (v.getId())
        {
            case R.id.usrconfirm_confirm:
                if (mBtnClick != null)
                {
                    mBtnClick.onConfirmClick();
                }
                break;
            case R.id.usrconfirm_cancel:
                if (mBtnClick != null)
                    mBtnClick.onCancelClick();
                break;
            default:
                break;
        }

    }

    /**
     * Callbacks for the two buttons, invoked on the click thread from onClick.
     */
    public interface OnBtnClick
    {
        void onConfirmClick();

        void onCancelClick();
    }
}
