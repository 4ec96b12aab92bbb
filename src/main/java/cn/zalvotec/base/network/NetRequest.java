/*
 * Turns an HTTP request into an RxJava Flowable of the subclass's result type, with optional
 * caching in a key-value database. The request overloads fill in defaults and reach the
 * four-argument form, which picks the database and the freshness window. On subscription a cached
 * value for the getUrlWithParams(false) key is emitted first with code LOCAL_SUCCESS; if it is
 * still fresh the stream ends, otherwise doRequest runs and its reply is stored and usually
 * emitted. Each pair of code and text is then mapped through onRequestFinish or onRequestError, so
 * a subscriber may receive a cached result followed by a network one.
 */
package cn.zalvotec.base.network;

import android.util.Pair;

import cn.zalvotec.base.mykvdb.KVBean;
import cn.zalvotec.base.mykvdb.KVDatabase;
import cn.zalvotec.base.utils.LogUtil;

import com.google.gson.Gson;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

import org.reactivestreams.Publisher;

public abstract class NetRequest<T> extends RequestWrapper {
    static Map<Thread, StackTraceElement[]> maps;
    /**
     * Code given to pairs that come from the cache rather than the network.
     */
    protected static final int LOCAL_SUCCESS = 218;
    protected Gson gson = new Gson();
    int size;
    KVDatabase instance;
    /**
     * The cache hit found in subscribe; onResponse reads it later to decide whether the network
     * reply is emitted.
     */
    KVBean kvBean;
    /**
     * Freshness window in milliseconds, set on each request call.
     */
    long timeout;
    /**
     * Builds the result for a failed pair from its code and text; called inside flatMap.
     */
    protected abstract T onRequestError(int code, String errorMsg);

    /**
     * Builds the result from response text, for cached and network replies alike.
     */
    protected abstract T onRequestFinish(String response);
    public Flowable<T> request() {
        return request(false);
    }

    public Flowable<T> request(boolean persistent) {
        // Defaults: no account, a 5-second freshness window, and network results always emitted.
        return request(persistent, null, 5, true);
    }

    public Flowable<T> request(boolean persistent, boolean useNetDate) {
        return request(persistent, null, 5, useNetDate);
    }
    public Flowable<T> request(boolean persistent, long persistentTimeout) {
        return request(persistent, null, persistentTimeout, true);
    }
    public Flowable<T> request(boolean persistent, long persistentTimeout, boolean useNetDate) {
        return request(persistent, null, persistentTimeout, useNetDate);
    }

    public Flowable<T> request(boolean persistent, String account) {
        return request(persistent, account, 5, true);
    }

    public Flowable<T> request(boolean persistent, String account, boolean useNetDate) {
        return request(persistent, account, 5, useNetDate);
    }

    public Flowable<T> request(boolean persistent, String account, long persistentTimeout) {
        return request(persistent, account, persistentTimeout, true);
    }

    public Flowable<T> request(boolean persistent, String account, long persistentTimeout, boolean useNetDate) {
        // Only a persistent request chooses the database and the window here; otherwise timeout
        // stays 0.
        timeout = 0;
        if (persistent) {//需要持久化
            if (account != null && !account.isEmpty())
                instance = KVDatabase.getInstance(sApplicationContext, account);
            else instance = KVDatabase.getInstance(sApplicationContext, null);
            if (persistentTimeout > 0) {
                // persistentTimeout is in seconds, so 5 becomes 5000 ms; zero or negative leaves
                // 0, which makes every cached value stale.
                timeout = 1000 * persistentTimeout;
            } else {
                timeout = 0;
            }
        }

        FlowableOnSubscribe<Pair<Integer, String>> source = new FlowableOnSubscribe<Pair<Integer, String>>() {
            @Override
            public void subscribe(FlowableEmitter<Pair<Integer, String>> emitter) throws Exception {
                boolean dontNetRequest = false;
                if (instance != null) {
                    //第一步，获取数据库的值
                    kvBean = instance.getKV(getUrlWithParams(false));
                    if (kvBean != null) {//如果数据库存在这个请求流程之内的值,先给结果值
                        String json = kvBean.getVvalue();//先返回数据库的值
                        long requestTime = kvBean.getTimeStamp();
                        // A cached value skips the network only while its age is under timeout:
                        // with 5000 ms, an entry stored 3000 ms ago ends the stream here, while
                        // one stored 6000 ms ago still leads to doRequest.
                        dontNetRequest = !(System.currentTimeMillis() - requestTime >= timeout);
                        Pair<Integer, String> result = new Pair<>(LOCAL_SUCCESS, json);
                        emitter.onNext(result);//存在这个键值对,先给结果值
                    }
                }
                if (dontNetRequest) {
                    emitter.onComplete();
                } else {
                    doRequest(new NetResponeListener() {
                        @Override
                        public void onFailure(String error) {
                            // A network failure is sent as code 404 and the stream then
                            // completes.
                            emitter.onNext(new Pair<>(404, error));
                            emitter.onComplete();
                        }

                        @Override
                        public void onResponse(int code, String response) {

                            // Only non-empty replies other than the two-character JSON string ""
                            // are cached, each stamped with the current time in milliseconds.
                            if (instance != null && (response != null && !response.isEmpty() && !response.equals("\"\""))) {
                                //插入一条键值对(毫秒)
                                instance.insertKV(new KVBean(getUrlWithParams(false), response, System.currentTimeMillis()));
                            }
                            // With useNetDate false and a cached value already emitted, the
                            // network reply only refreshes the cache and nothing more is emitted.
                            if (useNetDate || kvBean == null) {
                                emitter.onNext(new Pair<>(code, response));
                                emitter.onComplete();
                            }
                        }
                    }); //否则请求网络,请求成功之后onResponse 回调里面可以onNext()返回了
                }
            }

        };
        Flowable<Pair<Integer, String>> flowable =
                Flowable.create(source, BackpressureStrategy.LATEST);
        Flowable<T> flowableT;
        flowableT = flowable.flatMap(new Function<Pair<Integer, String>, Publisher<T>>() {
            @Override
            public Publisher<T> apply(@NonNull Pair<Integer, String> pair) throws Exception {
                //得到该接口的原始数据
                Flowable<T> callBack;

                // isSuccessful decides from the code alone whether the text becomes a result or an
                // error; the error path logs code and text first.
                if (isSuccessful(pair.first)) {
                    callBack = Flowable.just(onRequestFinish(pair.second));
                } else {
                    LogUtil.e(pair.first + ":" + pair.second);
                    callBack = Flowable.just(onRequestError(pair.first, pair.second));
                }
                return callBack;
            }
        });
        return flowableT;
    }

}
