/*
 * A service that refuses binding, since onBind returns null, and defines no other work.
 */
package com.ralsavia.paperlitsp.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
