package com.evtavik.paybox;

/**
 * 메시지 프로토 타입 및 전체 상수 정의
 */
public class MESSAGE {

	public static String PAYBOX_PRESENT			= 	"PAYBOX_PRESENT_KEY_PLACEHOLDER";


	/**
	 * Base address for every server call. The URL_REQ_ paths and the page links below are appended
	 * to it directly, so it must not end with a slash.
	 */
	public static final String URL_ONEBOX				= 	"https://app.service.example:30609/svc_app";
	/**
	 * Kept as a string so the leading zeros are not lost.
	 */
	public static final String ONEBOX_CALL_PREFIX_ALTER = "00763";		// 본 AP 국제전화 기본 prefix Alternative
	public static final String ONEBOX_OS_TYPE			= "A";			// 단말기 OS 타입 (Android)
	/**
	 * Alias of ONEBOX_OS_TYPE, so both always hold "A" and change together.
	 */
	public static final String OS_TYPE_ANDROID			= ONEBOX_OS_TYPE;

	public static final String ERR_RES_EXCPT		= "EDEF";

	/**
	 * Negative codes are local failures: -1 is an exception, -2 is ERROR_NO_USIM, -3 is a
	 * duplicate. A new code must not reuse any of these values.
	 */
	public static final int ERR_DUP_CODE 		= -3;
	public static final int ERR_EXCPT_CODE 		= -1;

	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes, well inside int range.
	 */
	public static final int MAX_FILE_SIZE = 30*1024*1024;		// 최대로 전송할 수 있는 파일 크기

	/**
	 * The home country code. DIALER_P_NATION_CODE holds the same "82".
	 */
	public static final String DIALER_NATION_CODE		= "82";
	public static final String DIALER_P_NATION_CODE		= "82";
	public static final String DIALER_NATION_NAME		= "South_Korea";
	/**
	 * Offset in minutes, kept as text: 540 / 60 = 9 hours ahead of UTC.
	 */
	public static final String DIALER_NATION_GMT		= "540";			// 국가별 Local Time Offset minutes

	public static final String WEB_ONEBOX_TERMS		= URL_ONEBOX+"/onebox/doc/page_access_terms.html";	// 이용약관
	public static final String WEB_ONEBOX_PROTECT		= URL_ONEBOX+"/onebox/doc/page_personal_data.html";	// 개인정보 취급방침
	public static final String WEB_ONEBOX_NOTI			= URL_ONEBOX+"/onebox/doc/page_notice.html";			// 공지사항
	public static final String WEB_ONEBOX_FAQ			= URL_ONEBOX+"/onebox/doc/page_faq.html";			// FAQ
	public static final String WEB_ONEBOX_USEWAY_KR		= "https://youtu.be/exampleVidKr";	// 이용방법 - 한국어
	public static final String WEB_ONEBOX_USEWAY_EN		= "https://youtu.be/exampleVidEn";	// 이용방법 - 영어
	/**
	 * These two use URL_REQ_HIST and URL_REQ_WRATE, which are declared further down. This works
	 * because they are compile-time constants and get inlined, giving
	 * ".../svc_app/Hist.nos?cmd=page". If either stopped being a constant, this field would be
	 * built while it is still null and the link would end in "null".
	 */
	public static final String WEB_ONEBOX_HIST			= URL_ONEBOX+MESSAGE.URL_REQ_HIST;	// 이용내역
	public static final String WEB_ONEBOX_RATE			= URL_ONEBOX+MESSAGE.URL_REQ_WRATE;	// 서비스 가격

