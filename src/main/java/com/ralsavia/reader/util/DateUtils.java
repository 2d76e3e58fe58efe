package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.net.UrlConnector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Small helpers: dates (timestamps are "yyyy-MM-dd HH:mm:ss" in UTC), colours, sizes and plain
 * HTTP GETs.
 */
public class DateUtils {

	private static DateFormat timestampFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * GETs the URL with the given request headers (may be null) and returns status and body,
	 * whatever the status.
	 */
	public static HttpResponse executeGet(String url, Map<String, String> headers, UrlConnector connector) throws IOException {
		HttpURLConnection connection = connector.openConnection(url);
		try {
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			return new HttpResponse(status, body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	public static String formatTimestamp(Date date) {
		return timestampFormat().format(date);
	}

	/**
	 * Now as a timestamp.
	 */
	public static String getCurrentDate(Context context) {
		return formatTimestamp(new Date());
	}

	/**
	 * A timestamp as a date, or null when it cannot be read.
	 */
	public static Date parseDate(String timestamp) {
		try {
			return timestamp != null ? timestampFormat().parse(timestamp) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The date for display in the user's locale, e.g. "Jan 31, 2020".
	 */
	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	public static boolean isBefore(Date date, Date other) {
		return date != null && other != null && date.before(other);
	}

	/**
	 * The purchase date plus the duration in days.
	 */
	public static Date getExpirationDate(Date purchaseDate, int durationDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(purchaseDate);
		calendar.add(Calendar.DAY_OF_YEAR, durationDays);
		return calendar.getTime();
	}

	/**
	 * As getExpirationDate, but null without a purchase date.
	 */
	public static Date findExpirationDate(Date purchaseDate, int durationDays) {
		return purchaseDate != null ? getExpirationDate(purchaseDate, durationDays) : null;
	}

	/**
	 * Whether the transaction covers the issue: one of the issues it names, or, when it names none,
	 * any issue while the product's period runs.
	 */
	public static boolean isIssueInPurchasePeriod(PurchasedTransaction transaction, IssueModel issue) {
		int[] issueIds = transaction.getIssueIds();
		if (issueIds != null && issueIds.length > 0) {
			for (int issueId : issueIds) {
				if (String.valueOf(issueId).equals(issue.getIssueId())) {
					return true;
				}
			}
			return false;
		}
		return transaction.getProductVersion() != null
				&& isNotExpired(transaction.getPurchaseDate(), transaction.getProductVersion().getDuration());
	}

	public static boolean isNotExpired(Date purchaseDate, int validityDays) {
		return purchaseDate != null && new Date().before(getExpirationDate(purchaseDate, validityDays));
	}

	/**
	 * "#RRGGBB" / "#AARRGGBB" or a colour name; the fallback when it cannot be read.
	 */
	public static int parseColor(String color, int fallback) {
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException | NullPointerException e) {
			return fallback;
		}
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	public static int toPixels(Context context, int dp) {
		return dpToPx(context, dp);
	}
}
