/*
 * Opens an HttpURLConnection for a URL string and sets its timeouts; callers still read from it
 * and disconnect it.
 */
package com.ralsavia.reader.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP connections with 15 second timeouts.
 */
public class HttpConnectionFactory {

	/**
	 * A malformed URL throws MalformedURLException, which is an IOException; openConnection does
	 * not connect yet.
	 */
	public HttpURLConnection createConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}
}
