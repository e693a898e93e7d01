/*
 * Contract for a service object that builds a request string, parses the response into an object,
 * and reports results.
 */
package com.evtavik.paybox;

import android.content.Context;

/*
 *  원박스 공통 인터페이스
 */

public interface OneboxService {

    public void OneboxService(Context con);

    public int getServiceId();

    public String getResult();

    public Object getRetObject();

    public String makeRequest();

    public Object makeResponse(String str);
}
