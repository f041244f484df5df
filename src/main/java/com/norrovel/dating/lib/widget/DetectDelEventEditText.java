/*
 * An EditText that reports delete-key presses and cursor moves to optional listeners.
 * onCreateInputConnection wraps the keyboard's connection, so both real DEL key events and the
 * single-character deletes that soft keyboards send end up in sendKeyEvent, where the delete
 * listener fires. onSelectionChanged forwards cursor changes to the cursor listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 监测EditText的删除键事件，通过自定义InputConnection实现
 */

public class DetectDelEventEditText extends AppCompatEditText {

    private OnDelKeyEventListener delKeyEventListener;

    private OnCursorChanged mCursorChanged;
    public void setCursorChanged(OnCursorChanged cursorChanged ){
        this.mCursorChanged = cursorChanged;
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is created mutable, so its target connection can still be replaced through
        // setTarget.
        return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public interface OnDelKeyEventListener{
        void onDeleteClick();
    }


    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN fires the listener, so a press-and-release pair reports once; the
            // event is always passed on afterwards, so the text is still deleted.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if(delKeyEventListener!=null){
                    delKeyEventListener.onDeleteClick();
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 删除光标前一个字符时，转成删除键的按下/抬起事件
            if (beforeLength == 1 && afterLength == 0) {
                // Both events go through this class's sendKeyEvent so the listener fires, and the
                // && sends UP only if DOWN was accepted; other lengths, such as deleting a
                // selection, take the default path without notifying.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    public interface OnCursorChanged{
        void onCursorChanged(int selStart, int selEnd);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A cursor at the end of the text (selStart equal to the length) is not reported, and
        // nothing is reported before a listener is set.
        if(mCursorChanged!=null&&selStart<getText().length()){
            mCursorChanged.onCursorChanged(selStart, selEnd);
        }
    }
}
