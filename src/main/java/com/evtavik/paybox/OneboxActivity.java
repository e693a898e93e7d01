/*
 * Runs the launch screen: it settles runtime permissions, then starts the startup work and opens
 * the next screen once that work reports in. MainInit creates the helper libraries and asks the
 * server for renewal data unless this is the first setup. It also starts three threads and watches
 * raw contacts for changes. The init thread loads contacts, device info and the nation table; the
 * contacts thread waits for it and rebuilds the contact nation table; the token thread polls for a
 * messaging token. Each thread and the server listener set a shared flag and post to one handler,
 * which opens the language list on first setup, or the home screen otherwise, once its pair of
 * flags is true.
 */
package com.evtavik.paybox;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_NUMBERS;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class OneboxActivity extends Activity {

	public static final String TAG = "OneboxActivity";
	
	/**
	 * Request codes that onRequestPermissionsResult tells apart: 1 for the four-permission request
	 * from checkPermit, 2 for the phone-number-only request from checkPhoneNumPermit.
	 */
	private static int MY_PERMISSION_REQUEST 	 = 1;
	private static int MY_PHONENUMBERS_REQUEST = 2;	
	
	/**
	 * The live instance, set in onCreate and cleared in onDestroy, so that background threads,
	 * server replies and other screens can reach it.
	 */
	private static OneboxActivity theOneboxActivity;
	
	/* View Resource */
	private ImageView imgIntro;
	
	LayoutInflater inflater;	
	
	/* Object Instance */
	private PacketObject	mMyInfo 								= null;
	
	/* Thread */
	private Thread	initThread 						= null;
	private Thread	initContactsThread 		= null;
	private Thread	fcmThread 						= null;

	
	/* Flags */
	public Cursor contactCursor = null;
	/**
	 * Filled by the init thread, so these are null until doInitBack has run; the getters below
	 * return whatever has been stored so far.
	 */
	public List<Contact> allcontactList;
	/**
	 * Startup gates. The init thread sets init, the token thread sets init_fcm, and the server
	 * listener sets init_net once renewal data (and rate data, if needed) is stored; the handler
	 * reads the pair that fits the current path.
	 */
	public boolean	init = false;	
	public boolean	init_fcm = false;	
	public boolean	init_net = false;	
	
	String lastActivity = null;
	
	/* Resolver */
	ContentResolver resolver = null;

	/* Library Instance */
	private ContactLib				conlib	= null;
	private PreferencesLib		pfl = null;				// 기본 설정값 클래스
	private BasicInfoLib			bi = null;				// 기본 정보 클래스
	private OneboxClient			obc = null;			// 서버 클라이언트 관리 클래스
	private NationDBAdapter		nation_db	= null;
	private RateDBAdapter			rate_db 	= null;		// 국가정보DB 관리 클래스
	private ContactsDBAdapter		contacts_db = null;	// 연락처정보DB 관리 클래스
	private OneboxLib			obl		= null;
	
	/**
	 * Notification extras read from the launch intent in onCreate and passed unchanged to the home
	 * screen; each is null when the intent lacks that extra.
	 */
	private String	fcm_seq = "";       // Idx
	private String	data_title = "";	// Title
	private String	data_msg = "";      // Msg
	private	String	url_src = "";       // SRC_URL
	
	private String	click_action = "";   // Click_Action
	



	/*******************************************************************************************************************************
	** Object Instance New
	*******************************************************************************************************************************/	
	
	protected static OneboxActivity instance() {
		// Callers must null-check: this yields null before onCreate and after onDestroy, and the
		// threads here use that to avoid posting to a finished screen.
		if (theOneboxActivity == null) {
			return null;
		} else {
			return theOneboxActivity;
		}
	}
	
		
	/*******************************************************************************************************************************
	** SYSTEM Override Function
	*******************************************************************************************************************************/	
	
	protected void onCreate(Bundle savedInstanceState) {
		//============================//
		//=== 초기 처리 부분 ===//
		//============================//
		
		super.onCreate(savedInstanceState);
		// Set before permission handling, so the permission callbacks and the threads started from
		// MainInit can already find the instance.
		theOneboxActivity = OneboxActivity.this;
		
		pfl 		= new PreferencesLib(this);	// 기본 설정값 클래스		
		// On first setup the stored permission flag is reset, which forces the full permission
		// check below even if a grant was recorded earlier.
		if ( pfl.getFirstSetup() == true ) {
			pfl.setChkPermit(false); 
		}	
		
		// Three paths. API 23+ with no recorded grant asks for all four permissions. A recorded
		// grant on API 30+ rechecks only READ_PHONE_NUMBERS. Anything else (below API 23, or API
		// 23–29 with a recorded grant) goes straight to MainInit. Example: API 31 with the flag
		// true leads to checkPhoneNumPermit.
		if ( Build.VERSION.SDK_INT >= 23 && pfl.getChkPermit() == false ) {
			checkPermit();
		} else {
			if(pfl.getChkPermit() == true && Build.VERSION.SDK_INT > 29 ){
				checkPhoneNumPermit();
			}else{
				MainInit();
			}
		}
		
		
		// The layout is set after the permission branch, so MainInit and its threads may already
		// be running when the view appears; the intro image's drawable must be an
		// AnimationDrawable for the cast to succeed.
		setContentView(R.layout.onebox_main);		
		imgIntro = (ImageView)findViewById(R.id.imgIntro);        				
		AnimationDrawable frameAnimation = (AnimationDrawable) imgIntro.getDrawable();  
		frameAnimation.start();  	
		
		//Getting Information.
		Intent intent          = getIntent();
        fcm_seq     = intent.getStringExtra("FCM_SEQ");
        data_title  = intent.getStringExtra("TITLE");
        data_msg    = intent.getStringExtra("MSG");
        url_src     = intent.getStringExtra("URL_SRC");
        click_action     = intent.getStringExtra("CLICK_ACTION");

        Log.e(TAG,">>> FCM_SEQ      [" + fcm_seq     	+ "]");
        Log.e(TAG,">>> TITLE      [" + data_title     + "]");
        Log.e(TAG,">>> MSG      [" + data_msg     + "]");
        Log.e(TAG,">>> URL_SRC      [" + url_src        + "]");
        Log.e(TAG,">>> CLICK_ACTION [" + click_action   + "]");

	} // End of onCreate()

	
	protected void onDestroy() {
		
		// Clearing the static reference makes instance() return null, which stops the threads and
		// server replies from posting to the handler.
		if ( theOneboxActivity != null ) {
			theOneboxActivity = null;
		}
		
		super.onDestroy();
		
	} // End of onDestroy()
	
	
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume. obl can still be null here when a permission dialog is pending and
		// MainInit has not run yet, hence the lazy creation.
		pfl.setFirstStart(true);
		
		if (obl == null) {
			obl = new OneboxLib(this);			
		}
		obl.setLangLocale();		
		
	} // End of onResume()
	
	
	/*******************************************************************************************************************************
	** Permit function
	*******************************************************************************************************************************/
	//권한 응답 처리 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults follows the order of the requested array: phone numbers or phone state,
		// contacts, storage, call phone. All four must be granted; otherwise a toast is shown and
		// the screen finishes two seconds later.
		if (MY_PERMISSION_REQUEST == requestCode) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
							&& grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED ) {
					Toast.makeText(theOneboxActivity, getResources().getText(R.string.permit_succ), Toast.LENGTH_SHORT).show();
					pfl.setChkPermit(true);
					MainInit();
				} else {
					Toast.makeText(theOneboxActivity, getResources().getText(R.string.permit_chk), Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
				}
		}else if(MY_PHONENUMBERS_REQUEST == requestCode){
			// Single-entry result from checkPhoneNumPermit; a denial ends the screen after the
			// same two-second delay.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pfl.setChkPermit(true);
				MainInit();
			} else {
				Toast.makeText(theOneboxActivity, getResources().getText(R.string.permit_chk), Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}		
		}
	}
	//권한 여부 확인
	public void checkPermit(){		
		// On API 30+ READ_PHONE_NUMBERS takes the place of READ_PHONE_STATE. If any of the four is
		// missing, the whole set is requested and MainInit waits for the callback; if all are
		// held, the grant is recorded and startup begins at once.
		if (Build.VERSION.SDK_INT > 29) {
			if (this.checkSelfPermission(READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
						this.checkSelfPermission(READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
							this.checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
									this.checkSelfPermission(CALL_PHONE) != PackageManager.PERMISSION_GRANTED ) {
				String[] permissions = new String[] { READ_PHONE_NUMBERS, READ_CONTACTS, READ_EXTERNAL_STORAGE, CALL_PHONE };				
				requestPermissions(permissions, MY_PERMISSION_REQUEST);
			} else {
				pfl.setChkPermit(true);
				MainInit();
			}
		} else {
			if (this.checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
					this.checkSelfPermission(READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
						this.checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                this.checkSelfPermission(CALL_PHONE) != PackageManager.PERMISSION_GRANTED ) {
                                String[] permissions = new String[] { READ_PHONE_STATE, READ_CONTACTS, READ_EXTERNAL_STORAGE, CALL_PHONE };
                                requestPermissions(permissions, MY_PERMISSION_REQUEST);
			} else {
				pfl.setChkPermit(true);
				MainInit();
			}
		}
	}
	//전화번호 권한 여부 확인
	public void checkPhoneNumPermit(){		
		// Only reached from onCreate on API 30+, where this guard holds; on lower levels the
		// method does nothing.
		if(Build.VERSION.SDK_INT > 29 ) {
			if( this.checkSelfPermission(READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ) {
					String[] permissions = new String[] { READ_PHONE_NUMBERS };
					requestPermissions( permissions, MY_PHONENUMBERS_REQUEST );
			} else {
					pfl.setChkPermit(true);
					MainInit();
			}
		}
	}
	
	/*******************************************************************************************************************************
	** Class Local Function(1)
	*******************************************************************************************************************************/	
	
	private void netInit() {
		//============================//
		//=== 네트워크 기본 정보 불러오는 부분 ===//
		//============================//
		if (obc == null) {
			// The client reports through mListener; the reply to reqRenew arrives as RES_RENEW and
			// drives the version check and init_net.
			obc = new OneboxClient(this, mListener);			
		}
		
		// netInit
		//------------------------------------------------------------------------------------	
		
		obc.reqRenew();
		
	} // End of netInit()
	
	
	
	private void MainInit(){	
		//============================//
		//=== 기본 클래스 세팅 Init 부분 ===//
		//============================//	

		bi 			= new BasicInfoLib(this);				// 기본 정보 클래스
		rate_db 	= new RateDBAdapter(this);				// 국가정보DB 관리 클래스

		// Library Instance
		//------------------------------------------------------------------------------------		
		obl = new OneboxLib(this);
		if (obl == null) {
			obl = new OneboxLib(this);			
		}
		obl.setLangLocale();

		// Renewal is requested only after first setup; on first setup the handler waits on
		// init_fcm instead of init_net.
		if ( pfl.getFirstSetup() == false ) {
			netInit();
		}
		
		// mainView Instance Init
		//------------------------------------------------------------------------------------		
		
		initThread = new Thread(null, doInitBack, "InitBack");
		// The three threads run concurrently and each posts to the handler when it is done; the
		// handler checks whether both flags for the current path are set.
		initThread.start();		

		// initThread must already be assigned when this thread starts, since doInitContacts joins
		// it.
		initContactsThread = new Thread(null, doInitContacts, "InitBack");
		initContactsThread.start();
		
		fcmThread = new Thread(null, doFcmToken, "FcmToken");
		fcmThread.start();

		
		// Contacts Change Oberver Instance
		//------------------------------------------------------------------------------------		
		resolver = getContentResolver();
		// A contact change only sets a preference flag through the observer below; doInitContacts
		// rebuilds the table when it sees that flag.
		resolver.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, false, mObserverForContactInfoChagne);
	
		
	} // End of MainInit()
	
	
	
	/*******************************************************************************************************************************
	** Class Local Function(2)
	*******************************************************************************************************************************/	
	// 종료 function
	public void Exit() {
		finish();
	}
	
	/**
	 * Finishes the call log, contacts and dialer screens through their static instances, skipping
	 * any that are not open.
	 */
	public void AllActivityExit() {

		if (CallLogListActivity.instance() != null) {			
			CallLogListActivity.instance().finish();
		}
		if (ContactsListActivity.instance() != null) {
			ContactsListActivity.instance().finish();
		}
		if (DialerActivity.instance() != null) {
			DialerActivity.instance().finish();
		}
		
	}
	
	public void setNullLastActivity() {
		lastActivity = null;		
	}
	
	public void setLastActivity(String str) {
		lastActivity = str;			
	}
	
	public Cursor getCursor() {
		return contactCursor;
	}
	
	public PacketObject getMyInfo() {
		return mMyInfo;
	}
	
	public List<Contact> getAllContactList() {
		return allcontactList;
	}
	
	// 요금 DB 확인 function
	public boolean ChkRateDB() {
		// Returns true only when the rate table is empty and reqRate reports the request as sent;
		// the caller then waits for RES_RATE. With rows present it returns false, and the caller
		// opens the gate itself. Example: countEntry 0 leads to reqRate and a result of true.
		if (rate_db == null) {
			rate_db = new RateDBAdapter(this);	
		}
		rate_db.open();
		int entry = rate_db.countEntry();
		rate_db.close();
		if (entry <= 0) {
			if (obc == null) {
				obc = new OneboxClient(this, mListener);			
			}
			return obc.reqRate();
		}
		return false;
	}	
	
	// 국가코드 DB 확인 function (for Initial)
	public void ChkNationCodeDB(){
		// Runs on the init thread and fills the nation table from the asset file only when the
		// table has no rows, so later launches reuse the stored data.
		nation_db 	= new NationDBAdapter(this);
		nation_db.open();
		if ( nation_db.countEntry() <= 0 ){
			ReadNationFileSaveDb();
		}
		nation_db.close();
	}

	// 연락처 국가코드 DB 확인 function
	public void ChkContactsDB(){
		String chkStr = "";
		String nationFlag = "";
		
		// The contact table is rebuilt from scratch each time: existing rows are deleted, then
		// each contact that passes the checks below is inserted again.
		contacts_db 	= new ContactsDBAdapter(this);
		contacts_db.open();
		if( contacts_db.countEntry() > 0 ) {
			contacts_db.deleteAllEntry();
		}
		
		NationDBAdapter nt_db = new NationDBAdapter(theOneboxActivity);
		nt_db.open();		
		// conlib is created by the init thread; doInitContacts joins that thread before calling
		// this method.
		List<Contact> contactList = conlib.getAllContactList();
		for ( int idx = 0 ; idx < contactList.size() ; idx++ ) {
			// Dashes and spaces are stripped before normalising, so "12-34 56" becomes "123456";
			// chkIddTelnum then rewrites the number, and chkExpContacts can exclude it.
			chkStr = contactList.get(idx).getNumber().replaceAll("-", "").replaceAll(" ", "");			
			chkStr = obl.chkIddTelnum( chkStr );
			if ( !obl.chkExpContacts(chkStr) ) {				
				nationFlag = nt_db.getNationFlag( chkStr );
				// When no nation matches, the flag falls back to the fixed value "82".
				if( nationFlag.equals("")){
					nationFlag="82";
				}
				contacts_db.insertEntry( contactList.get(idx).getName(), chkStr, nationFlag);
			}
		}
		nt_db.close();
		contacts_db.close();
	}

	public void ReadNationFileSaveDb(){
		try {
			InputStream is = getAssets().open("nationInfo.txt");
			// The buffer length is the byte count from available(). For UTF-8 that is at least the
			// character count, so the whole text fits; only the characters read are used.
			int size = is.available();
			char[] buffer = new char[size];
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");			
	        int len = isr.read(buffer);

			String info = new String(buffer, 0, len);
			// Each line needs at least five comma-separated fields; a shorter line throws inside
			// the transaction and is handled by the catch below.
			String[] infoArr = info.split("\n");

			// All lines go in as one transaction. An exception skips setTransactionSuccessful, so
			// endTransaction does not commit the batch, and the error is only logged.
			nation_db.getmDB().beginTransaction();
			try {
				for(int i = 0; i < infoArr.length; i++){
					String[] nationInfo = infoArr[i].split(",");
                    nation_db.insertNation(nationInfo[0], nationInfo[1], nationInfo[2], nationInfo[3], nationInfo[4]);
				}
				nation_db.getmDB().setTransactionSuccessful();
			} catch (Exception e){
				Log.e(TAG, e.toString());
			} finally{
				nation_db.getmDB().endTransaction();
			}
			isr.close();
			is.close();

		} catch (FileNotFoundException e) {
			Log.e(TAG, "??? FileNotFoundException[" + e.toString() + "]");
		} catch (Exception e) {
			Log.e(TAG, "??? Exception[" + e.toString() + "]");
		}
	}
	
	
	/*******************************************************************************************************************************
	** Handler Function
	*******************************************************************************************************************************/	

	private final Handler handler = new Handler() {
		
		// Create handleMessage function
		public void handleMessage(Message msg) {

			// Both threads may report after both flags are set; once finishing, the next screen is open.
			if (theOneboxActivity != null && !isFinishing()) {
				// Both paths need init. First setup pairs it with init_fcm and opens the language
				// list; later launches pair it with init_net and open home. Messages carry no
				// data, so each one only triggers this recheck.
				if (pfl.getFirstSetup()) {
					if ( init == true && init_fcm == true) {
						// go to language list
						Intent intent = new Intent(OneboxActivity.this, LangListActivity.class);
						startActivity(intent);
						finish();
					}					
				} else {
					if ( init == true && init_net == true ) {

						// go to home
						Intent intent = new Intent(OneboxActivity.this, OneboxHomeActivity.class);

						// The notification extras captured in onCreate are forwarded so the home
						// screen receives them.
						intent.putExtra("FCM_SEQ"   	, fcm_seq);
						intent.putExtra("TITLE"      	, data_title);
						intent.putExtra("MSG"        	, data_msg);
						intent.putExtra("URL_SRC"    	, url_src);
						intent.putExtra("CLICK_ACTION"  , click_action);
						startActivity(intent);
						finish();				
					}
				}
			}

		}
	};
	
	/*******************************************************************************************************************************
	** Class or Inner Function
	****************************************************************************************	***************************************/	
	
	/* 서버 수신응답을 수신하는 리스너 */
	private OneboxClientListener mListener = new OneboxClientListener() {
		
		// Oneboxresponse Recive function
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {

			Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");

			switch(responseId) {
			// Rate reply: on success it stores the open date, refills the rate table if it is
			// still empty, then sets init_net and posts to the handler; any other result does
			// nothing.
			case MESSAGE.RES_RATE: // rate
				BeanRate beanRate = ((ResRate) data).getIsUploaded();
				if (theOneboxActivity != null) {
					if ( beanRate.getResult().equals(MESSAGE.RET_SUCCESS) ) { // 성공
						pfl.setOpenDate( beanRate.getOpen_date() );
						if (rate_db == null) {
							rate_db = new RateDBAdapter(theOneboxActivity);							
						}
						rate_db.open();						
						rate_db.initNation();
						if ( rate_db.countEntry() <= 0 ) {
							for ( int j = 0 ; j < beanRate.getRate_list().size(); j++ ) {
								// Entries with a blank flag code are skipped. A failed insert
								// closes the table and shows a dialog whose OK finishes the
								// screen.
								if ( !beanRate.getRate_list().get(j).getFlag_code().trim().equals("") ) {
									if ( !rate_db.insertNation( beanRate.getRate_list().get(j) ) ) {
										rate_db.close();
										AlertDialog.Builder alert_confirm = new AlertDialog.Builder( theOneboxActivity );
										alert_confirm.setCancelable(false);
										alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
										alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
										alert_confirm.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
										AlertDialog alert = alert_confirm.create();
										alert.show();		
									}				
								}
						    }
						}
						rate_db.close();
						init_net = true;
						
						if ( instance() != null ) {
							handler.sendMessage(handler.obtainMessage());
						}								
					}
				}				
				break;
				
			// Renewal reply: result "0000" continues to the version check; "E401" shows a notice
			// and sends the user to the store page; any other result shows an error dialog that
			// finishes the screen.
			case MESSAGE.RES_RENEW: // renew
				BeanRenew beanRenew = ((ResRenew) data).getIsUploaded();
				if (theOneboxActivity != null) {
					if ( beanRenew.getResult().equals("0000") ) {
						Log.e(TAG, "APP_VER[" + pfl.getLibVer() + "] WAS_VER[" + beanRenew.getLib_ver() + "]");
						// When AppVerChk rejects the server's lib version, the user's only choice
						// is OK, which opens this package's store page and finishes; no flag is
						// set, so the gate stays closed.
						if ( !obl.AppVerChk( beanRenew.getLib_ver() ) ) {
							AlertDialog.Builder alert_confirm = new AlertDialog.Builder( theOneboxActivity );
							alert_confirm.setCancelable(false);
							alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
							alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_ver_err_ret) + "</font>"));
							alert_confirm.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									final String appName = getPackageName();
									Intent intentMarket = new Intent( Intent.ACTION_VIEW );
									intentMarket.setData( Uri.parse("market://details?id=" + appName) );
									startActivity( intentMarket );
									finish();
								}
							});
							AlertDialog alert = alert_confirm.create();
							alert.show();		
						} else {
							// Renewal values are saved to preferences before the rate check, so
							// later screens read them from there.
							pfl.setBxRate(beanRenew.getBx_rate());
							pfl.setBannerUrl(obl.setBannerUrl(beanRenew.getInfo_file_list()));
							pfl.setAccessNoIn(beanRenew.getAccess_no_in());
							pfl.setAccessNoDo(beanRenew.getAccess_no_do());
							pfl.setOpenUrl(beanRenew.getPopup_url());
							pfl.setTestUrl(beanRenew.getTest_url());
							
							// An empty rate table is filled first; the rate reply then opens the home gate.
							if ( ChkRateDB() ) break;
							init_net = true;
							if ( instance() != null ) {
								handler.sendMessage(handler.obtainMessage());
							}
						}
					} else if ( beanRenew.getResult().equals("E401") ) {
						AlertDialog.Builder alert_confirm = new AlertDialog.Builder( theOneboxActivity );
						alert_confirm.setCancelable(false);
						alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_bal_move1) + "<br>" + getString(R.string.pu_bal_move2) + "</font>"));
						alert_confirm.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								final String appName = getPackageName();
								Intent intentMarket = new Intent( Intent.ACTION_VIEW );
								intentMarket.setData( Uri.parse("market://details?id=" + appName) );
								startActivity( intentMarket );
								finish();
							}
						});
						AlertDialog alert = alert_confirm.create();
						alert.show();		
					} else {
						AlertDialog.Builder alert_confirm = new AlertDialog.Builder( theOneboxActivity );
						alert_confirm.setCancelable(false);
						alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
						alert_confirm.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						AlertDialog alert = alert_confirm.create();
						alert.show();		
					}
				}
				break;					
			}
			
		} // End of OneboxResponse
		
		
		
		public void OneboxNetworkError(int serviceId, int errorCode) {

			Log.e(TAG, "??? PKT_ID[" + serviceId + "] ERR_CODE[" + errorCode + "]");
			
			// A failed rate request only shows a toast and leaves init_net unset. Failures for
			// RES_NATION_OVERSEAS are ignored. Any other failure shows a dialog that finishes the
			// screen.
			if (serviceId == MESSAGE.RES_RATE) {
				Toast.makeText(theOneboxActivity, obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrExcptCode) + "</font>"), Toast.LENGTH_SHORT).show();
			} else if (serviceId != MESSAGE.RES_NATION_OVERSEAS) {
				if (theOneboxActivity != null) {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder( theOneboxActivity );
					alert_confirm.setCancelable(false);
					alert_confirm.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					alert_confirm.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
					alert_confirm.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					AlertDialog alert = alert_confirm.create();
					alert.show();					
				}
			}
			
		} // End of OneboxNetworkError
		
	};	// End of OneboxClientListener
	
	
	// CONTACTS DATA CASH SERVICE CONNECT (WATCH) 클래스 객체
	private ContentObserver mObserverForContactInfoChagne = new ContentObserver(new Handler())
	{
		@Override
		public void onChange(boolean selfChange){

			// Only marks the contacts as changed; the rebuild happens in doInitContacts when it
			// next reads the flag.
			pfl.setContactsUpdate(true);
			
		}
	};		// End of ContentObserver()
	
	/*******************************************************************************************************************************
	** Thread Function
	*******************************************************************************************************************************/	
	
	// INIT BACK THREAD
	private Runnable doInitBack = new Runnable(){
		
		public void run()
		{
			// init is set at the end of the body, so the loop normally makes one pass and exits
			// after a 100 ms pause.
			while( !init )
			{
				if( !init )
				{					
					// Runs on a background thread and uses bi, which MainInit created before
					// starting this thread.
					conlib = new ContactLib(OneboxActivity.this);
					contactCursor = conlib.getContactCursor();
					allcontactList = conlib.getAllContactList();
					
					bi.setToken();			// FCM 토큰
					
					ChkNationCodeDB();	// 국가코드 DB 확인
					
					// mainView Info Setting
					//------------------------------------------------------------------------------------							
					bi.setAccount();			// 계좌번호
					bi.setTelnum();			// 전화번호
					bi.setDevid();				// 디바이스 ID
					bi.setPhoneInfo();		// 폰정보
					
					// app Root Path Make Function
					//------------------------------------------------------------------------------------							
					bi.setAppRootDir();		// App Contents 저장할 Directory 만들기
					
					// AES SecretKey Info
					//------------------------------------------------------------------------------------							
					bi.chkAes();

					// 기본 체크 후 작업 부분
					//------------------------------------------------------------------------------------							
					Log.e(TAG, ">>> init success!!");
					
					init = true;
				}	

				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}				
			}			
			
			// Posts only while the activity is alive, so the handler can recheck the gate.
			if ( instance() != null ) {
				handler.sendMessage(handler.obtainMessage());
			}
			
		}
	};
	
	//FCM Function
	private Runnable doFcmToken = new Runnable(){
		public void run() {
			// Polls the stored token every 100 ms. With no token, count climbs from 0 to 20 over
			// 21 reads (about two seconds of sleeps); init_fcm is then set anyway and the handler
			// is told.
			int count = 0;
			String token = "";
			while (true){
				token = pfl.getToken();	// FCM 토큰
				// only whether a token exists is logged, never the token itself
				Log.e(TAG, ">>> [doFcmToken] token received [" + (token != null && !token.equals("")) + "]");
				if ( token == null || token.equals("") ) {
					if(count < 20) {
						count++;				
					} else {			
						init_fcm = true;
						if ( theOneboxActivity != null ) {
							handler.sendMessage(handler.obtainMessage());
						}
						break;		
					}
				} else {
					init_fcm = true;
					if ( theOneboxActivity != null ) {
						handler.sendMessage(handler.obtainMessage());
					}	
					break;					
				}
				try {
					Thread.sleep(100);
				}
				catch (Exception e) {
				}
			} // End of while
		} // End of run()
	}; 
	// INIT Contacts THREAD
	private Runnable doInitContacts = new Runnable(){
		
		public void run(){
			
			// ChkContactsDB reads conlib and the nation table, which the init thread sets up first.
			try {
				initThread.join();
			} catch (Exception e) {
			}
			
			// The contact table is rebuilt on first setup or when the observer has flagged a
			// change. The flag is cleared before the rebuild, so a change made during the rebuild
			// is flagged again.
			if ( pfl.getFirstSetup() ||  pfl.getContactsUpdate() ) {
				pfl.setContactsUpdate(false);
				ChkContactsDB();	// 연락처 국가 코드 DB 등록
			}
			
			// Polls every 200 ms until both init and init_net are set, then waits another 500 ms
			// before logging; this thread never posts to the handler.
			while (true) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				if (init && init_net ) {
					break;					 
				}	
			}

			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}				
			Log.e(TAG, ">>> doInitContacts while Break!!");
			
			Log.e(TAG, ">>> doInitContacts success!!");
			
		}
	};
	
} // End of public class OneboxActivity extends Activity
