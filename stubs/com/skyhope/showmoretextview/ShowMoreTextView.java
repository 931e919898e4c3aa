// Stand-in for ShowMoreTextView (com.skyhope.showmoretextview, which no Maven registry here serves):
// a TextView that shows its first lines followed by a tappable "more" text; a tap shows the whole
// text followed by a tappable "less" text, which collapses it again.
package com.skyhope.showmoretextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {

    private int mShowingLine;
    private String mShowMoreText = "";
    private String mShowLessText = "";
    private int mShowMoreColor = Color.BLUE;
    private int mShowLessColor = Color.BLUE;
    /** The whole text, taken at the first layout after a setting changed; null until then. */
    private CharSequence mFullText;
    /** The first lines and the "more" text; null while the whole text fits. */
    private CharSequence mCollapsedText;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowingLine(int lines) {
        mShowingLine = lines;
        restart();
    }

    public void addShowMoreText(String text) {
        mShowMoreText = text;
        restart();
    }

    public void addShowLessText(String text) {
        mShowLessText = text;
        restart();
    }

    public void setShowMoreColor(int color) {
        mShowMoreColor = color;
        restart();
    }

    public void setShowLessTextColor(int color) {
        mShowLessColor = color;
        restart();
    }

    /**
     * Puts the whole text back, so the next layout measures it and cuts it again.
     */
    private void restart() {
        if (mFullText != null) {
            setText(mFullText);
        }
        mFullText = null;
        mCollapsedText = null;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (mFullText != null || mShowingLine <= 0 || layout == null) {
            return;
        }
        mFullText = getText();
        if (layout.getLineCount() > mShowingLine) {
            // Ends the last shown line early enough to leave room for "... " and the "more" text.
            int end = layout.getLineEnd(mShowingLine - 1);
            int cut = Math.max(0, end - mShowMoreText.length() - 4);
            CharSequence head = TextUtils.concat(mFullText.subSequence(0, cut).toString().trim(), "... ");
            CharSequence collapsed = withLink(head, mShowMoreText, mShowMoreColor, true);
            mCollapsedText = collapsed;
            post(() -> {
                if (mCollapsedText == collapsed) {
                    show(false);
                }
            });
        }
    }

    private void show(boolean expanded) {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(expanded ? withLink(TextUtils.concat(mFullText, " "), mShowLessText, mShowLessColor, false)
                : mCollapsedText);
    }

    /**
     * text followed by link in color; a tap on link expands or collapses the view.
     */
    private CharSequence withLink(CharSequence text, String link, int color, boolean expand) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(link);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                show(expand);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(false);
            }
        }, text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
