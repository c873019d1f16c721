/*
 * One callback through which the hosting app returns an untyped result object.
 */
package com.garmevex.wowchat.sdkinfo.impl;

public interface CommonResultListener {
    void callResult(Object result);
}
