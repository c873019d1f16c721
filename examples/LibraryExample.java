/*
 * Calls each helper the library gives its host app in turn and prints the outcome, reading
 * Robolectric's shadows to see toasts. The preferences part stores two values and reads them back.
 * The pager adapters are driven by hand with a plain FrameLayout as the container. This test
 * registers as an EventBus subscriber only around the three posts at the end, so onMessage reports
 * just those.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zb.zb_usercenter.utils.EventBusUtils;
import com.zb.zb_usercenter.utils.ToastManager;
import com.zb.zb_usercenter.view.BasePagerAdapter;
import com.zb.zb_usercenter.view.CustomToast;
import com.zb.zb_wowchat.utils.SharedPreUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses the library parts offered to the hosting app (SharedPreUtils, BasePagerAdapter,
 * ToastManager, EventBusUtils) and prints what each did.
 * Run: mvn -q -Pexamples test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * The checks run in order, so a message matching neither helper is reported as the
     * transition-page message, whatever it is.
     */
    @Subscribe
    public void onMessage(Message message) {
        String kind = EventBusUtils.isVideoAuthSubmit(message) ? "an upload request"
                : EventBusUtils.isAuthResultInfo(message) ? "an upload result" : "back to the transition page";
        System.out.println("EventBusUtils: a subscriber got " + kind + (message.obj == null ? "" : " " + message.obj));
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreUtils prefs = SharedPreUtils.getInstance(context);
        // The stored false is read back with default true, so the printed value shows what was
        // stored rather than the fallback.
        prefs.putBoolean(SharedPreUtils.KEY_CHAT_NOTIFY_FLAG, false);
        prefs.putString(SharedPreUtils.KEY_SHAREPRE_HOCHATLIST, "[\"g200\"]");
        System.out.println("SharedPreUtils: notify " + prefs.getBoolean(SharedPreUtils.KEY_CHAT_NOTIFY_FLAG, true)
                + ", hot chats " + prefs.getString(SharedPreUtils.KEY_SHAREPRE_HOCHATLIST, "")
                + ", hot chats read as a number " + prefs.getInt(SharedPreUtils.KEY_SHAREPRE_HOCHATLIST, -1) + " (the default)");

        List<View> pages = new ArrayList<>();
        for (String name : new String[]{"Page A", "Page B"}) {
            TextView page = new TextView(context);
            page.setText(name);
            pages.add(page);
        }
        BasePagerAdapter.ViewAdapter views = new BasePagerAdapter.ViewAdapter(pages);
        FrameLayout pager = new FrameLayout(context);
        // Position 1 is "Page B"; the container starts empty, so the print below reads child 0 to
        // find the page that instantiateItem added.
        Object shown = views.instantiateItem(pager, 1);
        System.out.println("ViewAdapter: " + views.getCount() + " pages; the pager holds \""
                + ((TextView) pager.getChildAt(0)).getText() + "\"");
        // destroyItem gets the same object instantiateItem returned.
        views.destroyItem(pager, 1, shown);
        System.out.println("ViewAdapter: after destroyItem the pager holds " + pager.getChildCount() + " views");
        // The titles go in as varargs and the fragments afterwards through setDatas;
        // getPageTitle(0) and (1) return the two titles.
        BasePagerAdapter.FragmentAdapter fragments = new BasePagerAdapter.FragmentAdapter(new FragmentManager(), "Hot", "New");
        fragments.setDatas(List.of(new Fragment(), new Fragment()));
        System.out.println("FragmentAdapter: " + fragments.getCount() + " pages titled "
                + fragments.getPageTitle(0) + " and " + fragments.getPageTitle(1));

        ToastManager.showShortText(context, "Saved");
        // The first toast is kept so that, after the second is shown, its shadow can tell whether
        // it was cancelled.
        Toast first = ShadowToast.getLatestToast();
        ToastManager.showLongText(context, "Upload failed", CustomToast.TOAST_TYPE.FAIL);
        System.out.println("ToastManager: " + ShadowToast.shownToastCount() + " toasts shown, the last \""
                + ((TextView) ShadowToast.getLatestToast().getView()).getText() + "\"; the first cancelled: "
                + shadowOf(first).isCancelled());
        ToastManager.cancel();

        // A @Subscribe method with no thread mode is called on the posting thread, so each post
        // below prints before the next line runs; unregistering after the last post stops later
        // messages reaching this test.
        EventBus.getDefault().register(this);
        EventBusUtils.videoAuthSubmit(Map.of("type", "40"));
        EventBusUtils.authResultInfo(Map.of("isSuc", true, "message", "Uploaded"));
        EventBusUtils.sendBackToTransitionPageMessage();
        EventBus.getDefault().unregister(this);
    }
}
