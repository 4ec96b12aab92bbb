/*
 * Replacement for the CC component bus (com.billy.cc, not served by the registry). A small working
 * bus with the members the app calls: a call finds the component by name and runs its onCall;
 * call() waits for the result (sent with sendCCResult) up to a timeout, callAsyncCallbackOnMainThread
 * hands it to a callback on the main thread. Static components are read with ServiceLoader from the
 * list that the app ships (META-INF/services/com.billy.cc.core.component.IComponent), the way the
 * library's build plugin registers them; dynamic ones come and go with register/unregisterComponent.
 */
package com.billy.cc.core.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {

    private static final String TAG = "CC";
    /** A synchronous call waits this long for its result. */
    static final long DEFAULT_TIMEOUT = 2000;

    private static Map<String, IComponent> sStaticComponents;
    private static final Map<String, IDynamicComponent> sDynamicComponents = new ConcurrentHashMap<>();
    private static final Map<String, CC> sRunning = new ConcurrentHashMap<>();
    private static final AtomicInteger sIndex = new AtomicInteger();

    private final String componentName;
    private final String actionName;
    private final Context context;
    private final Map<String, Object> params;
    private final String callId;
    private final CountDownLatch latch = new CountDownLatch(1);
    private CCResult result;
    private IComponentCallback callback;
    private Runnable cancelHookRemover;

    private CC(Builder builder) {
        componentName = builder.componentName;
        actionName = builder.actionName;
        context = builder.context;
        params = builder.params;
        callId = componentName + ":" + actionName + ":" + sIndex.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void registerComponent(IDynamicComponent component) {
        if (component != null && component.getName() != null) {
            sDynamicComponents.put(component.getName(), component);
        }
    }

    public static void unregisterComponent(IDynamicComponent component) {
        if (component != null && component.getName() != null) {
            sDynamicComponents.remove(component.getName(), component);
        }
    }

    /** Hands the result of the call with this id to its waiting caller or callback. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId == null ? null : sRunning.get(callId);
        if (cc == null) {
            Log.w(TAG, "no running call for result: " + callId);
            return;
        }
        cc.setResult(result == null ? CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "null result") : result);
    }

    private static synchronized Map<String, IComponent> staticComponents() {
        if (sStaticComponents == null) {
            Map<String, IComponent> map = new HashMap<>();
            Iterator<IComponent> it = ServiceLoader.load(IComponent.class, CC.class.getClassLoader()).iterator();
            while (true) {
                try {
                    if (!it.hasNext()) {
                        break;
                    }
                    IComponent component = it.next();
                    map.put(component.getName(), component);
                } catch (ServiceConfigurationError e) {
                    // a listed class that is not in this build: the others are still registered
                    Log.w(TAG, "component not loaded: " + e.getMessage());
                }
            }
            sStaticComponents = map;
        }
        return sStaticComponents;
    }

    private static IComponent findComponent(String name) {
        IComponent component = sDynamicComponents.get(name);
        return component != null ? component : staticComponents().get(name);
    }

    /** Calls the component and waits for its result (at most {@link #DEFAULT_TIMEOUT} ms). */
    public CCResult call() {
        if (start()) {
            try {
                if (!latch.await(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    setResult(CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout"));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                setResult(CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "interrupted"));
            }
        }
        return result;
    }

    /** Calls the component; its result goes to the callback on the main thread. No timeout. */
    public String callAsyncCallbackOnMainThread(IComponentCallback callback) {
        this.callback = callback;
        start();
        return callId;
    }

    /** Runs onCall; returns true when the result is still to come. */
    private boolean start() {
        IComponent component = findComponent(componentName);
        if (component == null) {
            setResult(CCResult.error(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, "no component: " + componentName));
            return false;
        }
        sRunning.put(callId, this);
        boolean waiting;
        try {
            waiting = component.onCall(this);
        } catch (Throwable t) {
            Log.e(TAG, "component " + componentName + " failed on " + actionName, t);
            setResult(CCResult.error(CCResult.CODE_ERROR_COMPONENT_EXCEPTION, String.valueOf(t)));
            return false;
        }
        if (!waiting) {
            setResult(CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "no result sent"));
        }
        return waiting;
    }

    /** The first result wins; later ones are ignored. */
    private void setResult(final CCResult ccResult) {
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = ccResult;
        }
        sRunning.remove(callId);
        if (cancelHookRemover != null) {
            new Handler(Looper.getMainLooper()).post(cancelHookRemover);
        }
        latch.countDown();
        final IComponentCallback cb = callback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(CC.this, ccResult);
                }
            });
        }
    }

    private void cancel() {
        setResult(CCResult.error(CCResult.CODE_ERROR_CANCELED, "canceled"));
    }

    public String getCallId() {
        return callId;
    }

    public String getActionName() {
        return actionName;
    }

    /** The context the caller set, else the application. */
    public Context getContext() {
        return context != null ? context : application();
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value != null ? (T) value : defaultValue;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CC{" + callId + ", params=" + params + "}";
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private Context context;
        private final Map<String, Object> params = new HashMap<>();
        private Activity cancelActivity;
        private Fragment cancelFragment;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /** An async call still waiting when the activity is destroyed ends as canceled. */
        public Builder cancelOnDestroyWith(Activity activity) {
            cancelActivity = activity;
            return this;
        }

        /** An async call still waiting when the fragment is destroyed ends as canceled. */
        public Builder cancelOnDestroyWith(Fragment fragment) {
            cancelFragment = fragment;
            return this;
        }

        public CC build() {
            final CC cc = new CC(this);
            if (cancelActivity != null && cancelActivity.getApplication() != null) {
                final Activity activity = cancelActivity;
                final Application.ActivityLifecycleCallbacks hook = new ActivityDestroyHook(activity, cc);
                activity.getApplication().registerActivityLifecycleCallbacks(hook);
                cc.cancelHookRemover = new Runnable() {
                    @Override
                    public void run() {
                        activity.getApplication().unregisterActivityLifecycleCallbacks(hook);
                    }
                };
            } else if (cancelFragment != null && cancelFragment.getFragmentManager() != null) {
                final Fragment fragment = cancelFragment;
                final FragmentManager manager = fragment.getFragmentManager();
                final FragmentManager.FragmentLifecycleCallbacks hook = new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        if (f == fragment) {
                            cc.cancel();
                        }
                    }
                };
                manager.registerFragmentLifecycleCallbacks(hook, false);
                cc.cancelHookRemover = new Runnable() {
                    @Override
                    public void run() {
                        manager.unregisterFragmentLifecycleCallbacks(hook);
                    }
                };
            }
            return cc;
        }
    }

    private static class ActivityDestroyHook implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final CC cc;

        ActivityDestroyHook(Activity activity, CC cc) {
            this.activity = activity;
            this.cc = cc;
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                cc.cancel();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
