/*
 * Resolves a scanned QR code against the server and opens the matching screen. doInBackground
 * strips a fixed prefix and calls ChatApi.scanQrCode. On success the JSON reply is read into a
 * QrCodeData, and dataType picks between a contact info screen and a group chat or group invite
 * screen. Error replies toast the server message, while unparsable or non-String successes show
 * the invalid-code warning.
 */
package app.chat.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.eva.android.widget.DataLoadingAsyncTask;
import com.eva.android.widget.WidgetUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.utils.bean.InviteData;
import com.garmevex.wowchat.utils.bean.QrCodeData;

import app.base.task.ChatApi;
import im.sdk.core.AppHolder;
import im.sdk.core.R;
import im.sdk.core.utils.IntentFactory;
import im.sdk.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * Class Notes: 扫任务
 */
public class ScanQrCodeTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

    /**
     * Kept as an Activity because the result handler builds intents from it and starts activities
     * with it.
     */
    private Activity activity;

    public ScanQrCodeTask(Activity context) {
        super(context, context.getResources().getString(R.string.scan_qrcode_loading));
        this.activity = context;
    }

    @Override
    protected DataFromServer doInBackground(Object... objects) {
        String qrCode = objects[0].toString();
        // Removing the fixed prefix leaves the qrcode query value; input without that prefix
        // passes through unchanged.
        qrCode = qrCode.replace("https://www.chatapp.example/download.html?qrcode=", "");
        if (objects == null || objects.length == 0) {
            return null;
        }
        return ChatApi.scanQrCode(qrCode);
    }


    @Override
    protected void onPostExecuteErrorImpl(DataFromServer result) {
        LogUtil.d("ScanQrcodeTask", "onPostExecuteErrorImpl====result ：" + result);
        if (result != null && !TextUtils.isEmpty(result.getMessage()))
            WidgetUtils.showToast(activity, result.getMessage(), WidgetUtils.ToastType.FAIL);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        try {
            LogUtil.d("ScanQrcodeTask", " onPostExecuteImpl    结果，result=" + result.toString());
            if (result instanceof String) {
                LogUtil.d("ScanQrcodeTask", " onPostExecuteImpl    结果是string，result=" + result.toString());
                // The root must carry data and inviteData objects. getJSONObject throws if either
                // is missing, even for contact codes, and the catch below then shows the
                // invalid-code toast.
                final JSONObject jsonObject = new JSONObject((String) result);
                final JSONObject dataJson = jsonObject.getJSONObject("data");
                final QrCodeData qrData = new QrCodeData();
                // dataType and is_friend are optional and are only copied into QrCodeData when
                // present.
                if (jsonObject.has("dataType"))
                    qrData.setDataType(jsonObject.getInt("dataType"));
                if (jsonObject.has("is_friend"))
                    qrData.setIs_friend(jsonObject.getBoolean("is_friend"));
                qrData.setData(dataJson.toString());

                JSONObject inviteDataJson = jsonObject.getJSONObject("inviteData");
                qrData.setInviteData(new Gson().fromJson(inviteDataJson.toString(), InviteData.class));

                Intent intent;
                // Example: dataType 1 parses data as a contact, while any other value, such as 2,
                // treats data as a group.
                if (1 == qrData.getDataType()) {
                    RosterElementEntity contactEntity = new Gson().fromJson(qrData.getData(), RosterElementEntity.class);
                    if (contactEntity == null)
                        return;

                    RosterElementEntity meEntity = AppHolder.getInstance().getClientManager().getLocalUserInfo();
                    // Scanning one's own code opens the contact screen unchanged; another user's
                    // entity is tagged with source type 2 before opening.
                    if (meEntity != null && meEntity.getUser_uid().equals(contactEntity.getUser_uid())) {
                        intent = IntentFactory.createContactInfoIntent(activity, contactEntity);
                    } else {
                        contactEntity.setSourceType("2");
                        intent = IntentFactory.createContactInfoIntent(activity, contactEntity);
                    }
                }
                else {
                    GroupEntity groupEntity = new Gson().fromJson(qrData.getData(), GroupEntity.class);
                    InviteData inviteData = qrData.getInviteData();
                    // Members of the group go straight to its chat and return early, skipping the
                    // invite screen and the null check below.
                    if (AppHolder.getInstance().getClientManager().getGroupChatStore().containsGroup(groupEntity.getG_id())) {
                        intent = IntentFactory.createGroupChatIntent(activity, groupEntity.getG_id(), groupEntity.getG_name(), groupEntity.getGroup_type());
                        activity.startActivity(intent);
                        return;
                    }
                    if (groupEntity == null || inviteData == null) {
                        return;
                    }
                    // Otherwise the invite screen gets both the group and the invite details taken
                    // from inviteData.
                    intent = IntentFactory.createGroupInviteIntent(activity, groupEntity, inviteData);
                }
                activity.startActivity(intent);
            } else {
                // A success value that is not a String is never parsed and is reported to the user
                // as an invalid code.
                LogUtil.d("ScanQrcodeTask", "服务端返回了无效的登陆反馈信息，result=" + result);
                WidgetUtils.showToast(activity, activity.getResources().getString(R.string.scan_qrcode_invalid), WidgetUtils.ToastType.WARN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("ScanQrcodeTask", "解析异常了====" + result.toString());
            WidgetUtils.showToast(activity, activity.getResources().getString(R.string.scan_qrcode_invalid), WidgetUtils.ToastType.WARN);
        }
    }

}
