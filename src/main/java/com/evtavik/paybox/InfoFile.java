package com.evtavik.paybox;

/**
 * One entry of the renew reply's "info" array: a banner file name and its URL.
 */
public class InfoFile {
	private String file_name;
	private String file_url;

	public InfoFile(String file_name, String file_url) {
		this.file_name = file_name;
		this.file_url = file_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getFile_url() {
		return file_url;
	}
}
