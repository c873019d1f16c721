/*
 * Asks the server to create a group chat for an order. When the reply parses as a group, the task
 * renames it after the order's counterparty, tags it with the order id, stores it locally and
 * opens its chat screen. Failures show a dialog or a toast; no caller is notified.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import im.sdk.core.AppHolder;
import im.sdk.core.R;
import app.base.task.ChatApi;
import im.sdk.core.utils.IntentFactory;

public class CreatGroupChatForSdkTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    private final String TAG = CreatGroupChatForSdkTask.class.getSimpleName();
    private OrderInfoBean mOrderInfoBean;
    private Context mContext;
    /**
     * Forwarded unchanged to submitCreateGroup.
     */
    private boolean mIsByOrderId;

    public CreatGroupChatForSdkTask(Context context,boolean isByOrderId) {
        super(context);
        mContext = context;
        mIsByOrderId = isByOrderId;
    }

    @Override
    protected DataFromServer doInBackground(Object... args) {
        // Stored here and read in onPostExecuteImpl, which relies on the result step running after
        // this one.
        mOrderInfoBean = (OrderInfoBean) args[0];
        return ChatApi.submitCreateGroup(mOrderInfoBean,mIsByOrderId);
    }

    @Override
    protected void onPostExecuteImpl(Object obj) {
        // A null reply does nothing at all.
        if(obj != null){
            GroupEntity groupEntity = ChatApi.parseGroupEntity((String)obj);
            if (groupEntity == null) {
                // Both button handlers are empty, so the dialog only informs the user.
                CustomConfirmDialog.showConfirmDialog(mContext,mContext.getResources().
                        getString(R.string.dialog_title_tip),
                        mContext.getResources().getString(R.string.create_group_failed),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setTvColor();
                return;
            }
            // Before it is stored, the local copy takes the counterparty's nickname as its name
            // and the order id as its open group id, so the chat screen opens under that name.
            groupEntity.setG_name(mOrderInfoBean.getCounterpartyNickname());
            groupEntity.setOpenGroupId(mOrderInfoBean.getOrderId());
            AppHolder.getInstance().getClientManager().getGroupChatStore().putGroup(context,groupEntity);
            mContext.startActivity(IntentFactory.createGroupChatIntent(mContext,groupEntity.getG_id(),groupEntity.getG_name(),mOrderInfoBean));
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer errorDto) {
        // Errors show a non-empty message and nothing else.
        if(errorDto != null && !TextUtils.isEmpty(errorDto.getMessage())) {
            WidgetUtils.showToast(mContext, errorDto.getMessage(), WidgetUtils.ToastType.FAIL);
        }
    }
}
