/*
 * Sends an add-friend request in the background. When the reply parses as a roster entry, it adds
 * that friend to the local roster, opens the friend's screen and reports true to the optional
 * listener. Any other reply, or an error, reports false.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import im.sdk.core.AppHolder;
import app.base.task.ChatApi;
import im.sdk.core.utils.IntentFactory;

/**
 * 记录SDK中处理添加好友请求
 */

public class AddFriendForSdkTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    private final String TAG = AddFriendForSdkTask.class.getSimpleName();
    private OnRequestIsSucListener mOnRequestIsSucListener;

    public AddFriendForSdkTask(Context context, OnRequestIsSucListener listener) {
        super(context);
        mOnRequestIsSucListener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... args) {
        // Expects four String arguments, passed on in order; other types or fewer arguments throw.
        return ChatApi.submitAddFriend((String)args[0],(String)args[1],(String)args[2],(String)args[3]);
    }

    @Override
    protected void onPostExecuteImpl(Object obj) {
        final RosterElementEntity entity;
        // Success is decided only by whether the reply string parses to a roster entry.
        if(obj != null && obj instanceof String && (entity = ChatApi.parseRosterElement((String)obj)) != null){//添加朋友成功类型的数据
            //处理添加好友成功的逻辑
            AppHolder.getInstance().getClientManager().getRosterProvider().addFriend(context,entity);
            context.startActivity(IntentFactory.createFriendIntent(context, entity));

            if (mOnRequestIsSucListener == null) return;
            mOnRequestIsSucListener.onResult(true);
        }else{//添加失败的数据
            // With no listener, this returns before the failure toast, so the server message is
            // shown only when a listener is set.
            if(mOnRequestIsSucListener == null) return;
            if (obj instanceof String) {
                // A failed reply is read as a server DTO so that its message can be shown.
                DataFromServer server = new Gson().fromJson((String) obj, DataFromServer.class);
                WidgetUtils.showToast(context, server.getMessage(), WidgetUtils.ToastType.FAIL);
            }
            mOnRequestIsSucListener.onResult(false);
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer errorDto) {
        // Shows a toast only for a non-empty message; the listener hears false either way.
        if(errorDto != null && !TextUtils.isEmpty(errorDto.getMessage())) {
            WidgetUtils.showToast(context, errorDto.getMessage(), WidgetUtils.ToastType.FAIL);
        }
        if(mOnRequestIsSucListener != null){
            mOnRequestIsSucListener.onResult(false);
        }
    }
}
