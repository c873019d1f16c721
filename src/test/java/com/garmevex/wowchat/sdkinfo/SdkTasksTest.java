/*
 * Robolectric tests for the SDK's background tasks and for WowChatSDKManager's request methods,
 * run against a local test server. TestServer.signIn chooses the local user, and a plain Activity,
 * taken through setup(), serves as the context and records started pages. Tasks the test executes
 * are driven to completion by TestServer.finish, while requests the manager starts itself are
 * awaited with awaitResults. In both cases listeners append to the shared results list, so each
 * test checks results in call order.
 */
package com.garmevex.wowchat.sdkinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.bean.MedalBean;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import im.sdk.core.AppHolder;
import im.sdk.core.R;
import im.sdk.core.utils.IntentFactory;
import server.ChatServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTasksTest {
    private ChatServer server;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time and its
     * indexes follow the order of calls within one test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // setup() takes the activity through create, start and resume before any task uses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** For the requests the manager starts itself: runs the main looper until the listener has spoken. */
    private void awaitResults(int count) throws InterruptedException {
        // This allows up to 100 rounds of 50 ms, sleeping before idling so background replies can
        // post to the main looper. It does not assert itself; a timeout shows up as a failed
        // results.get.
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addingAFriendKeepsThemAndOpensTheirPage() throws Exception {
        TestServer.signIn("bob");

        // As the signed-in bob, adding user 1005 yields true, stores Erin in the local roster and
        // opens that friend's page.
        TestServer.finish(new AddFriendForSdkTask(activity, results::add).execute("1002", "1005", "Hi", "1"));
        assertEquals(List.of(true), results);
        assertEquals("Erin", AppHolder.getInstance().getClientManager().getRosterProvider().getFriendInfo("1005").getNickname());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentFactory.ACTION_FRIEND, page.getAction());
        assertEquals("1005", ((RosterElementEntity) page.getSerializableExtra(IntentFactory.EXTRA_USER)).getUser_uid());

        // Repeating the same request and naming the unknown user 9999 each toast a reason and
        // report false. Neither opens a page, so no further started intent is left.
        TestServer.finish(new AddFriendForSdkTask(activity, results::add).execute("1002", "1005", "Hi", "1"));
        assertEquals("You are already friends with Erin", ShadowToast.getTextOfLatestToast());
        TestServer.finish(new AddFriendForSdkTask(activity, results::add).execute("1002", "9999", "Hi", "1"));
        assertEquals("Unknown user: 9999", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(true, false, false), results);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void changingTheNicknameSucceedsOnlyForAKnownUser() throws Exception {
        // The nickname change runs before anyone signs in. Signing in as alice afterwards loads
        // "Alice B.", which shows the change reached the server-side account.
        TestServer.finish(new ChangeUserInfoTask(activity, results::add).execute("1001", "Alice B."));
        TestServer.signIn("alice");
        assertEquals("Alice B.", AppHolder.getInstance().getClientManager().getLocalUserInfo().getNickname());

        TestServer.finish(new ChangeUserInfoTask(activity, results::add).execute("9999", "Nobody"));
        assertEquals(List.of(true, false), results);
    }

    /**
     * Every order uses counterparty 1006, Frank, whose nickname becomes the created group's name.
     */
    private static OrderInfoBean order(String orderId) {
        OrderInfoBean order = new OrderInfoBean();
        order.setOrderId(orderId);
        order.setCounterpartyUid("1006");
        order.setCounterpartyNickname("Frank");
        return order;
    }

    @Test
    public void anOrdersGroupChatIsCreatedStoredAndOpened() throws Exception {
        TestServer.signIn("alice");

        // The first run, with flag false, creates the group, stores it locally with the order id
        // as its open group id, and opens the group chat with the order attached.
        TestServer.finish(new CreatGroupChatForSdkTask(activity, false).execute(order("o-1")));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentFactory.ACTION_GROUP_CHAT, chat.getAction());
        assertEquals("o-1", ((OrderInfoBean) chat.getSerializableExtra(IntentFactory.EXTRA_ORDER)).getOrderId());
        GroupEntity stored = AppHolder.getInstance().getClientManager().getGroupChatStore()
                .getGroup(activity, chat.getStringExtra(IntentFactory.EXTRA_GID));
        assertEquals("Frank", stored.getG_name());
        assertEquals("o-1", stored.getOpenGroupId());

        // Running again for the same order with flag true opens the same stored group id.
        TestServer.finish(new CreatGroupChatForSdkTask(activity, true).execute(order("o-1")));
        assertEquals(stored.getG_id(), shadowOf(activity).getNextStartedActivity().getStringExtra(IntentFactory.EXTRA_GID));
    }

    @Test
    public void anOrderWithoutAGroupShowsTheTipAndStoresNothing() throws Exception {
        TestServer.signIn("alice");
        GroupChatStore store = AppHolder.getInstance().getClientManager().getGroupChatStore();
        // The group count is taken first so the test can show a failed lookup stores nothing.
        int groups = store.size();

        TestServer.finish(new CreatGroupChatForSdkTask(activity, true).execute(order("o-unknown")));

        // An order the server does not know yields a showing tip dialog with create_group_failed,
        // and no chat is opened.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.create_group_failed), ((TextView) shadowOf(tip).getView()).getText().toString());
        assertEquals(groups, store.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hotChatListHasTheHotGroupsOrNone() throws Exception {
        // The hot-chat list has two entries, the first being "Weekend hikers".
        TestServer.finish(new CurrencyHotChatListTask(activity, (ok, list) -> results.add(list)).execute());
        List<?> hot = (List<?>) results.get(0);
        assertEquals(2, hot.size());
        assertEquals("Weekend hikers", ((CurrencyHotChatBean) hot.get(0)).getGname());

        // With the server's groups cleared, the listener reports false, which the second callback
        // records instead of the list.
        server.groups.clear();
        TestServer.finish(new CurrencyHotChatListTask(activity, (ok, list) -> results.add(ok)).execute());
        assertEquals(false, results.get(1));
    }

    @Test
    public void medalListIsTheLocalUsersOrNone() throws Exception {
        TestServer.signIn("alice");
        // Alice's medal list has "Helper" as its second entry. Signed in as bob, the same request
        // reports false.
        WowChatSDKManager.getInstance(activity).requestGetMedalList(activity, (ok, list) -> results.add(list));
        awaitResults(1);
        assertEquals("Helper", ((MedalBean) ((List<?>) results.get(0)).get(1)).getName());

        TestServer.signIn("bob");
        WowChatSDKManager.getInstance(activity).requestGetMedalList(activity, (ok, list) -> results.add(ok));
        awaitResults(2);
        assertEquals(false, results.get(1));
    }

    @Test
    public void aShortUrlIsMappedByTheServerAndANonWebAddressRefused() throws Exception {
        WowChatSDKManager manager = WowChatSDKManager.getInstance(activity);
        // The short URL points at the test server's /s/ path. The code after its last '/' maps
        // back to the original URL in the server's shortUrls.
        manager.requestGetShortUrl(activity, "https://chat.example/h5/#/zChat?x=1", (ok, url) -> results.add(url));
        awaitResults(1);
        String shortUrl = (String) results.get(0);
        assertTrue(shortUrl.startsWith("http://localhost:" + server.getPort() + "/s/"));
        assertEquals("https://chat.example/h5/#/zChat?x=1", server.shortUrls.get(shortUrl.substring(shortUrl.lastIndexOf('/') + 1)));

        // A string that is not a web address is refused with false.
        manager.requestGetShortUrl(activity, "not a web address", (ok, url) -> results.add(ok));
        awaitResults(2);
        assertFalse((Boolean) results.get(1));
    }
}
