/*
 * Robolectric tests that run the chat tasks (login, user action, customer list and QR scan)
 * against an in-process test server, which is started fresh for each test and stopped afterwards.
 * Each task is executed and then driven to completion with TestServer.finish before any assertion
 * runs. Callbacks append to the results list, so its order records the order of the calls.
 * Outcomes are checked through the global AppHolder client state, the actions the server recorded,
 * the latest toast, and the next activity a scan starts.
 */
package app.chat.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.utils.bean.InviteData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import im.sdk.core.AppHolder;
import im.sdk.core.ClientManager;
import im.sdk.core.R;
import im.sdk.core.utils.IntentFactory;
import server.ChatServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTasksTest {
    private ChatServer server;
    private Activity activity;
    /**
     * JUnit creates a new test instance for each method, so this list starts empty in every test.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // A plain activity taken through its lifecycle; the tasks use it as the context that shows
        // toasts and starts activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginMakesTheUserAndTheirFriendsAndGroupsKnown() throws Exception {
        // The single true in results shows that the callback fired exactly once, reporting
        // success.
        TestServer.finish(new LoginTask(activity, results::add).execute("alice", "alice-pass", "device-1"));

        assertEquals(List.of(true), results);
        ClientManager client = AppHolder.getInstance().getClientManager();
        assertEquals("1001", client.getLocalUserInfo().getUser_uid());
        assertEquals("Bob", client.getRosterProvider().getFriendInfo("1002").getNickname());
        assertEquals(4, client.getRosterProvider().getRosterData(activity, false).getDataMap().size());
        assertTrue(client.getGroupChatStore().containsGroup("g200"));
        // The server knows g300, since a scan of it opens an invite page, but the signed-in user
        // is not a member, so login must not store it locally.
        assertFalse(client.getGroupChatStore().containsGroup("g300"));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessage() throws Exception {
        TestServer.finish(new LoginTask(activity, results::add).execute("alice", "nope", "device-1"));

        assertEquals(List.of(false), results);
        // The toast shows the error text sent by the server, not a local string.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActionIsRecordedAndAnUnknownUserRefused() throws Exception {
        TestServer.finish(new ActionTask(activity, results::add).execute("1001", "1002", 3));
        assertEquals(1, server.actions.size());
        // The third execute argument reaches the server as actionType, as the recorded request
        // shows.
        assertEquals(3, server.actions.get(0).get("actionType").getAsInt());

        TestServer.finish(new ActionTask(activity, results::add).execute("1001", "9999", 3));
        // Both runs report into the same list, so it holds the first run's success and then the
        // refusal for the unknown uid.
        assertEquals(List.of(true, false), results);
        assertEquals("Unknown user: 9999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerListIsReportedAndKeptOnlyWhenThereAreCustomers() throws Exception {
        // The callback receives a success flag and the list. The first run stores the list and the
        // second run stores only the flag.
        TestServer.finish(new CustomerListTask(activity, (ok, list) -> results.add(list)).execute("1001"));
        assertEquals(3, ((List<?>) results.get(0)).size());
        // A successful fetch also saves the customers into AppHolder's customer roster, keyed by
        // uid.
        assertEquals("Quinn (customer)", AppHolder.getInstance().getCustomerRoster().get("2001").getNickname());

        TestServer.finish(new CustomerListTask(activity, (ok, list) -> results.add(ok)).execute("1002"));
        // The user 1002 has no customers, so the task reports false.
        assertEquals(false, results.get(1));
    }

    /**
     * Runs one scan to completion and returns the activity intent it started, or null when it
     * started none.
     */
    private Intent scan(String text) throws Exception {
        TestServer.finish(new ScanQrCodeTask(activity).execute(text));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanningAUsersCodeOpensTheirContactPage() throws Exception {
        TestServer.signIn("alice");

        // A scanned code may be a full link whose qrcode parameter carries the U-prefixed uid, or
        // the bare value, as in the own-code scan below.
        Intent other = scan("https://www.chatapp.example/download.html?qrcode=U1002");
        assertEquals(IntentFactory.ACTION_CONTACT_INFO, other.getAction());
        RosterElementEntity bob = (RosterElementEntity) other.getSerializableExtra(IntentFactory.EXTRA_USER);
        assertEquals("1002", bob.getUser_uid());
        // Another user opened by scan gets source type "2", while scanning one's own code leaves
        // the source type null.
        assertEquals("2", bob.getSourceType());

        RosterElementEntity self = (RosterElementEntity) scan("U1001").getSerializableExtra(IntentFactory.EXTRA_USER);
        assertEquals("1001", self.getUser_uid());
        assertNull(self.getSourceType());
    }

    @Test
    public void scanningAGroupsCodeOpensItsInviteOrItsChat() throws Exception {
        TestServer.signIn("alice");

        // A group the user is not in opens the invite page with the group and its inviter; a group
        // they already belong to opens its chat.
        Intent invite = scan("G300");
        assertEquals(IntentFactory.ACTION_GROUP_INVITE, invite.getAction());
        assertEquals("g300", ((GroupEntity) invite.getSerializableExtra(IntentFactory.EXTRA_GROUP)).getG_id());
        assertEquals("Frank", ((InviteData) invite.getSerializableExtra(IntentFactory.EXTRA_INVITE)).getInviterName());

        Intent chat = scan("G100");
        assertEquals(IntentFactory.ACTION_GROUP_CHAT, chat.getAction());
        assertEquals("g100", chat.getStringExtra(IntentFactory.EXTRA_GID));
    }

    @Test
    public void anUnknownCodeOrOneWithoutInviteDataIsInvalid() throws Exception {
        TestServer.signIn("alice");

        // An unknown code gets the server's message as a toast and starts nothing.
        assertNull(scan("NO-SUCH-CODE"));
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());

        // A user code without invite data gets the app's own invalid-code string instead, and also
        // starts nothing.
        assertNull(scan("U1006"));
        assertEquals(activity.getString(R.string.scan_qrcode_invalid), ShadowToast.getTextOfLatestToast());
    }
}
