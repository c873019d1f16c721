/*
 * Robolectric tests for the group member screen in each mode chosen by the launch intent's first
 * value: 0 creates a group, 1 views or deletes members, 2 adds friends or customers, 3 transfers
 * ownership, 4 picks repost targets and 5 picks one member. Each test starts the test server and
 * signs a user in, and open builds the screen from IntentFactory's intent. Loads and submits
 * finish asynchronously, so waitFor idles the main looper and sleeps until a condition holds.
 * Assertions read visible rows, the title bar, toasts, result intents, broadcasts, the local store
 * and the server's state.
 */
package com.garmevex.wowchat.logic.chat_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui.QuickIndexBar;
import com.garmevex.wowchat.logic.chat_group.bean.GroupMemberElementForQuickActionEntity;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;
import com.garmevex.wowchat.logic.repost.RepostEntity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.task.ChatApi;
import im.sdk.core.AppHolder;
import im.sdk.core.R;
import im.sdk.core.utils.GroupNotifier;
import im.sdk.core.utils.IntentFactory;
import server.ChatServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {
    private ChatServer server;
    private GroupMemberActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn("alice");
        // Clears the global customer roster so that customers fetched in another test can't show
        // up in the add tab.
        AppHolder.getInstance().setCustomerRoster(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createsAGroupWithThePickedFriends() throws Exception {
        open(0, null, false);
        // Rows follow the pinyin order of the shown names, as the sort test below checks.
        assertEquals(List.of("Bob", "Carol", "Erin", "张伟"), names(R.id.member_list));
        Button confirm = activity.getCustomeTitleBar().getRightGeneralButton();
        assertFalse(confirm.isEnabled());
        // performClick runs the listener even though the button is disabled, so the screen itself
        // must reject an empty pick with a toast.
        confirm.performClick();
        assertEquals(activity.getString(R.string.group_create_no_member_selected), ShadowToast.getTextOfLatestToast());

        click("Erin");
        click("张伟");
        // The confirm label shows how many rows are checked.
        assertEquals("Confirm(2)", confirm.getText().toString());
        confirm.performClick();
        waitFor(activity::isFinishing);

        GroupEntity group = store().getGroup(activity, "g1");
        // The new group's name joins the picked names followed by the creator's name, and the
        // count of 3 includes the creator.
        assertEquals("Erin, 张伟, Alice", group.getG_name());
        assertEquals("3", group.getG_member_count());
        assertEquals(activity.getString(R.string.group_create_success), ShadowToast.getTextOfLatestToast());
        // After creation the screen opens the new group's chat through the app-internal action.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentFactory.ACTION_GROUP_CHAT, chat.getAction());
        assertEquals("g1", chat.getStringExtra(IntentFactory.EXTRA_GID));
        // The server records exactly one group event, listing the added names as a JSON array.
        assertEvent("members_added", "[\"Erin\",\"张伟\"]");
    }

    @Test
    public void theOwnerDeletesMembersOthersOnlySeeThem() throws Exception {
        open(1, "g100", true);
        assertEquals(List.of("Bobby", "Carol"), names(R.id.member_list));
        assertTrue(texts(activity.getCustomeTitleBar()).containsAll(List.of("Delete members", "Delete")));
        // a stale local count: 2 - 2 members gives 0, and the count never goes below 1
        store().getGroup(activity, "g100").setG_member_count("2");
        click("Bobby");
        click("Carol");
        activity.getCustomeTitleBar().getRightGeneralButton().performClick();
        waitFor(activity::isFinishing);

        // Only the signed-in owner is left on the server.
        assertEquals(List.of("1001"), uids(serverMembers("g100")));
        assertEquals("1", store().getGroup(activity, "g100").getG_member_count());
        // The new count also goes back to the caller in the result intent.
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("__currentGroupMemberCount__"));
        assertEquals(List.of("1001"), uids(store().getGroupMemberList("g100").getDataList()));
        // The first broadcast is the package-scoped group-changed notice, carrying the group's id.
        Intent changed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(GroupNotifier.ACTION_GROUP_CHANGED, changed.getAction());
        assertEquals("g100", changed.getStringExtra(IntentFactory.EXTRA_GID));
        assertEvent("members_removed", "[\"Bobby\",\"Carol\"]");

        // bob owns g200: alice sees its members without checkboxes or confirm button
        open(1, "g200", false);
        assertEquals(List.of("Bob", "Frank"), names(R.id.member_list));
        assertTrue(texts(activity.getCustomeTitleBar()).contains("Group members"));
        assertEquals(View.GONE, activity.getCustomeTitleBar().getRightGeneralButton().getVisibility());
        assertEquals(View.GONE, checkBox("Bob").getVisibility());
        click("Bob");
        // In view-only mode a tap neither checks the row nor finishes the screen.
        assertFalse(activity.isFinishing());
        assertFalse(checkBox("Bob").isChecked());
    }

    @Test
    public void addsFriendsAndCustomersNotYetInTheGroup() throws Exception {
        // Fetching the customer list first fills the customer roster that the customer tab shows.
        ChatApi.getCustomerList("1001");
        open(2, "g100", true);
        // Only friends who are not yet members are offered.
        assertEquals(List.of("Erin", "张伟"), names(R.id.member_list));
        activity.findViewById(R.id.customer_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customer_list_container).getVisibility());
        assertEquals(List.of("Quinn (customer)", "Yuki (customer)"), names(R.id.customer_list));
        click("Quinn (customer)");
        activity.findViewById(R.id.group_members_tab).performClick();
        click("Erin");
        Button confirm = activity.getCustomeTitleBar().getRightGeneralButton();
        assertEquals("Confirm(2)", confirm.getText().toString());
        confirm.performClick();
        waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.group_add_member_success), ShadowToast.getTextOfLatestToast());
        // The picked friend and the picked customer join the three existing members, both on the
        // server and in the local count.
        assertEquals(List.of("1001", "1002", "1003", "1005", "2001"), uids(serverMembers("g100")));
        assertEquals("5", store().getGroup(activity, "g100").getG_member_count());
        assertEvent("members_added", "[\"Erin\",\"Quinn (customer)\"]");

        // bob's user type has no bit 5: no customer tab, the title instead
        TestServer.signIn("bob");
        open(2, "g200", true);
        assertEquals(List.of("Carol"), names(R.id.member_list));
        assertEquals(View.GONE, activity.findViewById(R.id.member_tab_layout).getVisibility());
        assertTrue(texts(activity.getCustomeTitleBar()).contains("Select contacts"));
    }

    @Test
    public void transfersTheGroupToOneMemberOrSaysWhyNot() throws Exception {
        open(3, "g100", true);
        click("Carol");
        click("Bobby");
        // Transfer allows a single pick, so checking a second row unchecks the first.
        assertFalse(checkBox("Carol").isChecked());
        activity.getCustomeTitleBar().getRightGeneralButton().performClick();
        waitFor(activity::isFinishing);
        // The updated group, with the new owner's uid and name, comes back to the caller in the
        // result intent.
        GroupEntity updated = (GroupEntity) shadowOf(activity).getResultIntent().getSerializableExtra("__updatedGroupInfo__");
        assertEquals("1002", updated.getG_owner_user_uid());
        assertEquals("Bobby", updated.getG_owner_name());
        assertEquals("Bobby now owns the group.", ShadowToast.getTextOfLatestToast());
        assertEvent("owner_transferred", "[\"Bobby\"]");

        // "2": alice no longer owns g100
        open(3, "g100", false);
        click("Carol");
        activity.getCustomeTitleBar().getRightGeneralButton().performClick();
        // The refusal arrives only after a server round trip, hence the wait for the toast, and
        // the screen stays open.
        waitForToast(activity.getString(R.string.group_transfer_not_owner));
        assertFalse(activity.isFinishing());

        // "3": bob, the owner now, picks Carol, who is removed before he confirms
        TestServer.signIn("bob");
        open(3, "g100", true);
        click("Carol");
        ArrayList<ArrayList> carol = new ArrayList<>(List.of(new ArrayList<>(List.of("g100", "1003", "Carol"))));
        // Removes the picked member on the server while the screen still has that member selected,
        // so the confirm fails with the member's name in front of the not-member message.
        ChatApi.submitDeleteMembers("1002", "Bob", "g100", "Weekend hikers", carol);
        activity.getCustomeTitleBar().getRightGeneralButton().performClick();
        waitForToast("Carol" + activity.getString(R.string.group_transfer_not_member));
    }

    @Test
    public void repostsToThePickedFriendsOnceConfirmed() throws Exception {
        open(4, null, false);
        click("Bob");
        activity.getCustomeTitleBar().getRightGeneralButton().performClick();
        // Repost asks for confirmation in a dialog before it returns anything.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("Send to Bob?", "Send")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(activity.isFinishing());
        // The picked friends come back under select_friends as a list of repost entities with uid
        // and name.
        ArrayList<RepostEntity> picked = (ArrayList<RepostEntity>) shadowOf(activity).getResultIntent().getSerializableExtra("select_friends");
        assertEquals(1, picked.size());
        assertEquals("1002", picked.get(0).getUserId());
        assertEquals("Bob", picked.get(0).getUserName());
    }

    @Test
    public void tappingAMemberReturnsThemAtOnce() throws Exception {
        // the row shows a friend's remark name first, then the in-group name, then the nickname
        AppHolder.getInstance().getClientManager().getRosterProvider().getFriendInfo("1003").setRemarkName("Aunt Carol");
        open(5, "g100", true);
        assertEquals(List.of("Bobby", "Aunt Carol"), names(R.id.member_list));
        // Mode 5 shows the footer and hides the checkboxes, and a single tap returns the member's
        // name and uid and finishes the screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_view_layout).getVisibility());
        assertEquals(View.GONE, checkBox("Bobby").getVisibility());

        click("Bobby");
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Bobby", result.getStringExtra("__selectPersonName__"));
        assertEquals("1002", result.getStringExtra("__selectPersonId__"));
    }

    @Test
    public void theIndexBarScrollsToTheFirstRowOfTheLetter() throws Exception {
        // Twelve extra friends, uids 9010 to 9021, lengthen the list so that the C section can be
        // scrolled up to the list's top edge.
        for (int i = 10; i < 22; i++) {
            RosterElementEntity friend = new RosterElementEntity();
            friend.setUser_uid("90" + i);
            friend.setNickname("Walt " + i);
            AppHolder.getInstance().getClientManager().getRosterProvider().addFriend(RuntimeEnvironment.getApplication(), friend);
        }
        open(0, null, false);
        QuickIndexBar bar = activity.findViewById(R.id.group_quickIndexBar_tools);
        // Touches the middle of the third of 27 equal bands along the bar's height (2.5/27), which
        // the test expects to select C.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 2.5f / 27, 0));
        TextView hint = activity.findViewById(R.id.member_tv_letter_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("C", hint.getText().toString());
        View carolHeader = find(activity.findViewById(R.id.member_list), R.id.group_member_first_letter_tv, "C");
        // Scrolling has brought the C section header level with the top of the list.
        assertEquals(screenY(activity.findViewById(R.id.member_list)), screenY(carolHeader));

        // Releasing the bar hides the letter hint again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void membersSortByThePinyinOfTheShownNameOthersLast() {
        List<GroupMemberElementForQuickActionEntity> list = new ArrayList<>();
        // Each pair is a nickname and an in-group name. A non-empty in-group name is the one
        // sorted, while a null or empty one falls back to the nickname.
        for (String[] names : new String[][]{{"张伟", null}, {"42 club", null}, {"bob", ""}, {"Zed", "Amy"}, {"_x", null}}) {
            GroupMemberEntity member = new GroupMemberEntity();
            member.setNickname(names[0]);
            member.setNickname_ingroup(names[1]);
            list.add(new GroupMemberElementForQuickActionEntity(member));
        }
        Collections.sort(list);
        List<String> pinyins = new ArrayList<>();
        for (GroupMemberElementForQuickActionEntity e : list)
            pinyins.add(e.getPinyin());
        // Names starting with a letter sort first by uppercase pinyin. Names starting with a digit
        // or a symbol get a # prefix and sort after them.
        assertEquals(List.of("AMY", "BOB", "ZHANGWEI", "#42 CLUB", "#_X"), pinyins);
    }

    private void open(int mode, String gid, boolean owner) throws Exception {
        Intent intent = IntentFactory.createGroupMemberActivityIntent(RuntimeEnvironment.getApplication(), mode, gid, owner);
        activity = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        // Waiting for rows makes sure the asynchronous member load has finished before the test
        // acts.
        waitFor(() -> !names(R.id.member_list).isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s. Idling runs main-looper tasks, and the real sleep
        // lets work off the main thread move forward.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertEvent(String type, String names) throws InterruptedException {
        // Requires exactly one recorded event; with two or more, the wait runs out and fails.
        waitFor(() -> server.groupEvents.size() == 1);
        JsonObject event = server.groupEvents.get(0);
        assertEquals(type, event.get("type").getAsString());
        // The names are compared as JSON text, so their order and escaping both matter.
        assertEquals(names, event.get("names").toString());
    }

    private static GroupChatStore store() {
        return AppHolder.getInstance().getClientManager().getGroupChatStore();
    }

    private static List<GroupMemberEntity> serverMembers(String gid) {
        // Reads the member list straight from the server, bypassing both the screen and the local
        // store.
        return ChatApi.parseGroupMembers((String) ChatApi.queryGroupMembers(gid).getReturnValue());
    }

    private static List<String> uids(List<GroupMemberEntity> members) {
        List<String> uids = new ArrayList<>();
        for (GroupMemberEntity m : members)
            uids.add(m.getUser_uid());
        return uids;
    }

    /** The names the list's rows show. */
    private List<String> names(int listId) {
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(listId), R.id.group_member_name, views);
        List<String> names = new ArrayList<>();
        for (TextView v : views)
            names.add(v.getText().toString());
        return names;
    }

    private static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, 0, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views)
            texts.add(v.getText().toString());
        return texts;
    }

    /** The shown TextViews under view, with that id (0: any). */
    private static void collect(View view, int id, List<TextView> found) {
        // A view that is not visible is skipped together with its whole subtree, so hidden tabs,
        // lists and checkboxes contribute nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && (id == 0 || view.getId() == id))
            found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    private static TextView find(View root, int id, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, id, views);
        for (TextView v : views)
            if (v.getText().toString().equals(text))
                return v;
        // Fails with the missing name when no visible view with that id shows the text.
        throw new AssertionError("no row " + text);
    }

    /**
     * Clicks the row, which is the name view's parent, so the row's own click handling runs rather
     * than the text's.
     */
    private void click(String name) {
        ((View) find(activity.getWindow().getDecorView(), R.id.group_member_name, name).getParent()).performClick();
    }

    private CheckBox checkBox(String name) {
        // The checkbox is looked up inside the same row as the name.
        return ((View) find(activity.getWindow().getDecorView(), R.id.group_member_name, name).getParent()).findViewById(R.id.group_member_checkbox);
    }

    /**
     * Both views are measured in screen coordinates, so their Y values are comparable.
     */
    private static int screenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
