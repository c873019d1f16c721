/*
 * Tests CommonListener and RedPacketListener by joining both ends of one "app/sdk" MethodChannel
 * inside a single FlutterEngine. The listener under test sends on the platform messenger, and a
 * fake Dart side answers on the Dart messenger. received holds each method name the fake side
 * gets; results holds each value a listener hands its callback. JUnit builds a new test instance
 * per test, so both lists start empty. The asserts right after the calls rely on each reply
 * reaching its callback before the call returns.
 */
package com.zb.zb_wowchat.utils.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class ChannelListenersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> received = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private MethodChannel javaSide;

    /** The Dart side answers each call with {method, args}; params with "fail" get an error. */
    @Before
    public void setUp() {
        FlutterEngine engine = new FlutterEngine(context);
        javaSide = new MethodChannel(engine.getPlatformMessenger(), "app/sdk");
        new MethodChannel(engine.getDartMessenger(), "app/sdk").setMethodCallHandler((call, result) -> {
            received.add(call.method);
            // Unchecked cast. A null argument stays null and skips the fail test.
            Map<String, Object> params = (Map<String, Object>) call.arguments;
            if (params != null && params.containsKey("fail")) {
                result.error("E1", "failed", null);
            } else {
                // A HashMap, because Map.of rejects null values and params may be null.
                Map<String, Object> answer = new HashMap<>();
                answer.put("method", call.method);
                answer.put("args", params);
                result.success(answer);
            }
        });
    }

    /**
     * Builds a mutable one-entry map; Map.of would give an immutable one.
     */
    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void commonListenerCallsReachTheDartSideAndItsResultComesBack() {
        CommonListener listener = new CommonListener(context, javaSide);

        // Null params must go out as an empty map, as the expected "args" of Map.of() below shows.
        listener.callGetFdUserInfo(null, null, results::add);
        listener.callGetZappList(map("page", 1), null, results::add);
        listener.callGetUserHistory30d(map("uid", "1001"), null, results::add);

        assertEquals(List.of("getFdUserInfo", "getZappList", "getUserHistory30d"), received);
        assertEquals(List.of(
                Map.of("method", "getFdUserInfo", "args", Map.of()),
                Map.of("method", "getZappList", "args", Map.of("page", 1)),
                Map.of("method", "getUserHistory30d", "args", Map.of("uid", "1001"))), results);

        // An error reaches the listener as null.
        listener.callGetFdUserInfo(map("fail", true), null, results::add);
        // The failing call still reaches the Dart side and still calls back once, making four of
        // each.
        assertEquals(4, received.size());
        assertEquals(4, results.size());
        assertEquals(null, results.get(3));
    }

    @Test
    public void redPacketListenerReturnsTheDartSidesMaps() {
        RedPacketListener listener = new RedPacketListener(context, javaSide);
        // The calls below must still reach the fake Dart side, so a null here must not replace the
        // channel given to the constructor.
        listener.setMethodChannel(null);

        listener.checkCouponStatus(map("id", "c1"), null, results::add);
        listener.openCouponRedPacket(map("id", "c2"), null, results::add);
        listener.gotoRedPacketDetail(map("id", "c3"), null);
        listener.gotoSendPage(map("id", "c4"), null);

        // The Java method names differ from the channel names: checkCouponStatus sends
        // "checkCouponRedPacketStatus". gotoSendPage sends nothing, so only three names arrive.
        assertEquals(List.of("checkCouponRedPacketStatus", "openCouponRedPacket", "gotoRedPacketDetail"), received);
        // The two goto calls take no callback, so only two results are expected.
        assertEquals(List.of(
                Map.of("method", "checkCouponRedPacketStatus", "args", Map.of("id", "c1")),
                Map.of("method", "openCouponRedPacket", "args", Map.of("id", "c2"))), results);

        listener.checkCouponStatus(map("fail", true), null, results::add);
        // The failed check adds one more result, null, at index 2.
        assertEquals(3, results.size());
        assertEquals(null, results.get(2));
    }
}
