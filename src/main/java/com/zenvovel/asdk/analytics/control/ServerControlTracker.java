/*
 * Defers a third-party analytics platform's initialization until configuration or server
 * instructions say it is needed, and buffers early game events meanwhile. Initialization happens
 * in three ways: at Application start if a persisted flag says it was activated before; after the
 * init API succeeds when the chosen data source is 1; or on the first server event when the data
 * source is 2. Up to 30 registration, enter-game and payment events that arrive before init
 * succeeds are queued, replayed only under data source 1, then discarded. The first valid data
 * source is persisted so report_type 1 can keep using it across launches. Subclasses supply the
 * SharedPreferences keys, the config key, the platform id and the actual init and reporting calls.
 */
package com.zenvovel.asdk.analytics.control;

import android.app.Activity;
import android.app.Application;

import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.analytics.control.common.ReportPlatform;
import com.zenvovel.asdk.core.config.CoreCacheHelper;
import com.zenvovel.asdk.core.log.LogUtils;
import com.zenvovel.asdk.core.plugins.analytics.api.DefaultTracker;
import com.zenvovel.asdk.core.plugins.analytics.entity.EventData;
import com.zenvovel.asdk.core.sp.SpUtils;
import com.zenvovel.asdk.core.util.MapWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 服务器控制统计平台功能类
 */
public abstract class ServerControlTracker extends DefaultTracker {
    //需要缓存前端事件的最大容量限制
    private static final int FRONT_CACHE_EVENT_MAX_SIZE = 30;
    //标记是否初始化了
    protected boolean initialized = false;
    //存放不初始化统计平台的时候,前端产生的事件
    private List<EventData> frontCacheEvents = new ArrayList<>();
    //数据源
    protected int dataSource = -1;
    //当前Activity
    private Activity activity;
    /**
     * Set in onApplicationOnCreate and needed by every SpUtils read and write, so that callback
     * must run before onInitApiSuc or any server event.
     */
    protected Application application;

