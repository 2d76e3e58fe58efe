package com.ralsavia.reader.model;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.archive.IssueArchiveDatabase;
import com.ralsavia.reader.model.archive.RemoteIssuesArchive;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings values (menu commands, texts, server URLs) and the archive store in use.
 * Created once by the application; getInstance() is null before that.
 */
public class AppModel {

	private static AppModel instance;

	private final Context context;
	private final Map<String, String> values = new HashMap<String, String>();
	private ArchiveStore archiveStore;

	private AppModel(Context context) {
		this.context = context.getApplicationContext();
		String archiveUrl = this.context.getString(R.string.server_base_url) + "/archive/";
		for (String command : new String[] { "get", "put", "del", "getissue" }) {
			values.put("remote-archive-url-" + command, archiveUrl + command);
		}
		values.putAll(new AppConfiguration(this.context).getModelValues());
	}

	public static synchronized AppModel create(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppModel(context);
		}
		return instance;
	}

	public static AppModel getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * The URL stored under the key, e.g. "remote-archive-url-get".
	 */
	public String getUrl(String key) {
		return getValue(key);
	}

	/**
	 * The remote archive when the bool archive_remote is set, otherwise the local database.
	 */
	public synchronized ArchiveStore getArchiveStore() {
		if (archiveStore == null) {
			archiveStore = context.getResources().getBoolean(R.bool.archive_remote)
					? new RemoteIssuesArchive(context)
					: new IssueArchiveDatabase(context);
		}
		return archiveStore;
	}
}
