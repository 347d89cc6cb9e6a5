/*
 * Runs a once-per-second loop on the IntentService worker thread that calls the registered
 * listener whenever more than 10 seconds have passed since its last call. Clients bind, get the
 * service through BreakBinder and set the listener; onDestroy ends the loop.
 */
package juejin.android.todesk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import zxm.util.LogUtils;

public class BreakService extends IntentService {

    private volatile boolean running = true;
    private volatile BreakListener breakListener;
    /**
     * Seconds since the epoch of the last onBreak; starting at 0 makes the first check after a
     * listener is set fire at once.
     */
    private long lastTickTime;

    public BreakService() {
        super(BreakService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Ends the loop, so the worker thread stops with the service.
        running = false;
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            while (running) {
                long secondNow = System.currentTimeMillis() / 1000;
                long secondInterval = secondNow - lastTickTime;
                // Strictly greater than 10: after an onBreak at second 100 the next fires at 111
                // at the earliest, with the one-second sleep adding up to a second more.
                if (secondInterval > 10 && breakListener != null) {
                    breakListener.onBreak();
                    lastTickTime = System.currentTimeMillis() / 1000;
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BreakBinder();
    }

    public void setBreakListener(BreakListener breakListener) {
        this.breakListener = breakListener;
    }

    public interface BreakListener {
        void onBreak();
    }

    public class BreakBinder extends Binder {
        public BreakService getService() {
            return BreakService.this;
        }
    }
}
