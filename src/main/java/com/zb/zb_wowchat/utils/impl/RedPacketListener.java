/*
 * Passes coupon red packet actions from the chat SDK to Flutter through a MethodChannel. The check
 * and open calls send the request map as given. They hand the Flutter reply back to a
 * CouponRedPacketResultInterface as a Map, or as null on failure. The detail call sends its
 * request and ignores the reply. The channel comes from the constructor and can be swapped later.
 */
package com.zb.zb_wowchat.utils.impl;

import android.app.Activity;
import android.content.Context;

import com.garmevex.wowchat.sdkinfo.impl.CouponRedPacketResultInterface;
import com.garmevex.wowchat.sdkinfo.impl.RedPacketInterface;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class RedPacketListener implements RedPacketInterface {
    private Context mContext;
    MethodChannel methodChannel;

    public void setMethodChannel(MethodChannel methodChannel) {
        // A null argument is ignored, so the channel already set stays in use.
        if (methodChannel != null) {
            this.methodChannel = methodChannel;
        }

    }

    public RedPacketListener(Context mContext, MethodChannel methodChannel) {
        this.mContext = mContext;
        this.methodChannel = methodChannel;
    }

    @Override
    public void checkCouponStatus(Map params, Activity activity, final CouponRedPacketResultInterface couponRedPacketListener) {
        // A null params map is sent as null rather than replaced with an empty map.
        methodChannel.invokeMethod("checkCouponRedPacketStatus", params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // A null reply casts to null and reaches the listener as null, the same as on
                // error.
                Map map = (Map) result;
                couponRedPacketListener.callResult(map);
            }

            // An error or a missing handler reaches the listener as a null result.
            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                couponRedPacketListener.callResult(null);
            }

            @Override
            public void notImplemented() {
                couponRedPacketListener.callResult(null);
            }
        });
    }

    @Override
    public void gotoSendPage(Map params, Activity activity) {

    }

    @Override
    public void gotoRedPacketDetail(Map params, Activity activity) {
        // The reply, an error or a missing handler is reported to no one; the caller only learns
        // that the request was sent.
        methodChannel.invokeMethod("gotoRedPacketDetail", params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {

            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    @Override
    public void openCouponRedPacket(Map params, Activity activity, CouponRedPacketResultInterface couponRedPacketListener) {
        // Same round trip as checkCouponStatus under a different Flutter method name.
        methodChannel.invokeMethod("openCouponRedPacket", params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Map map = (Map) result;
                couponRedPacketListener.callResult(map);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                couponRedPacketListener.callResult(null);
            }

            @Override
            public void notImplemented() {
                couponRedPacketListener.callResult(null);
            }
        });
    }
}
