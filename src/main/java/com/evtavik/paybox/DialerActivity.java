/*
 * Dial pad screen: the digit keys build a number in txtPhoneNumber, reformatted with
 * CallLib.addSlash and resized by length. The call button joins that number, the chosen country
 * and a stored access number into a dial string for CallLib.TryCall. Country, call-log and contact
 * pickers start with startActivityForResult, and onActivityResult sets from their results the
 * country fields and flag that the call button reads. A OneboxClient asks for the balance at start
 * and sends the access number when the spinner changes, answering through mListener. After each
 * call the number is cleared at once and again one second later by a thread and Handler.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**********************************************************
 * <b>DialerActivity</b>
 * @funtion 전화걸기 Activity
 */
public class DialerActivity extends Activity implements DialogInterface.OnDismissListener {
	//Public Static Value
    public static final String TAG = "DialerActivity";
	
    
  //Private Value
    //화면 OBJ
   	private Button btnHome;
   	private Button btnBack;
   	private Button btnNationFlag;
   	
   	   private ImageButton btnErase;
	   private Button btnCall;

   	private Button btnCalllog;
   	private Button btnContacts;
   	private Button btnRate;
   	private Button btnRechar;
   	
   	private Spinner spnAccessNoIn;
	   private TextView txtItncAmt;
	   private TextView txtNationName;
	   private TextView txtNationCode;
	
	   private AssetManager assetManager;
	
	   /**
	    * Opened and closed around each lookup in initNationInfo; the separate nation_db field is
	    * created in onCreate but never queried here.
	    */
	   private NationDBAdapter nationDB;
	
   	    /**
   	     * Shared by the picker results, initNationInfo and the call button: nation_code names the
   	     * flag asset and is stripped from contact numbers, while p_nation_code is the shown "+"
   	     * prefix and decides the dial string format.
   	     */
   	    private String nation_name= "", nation_code= "", nation_gmt= "", p_nation_code = "";
   	
		/**
		 * The spinner reports its initial selection once after the adapter and listener are set;
		 * this flag swallows that first callback so startup does not resend the access number.
		 */
		private boolean bFirst = true;	//AccessNo Item 선택 OnItenSelected 바로 실행되는 것 방지
   	
		private OneboxLib oneboxLib;
		private PreferencesLib pfl;
	
	   protected TextView txtPhoneNumber;
   	//Zero~ Nine Button
   	private Button mZero; 	private Button mOne;
   	private Button mTwo;	private Button mThree;
   	private Button mFour; 	private Button mFive;
   	private Button mSix; 	private Button mSeven;
   	private Button mEight;	private Button mNine;
	
	   private OneboxClient obc;	//잔액조회, 접속번호 전송객체 
   	//Class Value
   	ContactLib conlib;
   	DTMFBuffer m_dtmfBuffer;
   	
   /**
    * Set in onCreate and cleared in onDestroy, so instance() and getDialer() return null while no
    * dialer is alive.
    */
   private static DialerActivity theDialer;	//DialerActivity static obj
   private TextView txtInitSound;	//전화걸기 DTMF Init Sound
   NationDBAdapter nation_db;
   
   
  //Protected Method
   protected static DialerActivity instance() {
         return (theDialer == null)? null : theDialer;
      }
   
   //전화번호 정보 초기 Set
  private void initView() {
	  txtPhoneNumber.setText("");
   }
   
