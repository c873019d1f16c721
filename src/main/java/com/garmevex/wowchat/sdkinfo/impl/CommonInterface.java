package com.garmevex.wowchat.sdkinfo.impl;

import android.app.Activity;

import java.util.Map;

/** Calls the SDK makes into the hosting app; each answers through its listener. */
public interface CommonInterface {
    void callGetFdUserInfo(Map params, Activity activity, CommonResultListener commonResultListener);

    void callGetZappList(Map params, Activity activity, CommonResultListener commonResultListener);

    void callGetUserHistory30d(Map params, Activity activity, CommonResultListener commonResultListener);
}
