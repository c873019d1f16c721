/*
 * Shows a letter-indexed list of people to pick from, for one of six modes held in usedForType:
 * create a group, delete members, add members, transfer ownership, forward a chat, or pick one
 * member and return. parseIntent reads the mode, group id and owner flag, and initViews relies on
 * them to set the title, selection style and tabs. loadData fetches either the group's member JSON
 * or local roster friends, and refreshToView filters that into memberList and, for some users,
 * customerList. Selection lives in each GroupMemberEntity's selected flag, which the getSelected*
 * methods read back when the title-bar confirm button starts a background task or the forward
 * dialog.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eva.android.ArrayListObservable;
import com.eva.android.DataLoadableActivity;
import com.eva.android.ImageLoader;
import com.eva.android.MapObservable;
import com.eva.android.widget.AsyncBitmapLoader;
import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui.QuickIndexBar;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.bean.GroupMemberElementForQuickActionEntity;
import com.garmevex.wowchat.logic.chat_group.sender.GroupEventSender;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;
import com.garmevex.wowchat.logic.repost.RepostEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.utils.avatar.AvatarHelper;
import com.garmevex.wowchat.utils.avatar.AvatarLabelHelper;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import im.sdk.core.AppHolder;
import im.sdk.core.R;
import im.sdk.core.db.MemberSyncHelper;
import im.sdk.core.db.UserAvatarStore;
import app.base.task.ChatApi;
import im.sdk.core.utils.DensityUtil;
import im.sdk.core.utils.GroupNotifier;
import im.sdk.core.utils.IntentFactory;
import im.sdk.core.utils.LogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * DataLoadableActivity supplies the parseIntent, initViews, bindListeners, loadData and
 * refreshToView hooks overridden below; the mode fields must be filled by parseIntent before
 * initViews reads them.
 */
public class GroupMemberActivity extends DataLoadableActivity {
    private static final String TAG = GroupMemberActivity.class.getSimpleName();

    /**
     * 标题栏右侧按钮
     */
    private TextView confirmButton = null;

    /**
     * Main-tab list; the member index bar scrolls it by position in memberList, so memberList must
     * stay in the same sorted order the adapter shows.
     */
    private RecyclerView memberListView;
    private GroupMemberAdapter memberAdapter;
    /**
     * Backing list for the main tab, filled by refreshToView; it must exist before any
     * GroupMemberAdapter is constructed, because the adapter's field initializer reads it.
     */
    private ArrayListObservable<GroupMemberElementForQuickActionEntity> memberList = null;

    /**
     * Backing list for the customer tab, filled only by loadCustomers, which runs for modes 2 and
     * 4.
     */
    private ArrayListObservable<GroupMemberElementForQuickActionEntity> customerList = null;

    //0:创建群 1:删除群成员 2:增加群成员 3:转让群主 4:聊天转发 5:选择群成员并返回
    private int usedForType = -1;
    /**
     * Group the member lists and server calls refer to; toGroupMember also writes it into every
     * roster entry it converts.
     */
    private String groupId = null;
    /**
     * Taken from the intent; in mode 1 it decides between a read-only list and deletion, and a
     * successful transfer sets it to false.
     */
    private boolean isGroupOwner = false;
    //是否能进行复选框的选择操作
    private boolean selectable = true;
    /**
     * True only in mode 3, where a row tap clears every other selection in that adapter so that
     * getTransferTarget finds exactly one selected member.
     */
    private boolean singleSelectMode = false;
    private View rootView;
    /**
     * 快速检索条
     */
    private QuickIndexBar memberIndexBar;
    private QuickIndexBar customerIndexBar;
    /**
     * Large letter overlays shown while a finger is on the matching index bar and hidden again
     * when it is released.
     */
    private TextView memberLetterHint;
    private TextView customerLetterHint;
    /**
     * One empty-state view shared by both tabs; the tab listener and refreshToView each decide its
     * visibility from the list that is currently shown.
     */
    private LinearLayout emptyMemberHint;
    private RelativeLayout footerLayout;
    private GroupChatStore groupStore;
    private RadioGroup tabGroup;
    private FrameLayout memberListContainer;
    private FrameLayout customerListContainer;
    private RadioButton memberTab;
    private RadioButton customerTab;
    private GroupMemberAdapter customerAdapter;
    private RecyclerView customerListView;
    /**
     * Logged-in user, read in parseIntent; getSelectedRepostEntities, getSelectedMemberInfos,
     * loadCustomers and initViews dereference it without a null check.
     */
    private RosterElementEntity currentUser;

    //获取被选中联系人列表
    private ArrayList<GroupMemberEntity> getSelectedMembers() {
        ArrayList<GroupMemberEntity> selectedItems = new ArrayList<GroupMemberEntity>();

        for (GroupMemberElementForQuickActionEntity contactEntity : memberAdapter.getMembers()) {
            GroupMemberEntity member = contactEntity.getGroupMemberEntity();
            if (member.isSelected()) {
                selectedItems.add(member);
            }
        }
        return selectedItems;
    }

