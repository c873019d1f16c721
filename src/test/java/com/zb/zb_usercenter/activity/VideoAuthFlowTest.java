/*
 * Robolectric tests that walk the video authentication flow through the recording, playback and
 * auth-state screens. A plain host activity starts the first screen through each screen's static
 * start(). next() takes the intent a screen started and checks its target, and open() launches
 * that intent as the real activity, keeping its controller so tearDown can destroy it. Static
 * AuthConfig and RecordConfig values are set before each test. Uploads travel over EventBus to a
 * Host subscriber, and upload results are fed back through EventBusUtils.authResultInfo.
 */
package com.zb.zb_usercenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eva.android.widget.LoadingDialog;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.google.gson.Gson;
import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.entity.VideoAuth;
import com.zb.zb_usercenter.utils.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import videokit.capture.auth.core.AuthConfig;
import videokit.capture.auth.core.RecordConfig;

@RunWith(RobolectricTestRunner.class)
public class VideoAuthFlowTest {
    /**
     * This JSON holds two questions, which gives the "1/2" and "2/2" counters. The upload test
     * expects this exact string back as "videoQuestion".
     */
    private static final String QUESTIONS =
            "{\"authenVideoSet\":{\"questionSetList\":[{\"questionDec\":\"Say your name\"},{\"questionDec\":\"Say the date\"}]}}";
    private final VideoAuth.VideoQuestion questions = new Gson().fromJson(QUESTIONS, VideoAuth.VideoQuestion.class);
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity host;

    /**
     * Host subscribes to EventBus and records the obj of each posted Message. It is registered
     * only around the upload click.
     */
    public static class Host {
        final List<Object> requests = new ArrayList<>();

        @Subscribe
        public void onMessage(Message message) {
            requests.add(message.obj);
        }
    }

