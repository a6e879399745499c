package com.zenvovel.asdk.track.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.util.GsonHelper;
import com.zenvovel.asdk.core.util.MapWrapper;
import com.zenvovel.asdk.track.ZenvovelTracker;
import com.zenvovel.asdk.track.common.UrlHelper;
import com.zenvovel.asdk.track.db.DbOperaHelper;
import com.zenvovel.asdk.track.db.DbUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Singleton that queues tracking events on one worker thread. Events are held in a memory buffer
 * and sent when a real-time event arrives or the buffer reaches BUFFER_MAX_NUM. Events that cannot
 * be sent yet are stored in the database and retried on later sends.
 */
public class EventReporter {

    private static final int BUFFER_MAX_NUM = 30; // 单次最大发送事件数量
    private static final long NONE_EVENT_SAVE_DB = -1;//不需要保存到数据库的事件

    private static final int QUERY_LIMIT_NUM = 30; // 每次限制查询的条数
    /**
     * Payloads longer than this many bytes use getReportHeader() instead of getCommonHeader(). For
     * example, a 1501-byte JSON body takes the report header.
     */
    private static final int COMPRESS_THRESHOLD = 1500;

    private List<Map<String, Object>> eventBuffer;
    private ExecutorService executorService;
    private DbUtil dbUtil;
    private Context context;

    /**
     * Starts true so the first send checks the database. It is cleared when a query finds no rows
     * or returns a partial page, and set again whenever saveFailEvent stores a row or a failed
     * real-time send resets its row.
     */
    private boolean existDbEvent = true;


    private EventReporter() {
    }

    public static EventReporter instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化上下文和成员
     */
    public void init(Context context) {
        this.context = context;
        initMember(context);
    }

    private void initMember(Context context) {
        eventBuffer = new ArrayList<>();
        dbUtil = DbUtil.getInstance(context, 1);
        // One thread with an unbounded queue runs tasks one at a time in submission order. After
        // report(), eventBuffer and existDbEvent are only touched from this thread.
        executorService = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        existDbEvent = true;
    }


    /**
     * 数据上报
     *
     * @param eventData  data
     * @param isRealTime boolean true: 实时发送 false:非实时
     */
    protected void report(final Map<String, Object> eventData, final boolean isRealTime) {
        // close() nulls these fields, so the next report rebuilds them from the context given to
        // init().
        if (executorService == null || dbUtil == null) {
            initMember(context);
        }
        execute(new Task() {
            @Override
            public void action() {
                handleEvent(eventData, isRealTime);
            }
        });
    }

