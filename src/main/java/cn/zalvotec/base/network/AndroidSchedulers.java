package cn.zalvotec.base.network;

import io.reactivex.Scheduler;

/**
 * The scheduler of the main thread, handed on to RxAndroid's.
 */
public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
