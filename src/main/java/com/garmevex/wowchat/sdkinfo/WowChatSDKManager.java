package com.garmevex.wowchat.sdkinfo;

import android.content.Context;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.framework.dto.DataFromServer;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import app.base.task.ChatApi;

/**
 * The SDK's entry for the hosting app's requests that run in the background.
 */
public class WowChatSDKManager {
    private static final WowChatSDKManager instance = new WowChatSDKManager();

    public static WowChatSDKManager getInstance(Context context) {
        return instance;
    }

    /** The local user's medals: the listener hears (true, the list) or (false, null). */
    public void requestGetMedalList(Context context, OnRequestResultListener listener) {
        new GetMedalListTask(context, listener).execute();
    }

    /** The listener hears (true, the short URL) or (false, null). */
    public void requestGetShortUrl(Context context, final String url, final OnRequestResultListener listener) {
        new DataLoadingAsyncTask<Object, Void, DataFromServer>(context, false) {
            @Override
            protected DataFromServer doInBackground(Object... params) {
                return ChatApi.queryShortUrl(url);
            }

            @Override
            protected void onPostExecuteImpl(Object shortUrl) {
                listener.onResult(true, shortUrl);
            }

            @Override
            protected void onPostExecuteErrorImpl(DataFromServer result) {
                listener.onResult(false, null);
            }
        }.execute();
    }
}
