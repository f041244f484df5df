/*
 * Wraps the text in a SpannableString and lays a clickable span over every match of Android's
 * WEB_URL pattern; each span keeps its own matched text and, on tap, fires a VIEW intent for it
 * through the context given at construction.
 */
package com.norrovel.dating.blog.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;

import com.norrovel.dating.lib.view.NoLineSpan;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a blog's text tappable; a tap opens the address in the browser.
 */
public class WebInterceptLinkUtils {
    private final Context mContext;
    private final String mText;

    public WebInterceptLinkUtils(Context context, String text) {
        mContext = context;
        // Null text becomes empty, so makeSpanText then returns an empty string with no spans.
        mText = text == null ? "" : text;
    }

    public SpannableString makeSpanText() {
        SpannableString spannable = new SpannableString(mText);
        Matcher matcher = Patterns.WEB_URL.matcher(mText);
        while (matcher.find()) {
            final String url = matcher.group();
            spannable.setSpan(new NoLineSpan() {
                @Override
                public void onClick(View view) {
                    String address = url.startsWith("http") ? url : "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                    // Needed because the context may not be an activity, and starting an activity
                    // from another kind of context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
