/*
 * Runs app startup: setting the callback starts the load, and a successful result stores
 * credentials and result, signs in with the custom token when one exists, then either completes at
 * once or first asks the home screen to show web content. Completion saves the session data and
 * notifies the callback; with web content it waits for the dialog's dismiss broadcast. Load errors
 * are broadcast to the home screen instead of reaching the callback. Sign-in runs asynchronously,
 * and completion does not wait for it.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralsavia.paperlitcore.domain.StartupCredentials;
import com.ralsavia.paperlitcore.domain.StartupResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.domain.interactor.SessionStore;
import com.ralsavia.paperlitsp.domain.interactor.StartupLoader;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.log.Logger;

public class StartupPresenter implements Presenter {

  private final StartupLoader startupLoader;
  private final SessionStore sessionStore;

  private Context context;
  private StartupCallback callback;
  private StartupCredentials credentials;
  private StartupResult result;

  private FirebaseAuth firebaseAuth;
  private FirebaseUser user;

  public interface StartupCallback {
    void onStartupComplete();
  }

  public StartupPresenter(Context context, StartupLoader startupLoader, SessionStore sessionStore) {
    this.context = context;
    this.startupLoader = startupLoader;
    this.sessionStore = sessionStore;
    firebaseAuth = FirebaseAuth.getInstance();
  }

  public void setCallback(StartupCallback callback) {
    this.callback = callback;
    // The load starts only after the callback is stored, so completeStartup has a callback to
    // notify; each call starts another load.
    loadStartup();
  }

  private void loadStartup() {
    startupLoader.load(startupListener);
  }

  private void onStartupLoaded(final StartupCredentials credentials, StartupResult result) {
    this.credentials = credentials;
    this.result = result;

    final String token = credentials.getToken();
    // A failed sign-in is only logged and leaves user unset; startup proceeds regardless of the
    // outcome.
    if (!StringUtils.isEmpty(token)) {
      firebaseAuth.signInWithCustomToken(token).addOnCompleteListener(task -> {
        if (task.isSuccessful()) {
          user = firebaseAuth.getCurrentUser();
        } else {
          Logger.error("StartupPresenter signInWithCustomToken: failure");
        }
      });
    }

    // The session data is saved on completion: at once without web content, otherwise after the
    // web dialog is dismissed.
    if (hasWebContent(result)) {
      showWebContent(result);
    } else {
      completeStartup();
    }
  }

  // Startup completes once the web content dialog has been dismissed
  private void showWebContent(StartupResult result) {
    Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
    intent.putExtra("PPNativeHomeActivity.webContentUrl", result.getWebContentUrl());
    boolean closeEnabled = result.isWebContentCloseButtonEnabled();
    intent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", closeEnabled);
    // Both extras carry the same flag, so enabling the close button also disables the back button.
    intent.putExtra("PPNativeHomeActivity.webContentDisableBackButton", closeEnabled);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    // Registered for the dismiss action so that completion waits until the web dialog closes.
    LocalBroadcastManager.getInstance(context).registerReceiver(webContentReceiver,
        new IntentFilter("WebDialogFragment.onDismiss"));
  }

  private boolean hasWebContent(StartupResult result) {
    return result.hasWebContent();
  }

  private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Unregisters itself first, so a second dismiss broadcast cannot complete startup twice.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      completeStartup();
    }
  };

  private StartupLoader.StartupLoadListener startupListener = new StartupLoader.StartupLoadListener() {
    @Override
    public void onLoaded(StartupCredentials credentials, StartupResult result) {
      onStartupLoaded(credentials, result);
    }

    @Override
    public void onError(LoadError error) {
      onStartupError(error);
    }
  };

  private void onStartupError(LoadError error) {
    // The home screen shows the message in place of the loading indicator.
    Intent intent = new Intent("SPApplication.loadingError");
    intent.putExtra("SPApplication.loadingError.message", error.getMessage());
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  private void completeStartup() {
    // Reads the result stored by onStartupLoaded, so completion only follows a successful load.
    sessionStore.save(context, result.getSessionData());
    callback.onStartupComplete();
  }

  @Override
  public void detachView() {
    // Cancels a pending load and removes the dismiss receiver, so startup does not complete after
    // detachView.
    startupLoader.cancel();
    LocalBroadcastManager.getInstance(context).unregisterReceiver(webContentReceiver);
  }
}
