/*
 * Forwards three data requests from the chat SDK to the Flutter side over a MethodChannel and
 * hands each answer back through the given CommonResultListener. Each call invokes a named Flutter
 * method with the request map, replacing a null map with an empty HashMap, and passes a successful
 * result through unchanged. A channel must be set, in the constructor or by setMethodChannel,
 * before any call, since every method dereferences it directly.
 */
package com.zb.zb_wowchat.utils.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garmevex.wowchat.sdkinfo.impl.CommonInterface;
import com.garmevex.wowchat.sdkinfo.impl.CommonResultListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class CommonListener implements CommonInterface {
    private Context mContext;
    MethodChannel methodChannel;

    /**
     * Replaces the channel and accepts null, so the next call uses whatever was set last.
     */
    public void setMethodChannel(MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

    public CommonListener(Context mContext, MethodChannel methodChannel) {
        this.mContext = mContext;
        this.methodChannel = methodChannel;
    }

    @Override
    public void callGetFdUserInfo(Map params, Activity activity, CommonResultListener commonResultListener) {
        // The Flutter handler receives the method name and map; whatever object it replies with
        // reaches callResult without a type check or conversion.
        methodChannel.invokeMethod("getFdUserInfo", params == null ? new HashMap<>() : params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                commonResultListener.callResult(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // On error or notImplemented, callResult gets null, so a caller waiting on it
                // always gets a reply.
                Log.e("ChannelDebug", "native getZappList errorMessage = " + errorMessage);
                commonResultListener.callResult(null);
            }

            @Override
            public void notImplemented() {
                commonResultListener.callResult(null);
            }
        });
    }

    @Override
    public void callGetZappList(Map params, Activity activity, CommonResultListener commonResultListener) {
        // Same round trip as callGetFdUserInfo with a different method name; the answer arrives
        // asynchronously, after this method has returned.
        methodChannel.invokeMethod("getZappList", params == null ? new HashMap<>() : params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                commonResultListener.callResult(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.e("ChannelDebug", "native getZappList errorMessage = " + errorMessage);
                commonResultListener.callResult(null);
            }

            @Override
            public void notImplemented() {
                commonResultListener.callResult(null);
            }
        });
    }

    @Override
    public void callGetUserHistory30d(Map params, Activity activity, CommonResultListener commonResultListener) {
        // Third request using the same pattern; only the method name differs.
        methodChannel.invokeMethod("getUserHistory30d", params == null ? new HashMap<>() : params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                commonResultListener.callResult(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Each error logs only the error message; the code and details from Flutter are
                // dropped.
                Log.e("ChannelDebug", "native getZappList errorMessage = " + errorMessage);
                commonResultListener.callResult(null);
            }

            @Override
            public void notImplemented() {
                commonResultListener.callResult(null);
            }
        });
    }
}
