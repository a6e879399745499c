/*
 * Application entry point that brings up the app's SDKs in a fixed order: multidex and
 * ZenvovelCore in attachBaseContext, then Adjust, AIHelp and ZenvovelCore's create hook in
 * onCreate. Configuration changes and termination are passed to ZenvovelCore after the framework
 * has handled them.
 */
package com.jalmevio.gp.nightclub;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.zenvovel.asdk.ZenvovelCore;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class ZenvovelApp extends Application implements OnAIHelpInitializedCallback {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        //开启分包方法
        MultiDex.install(context);
        // Runs after MultiDex.install so ZenvovelCore's classes can load from secondary dex files;
        // the appId string must parse as an int.
        ZenvovelCore.init(context,Integer.parseInt(getString(R.string.appId)), getString(R.string.appKey));
        // Receives the same context that ZenvovelCore.init was just given.
        ZenvovelCore.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Adjust and AIHelp are set up before ZenvovelCore's own application hook runs.
        AdjustManager.OnAppCreate(this);
        initAIHelp();
        ZenvovelCore.onApplicationCreate(this);
    }

    /**
     * The app key, domain, app id and default language all come from string resources. This
     * Application registers itself as the callback that runs when AIHelp finishes initializing.
     */
    private void initAIHelp() {
        AIHelpSupport.init(this, getString(R.string.AIHelperAppKey),
                getString(R.string.AIHelperAppDomain), getString(R.string.AIHelperAppId), getString(R.string.AIHelperDefaultLanguage));
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
    }

    @Override
    public void onAIHelpInitialized() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ZenvovelCore.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZenvovelCore.onConfigurationChanged(newConfig);
    }
}