	//국가코드 선택이나 전화번호 재입력시 국가코드 정보
  @Override
	protected void onActivityResult(int reqCode, int resultCode, Intent i) {
    	super.onActivityResult(reqCode, resultCode, i);
        // Picker results share one pattern: copy the country extras into the fields, load
        // "flag_<nation_code>.png" from assets as the flag button background and show the name and
        // "+" code. If the asset cannot be opened, the IOException is logged, and the fields are
        // already updated but the flag, name and code on screen keep their old values.
        switch(reqCode) {
           case MESSAGE.ACT_NATION:
           	// NationListActivity에서 넘어온 국가코드,국가명,국가번호(화면표시)
				if (resultCode == MESSAGE.ACT_RET_SUCCESS) {
		        	nation_name = i.getExtras().getString("nation_name");
		        	nation_code = i.getExtras().getString("nation_code");
					p_nation_code = i.getExtras().getString("p_nation_code");

					try {
						InputStream image_file = assetManager.open("flag_" + nation_code + ".png");
						Bitmap bitmap = BitmapFactory.decodeStream(image_file);
						image_file.close();
						BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
						btnNationFlag.setBackground(d);
						txtNationName.setText(nation_name);
						txtNationCode.setText("+" + p_nation_code);
					} catch (IOException e) {
						Log.e(TAG, "??? IOException ERROR[" + e.toString() + "]");
					}
				}
				break;
            case MESSAGE.ACT_CALLLOG:
            	//CallLogListActivity에서 넘어온 전화번호
				if (resultCode == MESSAGE.ACT_RET_SUCCESS) {
					String dn = i.getExtras().getString("dn");
					txtPhoneNumber.setText(CallLib.addSlash(dn));
					nation_name = i.getExtras().getString("nation_name");
					nation_code = i.getExtras().getString("nation_code");
					p_nation_code = i.getExtras().getString("p_nation_code");

					try {
						InputStream image_file = assetManager.open("flag_" + nation_code + ".png");
						Bitmap bitmap = BitmapFactory.decodeStream(image_file);
						image_file.close();
						BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
						btnNationFlag.setBackground(d);
						txtNationName.setText(nation_name);
						txtNationCode.setText("+" + p_nation_code);
					} catch (IOException e) {
						Log.e(TAG, "??? IOException ERROR[" + e.toString() + "]");
					}
				} else if (resultCode == MESSAGE.ACT_RET_CALLLOG_NOT_NATION) {
					String dn = i.getExtras().getString("dn");
					txtPhoneNumber.setText(CallLib.addSlash(dn));
					initNationInfo();
				}
				break;
            case MESSAGE.ACT_CONTACT:
            	//ContactsListActivity에서 넘어온 전화번호(앞의 국가코드는 제외)
				if (resultCode == MESSAGE.ACT_RET_SUCCESS) {
					String dn = i.getExtras().getString("dn");
					nation_name = i.getExtras().getString("nation_name");
					nation_code = i.getExtras().getString("nation_code");
					p_nation_code = i.getExtras().getString("p_nation_code");
					String phonenum = dn;
					// Drops a leading country code from the contact number: with nation_code "44"
					// and dn "4412345", phonenum becomes "12345"; a number not starting with it is
					// kept whole.
					if (dn.substring(0, nation_code.length()).equals(nation_code)) {
						phonenum = dn.substring(nation_code.length(), dn.length());
					}
					txtPhoneNumber.setText(CallLib.addSlash(phonenum));

					try {
						InputStream image_file = assetManager.open("flag_" + nation_code + ".png");
						Bitmap bitmap = BitmapFactory.decodeStream(image_file);
						image_file.close();
						BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
						btnNationFlag.setBackground(d);
						txtNationName.setText(nation_name);
						txtNationCode.setText("+" + p_nation_code);
					} catch (IOException e) {
						Log.e(TAG, "??? IOException ERROR[" + e.toString() + "]");
					}
				} else if (resultCode == MESSAGE.ACT_RET_CALLLOG_NOT_NATION) {
					String dn = i.getExtras().getString("dn");
					txtPhoneNumber.setText(CallLib.addSlash(dn));
					initNationInfo();
				}
				break;
            // Rate and recharge screens return nothing to apply, so the country and number stay as
            // they were.
            case MESSAGE.ACT_RATE:
            case MESSAGE.ACT_RECHAR:
                break;
            default:
				// Any other request code resets the country to the default.
				initNationInfo();
          }

         // Checked after the switch for every request code, so any child screen can close this
         // screen and pass the home-move result on to its own caller.
         if (resultCode == MESSAGE.ACT_RET_HOME_MOVE) {
            	//종료요청 들어옴 > DialerActivity 종료
				setResult(MESSAGE.ACT_RET_HOME_MOVE, getIntent());
                this.finish();
            }
      }

