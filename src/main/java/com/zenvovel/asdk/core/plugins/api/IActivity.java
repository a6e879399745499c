/*
 * Activity lifecycle and result callbacks that a plugin receives, each taking the Activity it
 * concerns except onNewIntent.
 */
package com.zenvovel.asdk.core.plugins.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity callbacks a plugin hears.
 */
public interface IActivity {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * permissions and grantResults follow Android's convention of matching entries by index.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
