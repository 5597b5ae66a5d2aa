/*
 * Makes a span of text act as a link. It is drawn in a fixed colour with no underline, and a tap
 * starts WebViewActivity with the title and address under the Constant keys.
 */
package com.tencent.QieWallpaper.componet;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.QieWallpaper.ui.main.WebViewActivity;
import com.tencent.QieWallpaper.util.Constant;

/**
 * A link drawn in the given colour that opens its page in WebViewActivity.
 */
public class UrlClickableSpan extends ClickableSpan {
    private final String title;
    private final String url;
    private final int color;

    public UrlClickableSpan(String title, String url, int color) {
        this.title = title;
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
        intent.putExtra(Constant.TITLE, title);
        intent.putExtra(Constant.URL, url);
        // The activity is started from the clicked view's context, so the span keeps no reference
        // to any activity.
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        // Colour alone marks the link, because the underline is turned off.
        ds.setUnderlineText(false);
    }
}