    @Before
    public void setUp() {
        // These statics are read by the screens. The token, the video id and maxRecordTime, as the
        // string "15", all reappear in the upload request.
        host = open(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        AuthConfig.qiNiuToken = "token-1";
        AuthConfig.authenVideoId = "video-7";
        RecordConfig.maxRecordTime = 15;
    }

    @After
    public void tearDown() {
        // The theme test changes this static, so it is reset here to keep other tests on style 0.
        ThemeColorLayout.themeStyle = 0;
        controllers.forEach(ActivityController::destroy);   // PlaybackActivity leaves the EventBus
    }

    private <T extends Activity> T open(Intent intent) {
        // The class is resolved from the intent's component name, so any intent a screen started
        // can be opened as that activity. setup() then runs it through resume.
        Class<T> type = (Class<T>) ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The index is 1-based: index 1 shows "1/2" and the first question.
     */
    private VideoRecordActivity recordScreen(int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_QUESTION", questions);
        bundle.putInt("CURRENT_INDEX", index);
        VideoRecordActivity.start(host, bundle);
        return open(next(host, VideoRecordActivity.class));
    }

    /** Records question 1 and stops by the button; gives the intent that opens the playback. */
    private Intent recordFirstAnswer() {
        // The first click starts recording and the second stops it. Stopping opens the playback
        // for that answer.
        VideoRecordActivity screen = recordScreen(1);
        click(screen, R.id.btn_record);
        click(screen, R.id.btn_record);
        return next(screen, PlaybackActivity.class);
    }

    private static void assertRecordStart(Activity from, int code, boolean flag) {
        Intent intent = next(from, VideoRecordActivity.class);
        assertEquals(1, intent.getIntExtra("CURRENT_INDEX", 0));
        assertEquals(code, intent.getIntExtra("CODE", 0));
        assertEquals(flag, intent.getBooleanExtra("FLAG", !flag));
    }

    @Test
    public void recordsWithCameraAndMicUntilStoppedThenOpensThePlayback() {
        VideoRecordActivity screen = recordScreen(1);
        assertEquals("1/2", text(screen, R.id.tv_record_count));
        assertEquals("Say your name", text(screen, R.id.tv_record_question));

        click(screen, R.id.btn_record);
        // The private mRecorder field is read by reflection to inspect its shadow state and its
        // sources.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());

        click(screen, R.id.btn_record);
        // Stopping releases the recorder. The playback receives the recorder's output path as
        // MP4_PATH, and the recording screen finishes.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        Intent playback = next(screen, PlaybackActivity.class);
        assertEquals(1, playback.getIntExtra("CURRENT_INDEX", 0));
        assertEquals(recorder.getOutputPath(), playback.getStringExtra("MP4_PATH"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordingStopsAtTheTimeLimit() {
        // A limit of 3 works out to 3000 ms. At 2999 ms nothing has started; one more millisecond
        // opens the playback for question 2.
        RecordConfig.maxRecordTime = 3;
        VideoRecordActivity screen = recordScreen(2);
        assertEquals("2/2", text(screen, R.id.tv_record_count));
        click(screen, R.id.btn_record);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, next(screen, PlaybackActivity.class).getIntExtra("CURRENT_INDEX", 0));
    }

    @Test
    public void playbackShowsTheAnswerAndItsQuestionAndGoesBackToRecording() {
        Intent intent = recordFirstAnswer();
        PlaybackActivity playback = open(intent);
        assertEquals("1/2", text(playback, R.id.tv_video_count));
        // The playable VideoView is the first child of the jz_video container, and it plays the
        // recorded MP4_PATH.
        VideoView video = (VideoView) ((ViewGroup) playback.findViewById(R.id.jz_video)).getChildAt(0);
        assertEquals(intent.getStringExtra("MP4_PATH"), shadowOf(video).getVideoPath());

        click(playback, R.id.iv_video_info);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Say your name", shadowOf(info).getMessage());
        assertEquals("I understand", info.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // Re-recording returns to question 1 with code 102 and FLAG false, and finishes the
        // playback.
        click(playback, R.id.btn_video_rerecord);
        assertRecordStart(playback, 102, false);
        assertTrue(playback.isFinishing());

        PlaybackActivity again = open(intent);
        // Going back also returns to recording, but with code 101.
        click(again, R.id.ll_head_back);
        assertRecordStart(again, 101, false);

        // a new intent to the living screen shows its answer
        controllers.get(controllers.size() - 1).newIntent(new Intent(intent).putExtra("CURRENT_INDEX", 2));
        assertEquals("2/2", text(again, R.id.tv_video_count));
    }

    @Test
    public void uploadGoesToTheHostAndItsAnswerIsShown() {
        Host uploader = new Host();
        EventBus.getDefault().register(uploader);
        Intent intent = recordFirstAnswer();
        PlaybackActivity playback = open(intent);
        click(playback, R.id.btn_upload);
        EventBus.getDefault().unregister(uploader);

        // Map.of equality means keys and value types must match exactly: currentIndex and
        // totalItem are integers, while type and maxRecordTime are strings.
        assertEquals(List.of(Map.of("filePath", intent.getStringExtra("MP4_PATH"), "type", "40",
                "currentIndex", 1, "totalItem", 2, "qiNiuToken", "token-1", "authenVideoId", "video-7",
                "maxRecordTime", "15", "videoQuestion", QUESTIONS)), uploader.requests);
        // A loading dialog stays up until the host posts an upload result.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        // A failed result toasts its message, closes the loading dialog and keeps the playback
        // open, so the user can try again.
        EventBusUtils.authResultInfo(Map.of("isSuc", false, "gotoAuthState", false, "message", "Upload failed"));
        assertEquals("Upload failed", ((TextView) ShadowToast.getLatestToast().getView()).getText());
        assertFalse(loading.isShowing());
        assertNull(shadowOf(playback).getNextStartedActivity());
        assertFalse(playback.isFinishing());

        click(playback, R.id.btn_upload);
        // A successful result with gotoAuthState opens the auth-state screen with authState 1 and
        // the result's message as stateTip, then finishes the playback.
        EventBusUtils.authResultInfo(Map.of("isSuc", true, "gotoAuthState", true, "message", "All uploaded"));
        Intent state = next(playback, AuthStateActivity.class);
        assertEquals(1, state.getIntExtra("authState", 0));
        assertEquals("All uploaded", state.getStringExtra("stateTip"));
        assertTrue(playback.isFinishing());
    }

    private AuthStateActivity stateScreen(int authState, String tip) {
        Bundle bundle = new Bundle();
        bundle.putInt("authState", authState);
        bundle.putString("stateTip", tip);
        bundle.putSerializable("VIDEO_QUESTION", questions);
        AuthStateActivity.start(host, bundle);
        return open(next(host, AuthStateActivity.class));
    }

    @Test
    public void checkingStateShowsItsHintAndTheWaitingImageOfTheTheme() {
        // For state 1 the stateTip passed in is not shown. The screen shows fixed checking texts
        // and hides re-auth, and style 1 swaps in the dark waiting image.
        for (int style : new int[]{0, 1}) {
            ThemeColorLayout.themeStyle = style;
            AuthStateActivity screen = stateScreen(1, "All uploaded");
            assertEquals("Checking your answers", text(screen, R.id.tv_auth_state_tip));
            assertEquals(screen.getString(R.string.auth_checking_hint), text(screen, R.id.tv_auth_state_info));
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_re_auth).getVisibility());
            ImageView image = screen.findViewById(R.id.iv_auth_state_img);
            assertEquals(style == 0 ? R.mipmap.video_authentication_waiting : R.mipmap.video_authentication_waiting_dark,
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void notPassedStateRestartsRecordingAtTheFirstQuestionOnceCameraAndMicAreGranted() {
        // State 2 shows "Not passed" with the given tip as its detail. Re-auth asks for the camera
        // and microphone together.
        AuthStateActivity screen = stateScreen(2, "Face not seen");
        assertEquals("Not passed", text(screen, R.id.tv_auth_state_tip));
        assertEquals("Face not seen", text(screen, R.id.tv_auth_state_info));
        click(screen, R.id.btn_re_auth);
        // Under Robolectric, the permission request also shows up as a started
        // ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // A result with the microphone denied starts nothing. Once both permissions are granted
        // and reported, recording restarts at question 1 with code 102 and FLAG true.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        assertRecordStart(screen, 102, true);

        // With both permissions already granted, a new state screen's re-auth starts recording
        // straight away and finishes itself.
        AuthStateActivity again = stateScreen(2, "Face not seen");
        click(again, R.id.btn_re_auth);
        assertRecordStart(again, 102, true);
        assertTrue(again.isFinishing());
    }
}
