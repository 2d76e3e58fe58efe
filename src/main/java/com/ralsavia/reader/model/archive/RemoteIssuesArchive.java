package com.ralsavia.reader.model.archive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsavia.reader.fragment.archive.ArchivedIssueKey;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.DateUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.HttpResponse;
import com.ralsavia.reader.util.PublicationResponse;
import com.ralsavia.reader.util.IssueSavedCallback;
import com.ralsavia.reader.util.StringListPreferences;
import com.ralsavia.reader.util.net.UrlConnector;
import com.ralsavia.reader.util.validation.Preconditions;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * An issue archive backed by a remote server. A local copy of the archive and a queue of
 * commands that could not be sent are kept to support disconnected behavior.
 */
public class RemoteIssuesArchive implements ArchiveStore {

	private IssueArchiveHelper commandUrlBuilder;
	private Context context;
	private IssueArchiveDatabase issueStore;

	/**
	 * Registers with the event bus before any field is set, so events delivered during
	 * construction would see a null store and context.
	 */
	public RemoteIssuesArchive(Context context) {
		EventBus.register(this);

		this.context = context;
		this.issueStore = new IssueArchiveDatabase(context);
		this.commandUrlBuilder = new ArchiveCommandUrls();
		// Fails fast when the application model is not yet created, since every command URL is
		// looked up through it.
		Preconditions.checkNotNull(AppModel.getInstance());
	}
	
