/*
 * Decides whether the device can use the service by reading the SIM's line number through
 * TelephonyManager, accepting only Korean mobile numbers, and by checking runtime grants and the
 * overlay setting. chkUsim normalises and length-checks the number and, on success, hands it to
 * PreferencesLib.setTelnum, so OneboxClient calls it before reading the stored number. checkUSIM
 * uses a fixed prefix list instead and stores nothing. Every permission check returns true below
 * API 23, where Android grants permissions at install time.
 */
package com.evtavik.paybox;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class OneboxChkLib {

    /**
     * Shared by every caller; chkUsim replaces both static fields on each call, so they hold
     * whatever the latest call set.
     */
    private static PreferencesLib pfl;
    private static TelephonyManager tm;
		    
    /**
     * All members are static; this constructor only lets callers hold an instance.
     */
    public OneboxChkLib(){
	    		
    }
	    
    /**
     * Returns true only for a 10- or 11-character number starting with 01 after "+82" becomes "0";
     * e.g. "+821012345678" becomes "01012345678" (11 characters) and is stored. A null or empty
     * number gives false and stores nothing.
     */
    public static boolean chkUsim(Context act){
        boolean result = false;
        tm = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
        pfl = new PreferencesLib(act);
        
        String tn = tm.getLine1Number();
        if (tn == null || tn.equals("")) return false;
        
        // replace swaps every "+82", not only a leading one; e.g. "+8221234567" becomes
        // "021234567" and fails the 01 test below.
        tn = tn.replace("+82", "0");
        if(!tn.startsWith("01", 0)){
        	result = false;
        	return result;
        }
        // The length is taken after the swap, and nothing strips hyphens here; e.g.
        // "010-1234-5678" is 13 characters and is rejected.
        if(tn.length() == 10 || tn.length() == 11){
            pfl.setTelnum(tn);
            result = true;
        }
        return result;
    }
    
  //=========================================================//
 	// MarshMallow 권한 Check 관련
 	//=========================================================//	
 	public static boolean checkAllPermit(Context act) {
 		// Runtime permissions start at API 23 (Marshmallow), so below it every grant counts as
 		// held.
 		if (Build.VERSION.SDK_INT < 23) {
 			return true;
 		}
 		
 		// All four grants and the draw-over-other-apps setting must hold; the && chain stops at
 		// the first one missing.
 		if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
 				&& act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
 				&& act.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
 				&& act.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
 				&& Settings.canDrawOverlays(act)
 				) {
 			return true;
 		} else {
 			return false;
 		}
 	}
 	
 	/**
 	 * Checks the single grant needed to read the line number, picked by API level; at API 29 and
 	 * below it tests READ_PHONE_STATE.
 	 */
 	public static boolean checkPhonestatePermit(Context act) {
 		if (Build.VERSION.SDK_INT < 23) {
 			return true;
 		}
 		
 		// The line number needs READ_PHONE_NUMBERS above API 29, as OneboxActivity asks for it.
 		if (act.checkSelfPermission(Build.VERSION.SDK_INT > 29 ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
 				) {
 			return true;
 		} else {
 			return false;
 		}
 	}
 	
 	/**
 	 * The same test as checkAllPermit without CALL_PHONE and the overlay setting.
 	 */
 	public static boolean checkDownloadPermit(Context act) {
 		if (Build.VERSION.SDK_INT < 23) {
 			return true;
 		}
 		
 		if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
 				&& act.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
 				&& act.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
 				) {
 			return true;
 		} else {
 			return false;
 		}
 	}
 	
 	/**
 	 * Settings.canDrawOverlays exists only from API 23, hence the early true.
 	 */
 	public static boolean checkDrawOverlay(Context ctx) {
 		if (Build.VERSION.SDK_INT < 23) {
 			return true;
 		}
 		
 		if (Settings.canDrawOverlays(ctx)) {
 			return true;
 		} else {
 			return false;
 		}
 	}
 	
 	/**
 	 * Unlike chkUsim, it first requires the phone-number permission, refuses an absent SIM, strips
 	 * hyphens and writes nothing to preferences.
 	 */
 	public static boolean checkUSIM(Context ctx) {
 		if (!checkPhonestatePermit(ctx)) return false;
 		
 		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
 		
 		// Only SIM_STATE_ABSENT is refused; other states, such as unknown or locked, go on to the
 		// number read.
 		if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) return false;
 		String phone = null;
 		phone = tm.getLine1Number();
 		if (phone != null) {
 			phone = phone.replace("+82", "0");
 			phone = phone.replace("-", "");
 		}
 		
 		// A number shorter than three characters cannot hold a prefix, and substring(0, 3) below
 		// would throw on it.
 		if (phone == null || phone.length() < 3) return false;
 		// No length check follows the prefix test; e.g. "+82-10-1234-5678" becomes "01012345678"
 		// and passes on "010", while "0212345678" fails.
 		if (phone.substring(0, 3).equals("010") || phone.substring(0, 3).equals("011")
 				|| phone.substring(0, 3).equals("017") || phone.substring(0, 3).equals("016")
 				|| phone.substring(0, 3).equals("018") || phone.substring(0, 3).equals("019")
 				) {
 			return true;
 		} 
 		return false;
 	}

}
