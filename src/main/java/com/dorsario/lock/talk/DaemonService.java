/*
 * Service whose only work on creation is to start SmarthomeService; it returns null to binding
 * requests.
 */
package com.dorsario.lock.talk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(getApplicationContext(), SmarthomeService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
