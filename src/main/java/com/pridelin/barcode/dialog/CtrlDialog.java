/*
 * Builds a fixed-size confirm dialog from a template layout with an optional title, a scrollable
 * message and up to two buttons. Callers fill a Builder with texts and listeners, then call
 * create, which inflates the layout, hides each button whose text is null and wires each listener
 * to receive the dialog and its button constant. The result cannot be cancelled by back presses,
 * so the button listeners are the way to close it.
 */
package com.pridelin.barcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelin.barcode.R;
import com.pridelin.barcode.helper.DensityUtil;

/**
 * Desc: AlertDialog
 */

public class CtrlDialog extends Dialog {
    private static final String TAG = CtrlDialog.class.getSimpleName();

    public CtrlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CtrlDialog(Context context) {
        super(context);
    }

    /**
     * Every value stays null until set; create reads them once, so setter calls made after create
     * do not change that dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title; without one the title line stays hidden
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence; the cast holds for a plain string resource but fails
            // for styled text, which comes back as a Spanned.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置布局
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            // Same cast rule as setMessage with a resource id.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // A null text hides the button in create even when a listener is given.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CtrlDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // instantiate the dialog with the custom Theme
            final CtrlDialog dialog = new CtrlDialog(context, R.style.Dialog);
            View layout = inflater
                    .inflate(R.layout.confirmtemplate, null);

            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.usrconfirm_confirm))
                        .setText(positiveButtonText);
                // A text without a listener shows a button that does nothing when tapped, and
                // since the dialog is not cancelable nothing else closes it.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.usrconfirm_confirm)
                            .setOnClickListener(v -> positiveButtonClickListener
                                    .onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.usrconfirm_confirm).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.usrconfirm_cancel))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.usrconfirm_cancel)
                            .setOnClickListener(v -> negativeButtonClickListener
                                    .onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.usrconfirm_cancel).setVisibility(
                        View.GONE);
            }
            if (title != null) {
                TextView titleTv = layout.findViewById(R.id.usrconfirm_title);
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            }
            // set the content message
            if (message != null) {
                TextView msgTv = layout.findViewById(R.id.usrconfirm_body);
                msgTv.setText(message);
                // The movement method lets a long message scroll inside the fixed-height box
                // rather than being cut off.
                msgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            // Back presses do not close the dialog; only code in the button listeners can.
            dialog.setCancelable(false);
            // Sized at 230 by 140 dp through DensityUtil.dp2px, so longer content relies on the
            // message scrolling.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    DensityUtil.dp2px(context, 230), DensityUtil.dp2px(context, 140)));

            return dialog;
        }
    }
}
