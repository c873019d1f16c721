/*
 * Posts Android Message objects on the default EventBus to signal video authentication events, and
 * lets subscribers recognise them. Each sender fills what with one of three private codes. The
 * matching is-method tests a received Message for that code, so senders and receivers must both go
 * through this class. The two submit methods carry the caller's map in obj, and the
 * back-to-transition message carries no payload.
 */
package com.zb.zb_usercenter.utils;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class EventBusUtils {

    /**
     * The three codes only need to differ from each other, since a subscriber tells these events
     * apart by the what field alone.
     */
    private static final int VIDEO_SUBMIT_REUQEST = 0x65;
    private static final int VIDEO_AUTH_RESULT_INFO = 0x66;

    private static final int VIDEO_BACK_TRANSITION_PAGE = 0x67;

    public static void videoAuthSubmit(Map<String, Object> resultMap) {
        Message message = new Message();
        message.what = VIDEO_SUBMIT_REUQEST;
        message.obj = resultMap;
        // An exception from post is only logged, so the caller never learns that the send
        // failed.
        try {
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            LogUtils.e("zb_debug", e.getMessage());
        }
    }

    public static void authResultInfo(Map<String, Object> resultMap) {
        Message message = new Message();
        message.what = VIDEO_AUTH_RESULT_INFO;
        message.obj = resultMap;
        try {
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            LogUtils.e("zb_debug", e.getMessage());
        }
    }

    public static void sendBackToTransitionPageMessage() {
        Message message = new Message();
        message.what = VIDEO_BACK_TRANSITION_PAGE;
        try {
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            LogUtils.e("zb_debug", e.getMessage());
        }
    }

    /**
     * Returns false for a null message, so a subscriber can pass any event through without its own
     * null check.
     */
    public static boolean isVideoAuthSubmit(Message message) {
        if (message != null && message.what == VIDEO_SUBMIT_REUQEST) {
            return true;
        }
        return false;
    }

    public static boolean isAuthResultInfo(Message message) {
        if (message != null && message.what == VIDEO_AUTH_RESULT_INFO) {
            return true;
        }
        return false;
    }

    public static boolean isSendTransitionPageMessage(Message message) {
        if (message != null && message.what == VIDEO_BACK_TRANSITION_PAGE) {
            return true;
        }
        return false;
    }
}