	// 은행코드
	public static final String	BANK_WR 	= "20"; 	// 우리은행
	/**
	 * Bank codes are two-digit strings, and "03" and "04" need their leading zero. Compare them as
	 * strings and never parse them as numbers.
	 */
	public static final String	BANK_IBK 	= "03"; 	// 기업은행
	public static final String	BANK_NH 	= "11"; 	// 농협
	public static final String	BANK_SH 	= "88"; 	// 신한은행
	public static final String	BANK_ER 	= "71"; 	// 우체국
	public static final String	BANK_KB		= "04";		// 국민은행
	public static final String	BANK_KEB	= "81";		// 하나(외환)은행
	// 은행명
	public static final String	BANK_NAME_WR 	= "우리"; 	// 우리은행
	public static final String	BANK_NAME_IBK 	= "기업"; 	// 기업은행
	public static final String	BANK_NAME_NH 	= "농협"; 	// 농협
	public static final String	BANK_NAME_SH 	= "신한"; 	// 신한은행
	public static final String	BANK_NAME_ER 	= "우체국"; 	// 우체국
	public static final String	BANK_NAME_KB	= "국민";		// 국민은행
	public static final String	BANK_NAME_KEB	= "하나";		// 하나(외환)은행
	// 기인은행 위치번호
	public static final int	SPN_BANK_NONE = 0; 	// 은행 설정 안됨.
	/**
	 * Position numbers are separate from the BANK_ codes; for example, KEB is position 1 but code
	 * "81". Map between them through the bank, and never use one in place of the other. 0 means no
	 * bank has been chosen.
	 */
	public static final int	SPN_BANK_KEB = 1; 	// 하나(외환)
	public static final int	SPN_BANK_NH = 2; 	// 농협
	public static final int	SPN_BANK_WR = 3; 	// 우리은행
	public static final int	SPN_BANK_IBK = 4; 	// 기업은행
	public static final int	SPN_BANK_KB = 5; 	// 국민은행
	public static final int	SPN_BANK_ER = 6; 	// 우체국
	public static final int	SPN_BANK_SH = 7; 	// 신한은행


	/**
	 * One-letter store codes. "S" and "M" also appear with other meanings (RECHARGE_OS,
	 * PAYMENT_BOX), so compare these only against store fields.
	 */
	public static final String STORE_CU		= "C"; 	// CU 편의점
	public static final String STORE_GS		= "G"; 	// GS25 편의점
	public static final String STORE_7ELE		= "S"; 	// 세븐일레븐
	public static final String STORE_MINI		= "M"; 	// 미니스톱
	public static final String STORE_NAME_CU		= "CU"; 	// CU 편의점
	public static final String STORE_NAME_GS		= "GS25"; 	// GS25 편의점
	public static final String STORE_NAME_7ELE		= "7ELEVEN"; 	// 세븐일레븐
	public static final String STORE_NAME_MINI		= "MINISTOP"; 	// 미니스톱

	/**
	 * The numbering has gaps (3, 6 and 8 are unused), so these values cannot serve as dense array
	 * indexes.
	 */
	public static final int	LANG_KR = 1;			// 한국어
	public static final int	LANG_US = 2;			// 영어(미국)
	public static final int	LANG_CN = 4;			// 중국어(간체)
	public static final int	LANG_TH = 5;			// 태국어(타이)
	public static final int	LANG_RU = 7;			// 러시아어(러시아)
	public static final int	LANG_ID = 9;			// 인도네시아어(인도네시아)
	public static final int	LANG_VN = 10;			// 베트남어(베트남)
	public static final int	LANG_NP = 11;			// 네팔(네팔)
	public static final int	LANG_MN = 12;			// 몽골(몽골)
	public static final int	LANG_DZ = 13;			// 부탄 (부탄)
	public static final int	LANG_PK = 14;			// 파키스탄 (파키스탄)
	public static final int	LANG_KH = 15;			// 캄보디아 (캄보디아)
	public static final int	LANG_UZ = 16;			// 우즈베키스탄 (우즈베키스탄)
	public static final int	LANG_LK = 17;			// 스리랑카 (스리랑카)
	public static final int	LANG_MM = 18;			// 버마 ( 미얀마)

	// 메뉴 항목 번호
	public static final int MENU_LANG = 1;
	/**
	 * Menu numbers step by two through the odd numbers, starting from MENU_LANG = 1.
	 */
	public static final int MENU_RCMD = 3;
	public static final int MENU_NOTI = 5;
	public static final int MENU_SVC_CENTER = 7;
	public static final int MENU_FAQ = 9;
	public static final int MENU_TERMS = 11;
	public static final int MENU_PROTECT = 13;
	public static final int MENU_USE_WAY = 15;
	public static final int MENU_PUSH = 17;

	// 유심 미체결
	public static final int ERROR_NO_USIM = -2;
	
	// 기인카드 IC/RF 구분
	public static final String	PAYMENT_BANK = "V"; 	// 기인카드
	/**
	 * "M" is also RECHARGE_BOX and BAL_REQ. What it means depends on which field holds it.
	 */
	public static final String	PAYMENT_BOX = "M"; 	// 본 AP BOX 카드
	public static final String	PAYMENT_CARD = "C"; 	// 편의점용 RF 카드
	public static final String	PAYMENT_POINT = "P"; 	// 포인트 결제