    //获取被选中联系人列表
    private ArrayList<RepostEntity> getSelectedRepostEntities() {
        ArrayList<RepostEntity> selectedItems = new ArrayList<RepostEntity>();

        for (GroupMemberElementForQuickActionEntity contactEntity : memberAdapter.getMembers()) {
            GroupMemberEntity member = contactEntity.getGroupMemberEntity();
            if (member.isSelected()) {
                RepostEntity repostEntity = new RepostEntity();
                repostEntity.setUserId(member.getUser_uid());
                repostEntity.setUserName(member.getNickname());
                selectedItems.add(repostEntity);
            }
        }
        if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
            for (GroupMemberElementForQuickActionEntity contactEntity : customerAdapter.getMembers()) {
                GroupMemberEntity member = contactEntity.getGroupMemberEntity();
                if (member.isSelected()) {
                    RepostEntity repostEntity = new RepostEntity();
                    repostEntity.setUserId(member.getUser_uid());
                    repostEntity.setUserName(member.getNickname());
                    selectedItems.add(repostEntity);
                }
            }
        }
        return selectedItems;
    }

    //获取被选中联系人列表，将其各个属性拼成字符串并呈一个二维数组返回
    private ArrayList<ArrayList> getSelectedMemberInfos() {
        ArrayList<ArrayList> selectedItems = new ArrayList<ArrayList>();

        for (GroupMemberElementForQuickActionEntity contactEntity : memberAdapter.getMembers()) {
            GroupMemberEntity member = contactEntity.getGroupMemberEntity();
            if (member.isSelected()) {
                ArrayList selectedItem = new ArrayList();
                String gid = member.getG_id();
                selectedItem.add(gid);
                String uid = member.getUser_uid();
                selectedItem.add(uid);
                String name = member.getNickname();
                selectedItem.add(name);

                selectedItems.add(selectedItem);
            }
        }

        // Customer selections are appended after members under the same user-type check that
        // decides whether the customer tab is shown at all.
        if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
            for (GroupMemberElementForQuickActionEntity contactEntity : customerAdapter.getMembers()) {
                GroupMemberEntity member = contactEntity.getGroupMemberEntity();
                if (member.isSelected()) {
                    ArrayList selectedItem = new ArrayList();
                    String gid = member.getG_id();
                    selectedItem.add(gid);
                    String uid = member.getUser_uid();
                    selectedItem.add(uid);
                    String name = member.getNickname();
                    selectedItem.add(name);
                    selectedItems.add(selectedItem);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Returns the first selected entry in the main tab, or null when nothing is selected;
     * single-select mode keeps at most one selected, so in mode 3 this is the chosen new owner.
     */
    private GroupMemberEntity getTransferTarget() {
        GroupMemberEntity transferTo = null;
        for (GroupMemberElementForQuickActionEntity member : memberAdapter.getMembers()) {
            GroupMemberEntity gme = member.getGroupMemberEntity();
            if (gme.isSelected()) {
                transferTo = gme;
                break;
            }
        }
        return transferTo;
    }

    //此方法用于更新标题栏中确定按钮的状态
    private void updateConfirmButton() {
        int count = getSelectedCount();

        if (count > 0) {
            confirmButton.setEnabled(true);
            if (ThemeColorLayout.red != 0)
                confirmButton.setTextColor(ThemeColorLayout.red);
            getCustomeTitleBar().setRightButtonText(getResources().getString(R.string.general_confirm) + "(" + count + ")", null);
        } else {
            confirmButton.setEnabled(false);
            if (ThemeColorLayout.gray02 != 0)
                confirmButton.setTextColor(ThemeColorLayout.gray02);
            getCustomeTitleBar().setRightButtonText(getResources().getString(R.string.general_confirm), null);
        }
    }

    //获取选中的联系人个数
    public int getSelectedCount() {
        int selectedCount = 0;
        for (GroupMemberElementForQuickActionEntity contactEntity : memberAdapter.getMembers()) {
            if (contactEntity.getGroupMemberEntity().isSelected()) {
                selectedCount++;
            }
        }

        for (GroupMemberElementForQuickActionEntity customerEntity : customerAdapter.getMembers()) {
            if (customerEntity.getGroupMemberEntity().isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Writes the freshly parsed member list to the local database through MemberSyncHelper; open,
     * save and close run in order, any failure is only logged, and a failure while closing is
     * ignored so the screen still loads.
     */
    private void syncGroupMembers(ArrayList<GroupMemberEntity> list) {
        MemberSyncHelper memberSyncHelper = null;
        try {
            memberSyncHelper = MemberSyncHelper.getInstance(this);
            memberSyncHelper.open();
            memberSyncHelper.saveMembers(list);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            try {
                if (memberSyncHelper != null)
                    memberSyncHelper.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies optional theme overrides; a zero colour or null drawable means the theme left that
     * value unset, and the layout default stays.
     */
    public void applyThemeColors() {
        if (ThemeColorLayout.livenessRootColor != 0) {
            rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        if (ThemeColorLayout.gray02 != 0) {
            getCustomeTitleBar().getRightGeneralButton().setTextColor(ThemeColorLayout.gray02);
        }
    }

    @Override
    protected DataFromServer loadData(String... params) {
        DataFromServer dfs = new DataFromServer();
        if (usedForType == 1 || usedForType == 2 || usedForType == 3 || usedForType == 5) {
            //本群成员中选取
            dfs = ChatApi.queryGroupMembers(groupId);
        } else if (usedForType == 0 || usedForType == 4) {
            //从好友中选取
            dfs.setCode("000000");

            //转为GroupMember
            ArrayList<GroupMemberEntity> returnValue = new ArrayList<GroupMemberEntity>();
            // Roster entries are converted one by one; a null entry makes toGroupMember return
            // null and is skipped, so returnValue only holds usable rows.
            MapObservable<RosterElementEntity> list = AppHolder.getInstance().getClientManager().getRosterProvider().getRosterData(this, false);
            if (list != null && list.getDataMap().size() > 0) {
                for (Map.Entry<String, RosterElementEntity> entry : list.getDataMap().entrySet()) {
                    GroupMemberEntity gme = toGroupMember(entry.getValue());
                    if (gme != null) {
                        returnValue.add(gme);
                    }
                }
            }
            dfs.setReturnValue(returnValue);
        }

        return dfs;
    }

    @Override
    protected void refreshToView(Object dataObject) {
        LogUtil.d("Robin", "=refreshToView=====refreshToView======>" + usedForType);
        ArrayList<GroupMemberEntity> groupMemberList = new ArrayList<>();
        if (usedForType == 0) {
            // Mode 0 lists friends to invite, so the user's own entry is dropped; the break right
            // after remove stops the for-each before it can touch the modified list.
            groupMemberList = (ArrayList<GroupMemberEntity>) dataObject;
            //去除自己本人
            for (GroupMemberEntity friend : groupMemberList) {
                if (currentUser.getUser_uid().equals(friend.getUser_uid())) {
                    groupMemberList.remove(friend);
                    break;
                }
            }
        } else if (usedForType == 4) {
            // Mode 4 shows all friends and, under loadCustomers' own user-type check, all
            // customers, without excluding anyone.
            ArrayList<GroupMemberEntity> groupMemberCustomerList = (ArrayList<GroupMemberEntity>) dataObject;
            LogUtil.d("Robin", "===========groupMemberList======>" + groupMemberCustomerList.size());
            loadCustomers(null, false);
            groupMemberList = groupMemberCustomerList;
        } else if (usedForType == 2) {
            // Mode 2 keeps only friends who are not already in the group, and loads customers with
            // the same exclusion.
            groupMemberList = new ArrayList<>();
            //从好友中选取不在本群的人
            String membersJson = (String) dataObject;
            if (dataObject != null) {
                loadCustomers(membersJson, true);
                ArrayList<GroupMemberEntity> memberList = ChatApi.parseGroupMembers(membersJson);
                for (Map.Entry<String, RosterElementEntity> entry : AppHolder.getInstance().getClientManager().getRosterProvider().getRosterData(this, false).getDataMap().entrySet()) {
                    // A friend is added only when the loop reaches the last group member without a
                    // match: with members [A, B], friend C misses at i=0 and i=1, and i equals
                    // size-1, so C is added; friend A matches at i=0 and the loop breaks.
                    for (int i = 0; i < memberList.size(); i++) {
                        GroupMemberEntity member = memberList.get(i);
                        // A friend with an empty user id is never compared and never added.
                        if (TextUtils.isEmpty(entry.getValue().getUser_uid())) {
                            break; // 跳出循环
                        }
                        boolean result = entry.getValue().getUser_uid().equals(member.getUser_uid());
                        if (result) {
                            LogUtil.trace(TAG, "[i=" + i + "]A正在匹配friend.getUser_uid()=" + entry.getValue().getUser_uid() + "，member.getUser_uid()=" + member.getUser_uid() + "， 匹配了吗？" + result);
                            break; // 跳出循环
                        }
                        LogUtil.trace(TAG, "[i=" + i + "]B正在匹配friend.getUser_uid()=" + entry.getValue().getUser_uid() + "，member.getUser_uid()=" + member.getUser_uid() + "， 匹配了吗？" + result);
                        if (i == (memberList.size() - 1)) {
                            GroupMemberEntity entity = toGroupMember(entry.getValue());
                            if (entity != null) {
                                groupMemberList.add(entity);
                            }
                        }
                    }
                }
            }
        } else if (usedForType == 3
                || usedForType == 1
                || usedForType == 5) {
            // Modes 1, 3 and 5 list the group itself; the parsed list is cached locally before the
            // user's own entry is removed, so the cache keeps the full membership.
            RosterElementEntity me = AppHolder.getInstance().getClientManager().getLocalUserInfo();
            if (me != null) {
                groupMemberList = ChatApi.parseGroupMembers((String) dataObject);
                syncGroupMembers(groupMemberList);
                if (groupMemberList.size() > 0) {
                    //排除自己
                    int selfIndex = -1;
                    // Only the first matching index is removed, which is enough because the loop
                    // breaks at the user's own id.
                    for (int i = 0; i < groupMemberList.size(); i++) {
                        if (me.getUser_uid().equals(groupMemberList.get(i).getUser_uid())) {
                            selfIndex = i;
                            break;
                        }
                    }
                    if (selfIndex != -1) {
                        groupMemberList.remove(selfIndex);
                    }
                }
            }
        }

        // Wrapping each entry adds the pinyin key; sorting by the entity's natural order groups
        // rows by first letter, which both the letter headers and the index bar rely on.
        for (GroupMemberEntity friend : groupMemberList) {
            memberList.getDataList().add(new GroupMemberElementForQuickActionEntity(friend));
        }

        Collections.sort(memberList.getDataList());
        // The empty hint is chosen from this batch, so a mode that ends with no rows shows the
        // hint instead of the list.
        if (groupMemberList.size() == 0) {
            emptyMemberHint.setVisibility(View.VISIBLE);
            memberListContainer.setVisibility(View.GONE);
        } else {
            emptyMemberHint.setVisibility(View.GONE);
            memberListContainer.setVisibility(View.VISIBLE);
        }

        // Points the adapter at the list that was just filled and sorted, then redraws it.
        memberAdapter.setMembers(memberList.getDataList());
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Converts a roster entry into an unselected group member carrying this screen's groupId, the
     * user id, nickname and avatar file name; a null entry gives null, which callers skip.
     */
    private GroupMemberEntity toGroupMember(RosterElementEntity friendInfo) {
        if (friendInfo != null) {
            GroupMemberEntity result = new GroupMemberEntity();
            result.setG_id(groupId);
            result.setUser_uid(friendInfo.getUser_uid());
            result.setNickname(friendInfo.getNickname());
            result.setSelected(false);
            //用户ID赋值
            result.setUser_uid(friendInfo.getUser_uid());
            result.setUserAvatarFileName(friendInfo.getUserAvatarFileName());
            return result;
        }
        return null;
    }

    /**
     * Fills the customer tab from the client's customer roster, only when checkShiftOperation with
     * 5 passes and that roster exists. data is the group member JSON; with excludeMembers true, a
     * customer is kept only if no member shares its user id, using the same last-index rule as
     * mode 2.
     */
    private void loadCustomers(Object data, boolean excludeMembers) {
        if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
            ArrayList<GroupMemberEntity> customers = new ArrayList<>();
            if (AppHolder.getInstance().getCustomerRoster() == null) {
                return;
            }
            ArrayList<GroupMemberEntity> memberList;
            // Mode 4 passes null, giving an empty member list; exclusion is off in that case, so
            // every customer is kept.
            if (data == null) {
                memberList = new ArrayList<>();
            } else {
                memberList = ChatApi.parseGroupMembers((String) data);
            }
            for (Map.Entry<String, RosterElementEntity> customer : AppHolder.getInstance().getCustomerRoster().entrySet()) {
                if (excludeMembers) {
                    for (int i = 0; i < memberList.size(); i++) {
                        GroupMemberEntity member = memberList.get(i);
                        if (TextUtils.isEmpty(customer.getValue().getUser_uid())) {
                            break; // 跳出循环
                        }
                        boolean result = customer.getValue().getUser_uid().equals(member.getUser_uid());
                        if (result) {
                            LogUtil.trace(TAG, "[i=" + i + "]A正在匹配客户.getUser_uid()=" + customer.getValue().getUser_uid() + "，member.getUser_uid()=" + member.getUser_uid() + "， 匹配了吗？" + result);
                            break; // 跳出循环
                        }
                        LogUtil.trace(TAG, "[i=" + i + "]B正在匹配客户.getUser_uid()=" + customer.getValue().getUser_uid() + "，member.getUser_uid()=" + member.getUser_uid() + "， 匹配了吗？" + result);
                        if (i == (memberList.size() - 1)) {
                            GroupMemberEntity entity = toGroupMember(customer.getValue());
                            if (entity != null) {
                                customers.add(entity);
                            }
                        }
                    }
                } else {
                    GroupMemberEntity entity = toGroupMember(customer.getValue());
                    if (entity != null) {
                        customers.add(entity);
                    }
                }
            }
            // Customers are appended, sorted for the letter headers and index bar, and the
            // customer adapter is pointed back at the same list.
            for (GroupMemberEntity customer : customers) {
                customerList.getDataList().add(new GroupMemberElementForQuickActionEntity(customer));
            }
            Collections.sort(customerList.getDataList());
            LogUtil.d("Robin", "showCustomer customerListData.getDataList().size : " + customerList.getDataList().size());
            customerAdapter.setMembers(customerList.getDataList());
            customerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void parseIntent() {
        ArrayList intentParams = IntentFactory.parseGroupMemberActivityIntent(getIntent());
        usedForType = (int) intentParams.get(0);
        groupId = (String) intentParams.get(1);
        isGroupOwner = (boolean) intentParams.get(2);
        currentUser = AppHolder.getInstance().getClientManager().getLocalUserInfo();

        LogUtil.i(TAG, "【群成员查看】Intent传进来的参数：usedForForInit=" + usedForType + ", gidForInit=" + groupId + ", isGroupOwnerForInit=" + isGroupOwner);
    }

    @Override
    protected void bindListeners() {

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.group_members_tab) {
                    if (ThemeColorLayout.white01 != 0) {
                        memberTab.setTextColor(ThemeColorLayout.white01);
                        customerTab.setTextColor(ThemeColorLayout.dark06);
                    }
                    customerListContainer.setVisibility(View.GONE);
                    if (memberAdapter.getMembers().size() == 0) {
                        emptyMemberHint.setVisibility(View.VISIBLE);
                        memberListContainer.setVisibility(View.GONE);
                    } else {
                        emptyMemberHint.setVisibility(View.GONE);
                        memberListContainer.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.customer_tab) {
                    if (ThemeColorLayout.white01 != 0) {
                        customerTab.setTextColor(ThemeColorLayout.white01);
                        memberTab.setTextColor(ThemeColorLayout.dark06);
                    }
                    memberListContainer.setVisibility(View.GONE);
                    if (customerAdapter.getMembers().size() == 0) {
                        emptyMemberHint.setVisibility(View.VISIBLE);
                        customerListContainer.setVisibility(View.GONE);
                    } else {
                        emptyMemberHint.setVisibility(View.GONE);
                        customerListContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // Checked after the listener is installed so that any change event it raises reaches the
        // handler above; the member tab is the starting tab.
        memberTab.setChecked(true);

        /**
         * 【标题栏右侧按钮：“确定”按钮】
         */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usedForType == 0) {
                    ArrayList<GroupMemberEntity> selectedMemberList = getSelectedMembers();
                    if (selectedMemberList.size() > 0) {

                        //创建群
                        new CreateGroupTask().execute();
                    } else {
                        WidgetUtils.showToast(GroupMemberActivity.this, GroupMemberActivity.this.mActivity.getResources().getString(R.string.group_create_no_member_selected), WidgetUtils.ToastType.WARN);
                    }
                } else if (usedForType == 1) {
                    if (isGroupOwner) {
                        ArrayList<ArrayList> selectedInfos = getSelectedMemberInfos();
                        if ((selectedInfos != null) && (selectedInfos.size() > 0)) {
                            new GroupMemberOperationTask().execute(1, selectedInfos);
                        }
                    }
                } else if (usedForType == 2) {
                    ArrayList<ArrayList> selectedInfos = getSelectedMemberInfos();
                    if ((selectedInfos != null) && (selectedInfos.size() > 0)) {
                        new GroupMemberOperationTask().execute(2, selectedInfos);
                    }
                } else if (usedForType == 3) {
                    new GroupMemberOperationTask().execute(3);
                } else if (usedForType == 4) {
                    // The prompt names the single recipient or gives the count: three selections
                    // format the multiple-recipient text with 3. The button is disabled at zero
                    // selections, so get(0) is reached only when exactly one is selected.
                    ArrayList<RepostEntity> repostEntities = getSelectedRepostEntities();
                    String message;
                    if (repostEntities.size() == 1) {
                        message = MessageFormat.format(mActivity.getResources().getString(R.string.repost_confirm_single),
                                repostEntities.get(0).getUserName());
                    } else {
                        message = MessageFormat.format(mActivity.getResources().getString(R.string.repost_confirm_multiple), repostEntities.size());
                    }
                    final CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity,
                            $$(R.string.repost_confirm_title), message, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Confirming returns the recipient list under "select_friends"
                                    // with RESULT_OK and closes; the cancel listener is empty, so
                                    // cancelling leaves the selection in place.
                                    Intent result = new Intent();
                                    result.putExtra("select_friends", repostEntities);
                                    setResult(Activity.RESULT_OK, result);
                                    finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    // The yes-button label is replaced after the dialog is shown.
                    confirmDialog.getBtnYes().setText($$(R.string.repost_confirm_send));
                    confirmDialog.setTvColor();
                }
            }
        });

        memberIndexBar.setListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterReleased() {
                memberLetterHint.setVisibility(View.GONE);
            }

            @Override
            public void onLetterUpdate(String letters) {
                showLetterHint(letters);
                for (int i = 0; i < memberList.getDataList().size(); i++) {
                    String letter = memberList.getDataList().get(i).getPinyin().charAt(0) + "";
                    if (TextUtils.equals(letters, letter)) {
                        memberListView.getLayoutManager().scrollToPosition(i);
                        break;
                    }
                }
            }
        });

        customerIndexBar.setListener(new QuickIndexBar.OnLetterUpdateListener() {
            @Override
            public void onLetterReleased() {
                customerLetterHint.setVisibility(View.GONE);
            }

            @Override
            public void onLetterUpdate(String letters) {
                customerLetterHint.setVisibility(View.VISIBLE);
                customerLetterHint.setText(letters);
                for (int i = 0; i < customerList.getDataList().size(); i++) {
                    String letter = customerList.getDataList().get(i).getPinyin().charAt(0) + "";
                    if (TextUtils.equals(letters, letter)) {
                        customerListView.getLayoutManager().scrollToPosition(i);
                        break;
                    }
                }
            }
        });

        // An empty listener still makes the footer clickable, so taps on it are not passed to
        // views underneath.
        footerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 底部布局点击暂无操作
            }
        });

    }

    @Override
    protected void initViews() {
        // The title bar id is set before setContentView and before any getCustomeTitleBar call.
        customeTitleBarResId = R.id.page_title_bar;
        setContentView(R.layout.activity_group_member);

        groupStore = AppHolder.getInstance().getClientManager().getGroupChatStore();

        getCustomeTitleBar().setRightButtonText(getResources().getString(R.string.general_confirm), null);
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WidgetUtils.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, DensityUtil.dip2px(this, 15f), 0);
        confirmButton = getCustomeTitleBar().getRightGeneralButton();
        // Starts disabled because nothing is selected yet; updateConfirmButton enables it on the
        // first selection.
        confirmButton.setEnabled(false);

        rootView = findViewById(R.id.rootView);
        memberListView = (RecyclerView) findViewById(R.id.member_list);

        // Both lists must exist before the adapters below are built, since each GroupMemberAdapter
        // reads memberList in its field initializer.
        if (memberList == null) {
            memberList = new ArrayListObservable<GroupMemberElementForQuickActionEntity>();
        }
        if (customerList == null) {
            customerList = new ArrayListObservable<GroupMemberElementForQuickActionEntity>();
        }
        // Until refreshToView calls setMembers, this adapter already shows memberList through that
        // field initializer.
        memberAdapter = new GroupMemberAdapter(this);

        memberListView.setLayoutManager(new LinearLayoutManager(this));
        memberListView.setAdapter(memberAdapter);

        memberIndexBar = (QuickIndexBar) findViewById(R.id.group_quickIndexBar_tools);
        customerIndexBar = (QuickIndexBar) findViewById(R.id.customer_quickIndexBar_tools);
        memberLetterHint = (TextView) findViewById(R.id.member_tv_letter_hint);
        customerLetterHint = (TextView) findViewById(R.id.customer_tv_letter_hint);
        emptyMemberHint = (LinearLayout) findViewById(R.id.empty_member_hint);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_view_layout);
        FrameLayout listLayout = (FrameLayout) findViewById(R.id.list_layout);
        tabGroup = (RadioGroup) findViewById(R.id.member_tab_layout);
        memberListContainer = (FrameLayout) findViewById(R.id.member_list_container);
        customerListContainer = (FrameLayout) findViewById(R.id.customer_list_container);
        memberTab = (RadioButton) findViewById(R.id.group_members_tab);
        customerTab = (RadioButton) findViewById(R.id.customer_tab);


        // Built the same way as memberAdapter, so at first it also points at memberList until the
        // next line rebinds it.
        customerAdapter = new GroupMemberAdapter(this);
        // The customer tab holds the customer list from the start; holding the member list, it
        // would count and return every picked member twice.
        customerAdapter.setMembers(customerList.getDataList());
        customerListView = (RecyclerView) findViewById(R.id.customer_list);
        customerListView.setLayoutManager(new LinearLayoutManager(this));
        customerListView.setAdapter(customerAdapter);

        /**
         * 【标题栏中间标题】
         */
        switch (usedForType) {
            // Modes 0, 2 and 4 show the two tabs when checkShiftOperation with 5 passes for the
            // user's type; otherwise only a title is set and the tab group keeps its layout
            // visibility.
            case 0://创建群
                if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
                    tabGroup.setVisibility(View.VISIBLE);
                    memberTab.setText(getResources().getString(R.string.select_contacts));
                    customerTab.setText(getResources().getString(R.string.customers));
                } else {
                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.select_contacts));
                }
                selectable = true;
                break;
            case 4://聊天转发
                if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
                    tabGroup.setVisibility(View.VISIBLE);
                    memberTab.setText(getResources().getString(R.string.select_contacts));
                    customerTab.setText(getResources().getString(R.string.customers));
                } else {
                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.select_contacts));
                }
                selectable = true;
                break;
            // A non-owner gets a plain, read-only list: no checkboxes, no confirm button, and taps
            // that do nothing. The owner gets a delete button and checkboxes.
            case 1://删除群成员
                if (!isGroupOwner) {
                    setTitle(getResources().getString(R.string.group_member_list_title));
                    confirmButton.setVisibility(View.GONE);
                    selectable = false;
                } else {
                    getCustomeTitleBar().setRightButtonText(getResources().getString(R.string.general_delete), null);
                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.group_delete_member_title));
                    selectable = true;
                }
                break;
            // No selectable assignment here, so the default true stays and rows can be ticked.
            case 2://增加群成员
                if (EnumMemberType.checkShiftOperation(currentUser.getUserType(), 5)) {
                    tabGroup.setVisibility(View.VISIBLE);
                    memberTab.setText(getResources().getString(R.string.select_contacts));
                    customerTab.setText(getResources().getString(R.string.customers));
                } else {
                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.select_contacts));
                }
                break;
            // Single-select mode makes each tap replace the previous choice.
            case 3://转让群主给成员
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.group_transfer_owner_title));
                singleSelectMode = true;
                break;
            //选择群成员并返回
            case 5:
                // Mode 5 empties the button text, hides checkboxes and shows the footer; a row tap
                // returns that person straight away through the adapter's click handler.
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.select_person_title));
                getCustomeTitleBar().setRightButtonText("", null);
                selectable = false;
                footerLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        applyThemeColors();
    }


    /**
     * Runs delete (1), add (2) or transfer (3) on a background thread. params[0] is the type and
     * params[1] the selection lists from getSelectedMemberInfos for types 1 and 2.
     * onPostExecuteImpl receives the server's result string, where "1" means success, and updates
     * local state, sends group events and closes the screen.
     */
    protected class GroupMemberOperationTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        private int taskType = 0;
        private RosterElementEntity currentUser = null;
        private Object[] params;

        public GroupMemberOperationTask() {
            super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.general_submitting));
            currentUser = AppHolder.getInstance().getClientManager().getLocalUserInfo();
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            this.params = params;
            this.taskType = (int) params[0];
            if (this.taskType == 1) {
                GroupEntity group = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(context, groupId);
                if ((group != null) && (currentUser != null)) {
                    return ChatApi.submitDeleteMembers(currentUser.getUser_uid(), currentUser.getNickname(), groupId, group.getG_name(), (ArrayList<ArrayList>) params[1]);
                }
            } else if (this.taskType == 2) {
                if (currentUser != null) {
                    return ChatApi.submitAddMembers(currentUser.getUser_uid(), currentUser.getNickname(), groupId, (ArrayList<ArrayList>) params[1], "");
                }
            } else if (this.taskType == 3) {
                // The transfer target is read from the current selection here rather than passed
                // in, so the selection must not change while the task runs.
                GroupMemberEntity transferTo = getTransferTarget();//选中的目标

                //群主
                GroupEntity groupInfo = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(context, groupId);
                LogUtil.trace(TAG, "【转让群主-DEBUG-A】gme=" + transferTo + ", ge=" + groupInfo + ", GroupsProvider.sie=" + AppHolder.getInstance().getClientManager().getGroupChatStore().size());
                if ((transferTo != null)
                        && (groupInfo != null)) {
                    LogUtil.d(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
                    return ChatApi.submitTransferOwner(currentUser.getUser_uid(), currentUser.getNickname(), transferTo.getUser_uid(), GroupChatStore.getDisplayName(transferTo.getNickname(), transferTo.getNickname_ingroup()), groupId, groupInfo.getG_name());
                }
            }

            // Returned when no request could be sent, including an unknown task type.
            DataFromServer dfs = new DataFromServer();
            dfs.setCode("999999");
            return dfs;
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer dfs) {
            if ((dfs != null) && (!TextUtils.isEmpty(dfs.getMessage()))) {
                WidgetUtils.showToast(GroupMemberActivity.this, dfs.getMessage(), WidgetUtils.ToastType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            String resultCode = (String) result;
            boolean updateSucess = "1".equals(resultCode);
            String message = $$((updateSucess) ? R.string.general_operation_success : R.string.general_operation_failed);
            LogUtil.d(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess + "， result=" + result);
            if (updateSucess) {
                if (this.taskType == 1) {
                    //删除群成员
                    ArrayList<GroupMemberEntity> deletedMembers = getSelectedMembers();
                    int deletedCount = deletedMembers.size();

                    // For example, a cached count of "10" with three members deleted becomes "7".
                    updateMemberCount(groupId, -deletedCount);
                    // Mirrors the server change in the local member cache, then tells other group
                    // members and screens through the events below, but only when the group is
                    // cached.
                    groupStore.getGroupMemberList(groupId).removeList(deletedMembers, true);

                    GroupEntity group = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(GroupMemberActivity.this, groupId);
                    if (group != null) {
                        //发送群成员变更通知消息
                        GroupEventSender.sendMembersRemoved(
                                GroupMemberActivity.this,
                                deletedMembers,
                                groupId,
                                group.getG_name());
                        GroupNotifier.notifyGroupChanged(GroupMemberActivity.this, groupId);
                    }
                } else if (this.taskType == 3) {
                    //转让群主
                    GroupMemberEntity transferTo = getTransferTarget();
                    LogUtil.d(TAG, "【转让群主-DEBUG-D】transferTo=" + transferTo);
                    if (transferTo != null) {
                        //群主
                        GroupEntity group = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(GroupMemberActivity.this, groupId);
                        LogUtil.d(TAG, "【转让群主-DEBUG-E】ge=" + group);
                        if (group != null) {
                            //更新界面用
                            group.setG_owner_user_uid(transferTo.getUser_uid());// 设置新群主的user_uid

                            RosterElementEntity rosteElement = AppHolder.getInstance().getClientManager().getRosterProvider().getFriendInfo(transferTo.getUser_uid());
                            String g_owner_name = ((rosteElement != null) && (!TextUtils.isEmpty(rosteElement.getRemarkName()))) ? (rosteElement.getRemarkName())
                                    : GroupChatStore.getDisplayName(transferTo.getNickname(), transferTo.getNickname_ingroup());
                            group.setG_owner_name(g_owner_name);

                            // ** 标识 当前用户  自己不是群主了
                            isGroupOwner = false;

                            // This formatted text replaces the success message shown by the shared
                            // toast at the end of this method.
                            message = MessageFormat.format(GroupMemberActivity.this.mActivity.getResources().getString(R.string.group_transfer_success), group.getG_owner_name());

                            //发送群成员变更通知消息
                            GroupEventSender.sendOwnerTransferred(
                                    GroupMemberActivity.this,
                                    group.getG_owner_name(),
                                    groupId,
                                    group.getG_name());

                            //把更新的群数据返回给聊天界面更新标题用
                            Intent resultIntent = new Intent();
                            // Returns the updated group to the caller, which can then refresh its
                            // title; the activity is finished here and again after the toast
                            // below.
                            resultIntent.putExtra("__updatedGroupInfo__", group);
                            setResult(Activity.RESULT_OK, resultIntent);

                            finishActivity();
                            LogUtil.d(TAG, "【转让群主-DEBUG-F】activityFinish了！");
                        }
                    }
                } else if (this.taskType == 2) {
                    // Added members combine main-tab and customer selections, matching what
                    // getSelectedMemberInfos sent to the server.
                    message = GroupMemberActivity.this.mActivity.getResources().getString(R.string.group_add_member_success);

                    //添加群成员
                    ArrayList<GroupMemberEntity> addedMembers = getSelectedMembers();
                    // Customers were submitted too (getSelectedMemberInfos), so they join the list.
                    if (EnumMemberType.checkShiftOperation(GroupMemberActivity.this.currentUser.getUserType(), 5)) {
                        for (GroupMemberElementForQuickActionEntity customerEntity : customerAdapter.getMembers()) {
                            if (customerEntity.getGroupMemberEntity().isSelected()) {
                                addedMembers.add(customerEntity.getGroupMemberEntity());
                            }
                        }
                    }
                    int addedCount = addedMembers.size();

                    // For example, a cached count of "4" plus two added gives "6"; the store and
                    // the events use the same combined list.
                    updateMemberCount(groupId, addedCount);
                    groupStore.getGroupMemberList(groupId).addList(addedMembers, true);


                    GroupEntity group = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(GroupMemberActivity.this, groupId);
                    if (group != null) {
                        //发送群成员变更通知消息
                        GroupEventSender.sendMembersAdded(
                                GroupMemberActivity.this,
                                addedMembers,
                                groupId,
                                group.getG_name());
                        GroupNotifier.notifyGroupChanged(GroupMemberActivity.this, groupId);
                    }
                }
            } else {
                // Transfer failures map server codes to messages: "2" means the user is no longer
                // the owner, "3" puts the target's name before the not-a-member text, and any
                // other code keeps the general failure text.
                if (this.taskType == 3) {
                    if ("2".equals(resultCode)) {
                        message = GroupMemberActivity.this.mActivity.getResources().getString(R.string.group_transfer_not_owner);
                    } else if ("3".equals(resultCode)) {
                        GroupMemberEntity transferTo = getTransferTarget();
                        if (transferTo != null) {
                            String g_owner_name = GroupChatStore.getDisplayName(transferTo.getNickname(), transferTo.getNickname_ingroup());
                            message = g_owner_name + GroupMemberActivity.this.mActivity.getResources().getString(R.string.group_transfer_not_member);
                        }
                    }
                }
            }
            if (updateSucess) {
                WidgetUtils.showToast(GroupMemberActivity.this, message, WidgetUtils.ToastType.OK);
                finishActivity();
            } else {
                WidgetUtils.showToast(GroupMemberActivity.this, message, WidgetUtils.ToastType.WARN);
            }
        }

        private void finishActivity() {
            GroupMemberActivity.this.finish();
        }

        /**
         * Adjusts the cached member count by add, using 1 when the stored value cannot be read,
         * and never lets it drop below 1: "2" with add -5 gives -3, which becomes 1. The new count
         * is also returned to the caller as the activity result.
         */
        private void updateMemberCount(String gid, int add) {
            GroupEntity selectedGroup = AppHolder.getInstance().getClientManager().getGroupChatStore().getGroup(GroupMemberActivity.this, gid);
            if (selectedGroup != null) {
                int count = CommonUtils.getIntValue(selectedGroup.getG_member_count(), 1);
                count += add;
                if (count < 1) {
                    count = 1;
                }

                String groupMemberCount = "" + count;
                selectedGroup.setG_member_count(groupMemberCount);

                //把更新的群数据返回给聊天界面更新标题用
                Intent result = new Intent();
                result.putExtra("__currentGroupMemberCount__", groupMemberCount);
                setResult(Activity.RESULT_OK, result);
            }
        }
    }

    /**
     * Creates a group from the main-tab selection plus the current user, then stores the new
     * group, announces the members, opens its chat and closes this screen.
     */
    private class CreateGroupTask extends DataLoadingAsyncTask<String, Integer, DataFromServer> {
        private RosterElementEntity currentUser = null;

        public CreateGroupTask() {
            super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.general_submitting));
            currentUser = AppHolder.getInstance().getClientManager().getLocalUserInfo();
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // Runs off the UI thread; the member list sent includes the creator, added by
            // buildMemberList(true).
            return ChatApi.submitCreateGroup(
                    currentUser.getUser_uid(),
                    currentUser.getNickname(),
                    buildMemberList(true), "1");
        }

        /**
         * Takes the main-tab selection and, when withMe is true and at least one member is
         * selected, appends an entry for the current user; withMe false is used for the join event
         * so the creator is not announced as added.
         */
        private ArrayList<GroupMemberEntity> buildMemberList(boolean withMe) {
            ArrayList<GroupMemberEntity> memberList = getSelectedMembers();

            //创建群组时，默认把当前登录用户作为群成员加入到列表中
            if (withMe && (currentUser != null) && (memberList.size() > 0)) {
                GroupMemberEntity me = new GroupMemberEntity();
                me.setNickname(currentUser.getNickname());
                me.setUser_uid(currentUser.getUser_uid());
                me.setUserAvatarFileName(currentUser.getUserAvatarFileName());
                memberList.add(me);
            }

            return memberList;
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer dfs) {
            if ((dfs != null) && (!TextUtils.isEmpty(dfs.getMessage()))) {
                WidgetUtils.showToast(GroupMemberActivity.this, dfs.getMessage(), WidgetUtils.ToastType.FAIL);
            }

        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            GroupEntity groupInfo = null;
            if (result != null) {
                //封装为群Group
                groupInfo = ChatApi.parseGroupEntity((String) result);

                //解析不出群信息，说明创建失败
                if (groupInfo == null)//fail
                {
                    CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity, $$(R.string.group_create_failed_title),
                            $$(R.string.group_create_failed_message), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    confirmDialog.setTvColor();
                    return;
                }

                //群对象存到集合中
                AppHolder.getInstance().getClientManager().getGroupChatStore().putGroup(context, groupInfo);

                //创建群的结果
                WidgetUtils.showToast(GroupMemberActivity.this, mActivity.getResources().getString(R.string.group_create_success), WidgetUtils.ToastType.OK);

                //发送群成员变更通知消息
                GroupEventSender.sendMembersAdded(
                        GroupMemberActivity.this,
                        buildMemberList(false),
                        groupInfo.getG_id(),
                        groupInfo.getG_name());

                //启动群聊界面
                startActivity(IntentFactory.createGroupChatIntent(GroupMemberActivity.this, groupInfo.getG_id(), groupInfo.getG_name(), "1"));
                // RESULT_OK is set before finish so the caller learns that a group was created.
                setResult(RESULT_OK);
                //关闭
                GroupMemberActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            //直接在这里实现选好这个人后在这里关闭当前的页面,选择人要直接关闭当前页
            Intent result = new Intent();
            result.putExtra("__selectPersonName__", data.getStringExtra("__selectPersonName__"));
            result.putExtra("__selectPersonId__", data.getStringExtra("__selectPersonId__"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Used by the member index bar; the customer bar sets its own hint inline.
     */
    protected void showLetterHint(String letters) {
        memberLetterHint.setVisibility(View.VISIBLE);
        memberLetterHint.setText(letters);
    }

    /**
     * RecyclerView adapter shared by both tabs. View type 0 is an optional header, 1 an optional
     * footer, and 2 a member row. Row positions are shifted by one when a header exists. Selection
     * is stored on the GroupMemberEntity objects themselves, so it survives rebinding and
     * scrolling.
     */
    class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder> {
        private LayoutInflater inflater;
        /**
         * Initialised from the outer memberList, so that list must exist before the adapter is
         * constructed; setMembers replaces the reference later.
         */
        private List<GroupMemberElementForQuickActionEntity> members = memberList.getDataList();
        private View headerView;
        private View footerView;

        public GroupMemberAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            new AsyncBitmapLoader(AvatarHelper.getAvatarDir(context) + "/");
        }

        @Override
        public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header and footer reuse the holder class; any other view type inflates a normal
            // member row.
            if (headerView != null && viewType == 0) {
                return new GroupMemberViewHolder(headerView);
            }
            if (footerView != null && viewType == 1) {
                return new GroupMemberViewHolder(footerView);
            }
            View layout = inflater.inflate(R.layout.group_member_list_item, parent, false);
            return new GroupMemberViewHolder(layout);
        }

        /**
         * Clears selection only in this adapter's list, which is enough in mode 3, where the
         * customer tab is not used.
         */
        private void clearSelection() {
            for (GroupMemberElementForQuickActionEntity em : getMembers())
                em.getGroupMemberEntity().setSelected(false);
        }

        @Override
        public void onBindViewHolder(GroupMemberViewHolder holder, int adapterPosition) {
            int itemViewType = getItemViewType(adapterPosition);
            if (itemViewType == 2) {
                int position = adapterPosition;
                if (getHeaderView() != null) {
                    position = position - 1;
                }
                final GroupMemberElementForQuickActionEntity contactEntity = members.get(position);
                final GroupMemberEntity member = contactEntity.getGroupMemberEntity();
                final String pinyin = contactEntity.getPinyin();

                String firstLetter = pinyin.charAt(0) + "";
                // Sorted pinyin "Chen", "Cui", "Deng" give headers C, none, D: the first row
                // always shows its letter, and later rows show it only when it differs from the
                // previous row.
                if (position == 0) {
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.letterView.setText(firstLetter);
                } else {
                    String preFirstLetter = members.get(position - 1).getPinyin().charAt(0) + "";
                    if (TextUtils.equals(firstLetter, preFirstLetter)) {//标题相同
                        holder.letterView.setVisibility(View.GONE);
                    } else {//不同更改标题
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(firstLetter);
                    }
                }
                RosterElementEntity userContact = AppHolder.getInstance().getClientManager().getRosterProvider().getFriendInfo(member.getUser_uid());

                // Name priority: the user's remark name for a friend, then the in-group nickname,
                // then the plain nickname.
                if (userContact == null || TextUtils.isEmpty(userContact.getRemarkName())) {
                    if (!TextUtils.isEmpty(member.getNickname_ingroup())) {
                        holder.nameView.setText(member.getNickname_ingroup());
                    } else {
                        holder.nameView.setText(member.getNickname());
                    }
                } else {
                    holder.nameView.setText(userContact.getRemarkName());
                }
                holder.detailView.setVisibility(View.GONE);

                // Holders are recycled, so the default avatar is set first; otherwise a row
                // without an avatar file would keep the previous row's picture.
                holder.avatarView.setImageResource(R.drawable.default_avatar);
                // Restored from the model on every bind for the same recycling reason.
                holder.checkBox.setChecked(member.isSelected());
                if (selectable)
                    holder.checkBox.setVisibility(View.VISIBLE);
                else
                    holder.checkBox.setVisibility(View.GONE);
                boolean isAvatarEmpty = CommonUtils.isStringEmpty(member.getUserAvatarFileName(), true);

                if (!isAvatarEmpty) {
                    String avatarPath = AvatarHelper.getUserAvatarPath(mActivity, member.getUser_uid());
                    UserAvatarStore avatarStore = UserAvatarStore.getInstance(mActivity);
                    UserAvatarEntity userAvatarEntity = avatarStore.findByUserId(member.getUser_uid());
                    // -1 is passed when no avatar record exists or its time is -1; otherwise the
                    // stored update time goes to loadAvatar together with the avatar path.
                    long updateTime = -1;
                    if (userAvatarEntity != null && userAvatarEntity.getUpdateTime() != -1) {
                        updateTime = userAvatarEntity.getUpdateTime();
                    }
                    ImageLoader.loadAvatar(mActivity, holder.avatarView,
                            R.drawable.default_avatar,
                            R.drawable.default_avatar,
                            avatarPath, true, updateTime);
                }

                AvatarLabelHelper.showLabel(mActivity, member.getShowLabelIndex(), holder.labelView);

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSelected = false;

                        // In a non-selectable mode a tap only matters in mode 5, where it returns
                        // the in-group nickname (or the nickname when that is empty) and the user
                        // id, then closes; in mode 1 for non-owners the tap does nothing.
                        if (!selectable) {
                            if (usedForType == 5) {
                                Intent returnIntent = new Intent();
                                String nameValue;
                                if (!TextUtils.isEmpty(member.getNickname_ingroup())) {
                                    nameValue = member.getNickname_ingroup();
                                } else {
                                    nameValue = member.getNickname();
                                }
                                returnIntent.putExtra("__selectPersonName__", nameValue);
                                returnIntent.putExtra("__selectPersonId__", member.getUser_uid());
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                            return;
                        }

                        // Multi-select flips this row; single-select clears the whole list and
                        // always selects the tapped row, so tapping the selected row again keeps
                        // it selected.
                        if (!singleSelectMode) {
                            isSelected = !member.isSelected();
                        } else {
                            //单选模式，清空其它选中，并选中当前条目
                            clearSelection();

                            isSelected = true;
                        }
                        member.setSelected(isSelected);

                        updateConfirmButton();

                        // Redraws every row rather than one, since in single-select mode the
                        // previously ticked row must lose its check as well.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Keeps the list passed in rather than a copy, so later changes to memberList or
         * customerList show up after the next notify.
         */
        public void setMembers(ArrayList<GroupMemberElementForQuickActionEntity> members) {
            this.members = members;
            notifyDataSetChanged();
        }

        public View getHeaderView() {
            return headerView;
        }

        public List<GroupMemberElementForQuickActionEntity> getMembers() {
            return members;
        }

        @Override
        public int getItemCount() {
            if (headerView == null && footerView == null) {
                return members.size();
            } else if (headerView == null && footerView != null) {
                return members.size() + 1;
            } else if (headerView != null && footerView == null) {
                return members.size() + 1;
            } else {
                return members.size() + 2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return 0;
            } else if ((footerView != null && position == getItemCount() - 1)) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Caches the row's views once per holder; the title colour from the theme is applied to
         * the name and letter only when it is set.
         */
        public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
            ViewGroup container = null;
            TextView nameView = null;
            ImageView avatarView = null;
            ImageView labelView = null;
            TextView detailView = null;
            TextView letterView = null;
            CheckBox checkBox = null;

            public GroupMemberViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.group_member_layout);
                nameView = itemView.findViewById(R.id.group_member_name);
                TextView phoneNumber = itemView.findViewById(R.id.group_member_phone_number);
                ImageView headPortraitMask = itemView.findViewById(R.id.group_member_head_portrait_mask);
                avatarView = itemView.findViewById(R.id.group_member_head_portrait);
                labelView = itemView.findViewById(R.id.group_member_label);
                TextView groupManager = itemView.findViewById(R.id.group_member_administrator);
                detailView = itemView.findViewById(R.id.group_member_details);
                letterView = itemView.findViewById(R.id.group_member_first_letter_tv);
                checkBox = itemView.findViewById(R.id.group_member_checkbox);
                if (ThemeColorLayout.livenessItemTitleColor != 0) {
                    nameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                    letterView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                }
            }
        }

    }

}
