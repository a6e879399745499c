package com.zenvovel.asdk.core.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A request whose result callers wait for. Callbacks added before the result are kept and run once
 * it is known; a callback added after success runs at once.
 */
public abstract class AbstractNetApi {
    private final List<Callback> callbacks = new ArrayList<>();

    /**
     * Sends the request.
     */
    public abstract void request();

    /**
     * Whether the request has already succeeded.
     */
    protected abstract boolean isSuccess();

    public void addCallback(Callback callback) {
        boolean runNow;
        synchronized (callbacks) {
            runNow = isSuccess();
            if (!runNow) {
                callbacks.add(callback);
            }
        }
        if (runNow) {
            callback.onSuccess();
        }
    }

    /**
     * Runs every waiting callback and drops them all. isSuccess() must already answer true, so
     * that a callback added meanwhile runs at once instead of waiting.
     */
    protected void notifySuccess() {
        List<Callback> toRun;
        synchronized (callbacks) {
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback callback : toRun) {
            callback.onSuccess();
        }
    }

    /**
     * Runs every waiting callback; only those of type TYPE_FAIL_RETAIN stay for the next try.
     */
    protected void notifyFail(int code, String desc) {
        List<Callback> toRun;
        synchronized (callbacks) {
            toRun = new ArrayList<>(callbacks);
            Iterator<Callback> it = callbacks.iterator();
            while (it.hasNext()) {
                if (it.next().type != Callback.TYPE_FAIL_RETAIN) {
                    it.remove();
                }
            }
        }
        for (Callback callback : toRun) {
            callback.onFail(code, desc);
        }
    }

    public abstract static class Callback {
        /**
         * Dropped after it has run, whatever the result.
         */
        public static final int TYPE_DEFAULT = 0;
        /**
         * Kept after a failure, so it runs again with the next try's result.
         */
        public static final int TYPE_FAIL_RETAIN = 1;

        private int type = TYPE_DEFAULT;

        public void setType(int type) {
            this.type = type;
        }

        protected abstract void onSuccess();

        protected abstract void onFail(int statusCode, String desc);
    }
}
