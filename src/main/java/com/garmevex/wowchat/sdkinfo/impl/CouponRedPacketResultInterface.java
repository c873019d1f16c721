/*
 * Receives, as a map, the result of a coupon red-packet check or open.
 */
package com.garmevex.wowchat.sdkinfo.impl;

import java.util.Map;

public interface CouponRedPacketResultInterface {
    void callResult(Map result);
}
