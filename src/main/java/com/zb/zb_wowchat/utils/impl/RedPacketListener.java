package com.zb.zb_wowchat.utils.impl;

import android.app.Activity;
import android.content.Context;

import com.garmevex.wowchat.sdkinfo.impl.CouponRedPacketResultInterface;
import com.garmevex.wowchat.sdkinfo.impl.RedPacketInterface;

import g.a.c.a.j_2;

import java.util.Map;

public class RedPacketListener implements RedPacketInterface {
    private Context mContext;
    j_2 methodChannel;

    public void setMethodChannel(j_2 methodChannel) {
        // A null channel is ignored and the previous one is kept.
        if (methodChannel != null) {
            this.methodChannel = methodChannel;
        }

    }

    public RedPacketListener(Context mContext, j_2 methodChannel) {
        this.mContext = mContext;
        this.methodChannel = methodChannel;
    }

    @Override
    public void checkCouponStatus(Map params, Activity activity, final CouponRedPacketResultInterface couponRedPacketListener) {
        // params is passed exactly as given, null included, unlike in CommonListener.
        methodChannel.d("checkCouponRedPacketStatus", params, new j_2.d_2() {
            @Override
            public void success(Object o) {
                // A result that is not a Map throws ClassCastException here; a null result reaches
                // the listener as null.
                Map map = (Map) o;
                couponRedPacketListener.callResult(map);
            }

            // Errors are dropped and the listener is not called.
            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    @Override
    public void gotoSendPage(Map params, Activity activity) {

    }

    @Override
    public void gotoRedPacketDetail(Map params, Activity activity) {
        // The result and any error are discarded; the caller gets nothing back.
        methodChannel.d("gotoRedPacketDetail", params, new j_2.d_2() {
            @Override
            public void success(Object o) {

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
        methodChannel.d("openCouponRedPacket", params, new j_2.d_2() {
            @Override
            public void success(Object o) {
                Map map = (Map) o;
                couponRedPacketListener.callResult(map);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }
}
