package com.evtavik.paybox;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that shrinks its text size so the text fits its bounds (uniform auto-size).
 */
public class AutoResizeTextView extends AppCompatTextView {

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	//XML 레이아웃에서 생성
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
	}
}
