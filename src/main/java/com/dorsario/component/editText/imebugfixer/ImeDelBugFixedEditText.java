/*
 * A text field that reroutes soft-keyboard backspace: onCreateInputConnection wraps the platform
 * connection, a one-character deleteSurroundingText is re-sent through sendKeyEvent, and a DEL
 * key-down goes to the registered DelKeyListener instead of normal editing when one is set.
 */
package com.dorsario.component.editText.imebugfixer;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * ime_fix_bug 输入法软键盘bug修复
 */
public class ImeDelBugFixedEditText extends AppCompatEditText {

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing mutable as true lets the wrapped target be replaced later with setTarget.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backspace is turned into DEL key down/up events
            if (beforeLength == 1 && afterLength == 0) {
                // Because of the short-circuit, the key-up is sent only if the key-down returned
                // true, so the result is false if either event fails.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            // Other lengths, such as (2, 0) or (0, 1), reach the wrapped connection unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With a listener set, the key-down is consumed and returns true, so the target
                // never deletes anything, while the matching key-up still reaches the target.
                if (delKeyListener != null) {
                    delKeyListener.onDelKeyPressed();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public interface DelKeyListener {
        void onDelKeyPressed();
    }

    /**
     * Null until setDelKeyEventListener is called, and read on every DEL key-down, so it can be
     * swapped or cleared with null at any time.
     */
    private DelKeyListener delKeyListener;

    public void setDelKeyEventListener(DelKeyListener delKeyListener) {
        this.delKeyListener = delKeyListener;
    }
}
