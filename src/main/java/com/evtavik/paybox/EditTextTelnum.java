package com.evtavik.paybox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**************************************************
 * <b>EditTextTelnum</b>
 * @function 국가별 공란처리
 * 				1. EditText OnKeyPreIme 오버라이딩
 * 				2. Back > KeyCode 4, ACTION 1(UP) 시 설정.
 * 				3. CallLib.addSlash() 사용, (+)국가코드 - 전화번호 형식 Set
 * 				4. setSELECTION()로 커서 우측끝 설정
 */

public class EditTextTelnum extends EditText {

	public EditTextTelnum(Context context) {
		super(context);
	}

	//XML 레이아웃에서 생성
	public EditTextTelnum(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // On Back release, the number is reformatted with addSlash and the cursor moved to the end
        // before the keyboard closes. The event is still passed to super, so normal Back handling
        // continues.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            //Back Call
            setText(CallLib.addSlash(getText().toString().trim()));
        	setSelection(length());
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
