/*
 * A transformer used with compose that subscribes on the IO scheduler and delivers results and
 * errors on the Android main thread.
 */
package com.renrato.gosell.rx;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFunctions {

    public static <T> SingleTransformer<T, T> applyIOSchedulersSingle() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
