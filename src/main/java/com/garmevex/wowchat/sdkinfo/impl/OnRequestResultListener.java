/*
 * Reports success plus a result; WowChatSDKManager passes null when isOK is false.
 */
package com.garmevex.wowchat.sdkinfo.impl;

public interface OnRequestResultListener {
    void onResult(boolean isOK, Object result);
}