	// 포인트몰 종류
	public static final int PT_MALL_ITNC = 0;
	public static final int PT_MALL_PPS = 1;
	public static final int PT_MALL_OVERSEAS = 2;
	public static final int PT_MALL_COUPON = 3;

	// 잔액 요청 구분
	public static final String BAL_REG = "R";
	public static final String BAL_REQ = "M";

	// 푸시 사용 여부
	public static final String PUSH_FLAG_USE = "Y";
	public static final String PUSH_FLAG_NOT_USE = "N";

	// Google FCM 관련
	public static final String ONEBOX_ACCT_HD = "예시상사";
	public static final String FCM_ACT_RECHAR = "ACT_RECHAR";
	public static final String FCM_ACT_HISTORY = "ACT_HISTORY";
	public static final String FCM_ACT_HISTORY_NAME = ".OneboxHomeActivity";
	
	// FCM ACT Value
	public static final int ACT_RET					=  0;	// 0 result message

	// 언어설정
	public static final int	ACT_LANG 				=  101;	// 언어설정
	// 계좌 표시
	public static final int	ACT_BANK 				=  102;	// 계좌 표시
	// OBX 아이디
	public static final int	ACT_OBXID 				=  103;	// OBX 아이디
	// 국가 설정 응답
	public static final int	ACT_NATION 				=  104;	// 국가 설정
	// 부재중 전화
	public static final int	ACT_CALLLOG 			=  105;	// 부재중 전화
	// 요금 안내
	public static final int	ACT_RATE 				=  106;	// 요금 안내
	// 충전 화면 유지
	public static final int	ACT_RECHAR 				=  107;	// 충전 화면 유지
	// 연락처 표시
	public static final int	ACT_CONTACT	 			=  108;	// 연락처 표시
	// 전화 걸기
	public static final int	ACT_CALL	 			=  109;	// 전화 걸기
	// 바코드 화면 유지
	public static final int	ACT_BARCODE	 			=  110;	// 바코드 화면 유지

	/**
	 * Result codes 201–203 do not overlap the screen codes 101–110 or ACT_RET = 0, so one int can
	 * carry either kind without ambiguity.
	 */
	public static final int	ACT_RET_CALLLOG_NOT_NATION		=  202;
	// 초기 화면으로 이동
	public static final int	ACT_RET_HOME_MOVE	=  203;	// 초기 화면으로 이동
	// 성공 메시지 박스 표시
	public static final int	ACT_RET_SUCCESS	 			=  201;	// 성공 메시지 박스 표시

	// request command
	public static final int REQ_JOIN 					= 1000;		// 가입 요청
	/**
	 * Every request code has a response code exactly 1000 higher (REQ_RATE 1001 → RES_RATE 2001),
	 * and ManagerThread answers using that pairing.
	 */
	public static final int REQ_RATE 					= 1001;		// 요금 안내 요청
	public static final int REQ_RENEW 					= 1002;		// 자동 갱신 요청
	public static final int REQ_BALANCE 				= 1003;		// 잔액 조회 요청
	public static final int REQ_BAL_CTL 				= 1004;		// 잔액 조회 제어
	public static final int REQ_LANG_CHANGE		 		= 1005;		// 언어 변경 요청
	public static final int REQ_BARCODE 				= 1006;		// 바코드 결제 요청
	public static final int REQ_RECHAR_ITNC 			= 1007;		// 다국어 충전 요청
	public static final int REQ_RATE_OVERSEAS 			= 1008;		// 국제전화 요금 요청
	public static final int REQ_RECHAR_OS 				= 1009;		// 해외 음성/데이터 충전 요청
	public static final int REQ_RECHAR_BOX 				= 1010;		// 국내 충전 요청
	public static final int REQ_COUPON 					= 1011;		// 국내 쿠폰 등록 요청
	public static final int REQ_NATION_OVERSEAS 		= 1012;		// 국제전화 국가 및 잔액 요청
	public static final int REQ_RECHAR_PPS 				= 1013;		// PPS 충전 요청
	public static final int REQ_CC_TEL 					= 1014;		// 고객센터 번호 요청
	public static final int REQ_CELL_CENTER 			= 1015;		// 고객센터 전송 요청
	public static final int REQ_GET_POINT 				= 1016;		// 포인트 적립 요청
	/**
	 * No response code 2017 exists, and ManagerThread has no case for this request, so it sends
	 * nothing back.
	 */
	public static final int REQ_AUTHCHK_AND 			= 1017;		// AUTHCHK_AND 요청
	public static final int REQ_VACCOUNT 				= 1018;		// VACCOUNT 요청
	public static final int REQ_PUSH_FLAG 				= 1019;		// PUSH_FLAG 요청
	public static final int REQ_PUSH_CHK 				= 1020;		// PUSH_CHK 요청
	public static final int REQ_ACCESSNO 				= 1021;		// ACCESSNO 요청
	public static final int REQ_TELECOM 				= 1022;		// 통신사 목록 및 금액 요청
	public static final int REQ_PHONEPLAN 				= 1023;		// 휴대폰 요금제 요청
	public static final int REQ_RECHAR_FLATRATE 		= 1024;		// 휴대폰 충전 요청

