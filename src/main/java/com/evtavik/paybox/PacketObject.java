/*
 * Holds the fields of one request or response exchanged as fixed-width packets, together with the
 * field widths and code values used to lay such packets out. The class itself does no encoding or
 * parsing: callers fill it through the setters, read it through the getters and consult the
 * constants for widths and codes. The constructor calls Init, which puts a subset of the fields
 * into a known empty state. setCurAmt is the one setter that converts its input; every other
 * setter stores its argument as given.
 */
package com.evtavik.paybox;

public class PacketObject {
	
	/**
	 * Widths of the calling-request fields. REQ_CALLING_BODY_SIZE below is the literal sum 1 + 20
	 * + 2 + 4 + 20 + 30 = 77, which leaves out REQ_DATE_SIZE, so changing one of these widths
	 * means updating that literal by hand.
	 */
	public static final int REQ_CALL_TYPE_LEN = 1;
	public static final int REQ_PIN_LEN = 20;
	public static final int REQ_BILL_TYPE_LEN = 2;
	public static final int REQ_ACCES_CODE_LEN = 4;
	public static final int REQ_ANI_LEN = 20;
	public static final int REQ_DN_LEN = 30;
	public static final int REQ_DATE_SIZE = 14;
	public static final int REQ_CALLING_BODY_SIZE = 77;
	
	/**
	 * RES_CALLING_BODY_SIZE is computed from these seven widths, 2 + 1 + 2 + 20 + 20 + 20 + 8 =
	 * 73, so it follows any change to them automatically.
	 */
	public static final int RES_SVC_TYPE_LEN = 2;
	public static final int RES_CALL_TYPE_LEN = 1;
	public static final int RES_RESULT_CODE_LEN = 2;
	public static final int RES_ACCESS_NUM_LEN =20;
	public static final int RES_ACCESS_IP_LEN = 20;
	public static final int RES_BACKUP_IP_LEN = 20;
	public static final int RES_CARD_AMOUNT_LEN =8;
	public static final int RES_CALLING_BODY_SIZE =RES_SVC_TYPE_LEN + RES_CALL_TYPE_LEN + RES_RESULT_CODE_LEN + RES_ACCESS_NUM_LEN + RES_ACCESS_IP_LEN + RES_BACKUP_IP_LEN + RES_CARD_AMOUNT_LEN;

	/**
	 * Fixed call-type and bill-type values; their lengths, 1 and 2, match REQ_CALL_TYPE_LEN and
	 * REQ_BILL_TYPE_LEN.
	 */
	public static final String BB_CALL_TYPE = "P";
	public static final String BB_BILL_TYPE = "02";
	
	/**
	 * Service type codes meant for mServiceType; Init selects ANI_DTMF_SERVICE, 0.
	 */
	public static final int ANI_DTMF_SERVICE = 0;
	public static final int CALLBACK_SERVICE = 1;
	public static final int DAILER_SERVICE = 2;
	public static final int FREE_INTER_SERVICE = 3;
	public static final int CHARGE_INTER_SERVICE = 4;	
	
	

	
	/**
	 * No setter pads, truncates or checks a value against these widths.
	 */
	public static final int CODE_SIZE = 4;
	public static final int BODY_SIZE = 4;
	public static final int CURAMT_LEN = 8;
	public static final int MIN_CHARGE_LEN = 8;
	public static final int RANDOM_NUM_LEN = 5;
	public static final int ACCESS_LEN = 20;

	public static final int DN_LEN = 30;
	public static final int ANI_NUM_LEN = 20;
	public static final int SWI_ANI_LEN = 20;
	public static final int UTIME_LEN = 15;
	
	
	/**
	 * Calling request and response packet codes; both are four characters, the same as CODE_SIZE.
	 */
	public static final String PKT_REQ_CALLING = "1002";
	public static final String PKT_RES_CALLING = "2002";

		
    /**
     * IDLE and REQUEST share the value "0", so a state of "0" compares equal to either one; Init
     * sets IDLE.
     */
    public static final String IDLE = "0";
    public static final String REQUEST = "0";
    public static final String CANCEL = "1";
       
    /**
     * CARD_REG has the same value, "1", as CANCEL, so a comparison against one also matches the
     * other.
     */
    public static final String CARD_REG = "1";
    public static final String SWI_SER_REG = "2";
	
    public static final int CARD_NUM_LEN = 	20;
    public static final int DEV_ID_LEN = 80;
    public static final int SWI_OPT_LEN = 1;

    
    public static final int PACKET_RESUTL_LEN = 2;
    
    public static final int DATA_3G_ACCESS_LEN = 20;
	public static final int WIFI_ACCESS_LEN = 20;
    public static final int PREPAID_ACCESS_LEN = 20;
	  public static final int DN_ACCESS_NUM_LEN = 20;

