package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalvovo.apps.android.tools.Logging;

/**
 * An EditText that tells a KeyboardListener when the keyboard is considered shown, on gaining
 * focus, or hidden, on the release of BACK or ENTER.
 */
public class KeyboardEditText extends AppCompatEditText {
    KeyboardListener listener;

    public interface KeyboardListener {
        void onStateChanged(KeyboardEditText editText, boolean visible);
    }

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // This is called with visible = true only when focus is gained.
        if( listener != null && gainFocus ) {
            listener.onStateChanged(this, true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logging.d("KeyboardEditText", "dispatchKeyEvent");
        // Only the release is consumed. Key-down events still reach super.
        if((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
           event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onStateChanged(this, false);
            }
            // toggling focusability drops the focus from this field
            setFocusable(false);
            setFocusable(true);
            // setFocusable(false) also clears focusability in touch mode, so that has to be
            // restored here as well.
            setFocusableInTouchMode(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void setOnKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
