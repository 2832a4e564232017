package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the fit alarm that FitAlarm cancels; a start has nothing to do and ends at once.
 */
public class FitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