	/**
	 * Finds the default country by asking oneboxLib for a code derived from the stored language
	 * preference and looking it up in the nation table. The DB is opened only for the single
	 * query. nation_code and p_nation_code are updated only when the flag asset loads, since they
	 * sit inside the try after the view updates.
	 */
	public void initNationInfo() {
		nationDB.open();
		Nation nation = nationDB.getNationInfo(String.valueOf(oneboxLib.getLangNationCode(pfl.getLangPre())));
		nationDB.close();

		try {
			InputStream image_file = assetManager.open("flag_" + nation.getNation_code() + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(image_file);
			image_file.close();
			BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
			btnNationFlag.setBackground(d);
			txtNationName.setText(nation.getNation_name());
			txtNationCode.setText("+" + nation.getP_nation_code());
			nation_code = nation.getNation_code();
			p_nation_code = nation.getP_nation_code();
		} catch (IOException e) {
			Log.e(TAG, "??? IOException ERROR[" + e.toString() + "]");
		}
	}

	/**
	 * Fills the access-number spinner from the access_no_in string array and selects the index
	 * that oneboxLib maps from the stored access number. This runs before the selection listener
	 * is attached in onCreate, and the bFirst flag covers the callback the selection still
	 * triggers.
	 */
	private void initAccessNoIn() {
		String[] item_arr = getResources().getStringArray(R.array.access_no_in);

		ArrayList<String> array = new ArrayList<String>();
		for (String item : item_arr) {
			array.add(item);
		}
		SpnDefAdapter adapter = new SpnDefAdapter(this, R.layout.spn_item, array);
		spnAccessNoIn.setAdapter(adapter);

		spnAccessNoIn.setSelection(oneboxLib.getAccessNoIn(pfl.getAccessNoIn()));
	}

      
   //Activity Method
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      oneboxLib = new OneboxLib(this);
      conlib = new ContactLib(this);
      m_dtmfBuffer = new DTMFBuffer();
      theDialer = this;
		pfl = new PreferencesLib(theDialer);
		assetManager = theDialer.getAssets();
		nationDB = new NationDBAdapter(theDialer);
		if (oneboxLib == null) {
			oneboxLib = new OneboxLib(this);
		}
		// Runs before setContentView so whatever it configures is in place when the layout is
		// inflated.
		oneboxLib.setLangLocale();

      //dialer.xml 연결
		setContentView(R.layout.dialer);

      //dialer.xml OBJ연결
      txtPhoneNumber = (TextView)findViewById(R.id.txtPhoneNumber); //Phone Number TextView
		   txtItncAmt = (TextView) findViewById(R.id.txtItncAmt);
		   txtNationName = (TextView) findViewById(R.id.txtNationName);
		   txtNationCode = (TextView) findViewById(R.id.txtNationCode);
		   spnAccessNoIn = (Spinner) findViewById(R.id.spnAccessNoIn);
      btnHome = (Button)findViewById(R.id.btnHome);
      btnBack = (Button)findViewById(R.id.btnBack);
      btnRate = (Button)findViewById(R.id.btnRate);
         btnRechar = (Button)findViewById(R.id.btnRechar);
      btnNationFlag = (Button)findViewById(R.id.btnNationFlag);
      btnErase = (ImageButton)findViewById(R.id.btnErase);
		btnCalllog = (Button)findViewById(R.id.btnCalllog);
		btnContacts = (Button)findViewById(R.id.btnContacts);
		btnCall = (Button)findViewById(R.id.btnCall);

		// mListener is a field initializer, so it is already built when the client is created
		// here.
		if (obc == null) {
			obc = new OneboxClient(this, mListener);
		}
		// The reply arrives in mListener as RES_BALANCE and fills txtItncAmt.
		obc.reqBalance();

		nation_db = new NationDBAdapter(this);

		initAccessNoIn();

		//----- 기본국가(G-WAY 현재 국가) 정보 Set
		initNationInfo();

		// G-WAY 선택 Event
		spnAccessNoIn.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (bFirst) {
					bFirst = false;
				} else {
					// A different access number is stored in preferences first and then sent, so
					// reqAccessNo can read the new value; choosing the current value again sends
					// nothing.
					String access_no = spnAccessNoIn.getItemAtPosition(position).toString();

					if (!pfl.getAccessNoIn().equals(access_no)) {
						Log.e("OneboxActivity", "접속번호 WAS 전송 중 >>> " + access_no);
						pfl.setAccessNoIn(access_no);
						obc.reqAccessNo();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		  //**HomeButton Click Event
		   try {
		       // Every listener setup below sits in one try block: any exception is logged and the
		       // activity finishes rather than showing a half-wired dialer.
		       btnHome.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
						// Returns the home-move code so the caller can close too, while the back
						// button below just finishes with no result.
						setResult(MESSAGE.ACT_RET_HOME_MOVE, getIntent());
		            finish();
		         }});
		       btnBack.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		               finish();
		            }});
		       btnRate.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		        	   //요금조회 Activity
		              Intent i = new Intent(DialerActivity.this, RateActivity.class);
		              startActivityForResult(i, MESSAGE.ACT_RATE);
		            }});
		       btnRechar.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		        	   //충전하기 Activity
		              Intent i = new Intent(DialerActivity.this, RecharItncActivity.class);
		              startActivityForResult(i, MESSAGE.ACT_RECHAR);
		            }});
		       btnNationFlag.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		        	  //국가코드선택 Activity
		              Intent i = new Intent(DialerActivity.this, NationListActivity.class);
		              startActivityForResult(i, MESSAGE.ACT_NATION);
		            }});
		       btnErase.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		             // Removes the last character of the shown text and reformats the rest with
		             // addSlash, so a separator left at the end is reworked rather than kept.
		             if(txtPhoneNumber.length()>0) {
		            	String phonenum = txtPhoneNumber.getText().toString();
		        		String phone_slash = phonenum.substring(0, phonenum.length()-1);
		        		phone_slash = CallLib.addSlash(phone_slash);
		                txtPhoneNumber.setText(phone_slash);
		                setSizeDefandLength(txtPhoneNumber.getText().toString());
		             }
		            }});
		       btnErase.setOnLongClickListener(new OnLongClickListener() {
		          @Override
		          public boolean onLongClick(View v) {
		             // A long press clears the whole number and the DTMF buffer, then resets the
		             // text size.
		             setInitView();
		             m_dtmfBuffer.setBufferClear();
		             setSizeDefandLength(txtPhoneNumber.getText().toString());
		              return true;
		         }});
		       btnCall.setOnClickListener(new OnClickListener() {
		           public void onClick(View v) {
		              final String phoneNumber = txtPhoneNumber.getText().toString().trim();
		              /**
		               *  국내(82) 발신 번호 = 국내 접속번호 + "," + 이용자번호 + "#"
		               *  그 외 발신 번호 = 접속번호 + 국가코드 + 이용자번호
		               */
							Log.e(TAG, ">>> NATION_CODE [" + p_nation_code + "]");
							String dialUri = "";
							// Korea's code "82" uses the domestic access number, a comma, the
							// number and "#"; other countries use the international access number
							// followed directly by the country code and number. With code "1" and
							// number "5551234", dialUri is the stored access number + "15551234".
							if (p_nation_code.equals("82")) {
								dialUri = pfl.getAccessNoDo() + "," + phoneNumber + "#";
							} else {
								dialUri = pfl.getAccessNoIn() + p_nation_code + phoneNumber;
							}
		            	  // An empty number opens the call log instead of dialing, so a tap on an
		            	  // empty pad lets the user pick a recent number.
		            	  if( phoneNumber == null || phoneNumber.equals("") ) {
		            		  Intent i = new Intent(DialerActivity.this, CallLogListActivity.class);
		            		  startActivityForResult(i, MESSAGE.ACT_CALLLOG);
							  } else {
		            		    CallLib callLib = new CallLib(DialerActivity.this);
								callLib.TryCall(phoneNumber, dialUri, p_nation_code, nation_code);
		                  
		            	  // The number is cleared at once and again one second later by
		            	  // initViewThread, through the Handler on the UI thread.
		            	  initView();
		            	  initViewThread();
							   }
		            	 
		            }});
		       btnContacts.setOnClickListener(new View.OnClickListener() {   
					public void onClick(View v) {
						Intent i = new Intent(DialerActivity.this, ContactsListActivity.class);
						startActivityForResult(i, MESSAGE.ACT_CONTACT);
						}});
							

		       btnCalllog.setOnClickListener(new View.OnClickListener() {   
					public void onClick(View v) {
						Intent i = new Intent(DialerActivity.this, CallLogListActivity.class);
						startActivityForResult(i, MESSAGE.ACT_CALLLOG);
						}});
		       
		       // 숫자 버튼 입력 처리
		       class DialKeyListener implements OnClickListener {
		    	      
		    	      /**
		    	       * The digit this key appends.
		    	       */
		    	      final String mKeyCode;
		    	      
		    	      DialKeyListener(TextView tv, char value) {
		    	         mKeyCode = String.valueOf(value);
		    	      }
		    	          
		    	      public void onClick(View v) {
		    	         String phoneNumber = txtPhoneNumber.getText().toString().trim();
							if (phoneNumber == null || phoneNumber.equals("")) {
								txtPhoneNumber.setText(mKeyCode);
							} else {
								// Once the shown text, separators included, is longer than 29
								// characters, more digits are ignored.
								if (phoneNumber.length() > 29) {
									return;
								}
								phoneNumber = phoneNumber + mKeyCode;
								// The whole number is reformatted after each digit, so separator
								// positions can shift as it grows.
								String phone_slash = CallLib.addSlash(phoneNumber);
								txtPhoneNumber.setText(phone_slash);
			    	      }
							setSizeDefandLength(txtPhoneNumber.getText().toString());
		    	      }
		    	   }
		          //**NumberButton Click Event
		         mZero = (Button)findViewById(R.id.Button00);
		         mZero.setOnClickListener(new DialKeyListener(txtPhoneNumber, '0'));
		         mOne = (Button)findViewById(R.id.Button01);
		         mOne.setOnClickListener(new DialKeyListener(txtPhoneNumber, '1'));
		         mTwo = (Button)findViewById(R.id.Button02);
		         mTwo.setOnClickListener(new DialKeyListener(txtPhoneNumber, '2'));
		         mThree = (Button)findViewById(R.id.Button03);
		         mThree.setOnClickListener(new DialKeyListener(txtPhoneNumber, '3'));
		         mFour = (Button)findViewById(R.id.Button04);
		         mFour.setOnClickListener(new DialKeyListener(txtPhoneNumber, '4'));
		         mFive = (Button)findViewById(R.id.Button05);
		         mFive.setOnClickListener(new DialKeyListener(txtPhoneNumber, '5'));
		         mSix = (Button)findViewById(R.id.Button06);
		         mSix.setOnClickListener(new DialKeyListener(txtPhoneNumber, '6'));
		         mSeven = (Button)findViewById(R.id.Button07);
		         mSeven.setOnClickListener(new DialKeyListener(txtPhoneNumber, '7'));
		         mEight = (Button)findViewById(R.id.Button08);
		         mEight.setOnClickListener(new DialKeyListener(txtPhoneNumber, '8'));
		         mNine = (Button)findViewById(R.id.Button09);
		         mNine.setOnClickListener(new DialKeyListener(txtPhoneNumber, '9'));
		      }
		    catch(Exception e) {
		         Log.e("OneboxActivity", "Cannot start DialerActivity", e);
		         this.finish();
		         }
   }
   	@Override   
	protected void onDestroy() {
		// The view and helper fields are dropped here, and theDialer is cleared so other screens
		// stop reaching this instance.
		super.onDestroy();
     
         txtInitSound = null;
         txtPhoneNumber = null;
         btnErase = null;
         mSeven = null;
   	     mSix = null;
   	     mFive = null;
   	     mFour = null;
   	     mThree = null;
   	     mTwo = null;
   	     mOne = null;
   	     mZero = null;
   	     btnCall = null;
   	     btnContacts = null;
   		 mNine = null;
   		 mEight = null;
   		 theDialer = null;
     	conlib = null;            //ContactLibrary Class Instance
     	m_dtmfBuffer = null;         //DTMFBuffer Class Instance
     	nation_db = null;
   	  
    // Interrupting the sleeping timer thread makes its sleep throw, so it exits without posting
    // INIT_VIEW.
    if (timeThread != null) {
    	timeThread.interrupt();
    	timeThread = null;
    }
    // Removes an INIT_VIEW already queued, whose setInitView would otherwise touch txtPhoneNumber
    // after it was set to null above.
    handler.removeMessages(INIT_VIEW);
    
	   // Tells the main screen that no last activity is kept and asks it to exit too.
	   if(OneboxActivity.instance() != null) {
		   OneboxActivity.instance().setNullLastActivity();
		   OneboxActivity.instance().Exit();
   }
}
   
   protected void onResume() {
	   super.onResume();

	   // Clears the main screen's last-activity record while the dialer is in front.
	   if(OneboxActivity.instance() != null)
		   OneboxActivity.instance().setNullLastActivity();
   }

   protected void onStop() {
	   super.onStop();
    	
    // Records this screen as the last activity when it leaves the front, so the main screen can
    // tell which one was showing.
    if(OneboxActivity.instance() != null)
    	OneboxActivity.instance().setLastActivity("DialerActivity");
   }
   
    //time Thread Method
   private Thread timeThread = null;
    
   /**
    * Each call starts a fresh thread and overwrites timeThread, so onDestroy can interrupt only
    * the latest one.
    */
   private void initViewThread() { 
      timeThread = new Thread(null, doTimeThead, "doTimeThead");
      timeThread.start();
    }

    //화면 update method Thread
   private Runnable doTimeThead = new Runnable() {
        public void run() {
           try { 
                  // Waits one second off the UI thread, then hands the clear to the Handler; an
                  // interrupt skips the message because the exception is swallowed.
                  Thread.sleep(1000);
                  handler.sendMessage(handler.obtainMessage(INIT_VIEW));
              }
           catch(Exception e) {}
        }};

    // 자기 자신으로 send Message
   final int INIT_VIEW = 0;
   /**
    * Built with the no-argument constructor in a field initializer, it binds to the thread
    * creating the activity, so handleMessage runs there and may touch views.
    */
   private final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what)
         {
           case INIT_VIEW:
              setInitView();
              break;
         }
      }
   };
      
   protected void setInitView(){
      txtPhoneNumber.setText("");
   }
   
   //국가별 적용시간을 변동한다.
   public String getLocalTime(float gmt_time) {
	   Calendar calendar = Calendar.getInstance();
	   SimpleDateFormat date_format = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
	   TimeZone timezone = TimeZone.getTimeZone("");
	   
		// gmt_time is an offset in minutes turned into milliseconds: 540 gives 9 × 3600000 =
		// 32400000. The raw offset then applies to the formatted current time, e.g. "03/15 18:30".
		Float GMT_float = (gmt_time / 60f) * 3600000;
	   int GMT = GMT_float.intValue();
	   
	   timezone.setRawOffset(GMT);
	   date_format.setTimeZone(timezone);
	   String getTime = date_format.format(calendar.getTime());
	   
       return getTime;
   }

   public void setNationCode(String nationCode) {
	   txtPhoneNumber.setText(nationCode);
   }

	public void setContactAddress(String phoneNumber, String birthday) {
		txtPhoneNumber.setText(phoneNumber);
		
		setSizeDefandLength(txtPhoneNumber.getText().toString());
	}

   public void setSizeDefandLength(String phone_num) {		//전화번호 자릿수별 textsize 개편
	   if(phone_num != null && !phone_num.equals("")) {
			// Integer steps shrink the text with length: 13 or fewer characters get 30, 14 to 27
			// get 30 − (len/14)·5 − (len%14)/3, and 28 or more get 19. For 20 characters: 30 − 5 −
			// 6/3 = 23; for 27: 30 − 5 − 4 = 21.
			if(phone_num.length() > 13 && phone_num.length() < 28) {
				txtPhoneNumber.setTextSize(30 - phone_num.length()/14 * 5 - phone_num.length()%14/3 );
		   } else if(phone_num.length() <= 13) {
			   txtPhoneNumber.setTextSize(30);
		   } else if(phone_num.length() >= 28) {
			   txtPhoneNumber.setTextSize(19);
		   }
	   }
   }
   
 //전화걸기 버튼 활성화
   public void setEnablebtnCall (boolean boolean_value){
   		btnCall.setEnabled(boolean_value);
   }
   
	/**
	 * Keeps a text buffer and a timestamp taken at construction; only setBufferClear is called in
	 * this file, from the long press on the erase button.
	 */
	class DTMFBuffer
	{
		String buffer;
		Long time;

		DTMFBuffer() {
			this.setBufferClear();
			this.setCurTime();
		}

		public void setBufferClear() {
			buffer = "";
		}

		public void setCurTime() {
			GregorianCalendar calendar = new GregorianCalendar();
			time = Long.valueOf(calendar.getTimeInMillis());
		}

		public long getCurTime() {
			GregorianCalendar calendar = new GregorianCalendar();
			return calendar.getTimeInMillis();
		}

		public long getTime() {
			return time.longValue();
		}
		
		public void AddInitSoundText(String text) {
	        String dtmftext = txtInitSound.getText().toString();
	        txtInitSound.setText(dtmftext + text);
	     }
		public void replaceLastChar(String text) {
		       String dtmftext = txtInitSound.getText().toString();
		       int text_length = dtmftext.length();

		       // With 0 or 1 characters the text is replaced outright; otherwise only the last
		       // character is swapped, so "12" with "3" becomes "13".
		       if(text_length == 0)
		          txtInitSound.setText(text);
		       else if(text_length == 1)
		          txtInitSound.setText(text);
		       else
		          txtInitSound.setText(dtmftext.substring(0, text_length-1) + text);
		   }
    }


	  public static DialerActivity getDialer() {
	        return (theDialer == null)? null : theDialer;
	     }

	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}

	   //**요금 조회, 접속번호 전송 수신 클래스
	   private OneboxClientListener mListener = new OneboxClientListener() {

		   @Override
		   public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			   // Dispatches on responseId: RES_BALANCE is a balance reply and RES_ACCESSNO an access
			   // number reply. RET_SUCCESS in the result means success.
			   switch (responseId) {
				   // The balance is shown as oneboxLib's currency prefix plus the comma-formatted
				   // card amount, and cleared on a failed result.
				   case MESSAGE.RES_BALANCE:
					   ResBalance res_balance = (ResBalance)data;
					   BeanBalance beanBalance = res_balance.getIsUploaded();

					   if(txtItncAmt != null) {
						   if (beanBalance.getResult().equals(MESSAGE.RET_SUCCESS)) {
							   txtItncAmt.setText(oneboxLib.getWonHwa() + oneboxLib.setMoneyComma(beanBalance.getCard_amt()));
						   } else {
							   txtItncAmt.setText("");
						   }
					   }
					   break;
					case MESSAGE.RES_ACCESSNO:
						ResAccessNo res_accessno = (ResAccessNo)data;

						// A failed access-number send is shown to the user as a short toast;
						// success is only logged.
						if (res_accessno.getIsUploaded().getResult().equals(MESSAGE.RET_SUCCESS)) {
							Log.e("OneboxActivity", "접속번호 WAS 전송 > 성공");
						} else {
							Log.e("OneboxActivity", "접속번호 WAS 전송 > 실패");
							Toast.makeText(DialerActivity.this, "접속번호 실패", Toast.LENGTH_SHORT).show();
						}
						break;
				}
		   }

		   @Override
		   public void OneboxNetworkError(int serviceId, int errorCode) {
			   Log.e("ONEBOX_ERR_NET", "ERR_CODE[" + errorCode + "]");
			   // A network failure blanks the balance, so a stale or partial amount never remains
			   // shown.
			   txtItncAmt.setText("");
		   }
	   };
}
