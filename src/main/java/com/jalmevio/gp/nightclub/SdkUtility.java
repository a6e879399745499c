/*
 * Sends encoded messages to the Unity "[SDKHelper]" object and splits incoming data. A message is
 * the method name plus a suffix, then each param prefixed with "*": nativeSendMsg("Exit") posts
 * "ExitFinished" to OnNativeMsg, and nativeSendCall("Buy","a","b") posts "BuyCall*a*b" to
 * OnNativeCall.
 */
package com.jalmevio.gp.nightclub;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * 对外接口 全部都用static方法提供
 */

public class SdkUtility
{
    private static final String GAME_OBJ = "[SDKHelper]";
    private static final String NATIVE_MSG = "OnNativeMsg";
    private static final String POSTFIX_MSG = "Finished";
    private static final String NATIVE_CALL = "OnNativeCall";
    private static final String POSTFIX_CALL = "Call";

    /**
     * Escaped form of "*" because String.split takes a regular expression; the plain form below is
     * used when building messages.
     */
    private static final String DELIMETER_DATA = "\\*";
    private static final String DELIMETER_FLAG = "*";
    
    public static void nativeSendMsg(String method, String... params)
    {
        NativeSend(NATIVE_MSG, method, POSTFIX_MSG, params);
    }

    public static void nativeSendCall(String method, String... params)
    {
        NativeSend(NATIVE_CALL, method, POSTFIX_CALL, params);
    }

    public static String[] getParams(String data)
    {
        return getParams(data, DELIMETER_DATA);
    }

    public static String[] getParams(String data, String delim)
    {
        // A limit of -1 keeps trailing empty fields, e.g. "a*b*" splits to "a", "b" and "".
        return data.split(delim, -1);
    }
    
    public static void showMsgBox(Context ctx, String msg)
    {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
    
    private static void NativeSend(String target, String method, String postfix, String... params)
    {
        StringBuilder sendParam = new StringBuilder();
        sendParam.append(method);
        sendParam.append(postfix);

        for (String message : params)
        {
            sendParam.append(DELIMETER_FLAG);
            sendParam.append(message);
        }
        UnityPlayer.UnitySendMessage(GAME_OBJ, target, sendParam.toString());
    }
}
