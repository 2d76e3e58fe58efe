package com.ralsavia.reader.util;

/**
 * Status code and body text of an HTTP answer.
 */
public class HttpResponse {

	public final int statusCode;
	public final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
}
