/*
 * Shows an HTML string as styled text, with images loaded through an HtmlImageGetter, and tracks
 * which clickable span the finger is on. setRichText builds a new image getter for this view,
 * parses the HTML into the text and installs SpanClickMovementMethod. The view's onTouchEvent then
 * reports a touch as consumed only while a span is pressed, so touches that miss a link go on to
 * the ancestors. Redraw requests from drawables arrive through invalidateDrawable.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.util2.HtmlImageGetter;

public class RichText extends AppCompatTextView implements Drawable.Callback, View.OnAttachStateChangeListener {

    private OnRichTextImageClickListener onRichTextImageClickListener;

    private HtmlImageGetter htmlImageGetter;

    public RichText(Context context) {
        this(context, null);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Any drawable that calls back here causes a full redraw of the text.
        invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {

    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        // The result depends on the movement method's pressed state, not on super. A tap on plain
        // text therefore returns false and is not kept by this view.
        return linkMovementMethod != null ? linkMovementMethod.hasPressedSpan() : res;
    }

    public interface OnRichTextImageClickListener {
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Releases what the getter built for the text set by the most recent setRichText call.
        htmlImageGetter.recycle();
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener onRichTextImageClickListener) {
        this.onRichTextImageClickListener = onRichTextImageClickListener;
    }

    public void setRichText(String html) {
        // Each call replaces the getter and hands it this view, so the getter belongs to the
        // current text only.
        this.htmlImageGetter = new HtmlImageGetter(getContext(), this);

        super.setText(Html.fromHtml(html, htmlImageGetter, null));
        // Without this movement method, link spans would not react to touches.
        setMovementMethod(linkMovementMethod);
    }

    /**
     * Instance initializers run after the superclass constructor, so this is non-null once any
     * RichText constructor returns.
     */
    private SpanClickMovementMethod linkMovementMethod = new SpanClickMovementMethod();

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
    }


    /**
     * Finds the span under ACTION_DOWN and shows it as a selection. A move onto different text
     * cancels the press. Any other action forwards the event to LinkMovementMethod only if the
     * press is still held, which lets it run the span's click on ACTION_UP, and then clears the
     * press. The method returns true only while a span stays pressed.
     */
    public class SpanClickMovementMethod extends LinkMovementMethod {
        private ClickableSpan pressedSpan;

        @Override
        public boolean onTouchEvent(TextView widget,
                                    Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findClickableSpan(widget, buffer, event);
                if (pressedSpan != null) {
                   Selection.setSelection(buffer,
                            buffer.getSpanStart(pressedSpan),
                            buffer.getSpanEnd(pressedSpan));
                }

            }else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                ClickableSpan span = findClickableSpan(widget, buffer, event);
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            // This is always false after an up or cancel, because pressedSpan was cleared just
            // above.
            return pressedSpan != null;
        }

        /**
         * Touch coordinates are view-relative, while Layout works in text coordinates. The code
         * subtracts the total padding and adds the scroll. For example, x=50 with left padding 10
         * and scrollX 0 gives 40. getOffsetForHorizontal returns the nearest offset, so a tap past
         * a line's end resolves to its last character.
         */
        private ClickableSpan findClickableSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // When spans overlap at this offset, the first one returned is used.
            return link.length > 0 ? link[0] : null;
        }

        public boolean hasPressedSpan() {
            return pressedSpan != null;
        }
    }
}
