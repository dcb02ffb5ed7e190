/*
 * Adds nothing to EditText; the two-argument constructor is the one layout inflation calls.
 */
package com.ixvovex.android.parser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The comment field of acikla_layout.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
