/*
 * Builds spanned text for comment and reply lines in a TextView, where the first name and, when
 * given, a second name each carry a SpanClick tied to its own listener. setFollow and
 * setFollowDetail follow one layout: name, optional separator plus second name, then a colon and
 * the message. The reply branches run the message through getFollowMsg so HTML and resource images
 * inside it render, while the plain branches insert the content as raw text. Callers get the
 * shared instance from getInstance, which replaces the stored context on every call.
 */
package com.fenrarex.diabetes.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.act.usrDynamic.callback.SpanClick;
import com.fenrarex.diabetes.ui.VerticalImageSpan;

public class FollowUtils {

    private Context context;

    /**
     * One shared instance, created lazily under the class lock.
     */
    private static FollowUtils sInstance = null;

    private FollowUtils() {

    }

    /**
     * Creates the instance on the first call through the double-checked block. Every call, the
     * first included, overwrites the stored context with the caller's, so the most recent caller's
     * context is the one held.
     */
    public static FollowUtils getInstance(Context context) {

        if (sInstance == null) {
            synchronized (FollowUtils.class) {
                if (sInstance == null) {
                    sInstance = new FollowUtils();
                }
            }
        }
        sInstance.context = context;
        return sInstance;
    }

    /**
     * Returns null when no listener is given. Otherwise it returns key followed by content, with
     * only the key's characters, from 0 up to key.length(), clickable.
     */
    public SpannableString getFollowPrefix(String key, String content, View.OnClickListener click) {

        SpannableString spanableInfo = (click == null ? null : new SpannableString(key + content));

        if (click == null) {
            return null;
        }

        if (spanableInfo != null) {
            int firstNameIndex = key.length();

            spanableInfo.setSpan(new SpanClick(click), 0, firstNameIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spanableInfo;
    }

    /**
     * Writes either "first 回复 secondary : message" or, when secondary is empty, "first : content"
     * into mUserName. If click is null or first is empty it returns at once and leaves the text as
     * it was.
     */
    public void setFollow(TextView mUserName, String first, final View.OnClickListener click, String secondary,final View.OnClickListener click1, String content) {

        if (click == null || TextUtils.isEmpty(first)) {
            return;
        }
        String sb = " 回复 ";
        SpannableString spanableInfo =  null;
        String endSb = " : ";

        if (!TextUtils.isEmpty(secondary)) {

            CharSequence followMsg = getFollowMsg(content);
            SpannableStringBuilder sb2 = new SpannableStringBuilder();
            sb2.append(first).append(sb).append(secondary).append(endSb).append(followMsg);

            // Built from the spanned text, so the message's image spans are kept.
            spanableInfo = new SpannableString(sb2);

            int firstNameIndex = first.length();

            spanableInfo.setSpan(new SpanClick(click), 0, firstNameIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second name starts right after the first name and the separator.
            int secondIndex = firstNameIndex + sb.length();

            int iLen = followMsg.length();
            // The second name's end is counted back from the total length using the parsed message
            // length, not content.length(), since HTML parsing can change the length. Example:
            // first "Ann" (3), separator (4), secondary "Bo" (2), " : " (3) and message "hi" (2)
            // give length 14, start 7 and end 14-3-2=9, which covers exactly "Bo".
            int secondEndIndex = spanableInfo.length() - endSb.length() - iLen;

            spanableInfo.setSpan(new SpanClick(click1), secondIndex, secondEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // Without a second name the content is appended as plain text, so HTML in it is not
            // parsed here.
            StringBuilder sb2 = new StringBuilder();
            sb2.append(first).append(endSb).append(content);

            spanableInfo = new SpannableString(sb2.toString());

            int firstNameIndex = first.length();

            spanableInfo.setSpan(new SpanClick(click), 0, firstNameIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod lets the TextView deliver touches to the click spans in its text, so
        // the name spans can respond to taps.
        mUserName.setMovementMethod(LinkMovementMethod.getInstance());
        mUserName.setText(spanableInfo);
    }



    /**
     * Multi-line variant in which the reply separator starts with a line break. In the plain
     * branch an optional drawable is shown right after the first name. This method sets no
     * movement method on the TextView.
     */
    public void setFollowDetail(TextView mUserName, String first, final View.OnClickListener click, String secondary,final View.OnClickListener click1, String content,Drawable drawable) {

        if (click == null || TextUtils.isEmpty(first)) {
            return;
        }
        String sb = "\n回复 ";
        SpannableString spanableInfo =  null;
        String endSb = " : ";

        if (!TextUtils.isEmpty(secondary)) {

            CharSequence followMsg = getFollowMsg(content);
            SpannableStringBuilder sb2 = new SpannableStringBuilder();
            sb2.append(first).append(sb).append(secondary).append(endSb).append(followMsg);

            // Built from the spanned text, so the message's image spans are kept.
            spanableInfo = new SpannableString(sb2);

            int firstNameIndex = first.length();

            spanableInfo.setSpan(new SpanClick(click), 0, firstNameIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Same index arithmetic as setFollow. The "\n回复 " separator is also four characters
            // long, so the second name starts at first.length() + 4.
            int secondIndex = firstNameIndex + sb.length();

            int iLen = followMsg.length();
            int secondEndIndex = spanableInfo.length() - endSb.length() - iLen;

            spanableInfo.setSpan(new SpanClick(click1), secondIndex, secondEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            StringBuilder sb2 = new StringBuilder();
            String endS = "\n";
            // With a drawable the separator becomes ":\n", which leaves one character after the
            // name for the image span to cover.
            if(drawable != null){
                endS = ":\n";
            }
            sb2.append(first).append(endS).append(content);

            spanableInfo = new SpannableString(sb2.toString());

            int firstNameIndex = first.length();

            spanableInfo.setSpan(new SpanClick(click), 0, firstNameIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(drawable != null){
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小
                VerticalImageSpan span = new VerticalImageSpan(drawable);
                // The image span covers the single ':' at index first.length(), so the drawable is
                // drawn in place of that colon, before the line break.
                spanableInfo.setSpan(span, first.length(), first.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        mUserName.setText(spanableInfo);
    }

    /**
     * Parses commonStr as HTML and loads each img source as a drawable resource id from the
     * application resources. If any step throws, the method returns commonStr unchanged as plain
     * text. For example, a source that is not an integer makes parseInt fail inside fromHtml.
     */
    public static CharSequence getFollowMsg(String commonStr){

        CharSequence msgInfo = commonStr;
        try {
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = FanApp.getInstance().getResources().getDrawable(id);
                    drawable.setState(new int[]{id});
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            };
            msgInfo = Html.fromHtml(commonStr, imageGetter, null);
        }catch (Exception e){
            // fall back to the raw text
        }

        return msgInfo;
    }
}
