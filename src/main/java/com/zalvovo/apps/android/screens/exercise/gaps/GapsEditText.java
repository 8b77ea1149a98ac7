/*
 * Provides an AppCompatEditText variant whose only change is how keys are handled before the input
 * method sees them.
 */
package com.zalvovo.apps.android.screens.exercise.gaps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class GapsEditText extends AppCompatEditText
{
    // needed for use via XML
    public GapsEditText (Context context)
    {
        super( context );
    }

    public GapsEditText (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GapsEditText (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr );
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Sends pre-IME keys, Back included, through normal dispatch and any OnKeyListener; a true
        // result consumes them.
        return super.dispatchKeyEvent(event);
    }
}
