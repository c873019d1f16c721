/*
 * Robolectric tests of user-center helpers: a typed preferences wrapper, a view pager adapter, a
 * fragment pager adapter, ToastManager and the EventBus message helpers. Each test builds its
 * subject on the Robolectric application context. It then checks the result through the Android or
 * library objects the helper writes to: the raw SharedPreferences file, the container's children,
 * ShadowToast's record, and a subscriber on the default EventBus. The static ToastManager.toast
 * and the default EventBus are process-wide, so a test that registers on the bus unregisters
 * before asserting.
 */
package com.zb.zb_usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zb.zb_usercenter.R;
import com.zb.zb_usercenter.utils.EventBusUtils;
import com.zb.zb_usercenter.utils.ToastManager;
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
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class Listener {
        final List<Message> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(Message message) {
            messages.add(message);
        }
    }

    @Test
    public void preferencesKeepEachTypeAndGiveTheDefaultUnderAnother() {
        SharedPreUtils prefs = SharedPreUtils.getInstance(context);
        prefs.putBoolean("tone", true);
        prefs.putInt("count", 7);
        // 1L << 40 is 1099511627776, more than 32 bits hold, so a long that was cut to an int
        // would fail the read-back.
        prefs.putLong("time", 1L << 40);
        prefs.putString("list", "[]");
        assertTrue(prefs.getBoolean("tone", false));
        assertEquals(7, prefs.getInt("count", 0));
        assertEquals(1L << 40, prefs.getLong("time", 0));
        // Reads the file directly to show the wrapper writes to the private file named "zbchat".
        assertEquals("[]", context.getSharedPreferences("zbchat", Context.MODE_PRIVATE).getString("list", null));

        assertFalse(prefs.getBoolean("count", false));
        assertEquals(-1, prefs.getInt("list", -1));
        assertEquals(-1, prefs.getLong("count", -1));
        assertEquals("none", prefs.getString("time", "none"));
    }

    @Test
    public void viewAdapterPutsItsViewsIntoTheContainerAndTakesThemOut() {
        View first = new View(context), second = new View(context), third = new View(context);
        // The constructor gets a mutable ArrayList, while setDatas below gets an immutable
        // List.of, so both kinds are exercised.
        BasePagerAdapter.ViewAdapter adapter = new BasePagerAdapter.ViewAdapter(new ArrayList<>(List.of(first, second)));
        FrameLayout container = new FrameLayout(context);
        // Position 1 is second: it must be added to the container, and the returned key must match
        // second and not first.
        Object page = adapter.instantiateItem(container, 1);
        assertSame(second, container.getChildAt(0));
        assertTrue(adapter.isViewFromObject(second, page));
        assertFalse(adapter.isViewFromObject(first, page));
        adapter.destroyItem(container, 1, page);
        assertEquals(0, container.getChildCount());
        // Position 0 is still first here; the key is kept so it can be destroyed after the list is
        // replaced.
        Object old = adapter.instantiateItem(container, 0);
        adapter.setDatas(List.of(third));
        assertEquals(1, adapter.getCount());
        assertSame(third, adapter.instantiateItem(container, 0));
        // the page shown before setDatas leaves with its own view
        adapter.destroyItem(container, 0, old);
        // One child is left. First went out by its key, and third, now at position 0, stays, so
        // removal follows the page object rather than the position in the new list.
        assertEquals(1, container.getChildCount());
        assertSame(third, container.getChildAt(0));
    }

    @Test
    public void fragmentAdapterGivesItsFragmentsAndTitles() {
        Fragment hot = new Fragment(), fresh = new Fragment();
        // Titles passed as varargs pair with fragments by position: "New" is the title of index 1.
        BasePagerAdapter.FragmentAdapter titled = new BasePagerAdapter.FragmentAdapter(new FragmentManager(), "Hot", "New");
        titled.setDatas(List.of(hot, fresh));
        assertSame(fresh, titled.getItem(1));
        assertEquals("New", titled.getPageTitle(1));

        BasePagerAdapter.FragmentAdapter untitled = new BasePagerAdapter.FragmentAdapter(new FragmentManager(), new ArrayList<>(List.of(hot)), null);
        assertSame(hot, untitled.getItem(0));
        // Null titles give an empty title, not null.
        assertEquals("", untitled.getPageTitle(0));
    }

    @Test
    public void toastManagerShowsOneToastAtATime() {
        Runnable[] shows = {
                () -> ToastManager.showShortText(context, R.string.video_upload),
                () -> ToastManager.showLongText(context, R.string.video_upload),
                () -> ToastManager.showShortText(context, "Upload"),
                () -> ToastManager.showLongText(context, "Upload"),
                () -> ToastManager.showShortText(context, "Upload", CustomToast.TOAST_TYPE.FAIL),
                () -> ToastManager.showLongText(context, "Upload", CustomToast.TOAST_TYPE.SUCCESS),
                () -> ToastManager.makeToast(context, "Upload")};
        // Short shows expect a duration of 2000 set directly rather than Toast.LENGTH_SHORT (0).
        // Long shows and makeToast expect Toast.LENGTH_LONG (1).
        int[] durations = {2000, Toast.LENGTH_LONG, 2000, Toast.LENGTH_LONG, 2000, Toast.LENGTH_LONG, Toast.LENGTH_LONG};
        Toast previous = null;
        // Every show must add exactly one toast whose view is a TextView reading "Upload",
        // including the string-resource ones. It must also cancel the toast shown just before it.
        for (int i = 0; i < shows.length; i++) {
            shows[i].run();
            Toast toast = ShadowToast.getLatestToast();
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Upload", ((TextView) toast.getView()).getText().toString());
            assertEquals(durations[i], toast.getDuration());
            assertTrue(previous == null || shadowOf(previous).isCancelled());
            previous = toast;
        }
        ToastManager.cancel();
        // cancel must cancel the last toast and clear the static field.
        assertTrue(shadowOf(previous).isCancelled());
        assertNull(ToastManager.toast);
        // With a null context nothing is shown, so the count stays at seven.
        ToastManager.showShortText(null, "Upload");
        assertEquals(shows.length, ShadowToast.shownToastCount());
    }

    @Test
    public void eventBusMessagesReachSubscribersAndMatchTheirOwnCheckOnly() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        EventBusUtils.videoAuthSubmit(Map.of("type", "40"));
        EventBusUtils.authResultInfo(Map.of("isSuc", true));
        EventBusUtils.sendBackToTransitionPageMessage();
        EventBus.getDefault().unregister(listener);

        // All three arrive before unregister: EventBus's default POSTING mode calls the subscriber
        // on the posting thread before post returns.
        assertEquals(3, listener.messages.size());
        assertEquals(Map.of("type", "40"), listener.messages.get(0).obj);
        List<Predicate<Message>> checks = List.of(EventBusUtils::isVideoAuthSubmit, EventBusUtils::isAuthResultInfo,
                EventBusUtils::isSendTransitionPageMessage);
        // A 3 by 3 grid: each check must accept only the message its own helper posted (the
        // diagonal) and reject the other two.
        for (int i = 0; i < checks.size(); i++) {
            for (int j = 0; j < checks.size(); j++)
                assertEquals(i == j, checks.get(j).test(listener.messages.get(i)));
            // Each check must also take null and answer false rather than throw.
            assertFalse(checks.get(i).test(null));
        }
    }
}
