package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread that checks the time left once every interval and calls onFinish
 * when it runs out. Setting paused stops the checks; to resume, the owner moves endTime forward by
 * remainingMillis, clears paused and sends message 1 to the handler.
 */
public abstract class PausableTimer {
    public final long millisInFuture;
    public final long countdownInterval;
    public long endTime;
    public long remainingMillis;
    public boolean paused;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (paused) return;
            removeMessages(1);
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                sendMessageDelayed(obtainMessage(1), Math.min(left, countdownInterval));
            }
        }
    };

    public PausableTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public void start() {
        paused = false;
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
    }

    public abstract void onFinish();
}