	// Response command
	public static final int RES_JOIN 					= 2000;		// 가입 응답
	public static final int RES_RATE 					= 2001;		// 요금 안내 응답
	public static final int RES_RENEW 					= 2002;		// 자동 갱신 응답
	public static final int RES_BALANCE 				= 2003;		// 잔액 조회 응답
	public static final int RES_BAL_CTL 				= 2004;		// 잔액 조회 제어 응답
	public static final int RES_LANG_CHANGE		 		= 2005;		// 언어 변경 응답
	public static final int RES_BARCODE 				= 2006;		// 바코드 결제 응답
	public static final int RES_RECHAR_ITNC 			= 2007;		// 다국어 충전 응답
	public static final int RES_RATE_OVERSEAS 			= 2008;		// 국제전화 응답
	public static final int RES_RECHAR_OS 				= 2009;		// 해외 데이터 충전 응답
	public static final int RES_RECHAR_BOX 				= 2010;		// 국내 충전 응답
	public static final int RES_COUPON 					= 2011;		// 국내 쿠폰 등록 응답
	public static final int RES_NATION_OVERSEAS 		= 2012;		// 국제전화 국가 및 잔액 응답
	public static final int RES_RECHAR_PPS 				= 2013;		// PPS 충전 응답
	public static final int RES_CC_TEL 					= 2014;		// 고객센터 번호 응답
	public static final int RES_CELL_CENTER 			= 2015;		// 고객센터 전송 응답
	public static final int RES_GET_POINT 				= 2016;		// 포인트 적립 응답
	public static final int RES_VACCOUNT 				= 2018;		// VACCOUNT 응답
	public static final int RES_PUSH_FLAG 				= 2019;		// PUSH_FLAG 응답
	public static final int RES_PUSH_CHK 				= 2020;		// PUSH_CHK 응답
	public static final int RES_ACCESSNO 				= 2021;		// ACCESSNO 응답
	public static final int RES_TELECOM 				= 2022;		// 통신사 목록 및 금액 응답
	public static final int RES_PHONEPLAN 				= 2023;		// 휴대폰 요금제 응답
	public static final int RES_RECHAR_FLATRATE 		= 2024;		// 휴대폰 충전 응답

	/**
	 * Server result codes are four-character strings. "0000" is success; any other value is an
	 * error code.
	 */
	public static final String RET_SUCCESS				= "0000";
	public static final String RET_CARD_RECHAR_FAIL		= "E302";
	public static final String RET_CARD_APRV_FAIL		= "E304";
	public static final String RET_BALANCE_SHORTAGE		= "E314";
	public static final String RET_BAL_PASSWD_ERR		= "E403";
	public static final String RET_ETC_ERR				= "E313";
	public static final String RET_EXPIRED_ERR			= "E311";
	public static final String RET_PASSWD_ERR			= "E312";
	public static final String RET_CARDNO_ERR			= "E310";
	public static final String RET_ERR_RECHAR_MAX_DAY	= "E305";
	public static final String RET_ERR_RECHAR_MAX_MONTH	= "E306";
	public static final String RET_FLATRATE_BOXMONEY	= "E503";	// 전자예치금(본AP금) 사용불가 통신사
	public static final String RET_MVNO_ERR				= "E504";

