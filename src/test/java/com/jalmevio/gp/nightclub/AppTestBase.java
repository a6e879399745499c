package com.jalmevio.gp.nightclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zenvovel.asdk.core.util.HandlerHelper;

import localserver.AccountServer;
import localserver.DataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the two server stand-ins on the ports the settings name before the Application exists,
 * launches UnityPlayerActivity as a phone with Google Play would, and calls bridge methods by
 * name the way Unity does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {

    @Before
    public void startServers() throws Exception {
        String strings = read("src/main/res/values/strings.xml");
        String sdkUrl = setting(strings, "<string name=\"sdkUrl\">([^<]*)<");
        AccountServer.start(Uri.parse(sdkUrl).getPort(), setting(strings, "<string name=\"sdkKey\">([^<]*)<"));
        String serverUrl = setting(read("src/main/assets/zenvovel_config.json"), "\"server_url\"\\s*:\\s*\"([^\"]*)\"");
        DataServer.start(Uri.parse(serverUrl).getPort(), Integer.parseInt(setting(strings, "<string name=\"appId\">([^<]*)<")),
                setting(strings, "<string name=\"appKey\">([^<]*)<"));
    }

    /**
     * Lets the SDK's background thread finish what the test queued before Robolectric ends the
     * Application (onTerminate closes the event reporter).
     */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HandlerHelper.getInstance().getBackgroundHandler().post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static String setting(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find()) {
            throw new IllegalStateException("setting not found: " + regex);
        }
        return m.group(1);
    }

    /** Makes market:// links resolve, as on a phone with the Play Store. */
    protected static void markPlayStoreInstalled() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), info);
    }

    /** Creates, starts and resumes the game's activity with the Play Store installed. */
    protected static UnityPlayerActivity launch() {
        markPlayStoreInstalled();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Calls a bridge method by name with string arguments, as Unity does through reflection;
     * missing arguments are passed as "".
     */
    protected static Object call(Activity activity, String name, String... args) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() >= args.length) {
                Object[] values = java.util.Arrays.copyOf(args, method.getParameterCount(), Object[].class);
                for (int i = args.length; i < values.length; i++) {
                    values[i] = "";
                }
                try {
                    method.setAccessible(true);
                    Object result = method.invoke(activity, values);
                    settle();
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + name);
    }

    /** Runs the main looper while background work (network, worker threads) comes back. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds or five seconds have passed; returns the condition. */
    protected static boolean settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 125 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
