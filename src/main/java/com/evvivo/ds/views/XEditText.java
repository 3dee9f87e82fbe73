/*
 * Adds nothing to AppCompatEditText. There is only the XML inflation constructor, so it cannot be
 * built in code from a Context alone.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The login screen's text field.
 */
public class XEditText extends AppCompatEditText {

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
