/*
 * An EditText that rewrites a single backward delete from the soft keyboard into a DEL key press,
 * then lets a registered listener take every DEL key-down in place of normal editing.
 * onCreateInputConnection wraps the platform connection in the inner wrapper.
 * deleteSurroundingText(1, 0) becomes a down/up key pair that goes through sendKeyEvent. There the
 * listener, if set, consumes the down event. With no listener, both events pass through to the
 * wrapped connection and editing works as usual.
 */
package com.easemob.redpacketui.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * <pre>
 *     desc   : 设置了 DelKeyListener 时拦截 del 事件并交给它处理
 * </pre>
 */

public class ImeDelBugFixedEditText extends EditText {

    private class DelKeyInputConnection extends InputConnectionWrapper {
        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only the one-character backspace case is rewritten; longer or forward deletes pass
            // through unchanged. The result is true only when both synthetic events report
            // success, and because && short-circuits, the up event is not sent if the down event
            // returns false.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the ACTION_DOWN of DEL is intercepted, so the matching ACTION_UP still reaches
            // the wrapped connection. Returning true marks the down event handled, and the wrapped
            // connection never receives it.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (null != delKeyListener) {
                        delKeyListener.onDelKey();
                        return true;
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is created mutable and targets whatever connection the superclass builds for
        // outAttrs.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Read on each DEL key-down; null means deletes go through normally. It can be replaced or
     * cleared at any time.
     */
    private ImeDelBugFixedEditText.DelKeyListener delKeyListener;

    public void setDelKeyEventListener(ImeDelBugFixedEditText.DelKeyListener keyEventListener) {
        delKeyListener = keyEventListener;
    }

    public interface DelKeyListener {
        void onDelKey();
    }
}
