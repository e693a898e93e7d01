package com.evtavik.paybox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
	public static String makeUrl(String url) {
		// A null input and the literal text "null" both give null.
		if(url==null) return null;
		
		if(url.equals("null")) return null;
		
		String rtnUrl = "";
		String serverUrl = "http://";
		
		if(!(url.toUpperCase().startsWith("HTTP://") || url.toUpperCase().startsWith("HTTPS://"))) {
			rtnUrl = url.replace("&AMP;", "&")
						.replace("&amp;", "&")
						.replace("&Amp;", "&")
						.replace("&aMp;", "&")
						.replace("&amP;", "&")
						.replace("&AmP;", "&");
			
			rtnUrl = serverUrl + rtnUrl;
		} else {
			rtnUrl = url.replace("&AMP;", "&")
						.replace("&amp;", "&")
						.replace("&Amp;", "&")
						.replace("&aMp;", "&")
						.replace("&amP;", "&")
						.replace("&AmP;", "&");
			
			if(rtnUrl.toUpperCase().startsWith("HTTP://")) {
		    	String repStr = rtnUrl.substring(0, 7);
		    	rtnUrl = rtnUrl.replaceAll(repStr, "http://");
		    } else if(rtnUrl.toUpperCase().startsWith("HTTPS://")) {
		    	String repStr = rtnUrl.substring(0, 8);
		    	rtnUrl = rtnUrl.replaceAll(repStr, "https://");
			} else {
				rtnUrl = rtnUrl.replace("&AMP;", "&")
							.replace("&amp;", "&")
							.replace("&Amp;", "&")
							.replace("&aMp;", "&")
							.replace("&amP;", "&")
							.replace("&AmP;", "&");
				
				rtnUrl = serverUrl + rtnUrl;
			}
		}
		
		return rtnUrl;
	}
	
	
	/**
	 * When is_first is false, a "&" goes before the pair. The same builder is returned, so calls
	 * can be chained. For example, field "q" and value "a b" append "&q=a+b".
	 */
	public static StringBuilder getURLQuery(boolean is_first,
    		StringBuilder p_sFilterParams, String p_sField, String p_sValue) {

    	if (!is_first) {
    		p_sFilterParams.append("&");
    	}

    	try {
    		p_sFilterParams.append(URLEncoder.encode(p_sField, "UTF-8"));
    		p_sFilterParams.append("=");
    		p_sFilterParams.append(URLEncoder.encode(p_sValue, "UTF-8"));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}

    	return p_sFilterParams;
    }
}
