/*
 * A singleton switch that keeps one Runnable cycling on the SDK's background handler once started:
 * each run posts the app id and device id, hands any events in the answer to TrackerManager, then
 * reschedules itself. stop clears the flag and drops the pending run.
 */
package com.zenvovel.asdk.analytics.control.beat;

import android.os.Handler;

import com.zenvovel.asdk.ZenvovelExtend;
import com.zenvovel.asdk.analytics.TrackerManager;
import com.zenvovel.asdk.core.config.AppParamsHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.util.HandlerHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server control heartbeat: while started, asks the data server ("/sdk/control") for the events
 * queued for this device, at once and then every INTERVAL_MS, on the SDK's background thread. The
 * events go to the trackers through TrackerManager.onServerEvent.
 */
public class ControlBeat {
    private static final long INTERVAL_MS = 5000;
    /**
     * Volatile because beat reads it on the background thread while start and stop may set it from
     * other threads.
     */
    private volatile boolean running;

    private ControlBeat() {
    }

    private static final class Holder {
        private static final ControlBeat INSTANCE = new ControlBeat();
    }

    public static ControlBeat getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Does nothing while already running.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // post runs the first beat at once; every later beat is scheduled by beat's own
        // postDelayed.
        handler().post(beat);
        LogUtils.d("control beat start");
    }

    public synchronized void stop() {
        running = false;
        // removeCallbacks drops only a run that is still waiting; a run already inside its request
        // sees running false afterwards and does not post again.
        handler().removeCallbacks(beat);
        LogUtils.d("control beat stop");
    }

    public boolean isRunning() {
        return running;
    }

    private Handler handler() {
        return HandlerHelper.getInstance().getBackgroundHandler();
    }

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            JSONObject body = new JSONObject();
            // A JSONException here leaves the body with whatever fields were already put, and the
            // request is still sent.
            try {
                body.put("app_id", AppParamsHelper.getInstance().getAppId());
                body.put("device_id", ZenvovelExtend.getDeviceId());
            } catch (JSONException e) {
                LogUtils.printE("control body:" + e);
            }
            // This blocks the background thread until the answer arrives, with 0 retries, so the
            // next beat starts 5000 ms after this one finishes, not after it began.
            OkHttpUtil.postJsonSync(AppParamsHelper.getInstance().getServerUrl() + "/sdk/control", body.toString(),
                    new HashMap<String, String>(), listener, 0);
            if (running) {
                handler().postDelayed(this, INTERVAL_MS);
            }
        }
    };

    private final OkHttpUtil.HttpListener listener = new OkHttpUtil.HttpListener() {
        @Override
        public void onSuccess(JSONObject response) {
            JSONArray events = response.optJSONArray("events");
            if (events != null && events.length() > 0) {
                LogUtils.d("server events:" + events);
                TrackerManager.getInstance().onServerEvent(events);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtils.d("control beat fail,code=" + code + ",msg=" + msg);
        }
    };
}
