package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class CustomDialog extends Dialog{

	public CustomDialog(Context context) {
		super(context);
		// FEATURE_NO_TITLE must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
	}

	public void createDialog() {
		// Dialog 창의 배경을 투명하게 한다.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// 화면 바깥쪽을 터치해도 Dialog가 닫히지 않도록 한다.
		setCanceledOnTouchOutside(false);

		show();
	}
	
	/**
	 * Applies the same window settings to the given dialog and shows it instead of this one.
	 */
	public void createDialog(CustomDialog customDialog) {
		customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// 화면 바깥쪽을 터치해도 Dialog가 닫히지 않도록 한다.
		customDialog.setCanceledOnTouchOutside(false);

		customDialog.show();
	}
}