	// PPS 에러
	public static final String RET_PPS_NOT_PPS				= "E080";
	public static final String RET_PPS_NOT_MP				= "E081";
	public static final String RET_PPS_NO_CARD				= "E082";
	/**
	 * Some PPS codes contain letters, so all of them stay strings.
	 */
	public static final String RET_PPS_STOP					= "E0T2";
	public static final String RET_PPS_EXPIRED				= "E0T1";
	public static final String RET_PPS_KT_PW				= "E0TK";
	public static final String RET_PPS_LG_LANG				= "E0TL";

	// 밸런스 이동 결과
	public static final String RET_BAL_MOVE				= "E401";

	// 충전 시 RF 카드 충전 종류 ===================
	public static final int RECHAR_BOX_CARD = 0;	// 본 AP BOX 카드 결제
	/**
	 * These values restart at 0 for each charge kind, so one number can mean different methods.
	 * For example, 2 is BOX for overseas and PPS but STORE for ITNC. Always read the value
	 * together with its charge kind.
	 */
	public static final int RECHAR_BOX_BANK = 1;	// 기인 계좌 결제
	public static final int RECHAR_OVERSEAS_CARD = 0;	// 오에스 카드 충전
	public static final int RECHAR_OVERSEAS_BANK = 1;	// 오에스 계좌 충전
	public static final int RECHAR_OVERSEAS_BOX = 2;	// 오에스 박스 충전
	public static final int RECHAR_PPS_CARD = 0;	// PPS 카드 충전
	public static final int RECHAR_PPS_BANK = 1;	// PPS 계좌 충전
	public static final int RECHAR_PPS_BOX = 2;	// PPS 박스 충전
	public static final int RECHAR_ITNC_CARD = 0;	// 다국어 카드 충전
	public static final int RECHAR_ITNC_BANK = 1;	// 다국어 계좌 충전
	public static final int RECHAR_ITNC_STORE = 2;	// 다국어 편의점 충전
	/**
	 * ITNC is the only kind with four methods, so its BOX is 3, not 2.
	 */
	public static final int RECHAR_ITNC_BOX = 3;	// 다국어 박스 충전

	// PPS 국가 번호 ===================
	public static final String SPN_OS_SR 		= "94";		// 스리랑카
	/**
	 * Country calling codes of two or three digits, kept as strings.
	 */
	public static final String SPN_OS_PL 		= "63";		// 필리핀
	public static final String SPN_OS_CD 		= "855";	// 캄보디아
	public static final String SPN_OS_TH 		= "66";		// 태국
	public static final String SPN_OS_VN 		= "84";		// 베트남
	public static final String SPN_OS_BG 		= "880";	// 방글라데시
	public static final String SPN_OS_ID 		= "62";		// 인도네시아

	// Charge Option =====
	public static final String	RECHARGE_OS = "S"; 	// 해외 충전
	public static final String	RECHARGE_BOX = "M"; 	// 본AP박스 충전
	public static final String	RECHARGE_ITNC = "I"; 	// 다국어 충전
	public static final String	RECHARGE_PPS = "P"; 	// PPS 충전

	// 충전 번호 최대 길이
	public static final int	RECHAR_NUM_LEN = 11; 	// 충전 전화번호 길이

