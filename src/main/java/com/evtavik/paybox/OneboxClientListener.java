package com.evtavik.paybox;

/**
 * Callbacks run on the thread that created OneboxClient. Error codes: -1 no result, -2 USIM check
 * failed, -3 busy.
 */
public interface OneboxClientListener {
	
	/**
     * Response Fail(ManagerThread Return)
     * @param serviceId service id
     * @param errorCode error code
     */
	void OneboxNetworkError(int serviceId, int errorCode);
	
	/**
     * Response Success(ManagerThread Return)
     * @param serviceId service id
     * @param errCode error code
     * @param responseId RESPONSE_ID
     * @param data Structure
     */
	void OneboxResponse(int serviceId, String errCode, int responseId, Object data);
}