    private void execute(final Task task) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are only logged, so the worker goes on to the next queued event.
                try {
                    task.action();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void handleEvent(Map<String, Object> data, final boolean realTime) {
        if (data == null) {
            LogUtils.printE("data is null,return");
            return;
        }
        final String eventType = MapWrapper.getStr("event_type", data);
        if (TextUtils.isEmpty(eventType)) {
            LogUtils.printE("eventType is empty,return");
            return;
        }
        //sdk_activate 可能独立处理
        if ("sdk_activate".equals(eventType)) {
            //防止多次激活发送
            if (ZenvovelTracker.getInstance().isActivated()) {
                // The activated flag is set before anything is sent, so a second sdk_activate is
                // dropped here.
                return;
            } else {
                ZenvovelTracker.getInstance().setActivated();
            }
        }
        // Before initialization, events go to the database with status 0 and an init request is
        // made.
        if (!ZenvovelTracker.getInstance().isInitialized()) {
            LogUtils.printE("未初始化状态，将" + eventType + "缓存到数据库");
            saveFailEvent(eventType, data);
            ZenvovelTracker.getInstance().reportInit();
            return;
        }

        // Other events wait in the database until activation has happened.
        if (!"sdk_activate".equals(eventType) && !ZenvovelTracker.getInstance().isActivated()) {
            LogUtils.printE("激活事件未上报，将" + eventType + "缓存到数据库");
            saveFailEvent(eventType, data);
            return;
        }

        LogUtils.d("add " + eventType + " to buffer");
        // The event is buffered before branching, so a real-time send also carries the earlier
        // non-real-time events.
        eventBuffer.add(data);
        if (realTime) {
            // The real-time event is stored with status 1 first so it survives a failed send. rid
            // lets the callback delete that row or reset it to 0.
            long rid = DbOperaHelper.save(eventType, data, 1, dbUtil);
            String realTimeEventId = MapWrapper.getStr("event_id", data);
            if ("sdk_activate".equals(eventType)) {
                // sdk_activate goes out before the backlog. Other events first flush stored
                // activation rows, then the backlog, then the buffer.
                sendBufferEvent(rid, realTimeEventId);
                //先发送sdk_activate,再发送数据库事件
                sendDbEvent();
            } else {
                //优先保障sdk_activate
                sendDbActiveEvent();
                sendDbEvent();
                sendBufferEvent(rid, realTimeEventId);
            }
        } else if (eventBuffer.size() >= BUFFER_MAX_NUM) {
            sendDbActiveEvent();
            sendDbEvent();
            // Buffered non-real-time events have no database row, so on failure all of them are
            // saved.
            sendBufferEvent(NONE_EVENT_SAVE_DB, null);
        }
    }

    /**
     * 直接发送缓存事件
     *
     * @param rid                 表示该事件缓存到数据库的记录ID
     * @param realTimeEventId 表示该事件标识
     */
    private void sendBufferEvent(final long rid, final String realTimeEventId) {
        String reportStr = GsonHelper.getGson().toJson(eventBuffer);
        int len = reportStr.getBytes().length;
        Map<String, String> headers = len > COMPRESS_THRESHOLD ? ZenvovelTracker.getInstance().getReportHeader() : ZenvovelTracker.getInstance().getCommonHeader();
        OkHttpUtil.postJsonSync(UrlHelper.collection(), reportStr, headers, new OkHttpUtil.HttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.d("发送缓存事件成功：" + response);
                if (rid != NONE_EVENT_SAVE_DB) {
                    dbUtil.deleteFromById(String.valueOf(rid));
                }
                eventBuffer.clear();
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("发送缓存事件失败，code=" + code + ",msg" + msg);
                if (rid != NONE_EVENT_SAVE_DB) {
                    dbUtil.updateStatusById(String.valueOf(rid), 0);
                    existDbEvent = true;
                }
                // 实时事件已经存入数据库，不再保存
                for (Map<String, Object> event : eventBuffer) {
                    String eType = MapWrapper.getStr("event_type", event);
                    String reportEventId = MapWrapper.getStr("event_id", event);
                    // Skips the real-time event, because its row already exists and was just reset
                    // to status 0.
                    if (!TextUtils.isEmpty(realTimeEventId) && realTimeEventId.equals(reportEventId)) {
                        LogUtils.d("real time event filter,eventType:" + eType + "eventId:" + reportEventId);
                        continue;
                    }
                    saveFailEvent(eType, event);
                }
                eventBuffer.clear();
                // Passes the HTTP code to the token validity check.
                ZenvovelTracker.getInstance().checkTokenValid(code);
            }
        }, 0);
    }

    /**
     * 查询数据库发送失败事件
     */
    private void sendDbEvent() {
        // Sends up to QUERY_LIMIT_NUM status-0 rows and recurses while a full page was sent. For
        // example, 65 rows go out as 30, 30 and 5, and then the flag is cleared. On failure the
        // rows stay and the flag stays true, so the next send retries.
        if (!existDbEvent) {
            return;
        }
        final DbUtil.QueryData queryData = dbUtil.queryDataWithLimit(0, QUERY_LIMIT_NUM);
        if (queryData == null || queryData.m_idList == null || queryData.m_idList.size() <= 0) {
            existDbEvent = false;
            LogUtils.d("查询数据库，无发送失败事件");
            return;
        }
        int len = queryData.m_jsonStr.getBytes().length;
        Map<String, String> headers = len > COMPRESS_THRESHOLD ? ZenvovelTracker.getInstance().getReportHeader() : ZenvovelTracker.getInstance().getCommonHeader();
        OkHttpUtil.postJsonSync(UrlHelper.collection(), queryData.m_jsonStr, headers, new OkHttpUtil.HttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.d("发送数据库事件成功" + response);
                for (String id : queryData.m_idList) {
                    dbUtil.deleteFromById(id);
                }
                if (queryData.m_idList.size() >= QUERY_LIMIT_NUM) {
                    sendDbEvent();
                } else {
                    existDbEvent = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("发送数据库事件失败,code:" + code + ",msg:" + msg);
            }
        }, 0);
    }

    /**
     * 查询数据库发送激活事件
     */
    private void sendDbActiveEvent() {
        if (!existDbEvent) {
            return;
        }
        final DbUtil.QueryData queryData = dbUtil.queryDataWithWhat(0, "sdk_activate");
        // existDbEvent stays true here because other stored events may still be waiting.
        if (queryData == null || queryData.m_idList == null || queryData.m_idList.size() <= 0) {
            // 查询数据库，无发送失败的激活事件,这里不置为false，才能重新查询
            LogUtils.d("查询数据库，无发送失败的激活事件");
            return;
        }
        int len = queryData.m_jsonStr.getBytes().length;
        Map<String, String> headers = len > COMPRESS_THRESHOLD ? ZenvovelTracker.getInstance().getReportHeader() : ZenvovelTracker.getInstance().getCommonHeader();
        OkHttpUtil.postJsonSync(UrlHelper.collection(), queryData.m_jsonStr, headers, new OkHttpUtil.HttpListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.d("发送数据库激活事件成功" + response);
                for (String id : queryData.m_idList) {
                    dbUtil.deleteFromById(id);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d("发送数据库激活事件失败,code:" + code + ",msg:" + msg);
            }
        }, 0);
    }


    private void saveFailEvent(String eventType, Map<String, Object> data) {
        // Set before saving so the next send queries the database again.
        existDbEvent = true;
        DbOperaHelper.save(eventType, data, 0, dbUtil);
    }


    interface Task {
        void action();
    }


    public void close() {
        if (executorService == null) {
            return;
        }
        executorService.shutdown();
        // The loop waits at most four one-second waits (count goes 3, 2, 1, 0, then it breaks).
        // After that, shutdownNow() interrupts the running task and drops queued ones.
        int count = 3;
        try {
            while (!executorService.isTerminated()) {
                executorService.awaitTermination(1, TimeUnit.SECONDS);
                if (count-- <= 0) {
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executorService.shutdownNow();
        }
        dbUtil = null;
        executorService = null;
        LogUtils.i("close EventReporter.");
    }

    /**
     * Holder class gives lazy, thread-safe creation of the single instance.
     */
    private static final class InstanceHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }
}