	public static final int DATA_3G_CB_ACCESS_LEN = 20;
    
	public static final int INTERFC_FD = 4;
	
    private String mState;
    private String mCardNum;
    private String mAni;
    private String mSwiAni;
    private String mresult;
    
    private String mWifiAccess;
    private String mData3GAccess;
    private String mData3GCBAccess;
    private String mPrepaidAccess;
    private String mSwiOpt; 
    private String mDnAccess; 
    private String mDN;
    
    /**
     * Init sets this to ANI_DTMF_SERVICE; setServiceType stores any int without checking it
     * against the service codes.
     */
    private int mServiceType;
    private String mCountry;
    
    private String mInterfc_fd;
    
    /**
     * The only numeric value field. Set solely through setCurAmt and not touched by Init, so it
     * starts at 0 and keeps its last value across Init calls.
     */
    private long mCurAmt;

    private String mAccess;
    private String mMinCharge;
    private String mRandomNum;
    private String mDevId	;
    private String mRec_ani	;
    
    private boolean mByPassChk;
    private boolean mKoreaChk;
    
	private String mBillType;
	private String mBbDn;
	private String mBbPin;
	private String mBbAni;	
	private String mCallType;
	
	private boolean mInternalChk;

	private String mAccessCode;
	private String mSvcType;
	private String mAccessNum;
	private String mAccessIp;
	private String mBackupIp; 
	private String mCardAmount;
	
    /**
     * Running Init here means the fields it covers start as "" or their default codes rather than
     * null.
     */
    public PacketObject()
    {
    	Init();
    }
    
    public void setAccessCode(String paccess_code)
    {
        mAccessCode=paccess_code;
    }
    public void setSvcType(String psvc_type)
    {
        mSvcType=psvc_type;
    }
    public void setAccessNum(String paccess_num)
    {
        mAccessNum=paccess_num;
    }
    public void setAccessIp(String paccess_ip)
    {
        mAccessIp=paccess_ip;
    }
    public void setBackupIp(String pbackupip)
    {
        mBackupIp=pbackupip;
    }
    public void setCardAmount(String pcardamount)
    {
        mCardAmount=pcardamount;
    }
    public void setBillType(String pbill_type)
    {
        mBillType=pbill_type;
    }
    public void setBbDn(String pbb_dn)
    {
        mBbDn=pbb_dn;
    }
    public void setBbPin(String pbb_pin)
    {
        mBbPin=pbb_pin;
    }
    public void setBbAni(String pbb_ani)
    {
        mBbAni=pbb_ani;
    }
    public void setCallType(String pcall_type)
    {
        mCallType=pcall_type;
    }   
    
    public void setInternalChk(boolean pinternal_chk)
    {
        mInternalChk=pinternal_chk;
    }    
    
	public void setRecAni(String prec_ani)
	{
 		mRec_ani=prec_ani;
	}
	
	public void setDevId(String pdev_id)
	{
		mDevId=pdev_id;
	}
	public void setRandomNum(String prand_num)
	{
		mRandomNum=prand_num;
	}
	
	public void setMinCharge(String pmin_charge)
	{
		mMinCharge=pmin_charge;
	}
	public void setAccess(String paccess)
	{
		mAccess=paccess;
	}
    
    /**
     * Trims the text and parses it as a base-10 long. Null (trim throws), empty, non-numeric or
     * out-of-range text lands in the catch and yields 0. For example, " 1500 " stores 1500, "15a"
     * or null stores 0, and "-20" stores -20 because a sign is accepted.
     */
    public void setCurAmt(String pcur_amt)
    {
    	try
    	{
    		
	        mCurAmt=Long.parseLong(pcur_amt.trim());
    	}catch(Exception e)
    	{
    		mCurAmt=0;
    	}
    }
    
    
    
    
    
    public void setInterfcFd(String pInterfc_fd)
    {
        mInterfc_fd=pInterfc_fd;
    }
        
	public void setWifiAccess(String mWifiAccess)
	{
		this.mWifiAccess = mWifiAccess;
	}
	public void setData3GAccess(String mData3GAccess)
	{
		this.mData3GAccess = mData3GAccess;
	}
    
    public void setData3GCBAccess(String pData3GCBAccess)
    {
        mData3GCBAccess=pData3GCBAccess;
    }

	public void setPrepaidAccess(String mPrepaidAccess)
	{
		this.mPrepaidAccess = mPrepaidAccess;
	}
		
    public void setState(String pState)
    {
        mState=pState;
    }
    public void setCardNum(String pCardNum)
    {
        mCardNum=pCardNum;
    }
    public void setAni(String pAni)
    {
        mAni=pAni;
    }
    public void setSwiAni(String pSwiAni)
    
