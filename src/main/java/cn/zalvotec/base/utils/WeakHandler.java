package cn.zalvotec.base.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

/**
 * A Handler on the creating thread's looper whose queued messages hold the posted Runnables only
 * weakly, so a pending post doesn't keep a screen alive; the WeakHandler itself keeps them while
 * it lives.
 */
public class WeakHandler {
    private final Handler mHandler = new Handler();
    private final Map<Runnable, WeakRunnable> mRunnables = new HashMap<>();

    public boolean post(Runnable r) {
        return mHandler.post(wrap(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(wrap(r), delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        WeakRunnable weak;
        synchronized (mRunnables) {
            weak = mRunnables.remove(r);
        }
        if (weak != null) {
            mHandler.removeCallbacks(weak);
        }
    }

    private WeakRunnable wrap(Runnable r) {
        synchronized (mRunnables) {
            WeakRunnable weak = mRunnables.get(r);
            if (weak == null) {
                weak = new WeakRunnable(r);
                mRunnables.put(r, weak);
            }
            return weak;
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mRunnable;

        WeakRunnable(Runnable r) {
            mRunnable = new WeakReference<>(r);
        }

        @Override
        public void run() {
            Runnable r = mRunnable.get();
            if (r != null) {
                r.run();
            }
        }
    }
}
