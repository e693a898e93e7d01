package com.evtavik.paybox;

/**
 *  Onebox용 통화 채널 관련 Listener
 */

public interface OneboxListener {

    /**
     * Delivers the result and error codes of an IdBell request.
     */
    void IdBellResponse(int tResultCd, int errCd);

    void IdBellNetworkError(int cnleAplcCd);   //네트워크 연결 장애
}
