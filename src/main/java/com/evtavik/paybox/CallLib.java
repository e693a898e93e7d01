/*
 * Gathers phone helpers around one Context. TryCall starts a dial intent and then calls
 * addCallLog, which resolves a contact name, inserts the entry, deletes one row once the count
 * passes MaxEntry and asks an open CallLogListActivity to redraw. The static helpers format
 * timestamps, insert dashes into numbers by prefix and strip dial prefixes. setSwiani and
 * getNation read or write mMyInfo, which must be assigned by the caller first.
 */
package com.evtavik.paybox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AsyncPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CallLib
{
	static final int	InterChk_len = 8;

	TelephonyManager telephonyManager = null;
	AsyncPlayer aPlayer = null;

	private final int MaxEntry = 100;	//calllog : 최대저장 100개

	public PacketObject mMyInfo = null;	//정보 구조체
	private Context context = null;
	final int BB_SUCCESS	= 0;
	// 원격 접속 처리 프로그래스 바이얼로그
	ProgressDialog	mProgressDialog = null;

	////////////////////////////////////////////////////////////////////////
	// CallLib Constructor
	////////////////////////////////////////////////////////////////////////
	public CallLib(Context context)
	{
		this.context = context;
	}

	////////////////////////////////////////////////////////////////////////
	// Call Log 등록
	////////////////////////////////////////////////////////////////////////
	public void addCallLog(String mDo, String mIn, String mNationCode)
	{
		int entCnt;

		// Call Log 등록
		CalllogDBAdapter mCalllogAdapter = new CalllogDBAdapter(context);
		mCalllogAdapter.open();

		// 대상자명 얻기
		ContactsDBAdapter mContactsAdapter = new ContactsDBAdapter(context);
		mContactsAdapter.open();

		// Dashes are stripped for the contact lookup and for the stored numbers, so dashed and
		// plain forms match alike. The fallback name below keeps mIn's dashes.
		String aName = mContactsAdapter.getContactsName(mIn.replaceAll("-", ""));

		mContactsAdapter.close();

		//이름이 없는 경우 name에 번호를 삽입
		if (aName == null || aName.equals("")) aName = mIn;

		mCalllogAdapter.insertEntry(aName, mDo.replaceAll("-", ""), mIn.replaceAll("-", ""), getCurTime(), mNationCode);
		Cursor entryCount = mCalllogAdapter.countEntry();
		//count만큼 갖고오기
		entryCount.moveToFirst();
		// The count comes from the first column of the first row, parsed as an int. Each call
		// inserts one row and deletes at most one, so 101 rows after an insert drop back to 100.
		entCnt = Integer.parseInt(entryCount.getString(0));
		entryCount.close();

		//calllog 최대 한도를 넘어가면 맨 처음것을 지워준다.
		if(entCnt > MaxEntry)
		{
			//첫번째 것 삭제
			Cursor minEntry = mCalllogAdapter.minEntry();
			minEntry.moveToFirst();
			mCalllogAdapter.deleteEntry(minEntry.getString(0));
			minEntry.close();
		}
		mCalllogAdapter.close();
		if(CallLogListActivity.instance() != null)
		{
			// displayList runs on the list screen's handler thread rather than the caller's, and
			// any exception there is logged instead of propagating.
			CallLogListActivity.instance().getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					try{
						CallLogListActivity.instance().displayList();
					} catch (Exception e) {
						 Log.e("OneboxActivity", e.getMessage(), e);
					}
				}
			});
		}
	}

	// 값이 비어있지 않고 길이가 chkSize와 같은지 확인
	public static boolean checkCipher(String data, int chkSize)
	{
		return data != null && !data.equals("") && data.length() == chkSize;
	}

	public static  String getCurTime()
	{
		String 	Year, Month, Day, Hour, Min, Sec;
		// Builds yyyy/MM/dd HH:mm:ss from the current calendar, adding one '0' to any part shorter
		// than its width. For example, a zero-based MONTH of 2 becomes 3 after the +1 and prints
		// as 03.
		GregorianCalendar gc = new GregorianCalendar();
		Year = Integer.toString(gc.get(Calendar.YEAR));
		Month = Integer.toString(gc.get(Calendar.MONTH) + 1);
		Day = Integer.toString(gc.get(Calendar.DATE));
		Hour = Integer.toString(gc.get(Calendar.HOUR_OF_DAY));
		Min = Integer.toString(gc.get(Calendar.MINUTE));
		Sec = Integer.toString(gc.get(Calendar.SECOND));
		if ( Year == null || Year.equals("") || Month == null || Month.equals("") ||
			 Day == null || Day.equals("") || Hour == null || Hour.equals("") ||
			 Min == null || Min.equals("") || Sec == null  || Sec.equals("") )
			return null;
		else
		{
			String outData = "";
			if ( checkCipher(Year, 4) == true )
				outData += ( Year + "/" );
			else
				outData += 	( "0" + Year + "/" );

			if ( checkCipher(Month, 2) == true )
				outData += ( Month + "/" );
			else
				outData += ( "0" + Month + "/" );

			if ( checkCipher(Day, 2) == true )
				outData += ( Day + " " );
			else
				outData += ( "0" + Day + " " );

			if ( checkCipher(Hour, 2) == true )
				outData += ( Hour + ":" );
			else
				outData += ( "0" + Hour + ":" );

			if ( checkCipher(Min, 2) == true )
				outData += ( Min + ":" );
			else
				outData += ( "0" + Min + ":" );

			if ( checkCipher(Sec, 2) == true )
				outData += ( Sec );
			else
				outData += ( "0" + Sec );
			return outData;
		}

	}

	/**
	 * @param   inData	 		전화번호
	 * @return  '-'를 넣은 전화번호,
	 *			형식에 맞지 않으면 '-'를 뺀 번호, null이나 빈값이면 빈값
	 */
	public static String addSlash(String inData)
	{
		int		findStr;
		String	chkStr = "", telNum = "", tmpStr, outTelNum = "";
		String inTelNum = inData;


		if( inTelNum == null || inTelNum.equals(""))
			return "";

		// 문자안의 '-' 삭제 실시한다.
		tmpStr = inTelNum.replace("-", "");

		if( tmpStr.length() < 2 || tmpStr.length() > 11 )
			return tmpStr;

		// The first dash goes after the two-digit prefix 02 or a listed three-digit prefix. A
		// number starting 1566 gets one dash after those four digits and returns at once, and any
		// other prefix returns undashed.
		if( tmpStr.substring(0, 2).equals("02") == true )
		{
			chkStr = "02-";
			telNum = chkStr + tmpStr.substring(2);
		}
		else if(( tmpStr.length() > 2 ) &&
				(tmpStr.substring(0, 3).equals("010")				||
				tmpStr.substring(0, 3).equals("010")				||
				tmpStr.substring(0, 3).equals("011")				||
				tmpStr.substring(0, 3).equals("016")				||
				tmpStr.substring(0, 3).equals("017")				||
				tmpStr.substring(0, 3).equals("018")				||
				tmpStr.substring(0, 3).equals("019")				||
				tmpStr.substring(0, 3).equals("051")				||
				tmpStr.substring(0, 3).equals("053")				||
				tmpStr.substring(0, 3).equals("032")				||
				tmpStr.substring(0, 3).equals("062")				||
				tmpStr.substring(0, 3).equals("042")				||
				tmpStr.substring(0, 3).equals("052")				||
				tmpStr.substring(0, 3).equals("031")				||
				tmpStr.substring(0, 3).equals("033")				||
				tmpStr.substring(0, 3).equals("043")				||
				tmpStr.substring(0, 3).equals("041")				||
				tmpStr.substring(0, 3).equals("063")				||
				tmpStr.substring(0, 3).equals("061")				||
				tmpStr.substring(0, 3).equals("054")				||
				tmpStr.substring(0, 3).equals("055")              ||
				tmpStr.substring(0, 3).equals("064")
								) )
		{
			chkStr = tmpStr.substring(0, 3) + "-";
			telNum = chkStr + tmpStr.substring(3);
		}
		else if( tmpStr.length() > 3 && (tmpStr.substring(0, 4).equals("1566")) )
		{
			chkStr = tmpStr.substring(0, 4) + "-";
			return chkStr + tmpStr.substring(4);
		}
		else
		{
			return tmpStr;
		}

		findStr = telNum.lastIndexOf('-');

		if( findStr < 0 )
		{
			return tmpStr;
		}

		// Digits after the first dash are grouped by their count. With 4 to 7 digits a dash
		// follows the first three, with 8 it follows the first four, and 1 to 3 stay together. A
		// count of 0 or above 8 returns the undashed digits. So 01012345678 yields 010-1234-5678,
		// and 0311234567 yields 031-123-4567.
		if( telNum.substring(findStr+1).length() >= 4 &&
				telNum.substring(findStr+1).length() <= 7 )
		{
			chkStr = telNum.substring(0, findStr + 4) + "-";
			tmpStr = telNum.substring(findStr + 4);
			tmpStr = chkStr + tmpStr;
			outTelNum = tmpStr;
		}
		else if( telNum.substring(findStr+1).length() > 7 &&
				 telNum.substring(findStr+1).length() <= 8 )
		{
			chkStr = telNum.substring(0, findStr + 5) + "-";
			tmpStr = telNum.substring(findStr + 5);
			tmpStr = chkStr + tmpStr;
			outTelNum = tmpStr;
		}
		else if( telNum.substring(findStr+1).length() > 0 &&
				 telNum.substring(findStr+1).length() < 4 )
		{
			outTelNum = telNum;
		}
		else
		{
			return tmpStr;
		}
		return outTelNum;
	}

	////////////////////////////////////////////////////////////////////////
	// Call 시도
	////////////////////////////////////////////////////////////////////////
	public synchronized void TryCall(String mDo, String mIn, String mNation, String mNationCode)
	{
		// ACTION_CALL dials immediately and requires the CALL_PHONE permission. The log entry is
		// written only after startActivity returns without throwing.
		Uri telUri = Uri.parse("tel:" + Uri.encode(mIn.trim()));

		if(telUri != null)
		{
			Intent callintent = new Intent(Intent.ACTION_CALL, telUri);
			context.startActivity(callintent);
		}

		String Origin;
		// Nation 82 logs mDo unchanged; any other nation code is prefixed to it, so nation 1 with
		// mDo 234 logs 1234 as the in-number.
		if(mNation.equals("82"))
		{
			Origin = mDo;
		}
		else
		{
			Origin = mNation + mDo;
		}
		addCallLog(mDo, Origin, mNationCode);
	}

	public void runProgress()
	{
		if(mProgressDialog == null)
		{
			// Only the first call shows a dialog; later calls find mProgressDialog already set and
			// do nothing.
			mProgressDialog = ProgressDialog.show(context,"","연결 중 입니다.");
		}
	}

	//해당 번호가 국내번호 인가요?
	public boolean isKoreaNum(String inNum)
	{
		if(inNum == null || inNum.length() < 2 )
			return false;

		// The result is true only for a leading 0 or a leading 82: 031 and 8210 pass, 1566 fails,
		// and strings under two characters fail.
		String num1 = inNum.substring(0, 1);
		boolean rtn;

		if(num1.equals("0"))	//첫번째 수가 0일 경우 허용
		{
			rtn = true;
		}
		else
		{
			rtn = false;
		}

		String num2 = inNum.substring(0, 2);
		if(num2.equals("82")) //첫번째 수가 82일 경우 허용
		{
			rtn = true;
		}
		return rtn;
	}

	//국내국가번호는 붙이고 외국은 번호만 붙입니다.
	public String setKoreaNationNum(String inNum)
	{
		// Requires at least two characters, or substring throws. For example, 821012 becomes
		// +821012, and anything else is returned unchanged.
		String num = inNum.substring(0, 2);
		String rtn;

		if(num.equals("82")) //첫번째 수가 82일 경우 허용
		{
			rtn = "+" + inNum;
		}
		else
		{
			rtn = inNum;
		}
		return rtn;
	}

	//통신사 식별번호 삭제
	public static String setDelCommunicationCode(String data)
	{
		String 	rtn = data;

		if (data == null || data.equals(""))
			return rtn;

		rtn = data.replace("-", "");

		// After dashes are removed, 001, 002, 005, 006 and 008 drop three leading digits, while
		// 003 and 007 drop five but only when the string is longer than four. So 0011234 becomes
		// 1234 and 0031234 becomes 34.
		if(rtn.length() > 2 && (rtn.substring(0, 3).equals("001")
							 || rtn.substring(0, 3).equals("002")
							 || rtn.substring(0, 3).equals("005")
							 || rtn.substring(0, 3).equals("006")
							 || rtn.substring(0, 3).equals("008")))
		{
			rtn = rtn.substring(3);
		}
		else if(rtn.length() > 4 && (rtn.substring(0, 3).equals("007")
							|| rtn.substring(0, 3).equals("003")))
		{
			rtn = rtn.substring(5);
		}
		return rtn;
	}


	//전화번호를 입력한다.
	public void setSwiani()
	{
		//전화번호
		TelephonyManager mSystemService = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String swiani = mSystemService.getLine1Number();
		// getLine1Number may return null, which is stored as empty. A leading +82 is replaced by
		// 0, so +8210123 becomes 010123.
		if(swiani == null)
			swiani = "";
		else
		{
			if (swiani.startsWith("+82"))
				swiani = "0" + swiani.substring(3);
		}
		mMyInfo.setSwiAni(swiani);
	}

	//국가 코드
	public String getNation()
	{
		String inData = mMyInfo.getCountry();
		// Falls back to kr, so this method never returns null or an empty string.
		if(inData == null || inData.equals(""))
			inData = "kr";
		return inData;
	}
}
