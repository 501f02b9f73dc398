/*
 * Shows a bubble dialog with four switches (repeat, copy, sound, shake), each starting from a
 * saved boolean flag that defaults to false. The constructor inflates the layout, reads the flags
 * through MyTool and registers this dialog as the listener of all four switches. onCheckedChanged
 * then stores the repeat and copy flags through MyTool and passes sound and shake to the capture
 * activity's setSound and setShake.
 */
package com.pridelin.barcode.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.common.tools.MyTool;
import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.CaptureActivityNew;
import com.pridelin.barcode.R;
import com.pridelin.barcode.helper.DensityUtil;

public class SettingPop extends BubbleDialog implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set by a cast in the constructor, so the dialog can only be built from a CaptureActivityNew;
     * any other Context throws ClassCastException.
     */
    CaptureActivityNew mContext;

    @SuppressLint("InflateParams")
    public SettingPop(Context context) {
        super(context);

        mContext = (CaptureActivityNew) context;
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.settingwindow, null);

        setBubbleContentView(contentView);

        setPosition(Position.BOTTOM);
        // Fixes the width at 260dp converted to pixels for the screen density, while the height
        // follows the content.
        setLayout(DensityUtil.dp2px(context, 260f), ViewGroup.LayoutParams.WRAP_CONTENT, 0);

        Switch tbBulk = contentView.findViewById(R.id.setting_repeat);
        Switch tbCopy = contentView.findViewById(R.id.setting_copy);
        Switch tbBeen = contentView.findViewById(R.id.setting_sound);
        Switch tbVibritor = contentView.findViewById(R.id.setting_shake);

        boolean bulk = MyTool.getShareBoolean(context, "share_bulk", false);
        boolean copy = MyTool.getShareBoolean(context, "share_copy", false);
        boolean been = MyTool.getShareBoolean(context, "share_been", false);
        boolean vibritor = MyTool.getShareBoolean(context,
                "share_vibritor", false);

        tbBulk.setChecked(bulk);
        tbCopy.setChecked(copy);
        tbBeen.setChecked(been);
        tbVibritor.setChecked(vibritor);

        // Listeners are attached only after setChecked, so restoring the saved values does not
        // fire onCheckedChanged and write them back.
        tbBulk.setOnCheckedChangeListener(this);
        tbCopy.setOnCheckedChangeListener(this);
        tbBeen.setOnCheckedChangeListener(this);
        tbVibritor.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
                                 final boolean isChecked) {
        buttonView.setChecked(isChecked);
        // Dispatches on the switch id; any id not listed falls through to default and changes
        // nothing.
        switch (buttonView.getId()) {

            case R.id.setting_repeat:
                MyTool.setShareBoolean(mContext, "share_bulk", isChecked);
                break;
            case R.id.setting_copy:
                MyTool.setShareBoolean(mContext, "share_copy", isChecked);
                break;
            case R.id.setting_sound:
                mContext.setSound(isChecked);
                break;
            case R.id.setting_shake:
                mContext.setShake(isChecked);
                break;
            default:
                break;
        }
    }

}
