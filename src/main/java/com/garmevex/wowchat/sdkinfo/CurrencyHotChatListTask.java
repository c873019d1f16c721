/*
 * Loads the currency hot-chat group list in the background and hands it to the optional listener,
 * or reports false when no list comes back.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import app.base.task.ChatApi;
import im.sdk.core.utils.LogUtil;

import java.util.ArrayList;

public class CurrencyHotChatListTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    private OnRequestResultListener mOnRequestResultListener;

    public CurrencyHotChatListTask(Context context, OnRequestResultListener listener) {
        super(context,false);
        mOnRequestResultListener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... args) {
        return ChatApi.queryCurrencyHotChatList();
    }

    @Override
    protected void onPostExecuteImpl(Object obj) {
        // A null reply never reaches the listener, unlike the error path, which always reports
        // false.
        if(obj != null){
            ArrayList<CurrencyHotChatBean> groupList = null;
            // A reply of "0" means no list and is reported as failure without parsing; a null
            // parse result is reported the same way.
            if(!"0".equals(obj)){
                groupList = ChatApi.parseCurrencyHotChatList((String)obj);
            }

            if (groupList != null) {
                if(mOnRequestResultListener != null){
                    mOnRequestResultListener.onResult(true,groupList);
                }
            }else {
                if(mOnRequestResultListener != null){
                    mOnRequestResultListener.onResult(false,null);
                }
            }

        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer errorDto) {
        // Errors are only logged, with no toast, then reported as false.
        if(errorDto != null && !TextUtils.isEmpty(errorDto.getMessage())) {
            LogUtil.d("debug",errorDto.getMessage());
        }
        if(mOnRequestResultListener != null){
            mOnRequestResultListener.onResult(false,null);
        }
    }

}