	/**
	 * Convenience method for executing a command against the server.
	 * Callers should catch the possibility of a null return.
	 * @param action The command to execute
	 * @param ppIssue The issue the command applies to
	 * @param queueNotExecutedCommand Whether a command that failed should be queued for later
	 * @return The response or null if the command could not be executed
	 */
	private HttpResponse executeCommand(String action, PPArchivedIssue ppIssue, boolean queueNotExecutedCommand) {
		// The action name doubles as the key for the configured command URL.
		String executeUrl = AppModel.getInstance().getUrl(action);
		Preconditions.checkNotNull(executeUrl, "Command url null in PPRemoteIssuesArchive. Command: " + action);
		
		HttpResponse response = null;
		// A ratio of -1 (or the schema's default 0) marks an unknown aspect ratio and is sent unchanged.
		float aspectRatio = ppIssue.getAspectRatio();
		if (aspectRatio > 0) {
			// Inverted before rounding, so a stored 1.4 becomes 0.714285... and then 0.71429.
			aspectRatio = reciprocal(aspectRatio);
			aspectRatio = roundToFiveDecimals(aspectRatio);
		}
		
		executeUrl = commandUrlBuilder.resolveIssueUrl(executeUrl, ppIssue);
		if(!TextUtils.isEmpty(executeUrl)) {
			try {
				if(isNetworkAvailable()) {
					// Runs synchronously on the calling thread, so callers must already be off the
					// main thread.
					response = DateUtils.executeGet(executeUrl, null, new UrlConnector() {
						@Override
						public HttpURLConnection openConnection(String url) throws IOException {
							return new HttpConnectionFactory().createConnection(url);
						}
					});
					Log.d("Ralsavia", "PPRemoteIssuesArchive, command: " + executeUrl);
					Log.d("Ralsavia", "PPRemoteIssuesArchive, response: " + response.body);
				} else {
					Log.d("Ralsavia", "PPRemoteIssuesArchive, response problem");
					// Thrown so that the offline case takes the same path as a network failure and
					// can queue the command.
					throw new IOException("Error trying to get response content from server, connection not ready");
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// Only queued when the caller asks, which keeps flushPendingCommands from
				// re-queuing commands it is replaying.
				if(queueNotExecutedCommand) {
					queuePendingCommand(action, ppIssue);		
				}
			}
			if(!action.equals("remote-archive-url-get") && !action.equals("remote-archive-url-getissue")) {
				// The local copy is updated even when the request failed, so offline reads reflect
				// the user's intended state.
				if(ppIssue.getIssueId() != null && ppIssue.getPublicationId() != null) {
					updateLocalCopy(action, ppIssue);
				}
			}
		}
		return response;
	}
	
	private static float roundToFiveDecimals(float d) {
		// Going through Float.toString keeps the decimal digits as printed, avoiding the binary
		// expansion that new BigDecimal(float) would round.
		return new BigDecimal(Float.toString(d)).setScale(5, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public static float reciprocal(float ratio) {
		return 1 / ratio;
	}

	/**
	 * Convenience method for storing a command that could not be executed right now and postpone
	 * it till later when the command might be executed. Pending commands for the same issue are
	 * replaced.
	 * @param action The command to be queued
	 * @param issue The issue to be archived or removed from the archive
	 */
	private void queuePendingCommand(String action, PPArchivedIssue issue) {
		// Each entry is a JSON PendingCommand; at most one entry is kept per publication and issue
		// pair.
		StringListPreferences preferences = new StringListPreferences("remote_archive_pending_commands", context);
		if(!preferences.isEmpty()) {
			Gson gson = new Gson();
			for(String pendingCmd : new ArrayList<String>(preferences)) {
				PendingCommand cmd = gson.fromJson(pendingCmd, PendingCommand.class);
				// Ids are compared ignoring case, so a put followed by a del for the same issue
				// leaves only the del.
				if(cmd.publicationId.equalsIgnoreCase(issue.getPublicationId()) && cmd.issueId.equalsIgnoreCase(issue.getIssueId()))
					preferences.remove(pendingCmd);
			}
		}
		// Added after the old entry is dropped, so the latest action for an issue always wins.
		preferences.add(new PendingCommand(action, issue).toJson());
	}
	
	/**
	 * Convenience method for maintaining an up to date local copy of the remote archive in case
	 * of loss of connectivity.
	 * @param action The command that was executed
	 * @param issue The issue to be archived or removed form the archive
	 */
	private void updateLocalCopy(String action, PPArchivedIssue issue) {
		ArrayList<PPArchivedIssue> localArchive = readLocalCopy();
		// Stays -1 when the issue is not yet in the local copy.
		int representationIndex = -1;
		ArchivedIssueKey newIssueRep = new ArchivedIssueKey(issue);
		
		if (localArchive != null && localArchive.size() > 0) {
			for (int i = 0; i < localArchive.size(); i++) {
				// Matching relies on ArchivedIssueKey.equals accepting a PPArchivedIssue.
				if (newIssueRep.equals(localArchive.get(i))) {
					representationIndex = i;
					break;
				}
			}
		}
		
		// A put adds the issue only when absent and a del removes it only when present, so
		// repeating either command leaves the copy unchanged.
		if (action.equals("remote-archive-url-put") && representationIndex == -1) {
			localArchive.add(newIssueRep.getIssue());
		} else if (action.equals("remote-archive-url-del") && representationIndex > -1) {
			localArchive.remove(newIssueRep);
		}
		
		// Rewrites the whole stored list on every call.
		writeLocalCopy(localArchive);
	}
	
	/**
	 * Convenience method for executing a DELETE action against the remote archive
	 * @param issue The issue to be removed from the remote archive
	 * @param queuePendingCommand Whether the command should be queued if it could not be executed
	 * @return The HttpResponse instance or null if the command could not be executed.
	 */
	private HttpResponse sendDeleteCommand(PPArchivedIssue issue, boolean queuePendingCommand) {
		return executeCommand("remote-archive-url-del", issue, queuePendingCommand);
	}
	
	/**
	 * Convenience method for executing a GET action against the remote archive
	 * @param issue The issue to be retrieved from the archive. Note that typically this only applies to
	 * meta data.
	 * @return The HttpResponse instance or null if there is no connectivity or the command
	 * could not be executed.
	 */
	private HttpResponse sendGetCommand(PPArchivedIssue issue) {
		// The extra connectivity check returns null without queuing, which the caller reads as the
		// signal to use the local copy.
		return isNetworkAvailable()? executeCommand("remote-archive-url-get", issue, false) : null;
	}

	@Override
	public PPArchivedIssue getArchivedIssue(String publicationId, String issueId) {
		return issueStore.getArchivedIssue(publicationId, issueId);
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && 
				networkInfo.isConnected() && 
				networkInfo.isAvailable();
	}
	
	@Override
	public void updateIssues(ArrayList<PPArchivedIssue> issues) {
	}

	@Override
	public void deleteIssue(final String publicationId, final String issueId, Boolean isPreview, final IssueSavedCallback savedCallback, boolean notHpub) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				float aspectRatio = getAspectRatio(issueId, publicationId);
				// Only ids and aspect ratio matter for building the delete URL; the other fields
				// are placeholders.
				PPArchivedIssue ppIssue = new PPArchivedIssue(issueId, publicationId, null, null, aspectRatio, null, null, null, null, null, null, -1, null, -1, null, null, "none", "", false, null);
				HttpResponse httpResponse = sendDeleteCommand(ppIssue, true);
				// Success is reported only for HTTP 202; other statuses leave the callback silent.
				if (httpResponse != null && savedCallback != null && 
						httpResponse.statusCode == HttpURLConnection.HTTP_ACCEPTED) {
					savedCallback.onCompleted(new PPIssue(publicationId, issueId));
				}
				return null;
			}
		};
		task.execute();
	}

