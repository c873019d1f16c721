/*
 * Starts the chat server from the seed file on a port it reads back, points ChatApi at it and
 * signs in, so the local user, friends and groups are loaded. It then builds the intent named by
 * -Dscreen, launches that activity with Robolectric and pumps the main looper so background loads
 * can post their results. Last it prints every visible non-empty text depth first, saves the
 * window as a PNG and stops the server. Sign-in must come before intentFor, since the group_member
 * case reads the local user and the group store that login fills.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.zb_usercenter.activity.AuthStateActivity;
import com.zb.zb_usercenter.activity.PlaybackActivity;
import com.zb.zb_usercenter.activity.VideoRecordActivity;
import com.zb.zb_usercenter.entity.VideoAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import app.base.task.ChatApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.share.ShareHotChatActivity;
import im.sdk.core.AppHolder;
import im.sdk.core.utils.IntentFactory;
import server.ChatServer;

/**
 * Opens one screen the way the app does, on the chat server stand-in, signed in as an account of
 * its seed; prints the texts the screen shows and saves a PNG of it in target/screens/.
 * Run: mvn -q -Pexamples test -Dtest=ScreenLauncher -Dscreen=NAME [-Daccount=alice] [-Dmode=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {

    /** The screen's intent, built as the app builds it. */
    private static Intent intentFor(String screen, Context context) {
        // An unknown name, including the empty default of -Dscreen, throws and ends the run before
        // any activity starts.
        switch (screen) {
            // All group values go in as strings, the member count too, inside one Bundle under
            // "__bundle__".
            case "share_hot_chat": {   // the seed's hot group g100
                Bundle bundle = new Bundle();
                bundle.putString("__groupId__", "g100");
                bundle.putString("__groupName__", "Weekend hikers");
                bundle.putString("__groupMemberCount__", "3");
                bundle.putString("__groupNotice__", "Saturday 8:00 at the station");
                return new Intent(context, ShareHotChatActivity.class).putExtra("__bundle__", bundle);
            }
            case "group_member": {   // -Dmode=0..5 (see GroupMemberActivity), -Dgid=
                // A gid not in the signed-in user's group store gives a null group, and the owner
                // flag passed below is then false.
                String gid = System.getProperty("gid", "g100");
                String me = AppHolder.getInstance().getClientManager().getLocalUserInfo().getUser_uid();
                GroupEntity group = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(context, gid);
                // Fills AppHolder's customer roster before the screen opens; its reply is not
                // checked.
                ChatApi.getCustomerList(me);   // the app loads the customers at sign-in
                // Integer.getInteger reads -Dmode as an int and falls back to 0 when it is unset
                // or not a number.
                return IntentFactory.createGroupMemberActivityIntent(context, Integer.getInteger("mode", 0), gid,
                        group != null && me.equals(group.getG_owner_user_uid()));
            }
            // The three cases fall through to share one bundle: two questions with CURRENT_INDEX
            // 1; each later screen adds its own keys to it.
            case "video_record":   // question 1; playback: its answer; auth_state: -Dmode=1 checking, 2 not passed
            case "playback":
            case "auth_state": {
                Bundle bundle = new Bundle();
                bundle.putSerializable("VIDEO_QUESTION", new Gson().fromJson(
                        "{\"authenVideoSet\":{\"questionSetList\":[{\"questionDec\":\"Please say your full name.\"},"
                                + "{\"questionDec\":\"Please read the date aloud.\"}]}}", VideoAuth.VideoQuestion.class));
                bundle.putInt("CURRENT_INDEX", 1);
                if (screen.equals("video_record"))
                    return new Intent(context, VideoRecordActivity.class).putExtras(bundle);
                // Only a path in the cache directory is passed; no file is written here.
                bundle.putString("MP4_PATH", new File(context.getCacheDir(), "answer_1.mp4").getPath());
                if (screen.equals("playback"))
                    return new Intent(context, PlaybackActivity.class).putExtras(bundle);
                // Here -Dmode defaults to "1", and Integer.parseInt throws on a value that is not
                // a number.
                bundle.putInt("authState", Integer.parseInt(System.getProperty("mode", "1")));
                bundle.putString("stateTip", "Your face could not be seen. Please record again.");
                return new Intent(context, AuthStateActivity.class).putExtras(bundle);
            }
            default:
                throw new IllegalArgumentException("Unknown screen: " + screen);
        }
    }

    @Test
    public void launch() throws Exception {
        // Port 0 is asked for and the port actually used is read back through getPort.
        ChatServer server = new ChatServer(0, Paths.get("stubs/server/seed.json"));
        // ChatApi reads this property on every call, so it has to be set before login.
        System.setProperty(ChatApi.BASE_URL_PROPERTY, "http://localhost:" + server.getPort());
        String account = System.getProperty("account", "alice");
        // The password is the account name plus "-pass"; the code is only printed, and the launch
        // goes on even if sign-in failed.
        System.out.println("Sign-in as " + account + ": " + ChatApi.login(account, account + "-pass", "launcher").getCode());

        String screen = System.getProperty("screen", "");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = intentFor(screen, context);
        // The activity class comes from the intent's component, so each case of intentFor decides
        // which screen opens.
        Class<? extends Activity> screenClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Thirty rounds of idle plus 100 ms sleep, about 3 seconds: idle runs what is posted to
        // the main thread, and the sleep gives background threads time to post more.
        for (int i = 0; i < 30; i++) {   // lets background loads finish and post their results
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Texts on " + screen + ":");
        printTexts(root);
        // The mode is added to the name, for example auth_state2.png for -Dmode=2, so runs in
        // different modes do not overwrite each other; without -Dmode it adds nothing.
        save(root, new File("target/screens/" + screen + System.getProperty("mode", "") + ".png"));
        // Reached only when nothing above threw.
        server.stop();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree; the others are walked
     * depth first in child order.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    static void save(View view, File file) throws Exception {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // Bitmap.createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
