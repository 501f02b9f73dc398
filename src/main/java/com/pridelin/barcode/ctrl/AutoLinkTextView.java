/*
 * A TextView that turns web addresses, email addresses and phone numbers in its text into
 * clickable spans. Every non-empty setText passes the plain string through buildLinkSpans. That
 * method runs five regular expressions and wraps each match in the inner MyURLSpan with a type
 * code: 0 for web, 1 for email, 2 for phone. LinkMovementMethod sends taps to the span's onClick,
 * which does nothing while setTextClickable(false) is in effect. Otherwise a web match opens
 * through UrlGet.openSafeUrl, an email match starts an ACTION_SENDTO mailto intent, and a phone
 * match goes to UrlGet.callPhone.
 */
package com.pridelin.barcode.ctrl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import base.utils.MyToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    Context mContext;
    HashMap<String, String> mTargetHashMap;
    /**
     * Read at click time, so toggling it affects spans that already exist without resetting the
     * text.
     */
    private boolean clickable = true;

    public AutoLinkTextView(Context context) {
        super(context);
        init(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;
        mTargetHashMap = new HashMap<>();
        try {
            // LinkMovementMethod is what routes touches to the ClickableSpans; if the call throws,
            // the error is only printed.
            setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setClickable(false);

    }

    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text passes through unchanged; other text is reduced to a String, so
        // incoming spans are dropped and only link spans remain.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannableStringBuilder = buildLinkSpans(text.toString());
            super.setText(spannableStringBuilder, type);
        } else {
            super.setText(text, type);
        }
    }

    public void setTextClickable(boolean click) {
        this.clickable = click;
    }

    private SpannableStringBuilder formatSpannableStringBuilder(SpannableStringBuilder strBuilder, String allWords, String target, int type) {
        String group = "";
        // Each pattern scans the unmodified allWords, so ranges that match more than one pattern
        // get stacked spans.
        Pattern pattern = Pattern.compile(target);
        Matcher matcher = pattern.matcher(allWords);
        while (matcher.find()) {
            group = allWords.substring(matcher.start(), matcher.end());
            Debugs.e("star", group);
            // This is the private inner MyURLSpan of this class, not
            // com.pridelin.barcode.base.web.MyURLSpan.
            ClickableSpan clickableSpan = new MyURLSpan(group, type);
            strBuilder.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return strBuilder;

    }

    private SpannableStringBuilder buildLinkSpans(String textStr) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(textStr);
        strBuilder = formatSpannableStringBuilder(strBuilder, textStr, "(?:(?:https?|market):\\/\\/[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*|www(?:\\.[A-Za-z0-9-]+)+)(?::[1-9]\\d{0,4})?(?:(?:\\\\|\\/)[\\x21\\x22\\x24-\\x3b\\x3d\\x3e\\x40-\\x7e]*)?(?:\\?[^#\\s<]*)?(?:#[^\\s\\?#<]*)?", 0x00);
        // Email: 1 to 64 local characters, then @ and a dotted domain; the lookahead skips a match
        // followed by ">" before any "<", i.e. one inside an HTML tag.
        strBuilder = formatSpannableStringBuilder(strBuilder, textStr, "([A-Za-z0-9-\\.]{1,64}@[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)+)(?![^<]*>)", 0x01);
        // Mobile numbers with an optional +86 prefix and optional dashes, e.g. "13812345678" or
        // "138-1234-5678"; the lookarounds reject matches inside longer digit runs.
        strBuilder = formatSpannableStringBuilder(strBuilder, textStr, "(?<!\\d)(\\+86\\s?)?1[3|4|5|8]\\d-?\\d{4}[-]?\\d{4}(?!\\d)", 0x02);
        // Service numbers starting 400 or 800, e.g. "400-123-4567", matched as 400, then 123 and
        // 4567 with dashes.
        strBuilder = formatSpannableStringBuilder(strBuilder, textStr, "(?<![\\d-])(?:400|800)\\d?-?\\d{3,4}-?\\d{3,4}(?!\\d)", 0x02);
        // Landlines with an optional area code of 0 plus 2-3 digits and an optional extension,
        // e.g. "010-12345678-123" as area 010, number 12345678, extension 123.
        strBuilder = formatSpannableStringBuilder(strBuilder, textStr, "(?<![\\d-])(0\\d{2,3}[-\\s]?)?\\d{7,8}(-\\d{1,4})?(?![\\d-])", 0x02);
        return strBuilder;
    }

    final void openURL(String url) {
        // Web links are delegated to UrlGet.openSafeUrl with this view's context.
        Debugs.e("star", "open url:" + url);
        UrlGet.openSafeUrl(mContext, url);
    }

    final void openemail(String url) {
        String email = "";
        if (!url.startsWith("mailto:")) {
            email = String.format("mailto:%s", url);
        }
        Debugs.e("star", "value:" + email);
        launchIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse(email)));
    }

    void launchIntent(Intent intent) {
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_DOCUMENT makes the started activity open as its own document in
            // recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyToastUtils.show("没有发现邮箱应用");
                e.printStackTrace();
                Debugs.e("star", e.toString());
            }
        }
    }

    private class MyURLSpan extends ClickableSpan {

        private String mUrl;
        int mType;

        MyURLSpan(String url, int type) {
            mUrl = url;
            mType = type;
            Debugs.e("star", "url:" + url + ";type:" + type);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            Debugs.e("star", "updateDrawState");
            // A fully opaque (alpha 0xFF) fixed color with an underline for every link type.
            ds.setColor(0xFF9933CC);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {

            // While links are not clickable, the tap is swallowed without any fallback action.
            if (!clickable) {
                return;
            }

            // The types match the codes passed in buildLinkSpans: 0 from the web pattern, 1 from
            // the email pattern, 2 from all three phone patterns.
            if (mType == 0) {
                if (TextUtils.isEmpty(mUrl)) {
                    return;
                }
                String value = mUrl;
                Debugs.e("star", "url:" + value);
                openURL(value);
            } else if (mType == 1) {
                openemail(mUrl);
            } else if (mType == 2) {
                UrlGet.callPhone(mContext, mUrl);
            }

        }
    }
}
