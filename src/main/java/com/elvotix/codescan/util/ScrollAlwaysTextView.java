/*
 * Answers true from isFocused on every call, so marquee text keeps scrolling even while another
 * view holds the real focus.
 */
package com.elvotix.codescan.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终视为获得焦点的TextView，使跑马灯一直滚动
 */
public class ScrollAlwaysTextView extends TextView {

	public ScrollAlwaysTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
