/*
 * Every show starts the same share intent for result, where the SDK dialog chooses among native,
 * web and feed modes.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook share dialog: show starts the share screen for result with the
 * content in its extras; the result comes back through the registered CallbackManager.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.action.SHARE";
    /** Share intent extras: the link (string) or the photos (Bitmap array list). */
    public static final String EXTRA_CONTENT_URL = "com.facebook.extra.CONTENT_URL";
    public static final String EXTRA_PHOTOS = "com.facebook.extra.PHOTOS";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result result(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareLinkContent content) {
        System.out.println("ShareDialog: share link " + content.getContentUrl());
        // A missing link goes into the extra as the text "null", via String.valueOf.
        activity.startActivityForResult(new Intent(ACTION_SHARE)
                .putExtra(EXTRA_CONTENT_URL, String.valueOf(content.getContentUrl())), REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        System.out.println("ShareDialog: share " + bitmaps.size() + " photo(s)");
        activity.startActivityForResult(new Intent(ACTION_SHARE)
                .putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps), REQUEST_CODE);
    }
}