    @Override
    public void onApplicationOnCreate(Application application) {
        this.application = application;
        //读取缓存,不管其他的,只要缓存里有,就要在Application这里初始化统计平台
        boolean saveInit = (boolean) SpUtils.get(application, getSpKeyInitialized(), false);
        if (saveInit) {
            exeTrackerInit();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Kept so reportActivate can deliver a late onResume to a platform initialized after this
        // Activity was created.
        this.activity = activity;
    }

    /**
     * The base handlers for these three events only buffer them; reporting must come from subclass
     * overrides.
     */
    @Override
    public void onGameRegistration(EventData eventData) {
        cacheEvent(eventData);
    }

    @Override
    public void onEnterGame(EventData eventData) {
        cacheEvent(eventData);
    }

    @Override
    public void onPaySuccess(EventData eventData) {
        cacheEvent(eventData);
    }


    /**
     * 缓存事件
     *
     * @param eventData data
     */
    private void cacheEvent(EventData eventData) {
        //只有未初始化时才缓存
        if (!CoreCacheHelper.getInstance().isInitSuc()) {
            //缓存的消息数量限制
            if (frontCacheEvents.size() < FRONT_CACHE_EVENT_MAX_SIZE) {
                // Once 30 events are held, further events are dropped without a log, e.g. the 31st
                // is ignored.
                printE("缓存前端事件:" + eventData.getEventType());
                frontCacheEvents.add(eventData);
            }
        }
    }

    @Override
    public void onInitApiSuc() {
        // A null config returns early, leaving dataSource unchanged and the cached events in
        // place.
        Map<String, Object> analyticsParam = CoreCacheHelper.getInstance().getAnalyticsParam(getAnalyticsParamKey());
        debugLog("analyticsParam:" + MapWrapper.printMap(analyticsParam));
        if (analyticsParam == null) {
            printE("analyticsParam is null,not report event");
            return;
        }
        // A missing "data_source" is read as -1.
        int newDataSource = MapWrapper.getInt("data_source", analyticsParam, -1);
        //缓存第一次的数据源模型
        int firstDataSource = saveFirstDataSource(newDataSource);
        int reportType = MapWrapper.getInt("report_type", analyticsParam);
        debugLog("newDataSource:" + newDataSource + ",firstDataSource:" + firstDataSource + ",reportType:" + reportType);
        // Example: stored first source 1, new source 2. report_type 1 gives dataSource 1,
        // report_type 2 gives 2, and report_type 3 or any other value also gives 2.
        if (reportType == 1) {
            dataSource = firstDataSource;
            debugLog("use firstDataSource:" + dataSource);
        } else if (reportType == 2) {
            dataSource = newDataSource;
            debugLog("use newDataSource:" + dataSource);
        } else {
            //3或其他数据,均采用最新的
            dataSource = newDataSource;
            debugLog("other reportType,user newDataSource:" + dataSource);
        }
        //数据源为1时才激活并上报前端缓存事件
        if (dataSource == 1) {
            // Activation happens here only once, because reportActivate returns once initialized
            // is true.
            reportActivate();
            if (frontCacheEvents.size() > 0) {
                for (EventData eventData : frontCacheEvents) {
                    debugLog("发送前端缓存事件：" + eventData.getEventType());
                    // Replays through the overridable handlers rather than reporting directly, so
                    // subclasses decide how each type is sent.
                    reportCacheEvent(eventData);
                }
            }
        }
        //不管如何,都要清理前端事件,节省空间
        if (frontCacheEvents.size() > 0) {
            frontCacheEvents.clear();
            debugLog("清理前端缓存事件");
        }
    }

    /**
     * 缓存统计模型
     * 1.从第一次开始,永远不能改变
     * 2.只缓存第一次有效数值,后面这个值无论如何不能修改
     * 3.如果已缓存的值为-1,会缓存之后第一个有效值
     *
     * @param newDataSource 新的值
     * @return 返回统计模型
     */
    private int saveFirstDataSource(int newDataSource) {
        // Example: stored -1 and new 2 stores 2 and returns 2; stored 2 and new 1 returns 2
        // without writing; stored -1 and new -1 returns -1 and stores nothing, so a later valid
        // value can still become the first.
        int origDataSource = (int) SpUtils.get(application, getSpKeyFirstDataSource(), -1);
        int finalDataSource;
        //有效值时,直接赋值
        if (origDataSource == -1 && newDataSource != -1) {
            SpUtils.put(application, getSpKeyFirstDataSource(), newDataSource);
            debugLog("save first data source:" + newDataSource);
            finalDataSource = newDataSource;
        } else {
            finalDataSource = origDataSource;
        }
        return finalDataSource;
    }


    @Override
    public void onServerEvent(JSONArray serverEvents) {
        //数据源为2时才处理服务器事件
        if (dataSource != 2) {
            return;
        }
        //通过当前统计平台获取属于该平台的server事件
        List<ServerEvent> list = ReportPlatform.getServerEvents(serverEvents, getReportPlatform());
        for (ServerEvent serverEvent : list) {
            reportServerEvent(serverEvent);
        }
    }

    /**
     * 上报服务器事件
     * 1.一旦收到任何服务器事件,需要先激活
     *
     * @param event server事件
     */
    private void reportServerEvent(ServerEvent event) {
        // Action 1 only activates; actions 2 and 3 activate first if needed and then report; any
        // other action is ignored.
        switch (event.getAction()) {
            case 1:
                reportActivate();
                break;
            case 2:
                //未初始化时先激活
                if (!initialized) {
                    reportActivate();
                }
                reportSeverRegistration();
                break;
            case 3:
                //未初始化时先激活
                if (!initialized) {
                    reportActivate();
                }
                reportSeverPurchase(event);
        }
    }

    /**
     * 激活平台
     */
    private void reportActivate() {
        // Makes activation idempotent: repeated calls from cached or server events do not re-init
        // or rewrite the flag.
        if (initialized) {
            debugLog("initialized=true ,return");
            return;
        }
        debugLog("reportActivate");
        exeTrackerInit();
        //刷新缓存
        SpUtils.put(application, getSpKeyInitialized(), true);
        //尝试调用一次onResume
        if (activity != null) {
            // Gives a platform initialized after the Activity resumed the resume callback it
            // missed; skipped when no Activity has been seen yet.
            onResume(activity);
        }
    }

    /**
     * 执行初始化
     */
    private void exeTrackerInit() {
        if (!initialized) {
            debugLog("exe tracker init");
            //没有初始化时,初始化统计平台
            initialized = true;
            trackerInit();
        } else {
            debugLog("tracker initialized，return");
        }
    }

    /**
     * 上报缓存的事件
     *
     * @param eventData eventData
     */
    private void reportCacheEvent(EventData eventData) {
        // Event types other than these three strings are skipped.
        switch (eventData.getEventType()) {
            case "game_register":
                onGameRegistration(eventData);
                break;
            case "enter_game":
                onEnterGame(eventData);
                break;
            case "pay_success":
                onPaySuccess(eventData);
                break;
        }
    }

    /**
     * SharedPreferences key for the flag that triggers initialization in onApplicationOnCreate on
     * later launches.
     */
    protected abstract String getSpKeyInitialized();

    /**
     * 缓存第一次的统计模型
     *
     * @return sp缓存key
     */
    protected abstract String getSpKeyFirstDataSource();

    /**
     * 统计平台初始化
     */
    protected abstract void trackerInit();

    /**
     * 获取统计平台的配置key
     */
    protected abstract String getAnalyticsParamKey();

    /**
     * 上报平台
     */
    protected abstract int getReportPlatform();

    /**
     * 服务器购买事件
     *
     * @param event 参数
     */
    protected abstract void reportSeverPurchase(ServerEvent event);

    /**
     * 服务器注册事件
     */
    protected abstract void reportSeverRegistration();


    /**
     * Prefixes each message with the subclass's config key so logs from several platforms can be
     * told apart.
     */
    public void debugLog(String msg) {
        LogUtils.d(getAnalyticsParamKey() + "->" + msg);
    }


    /**
     * Same prefixing as debugLog, through the error-level logger.
     */
    public void printE(String msg) {
        LogUtils.printE(getAnalyticsParamKey() + "->" + msg);
    }
}
