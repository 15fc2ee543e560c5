package com.garlera.doannhac.data;

/** A preset in-match chat line (Constants.url_download_chatsjson). */
public class Comment {
	private String Message = "";

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