	// 요청 URL
	public static final String URL_REQ_AUTH_AND		= "/onebox/authChk_A/";	// 안드로이드 AP 최신버전 확인 URL
	/**
	 * API paths start and end with a slash and are appended to URL_ONEBOX.
	 */
	public static final String URL_REQ_JOIN			= "/onebox/join/";		// 본 AP 가입 URL
	public static final String URL_REQ_RATE			= "/onebox/rate/";		// 본 AP 서비스 가격 URL
	public static final String URL_REQ_RENEW		= "/onebox/renew/";		// 본 AP 자동재충전 설정 URL
	public static final String URL_REQ_BALANCE		= "/onebox/balance/";	// 본 AP 잔액 확인 URL
	public static final String URL_REQ_BAL_CTL		= "/onebox/balanceTool/";	// 본 AP 잔액 확인 조정 URL
	public static final String URL_REQ_LANG_CHANGE	= "/onebox/language/";	// 본 AP 언어 설정 URL
	public static final String URL_REQ_BARCODE		= "/onebox/barcode/";	// 본 AP 바코드 결제 URL
	public static final String URL_REQ_RECHAR_ITNC	= "/onebox/rechargeI/";		// 본 AP 다국어 충전 URL
	public static final String URL_REQ_RATE_OVERSEAS = "/onebox/rateOverseas/";		// 본 AP 국제전화 요금 URL
	public static final String URL_REQ_RECHAR_OS	= "/onebox/rechargeS/";		// 본 AP 해외충전 URL
	public static final String URL_REQ_RECHAR_BOX	= "/onebox/rechargeM/";		// 본 AP BOX 충전 URL
	public static final String URL_REQ_COUPON		= "/onebox/coupon/";		// 본 AP 쿠폰 등록 URL
	public static final String URL_REQ_NATION_OVERSEAS = "/onebox/nationOverseas/";		// 본 AP 국제전화 국가 및 잔액 URL
	public static final String URL_REQ_RECHAR_PPS	= "/onebox/rechargeP/";		// PPS(KH,VN) 충전
	public static final String URL_REQ_CC_TEL		= "/onebox/helpTelNo/";		// 고객센터 전화번호 발급
	/**
	 * Unlike the paths above, this one and the two page paths below are command-style with a query
	 * string and no trailing slash.
	 */
	public static final String URL_REQ_CELL_CENTER		= "/ObxCsc.nos?cmd=UploadSave";		// 고객센터 전송
	public static final String URL_REQ_GET_POINT	= "/onebox/getPoint/";		// 포인트 적립 요청
	public static final String URL_REQ_VACCOUNT	= "/onebox/vaccount/";		// VACCOUNT 요청
	public static final String URL_REQ_PUSH_FLAG	= "/onebox/PushFlag/";		// PUSH_FLAG 요청
	public static final String URL_REQ_PUSH_CHK	= "/onebox/PushChk/";		// PUSH_CHK 요청
	public static final String URL_REQ_ACCESSNO	= "/onebox/accessNo/";		// ACCESSNO 요청
	public static final String URL_REQ_TELECOM	= "/onebox/flatMVNO/";		// 통신사 목록 요청
	public static final String URL_REQ_PHONEPLAN	= "/onebox/flatGOODS/";	// 휴대폰 요금제 목록 요청
	public static final String URL_REQ_RECHAR_FLATRATE = "/onebox/rechargeF/";		// 휴대폰 충전 URL

	public static final String URL_REQ_HIST			= "/Hist.nos?cmd=page";	// 이용내역 페이지
	public static final String URL_REQ_WRATE		= "/Rate.nos?cmd=page";	// 서비스 가격 페이지

	// 입력 길이
	public static final int DEF_CARD_NO_LEN = 4;		// 카드 넘버 4자리 입력용
	public static final int DEF_YEAR_LEN = 2;		// 카드 생년도 입력 길이
	public static final int DEF_MONTH_LEN = 2;		// 카드 생월 입력 길이
	public static final int DEF_BIRTH_LEN = 6;		// 카드 생일 입력 길이
	public static final int DEF_PASSWD_LEN = 2;		// 비밀번호 뒤 2자리 입력용

	public static final int OS_DN_MIN = 4;		// 최소 길이

	// 고객센터 전화번호
	public static final String ONEBOX_CELL_CENTER = "15000001";		// 모든 국가 공통
	/**
	 * The shared number above is the same as the US number; Korea has its own.
	 */
	public static final String ONEBOX_CELL_CENTER_KR = "15000013";
	public static final String ONEBOX_CELL_CENTER_US = "15000001";
	public static final String ONEBOX_CELL_CENTER_CN = "15000002";
	public static final String ONEBOX_CELL_CENTER_TH = "15000004";
	public static final String ONEBOX_CELL_CENTER_VN = "15000003";
	public static final String ONEBOX_CELL_CENTER_NP = "15000011";		// 네팔
	public static final String ONEBOX_CELL_CENTER_MM = "15000012";		// 버마(미얀마)
	public static final String ONEBOX_CELL_CENTER_KH = "15000005";		// 캄보디아
	public static final String ONEBOX_CELL_CENTER_RU = "15000006";		// 러시아
	public static final String ONEBOX_CELL_CENTER_UZ = "15000009";		// 우즈베키스탄
	public static final String ONEBOX_CELL_CENTER_LK = "15000010";		// 스리랑카
	public static final String ONEBOX_CELL_CENTER_ID = "15000007";		// 인도네시아
	public static final String ONEBOX_CELL_CENTER_PK = "15000008";		// 파키스탄

}
