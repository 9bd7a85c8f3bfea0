/*
 * Carries an HTTP error as three strings (a message, a code and a response body), is Serializable,
 * and prints as its message alone.
 */
package com.jz11.myapplication.net.okhttp;

import java.io.Serializable;

public class HttpErrorInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String msg;
	private String code;
	private String response;
	public HttpErrorInfo() {
	}
	
	public HttpErrorInfo(String msg, String code, String response) {
		super();
		this.msg = msg;
		this.code = code;
		this.response = response;
	}
	
	/**
	 * Fills only msg; code and response stay null.
	 */
	public static HttpErrorInfo getSimpleErrorInfo(String msg)
	{
		HttpErrorInfo httpErrorInfo = new HttpErrorInfo();
		httpErrorInfo.msg = msg;
		return httpErrorInfo;
	}
	public String getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public String getResponse() {
		return response;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	/**
	 * Returns msg alone, so logging or concatenating an instance shows just the message.
	 */
	@Override
	public String toString() {
		return msg;
	}
}
