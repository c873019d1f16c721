/*
 * Fetches the medal list in the background, parses the JSON array with Gson and passes it to the
 * optional listener, or reports false.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmevex.wowchat.sdkinfo.bean.MedalBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import app.base.task.ChatApi;

import java.util.ArrayList;

/**
 * 记录SDK中处理获取勋章列表请求
 */

class GetMedalListTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    private OnRequestResultListener mOnRequestResultListener;

    public GetMedalListTask(Context context, OnRequestResultListener listener) {
        super(context,false);
        mOnRequestResultListener = listener;
    }

    @Override
    protected DataFromServer doInBackground(Object... args) {
        return ChatApi.queryMedalList();
    }

    @Override
    protected void onPostExecuteImpl(Object obj) {
        // A null reply leaves the listener uncalled.
        if(obj != null){
            ArrayList<MedalBean> medalList = null;
            // "0" is treated as an empty answer and reported as failure.
            if(!"0".equals(obj)){
                // TypeToken keeps the element type so Gson builds MedalBean objects rather than
                // generic maps; a literal JSON null also yields null and so reports false.
                medalList = new Gson().fromJson((String) obj, new TypeToken<ArrayList<MedalBean>>(){}.getType());
            }

            if (medalList != null) {
                if(mOnRequestResultListener != null){
                    mOnRequestResultListener.onResult(true,medalList);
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
        if(errorDto != null && !TextUtils.isEmpty(errorDto.getMessage())) {
            // Unlike the hot-chat list task, errors here show a toast before false is reported.
            WidgetUtils.showToast(context, errorDto.getMessage(), WidgetUtils.ToastType.FAIL);
        }
        if(mOnRequestResultListener != null){
            mOnRequestResultListener.onResult(false,null);
        }
    }

}
