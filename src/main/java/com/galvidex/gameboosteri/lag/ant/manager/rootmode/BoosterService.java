/*
 * Keeps the stored root mode applied. On creation it builds a ModePrefs and a ModeApplier and
 * starts a thread that reads the stored mode every 150 ms. Modes 1 and 2 are reapplied on each
 * read, mode 0 ends the loop and stops the service, and other values are skipped. START_STICKY
 * asks the system to recreate the service after it is killed.
 */
package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BoosterService extends Service {

    ModePrefs modePrefs;
    ModeApplier modeApplier;
    /**
     * Only the watcher thread clears this, when it reads mode 0.
     */
    boolean running = true;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        modePrefs = new ModePrefs(getApplicationContext());
        modeApplier = new ModeApplier(getApplicationContext());

        createWatcherThread().start();
    }

    public Thread createWatcherThread() {
        return new Thread() {
            @Override
            public void run() {
                try {
                    while (running) {
                        Thread.sleep(150);
                        switch (modePrefs.getMode()) {
                            case 0:
                                // Clearing the flag before stopSelf makes the loop exit after this
                                // pass instead of polling again.
                                running = false;
                                stopSelf();
                                break;
                            case 1:
                                modeApplier.applyMode(1);
                                break;
                            case 2:
                                modeApplier.applyMode(2);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        };
    }
}
