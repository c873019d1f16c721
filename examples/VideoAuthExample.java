import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.activity.VideoRecordActivity;
import com.zb.zb_usercenter.entity.VideoAuth;
import com.zb.zb_usercenter.utils.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import videokit.capture.auth.core.AuthConfig;
import videokit.capture.auth.core.RecordConfig;

/**
 * Plays the hosting app's part in the video answer check: sets the kit's values, starts recording
 * question 1, takes each upload request and answers it (starting the next question, or, after the
 * last, sending the user to the review state). Prints each screen's texts and saves
 * target/screens/video_*.png.
 * Run: mvn -q -Pexamples test -Dtest=VideoAuthExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAuthExample {
    private static final String QUESTIONS = "{\"authenVideoSet\":{\"questionSetList\":["
            + "{\"questionDec\":\"Please say your full name.\"},{\"questionDec\":\"Why do you open this account?\"}]}}";
    private Activity host;   // the hosting app's screen that starts the check

    private void record(int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_QUESTION", new Gson().fromJson(QUESTIONS, VideoAuth.VideoQuestion.class));
        bundle.putInt("CURRENT_INDEX", index);
        VideoRecordActivity.start(host, bundle);
    }

    /** The host's upload: a real app sends the file to its storage with the token; here it is only named. */
    @Subscribe
    public void onMessage(Message message) {
        if (!EventBusUtils.isVideoAuthSubmit(message))
            return;
        Map<String, Object> request = (Map<String, Object>) message.obj;
        System.out.println("Host: uploads " + request.get("filePath") + " for answer " + request.get("currentIndex")
                + "/" + request.get("totalItem") + " with token " + request.get("qiNiuToken"));
        boolean last = request.get("currentIndex").equals(request.get("totalItem"));
        EventBusUtils.authResultInfo(Map.of("isSuc", true, "gotoAuthState", last,
                "message", last ? "All answers uploaded." : "Answer uploaded."));
        if (!last)
            record((int) request.get("currentIndex") + 1);
    }

    /** Opens the screen the activity started last, prints its texts and saves its picture. */
    private static Activity show(Activity from, String name) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Texts on " + name + ":");
        ScreenLauncher.printTexts(screen.getWindow().getDecorView());
        ScreenLauncher.save(screen.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
        return screen;
    }

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AuthConfig.qiNiuToken = "upload-token";
        AuthConfig.authenVideoId = "check-42";
        RecordConfig.maxRecordTime = 10;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);

        record(1);
        Activity from = host;
        for (int index = 1; index <= 2; index++) {
            Activity recording = show(from, "video_record_" + index);
            recording.findViewById(R.id.btn_record).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RecordConfig.maxRecordTime));   // stops at the limit
            Activity playback = show(recording, "video_playback_" + index);
            playback.findViewById(R.id.btn_upload).performClick();
            System.out.println("Toast: " + ((TextView) ShadowToast.getLatestToast().getView()).getText());
            from = index < 2 ? host : playback;
        }
        show(from, "video_auth_state");
        EventBus.getDefault().unregister(this);
    }
}