	@Override
	public void archiveIssue(PPIssue issue) {
		issueStore.archiveIssue(issue);
	}

	@Override
	public void removeIssue(String publicationId, String issueId) {
		issueStore.removeIssue(publicationId, issueId);
	}
	
	@Override
	public void getArchivedIssuesByPublishDate(final ArchiveCallback<ArrayList<PPArchivedIssue>> fetchCallback, final ArrayList<String> pubIds) {
		// When the get command has no configured URL the callback gets null at once instead of the
		// local copy.
		if (commandUrlBuilder.checkArguments("remote-archive-url-get", null)) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					// Pending commands are replayed first so the server list already includes
					// offline changes.
					int remainingCommands = flushPendingCommands();
					
					// Any command still pending means the server list would be stale, so the local
					// copy is served instead.
					if (remainingCommands == 0) {
						// A request with no ids asks for the whole archive.
						PPArchivedIssue ppIssue = new PPArchivedIssue(null, null, null, null, -1, null, null, null, null, null, null, -1, null, -1, null, null, "none", "", false, null);

						HttpResponse httpResponse = sendGetCommand(ppIssue);
						if (httpResponse != null && httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
							handleResponse(httpResponse, pubIds, fetchCallback);
						} else { // fall back to the local copy when disconnected or refused
							loadLocalArchive(pubIds, fetchCallback);
						}
					} else { // fall back to the local copy while commands are still pending
						loadLocalArchive(pubIds, fetchCallback);
					}
					return null;
				}
			};
			task.execute();
		} else if (fetchCallback != null) {
			fetchCallback.onResult(null);
		}
	}

	private void handleResponse(HttpResponse httpResponse, ArrayList<String> pubIds, ArchiveCallback<ArrayList<PPArchivedIssue>> fetchCallback) {
		ArrayList<PPArchivedIssue> archivedIssues = commandUrlBuilder.fetchIssues(new PublicationResponse(httpResponse), issueStore, true);
		// The server list replaces the local copy before filtering, so the copy holds every issue,
		// not just the retained ones.
		writeLocalCopy(archivedIssues);
		if (fetchCallback != null) {
			removeDuplicates(archivedIssues);
			retainIssues(archivedIssues, pubIds);
			fetchCallback.onResult(archivedIssues);
		}
	}

	private void loadLocalArchive(final ArrayList<String> pubIds, ArchiveCallback<ArrayList<PPArchivedIssue>> fetchCallback) {
		if(fetchCallback != null) {
			ArrayList<PPArchivedIssue> localCopy = readLocalCopy();
			retainIssues(localCopy, pubIds);
			fetchCallback.onResult(localCopy);
		}
	}
	
	/**
	 * Keeps the first occurrence of each equal element and removes later ones from the end, so
	 * order is preserved.
	 */
	private void removeDuplicates(ArrayList<PPArchivedIssue> archivedIssues) {
		if(archivedIssues != null) {
			for(int i=0; i<archivedIssues.size(); i++) {
				PPArchivedIssue archivedIssue = archivedIssues.get(i);
				int index = archivedIssues.indexOf(archivedIssue);
				int lastIndex = archivedIssues.lastIndexOf(archivedIssue);
				// Loops until the element occurs only once.
				while (index != lastIndex) {
					archivedIssues.remove(lastIndex);
					lastIndex = archivedIssues.lastIndexOf(archivedIssue);
				}
			}
		}
	}
	
	private void retainIssues(final ArrayList<PPArchivedIssue> archivedIssues, ArrayList<String> pubIds) {
		// A null or empty id list means no filtering, so every issue is kept.
		if (archivedIssues != null && archivedIssues.size() > 0 && pubIds != null && pubIds.size() > 0) {
			for (int i = 0; i < archivedIssues.size(); i++) {
				PPArchivedIssue archivedIssue = archivedIssues.get(i);
				boolean remove = true;
				for (String pubId : pubIds) {
					if (archivedIssue.getPublicationId().equals(pubId)) {
						remove = false;
						break;
					}
				}
				if (remove) {
					archivedIssues.remove(i);
					// Steps back so the element shifted into slot i is not skipped.
					i--;
				}
			}
		}
	}
	
	@Override
	public void getArchivedIssuesByPublication(final ArchiveCallback<ArrayList<PPArchivedIssue>> callback, ArrayList<String> pubIds) {
		getArchivedIssuesByPublishDate(new ArchiveCallback<ArrayList<PPArchivedIssue>>() {
			@Override
			public void onResult(ArrayList<PPArchivedIssue> data) {
				if (callback != null) {
					if (data != null && data.size() > 0) {
						// Sorted by publication id as a string, descending like the local archive.
						Collections.sort(data, new Comparator<PPArchivedIssue>() {
							@Override
							public int compare(PPArchivedIssue first, PPArchivedIssue second) {
								return second.getPublicationId().compareTo(first.getPublicationId());
							}
						});
					}
					callback.onResult(data);
				}
			}
		}, pubIds);
	}

	@Override
	public void isIssueArchived(final String publicationId, final String issueId, final ResultCallback<Boolean> callback) {
		getArchivedIssuesByPublishDate(new ArchiveCallback<ArrayList<PPArchivedIssue>>() {
			
			@Override
			public void onResult(ArrayList<PPArchivedIssue> data) {
				// A null list, such as when the get command is not configured, produces no
				// callback at all.
				if (callback != null && data != null) {
					boolean isArchived = false;
					for (PPArchivedIssue archivedIssue : data) {
						if (archivedIssue.getIssueId().equalsIgnoreCase(issueId) &&
								archivedIssue.getPublicationId().equalsIgnoreCase(publicationId)) {
							isArchived = true;
							break;
						}
					}
					callback.onResult(isArchived);
				}
			}
		}, null);
	}
	
	/**
	 * Convenience method for reading the local copy of the remote archive and
	 * converting it to a ArrayList of PPArchivedIssue. The inverse operation of
	 * writeLocalCopy.
	 * @return ArrayList of PPArchivedIssue in the local copy of the remote
	 * archive, empty when nothing is stored.
	 */
	private ArrayList<PPArchivedIssue> readLocalCopy() {
		ArrayList<PPArchivedIssue> localArchiveCopy = new ArrayList<PPArchivedIssue>();
		StringListPreferences localArchiveCopyPreferences = new StringListPreferences("remote_archive_local_copy", context);
		if (!localArchiveCopyPreferences.isEmpty()) {
			int prefSize = localArchiveCopyPreferences.size();
			for (int i = 0; i < prefSize; i++) {
				String localCopyRepIssue = localArchiveCopyPreferences.get(i);
				// A fresh Gson per entry; entries are expected to be JSON written by
				// writeLocalCopy.
				PPArchivedIssue archivedIssue = new Gson().fromJson(localCopyRepIssue, PPArchivedIssue.class);
				localArchiveCopy.add(archivedIssue);
			}
		}
		return localArchiveCopy;
	}
	
	/**
	 * Convenience method for converting a list of archived issues to JSON strings
	 * and storing them as the local copy of the remote archive.
	 * The method is the inverse operation of the readLocalCopy method.
	 * @param archivedIssues The list containing the archived issues the caller wishes to store
	 * in the local copy.
	 */
	private void writeLocalCopy(ArrayList<PPArchivedIssue> archivedIssues) {
		ArrayList<String> localArchiveCopy = new ArrayList<String>();
		// A null list stores an empty copy.
		if(archivedIssues != null) {
			for (PPArchivedIssue archivedIssue : archivedIssues) {
				String archiveAsString = new Gson().toJson(archivedIssue);
				localArchiveCopy.add(archiveAsString);
			}
		}
		StringListPreferences.save(context, "remote_archive_local_copy", localArchiveCopy);
	}
	
	@Override
	public boolean isArchived(String publicationId, String issueId) {
		return issueStore.isArchived(publicationId, issueId);
	}
	
	@Override
	public boolean hasIssue(String publicationId, String issueId, Boolean preview) {
		return isArchived(publicationId, issueId);
	}
	
	private float getAspectRatio(String issueId, String publicationId) {
		// Default used when the issue is not in the local copy.
		float aspectRatio = 1.4f;
		ArrayList<PPArchivedIssue> archivedIssues = readLocalCopy();
		for (PPArchivedIssue archivedIssue : archivedIssues) {
			// Does not stop at a match, so the last matching entry decides the ratio.
			aspectRatio = (archivedIssue.getIssueId().equalsIgnoreCase(issueId)
							&& archivedIssue.getPublicationId().equalsIgnoreCase(publicationId)) ?
									archivedIssue.getAspectRatio() : aspectRatio;
		}
		return aspectRatio;
	}
	
	/**
	 * Sends a delete command for each of the given issues in the background and notifies
	 * the callback on the main thread when done.
	 * @param issues The issues whose stored metadata should be deleted
	 * @param callback Notified when all commands were sent
	 */ 
	@Override
	public void refreshIssues(final ArrayList<PPArchivedIssue> issues, final CompletionCallback callback) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... voids) {
				// Each delete is queued on failure, so a later flush retries it.
				for (PPArchivedIssue issue : issues) {
					sendDeleteCommand(issue, true);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void p) {
				// Runs on the main thread after all deletes were attempted, whether or not they
				// succeeded.
				if(callback != null) {
					callback.onComplete();
				}
			}
		};
		task.execute();
	}

	/**
	 * Convenience method for executing all pending commands in the local command queue in
	 * the persistent local cache.
	 * @return The number of remaining commands - ideally the method should only return a value
	 * greater than zero if the execution of some command was unsuccessful.
	 */
	private int flushPendingCommands() {
		HttpResponse response = null;
		int remainingCommands = 0;
		StringListPreferences preferences = new StringListPreferences("remote_archive_pending_commands", context);
		if(!preferences.isEmpty()) {
			PendingCommand cmd;
			Iterator<String> commands = new ArrayList<String>(preferences).iterator();
			while(commands.hasNext()) {
				String pendingCmd = commands.next();
				cmd = PendingCommand.fromJson(pendingCmd);
				// Replayed without queuing, since the entry is already in the queue and is removed
				// only on success.
				response = executeCommand(cmd.action, cmd.getIssue(), false);
				// HTTP 200 (or 202 for a del) clears an entry; any other status keeps it for the next flush.
				if(response != null && (response.statusCode == HttpURLConnection.HTTP_OK || response.statusCode == HttpURLConnection.HTTP_ACCEPTED)) {
					preferences.remove(pendingCmd);
				}
			}
			// Counted after the loop, so it reflects only commands that failed in this pass.
			remainingCommands = preferences.size();
		}
		return remainingCommands;
	}
}
