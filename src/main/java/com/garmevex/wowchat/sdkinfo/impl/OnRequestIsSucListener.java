/*
 * Reports only whether a request succeeded, with no result payload.
 */
package com.garmevex.wowchat.sdkinfo.impl;

public interface OnRequestIsSucListener {
    void onResult(boolean isSuc);
}
