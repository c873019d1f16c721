package com.garmevex.wowchat.sdkinfo.impl;

import android.app.Activity;

import java.util.Map;

/** The red-packet pages and checks the hosting app provides to the SDK. */
public interface RedPacketInterface {
    void checkCouponStatus(Map params, Activity activity, CouponRedPacketResultInterface couponRedPacketListener);

    void gotoSendPage(Map params, Activity activity);

    void gotoRedPacketDetail(Map params, Activity activity);

    void openCouponRedPacket(Map params, Activity activity, CouponRedPacketResultInterface couponRedPacketListener);
}
