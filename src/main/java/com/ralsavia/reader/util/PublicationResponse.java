package com.ralsavia.reader.util;

/**
 * A server answer carrying publication data as JSON, e.g. the archive list
 * {"issues":[{...archived issue...}]}.
 */
public class PublicationResponse {

	public final int statusCode;
	public final String body;

	public PublicationResponse(HttpResponse response) {
		this.statusCode = response.statusCode;
		this.body = response.body;
	}
}