    {
    	mSwiAni=pSwiAni;
    }
    
    public void setResult(String presult)
    {
    	mresult=presult;
    }
    public void setSwiOpt(String pSwiOpt)
    {
    	mSwiOpt=pSwiOpt;
    }
    
    public void setDnAccess(String pDNAccess)
    {
    	mDnAccess=pDNAccess;
    }
    
    public void setDN(String pDN)
    {
    	mDN=pDN;
    }
    
    public void setServiceType(int pServiceType)
    {
    	mServiceType=pServiceType;
    }
    
    public void setCountry(String pCountry)
    {
    	mCountry=pCountry;
    }
    

    
    public void setByPassChk(boolean pByPassChk)
    {
    	mByPassChk=pByPassChk;
    }
    
    public void setKoreaChk(boolean pKoreaChk)
    {
    	mKoreaChk=pKoreaChk;
    }
    
    

    
    
	public String getWifiAccess()
	{
		return mWifiAccess;
	}	
	public String getData3GAccess()
	{
		return mData3GAccess;
	}		   
	public String getData3GCBAccess()
	{
		return mData3GCBAccess;
	}	
	public String getPrepaidAccess()
	{
		return mPrepaidAccess;
	}	
	public String getSwiOpt()
	{
		return mSwiOpt;
	}	
	
	   	
	public String getDnAccess()
	{
		return mDnAccess;
	}	
	
	public String getDN()
	{
		return mDN;
	}		
	
	public int getServiceType()
	{
		return mServiceType;
	}	
	
	public String getCountry()
	{
		return mCountry;
	}	

		
   public String getCardNum()
    {	
    	return mCardNum;
    }
    
    public String getAni()
    {
    	return mAni;
    }
    
	public String getSwiAni()
	{
		return mSwiAni;
	}		
	
	public String getResult()
	{
		return mresult;
	}	
	
    
    public String getState()
    {
    	return mState;
    } 
      
    public String getInterfcFd()
    {
    	return mInterfc_fd;
    }
    
    /**
     * Returns 0 until setCurAmt parses a number, and again after any failed parse.
     */
    public long getCurAmt()
    {
    	return mCurAmt;    	
    }
    
    public boolean getByPassChk()
    {
    	return mByPassChk;    	
    }
    
    public boolean getKoreaChk()
    {
    	return mKoreaChk;    	
    }
    
    
    
    public String getAccessCode()
    {
    	return mAccessCode;    	
    }
    
    public String getBillType()
    {
    	return mBillType;    	
    }  
    
    public String getBbDn()
    {
    	return mBbDn;    	
    } 
    
    public String getBbPin()
    {
    	return mBbPin;    	
    }
   
    public String getBbAni()
    {
    	return mBbAni;    	
    } 
    
    public String getCallType()
    {
    	return mCallType;    	
    }
    
    
    
    public boolean getInternalChk()
    {
    	return mInternalChk;    	
    }        
    

    public String getSvcType()
    {
    	return mSvcType;    	
    }

    public String getAccessNum()
    {
    	return mAccessNum;    	
    }

    public String getAccessIp()
    {
    	return mAccessIp;    	
    }    
        
    public String getBackupIp()
    {
    	return mBackupIp;    	
    }      
    
    public String getCardAmount()
    {
    	return mCardAmount;    	
    }          
    
       
    /**
     * Resets the state to IDLE; the card number, ANI, switch ANI, result, Wi-Fi, 3G, 3G CB,
     * prepaid and DN access values, switch option, DN and country to ""; and the service type to
     * ANI_DTMF_SERVICE. It leaves the other fields as they are, including the current amount,
     * access code, bill, call and BB values, IP and card-amount values, interface, min charge,
     * random number, device id, received ANI and the three flags. On a new object those are null,
     * 0 or false.
     */
    public void Init()
    {
    	setState(IDLE);
    	setCardNum("");
    	setAni("");
    	setSwiAni("");
    	setResult("");
    	setWifiAccess("");
    	setData3GAccess("");
    	setData3GCBAccess("");
    	setPrepaidAccess("");
    	setSwiOpt("");
    	setDnAccess("");
    	setDN("");
    	setServiceType(ANI_DTMF_SERVICE);
    	setCountry("");
    }

    public String getAccess()
    {    	
    	return mAccess;
    }
    public String getMinCharge()
    {    	
    	return mMinCharge;
    }
    public String getRanDomNum()
    {
    	return mRandomNum;
    }
    
    public String getDevId()
    {    	
    	return mDevId;
    }      

    public String getRecAni()
    {    	
    	return mRec_ani;
    }
}
