/*
 * Submits a user-info change with two String arguments in the background. It tells the optional
 * listener whether the server answered with exactly "1".
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import app.base.task.ChatApi;

/**
 * 更改用户信息
 */
public class ChangeUserInfoTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    private OnRequestIsSucListener mOnRequestIsSucListener;


    public ChangeUserInfoTask(Context context, OnRequestIsSucListener listener) {
        super(context);
        mOnRequestIsSucListener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... args) {
        return ChatApi.submitChangeUserInfo((String)args[0],(String)args[1]);
    }

    @Override
    protected void onPostExecuteImpl(Object response) {
        // Any reply other than "1", null included, counts as failure; a reply that is not a String
        // throws here.
        String resultStr = (String) response;
        if ("1".equals(resultStr)){
            //更新成功
            if(mOnRequestIsSucListener == null) return;
            mOnRequestIsSucListener.onResult(true);
        }else{
            //更新失败
            if(mOnRequestIsSucListener == null) return;
            mOnRequestIsSucListener.onResult(false);
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer errorDto) {
        // Shows a non-empty server message, then reports false.
        if(errorDto != null && !TextUtils.isEmpty(errorDto.getMessage())) {
            WidgetUtils.showToast(context, errorDto.getMessage(), WidgetUtils.ToastType.FAIL);
        }
        if(mOnRequestIsSucListener != null){
            mOnRequestIsSucListener.onResult(false);
        }
    }
}
