package com.ralsavia.paperlitsp;

import android.app.Application;

import com.ralsavia.paperlitsp.common.di.AppGraph;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.UserProfile;

import org.json.JSONException;

/**
 * The application: sets up the app model and installs the object graph before any activity asks
 * Injector for its members.
 */
public class SPApplication extends Application {

    private AppGraph component;

    @Override
    public void onCreate() {
        super.onCreate();
        AppModel.create(this);
        component = new AppGraph(this);
        Injector.inject(component);
    }

    /**
     * The signed-in user's id from the saved session data, or "" when there is none. Not named
     * getUserId: the framework's ContextWrapper already has a getUserId() that returns the int user.
     */
    public String getSessionUserId() {
        String session = component.sessionStore().load(this);
        if (session == null) {
            return "";
        }
        try {
            return new UserProfile(session).getUserId();
        } catch (JSONException e) {
            return "";
        }
    }
}
