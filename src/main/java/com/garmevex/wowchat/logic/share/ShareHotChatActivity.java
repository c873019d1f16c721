/*
 * Share screen for a group. It reads the group's id, name, member count and notice from the
 * launching intent and draws a card with the name, member count, a channel label and a QR code. It
 * also builds the chat plugin message for that group. The QR link is built at once and stored as
 * shareUrl, while a short link is requested in the background. The callback stores the short link
 * for copying, draws the QR code from shareUrl and re-renders the preview, so the first preview
 * has no QR image.
 */
package com.garmevex.wowchat.logic.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmevex.wowchat.logic.chat_group.bean.PluginHotChatBean;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import im.sdk.core.R;
import im.sdk.core.utils.BitmapUtil;
import im.sdk.core.utils.ChannelUtil;
import im.sdk.core.utils.DensityUtil;
import im.sdk.core.utils.ExceptionReporter;
import im.sdk.core.utils.LogUtil;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 热门群分享页面
 */

public class ShareHotChatActivity extends ShareBaseActivity {
    private String groupId = null;
    private String groupName = null;
    private String memberCount = null;
    private String groupNotice = null;

    @Override
    public View createShareView() {
        View popView = View.inflate(this, R.layout.share_hot_chat_view, null);
        TextView groupNameText = popView.findViewById(R.id.tv_group_name);
        TextView memberCountText = popView.findViewById(R.id.tv_member_count);
        TextView channelText = popView.findViewById(R.id.tv_channel);
        final ImageView qrcodeImageView = popView.findViewById(R.id.iv_qr_code);

        groupNameText.setText(groupName);
        memberCountText.setText(MessageFormat.format(getResources().getString(R.string.group_member_count_format), memberCount));
        // Only this screen shows the copy-URL button. It works here because initViews finds the
        // buttons before calling this method.
        shareUrlButton.setVisibility(View.VISIBLE);

        String channelStr = ChannelUtil.getChannelName(this);
        // The label is the fixed name alone when the channel name is empty or already contains it,
        // ignoring case. Otherwise it is the fixed name, an ideographic comma, and the channel
        // name with lowercase "nova" capitalised; for example, "nova_cn" becomes the fixed name +
        // "、Nova_cn".
        if (TextUtils.isEmpty(channelStr) || channelStr.toLowerCase().contains("nova.example")) {
            channelStr = "Nova.example";
        } else {
            channelStr = "Nova.example"+'\u3001'+channelStr.replace("nova", "Nova");
        }
        channelText.setText(channelStr);

        Map<String, Object> routerParams = new HashMap<>();
        routerParams.put("gid", groupId);
        routerParams.put("isNeedLogin", true);
        routerParams.put("scheme","novaglobal");
        // Router parameters travel as URL-encoded JSON after the query marker; if encoding fails,
        // the raw JSON is used.
        String content = new Gson().toJson(routerParams);
        try {
            content = URLEncoder.encode(content,"UTF-8");
        } catch (Exception e) {}
        String qrCodeUrl = "https://chat.example/h5/#/zChat?native://hotchat?"+content;
        setShareUrl(qrCodeUrl);
        LogUtil.d("gj", "qrCodeUrl = "+qrCodeUrl);

        // 120 dp converted to pixels; for example, 360 px at density 3.
        final int qrCodeSize = DensityUtil.dip2px(context, 120f);
        WowChatSDKManager.getInstance(this.context.getApplicationContext()).requestGetShortUrl(this.context, qrCodeUrl, new OnRequestResultListener() {
            @Override
            public void onResult(boolean isOK, Object result) {
                // On failure, shareText keeps its previous value. The QR code is still drawn, and
                // in both cases it uses the long link in shareUrl rather than the short one.
                if (isOK) {
                    setShareText(String.valueOf(result));
                }
                try {
                    Bitmap qrBitmap = BitmapUtil.createQrCode(getShareUrl(),
                            qrCodeSize, qrCodeSize, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qr_logo));
                    Objects.requireNonNull(qrBitmap);
                    qrBitmap = BitmapUtil.roundCorners(qrBitmap, DensityUtil.dip2px(context, 4));
                    qrcodeImageView.setImageBitmap(qrBitmap);
                    // Re-renders so that the saved bitmap includes the QR code. Any failure here
                    // is reported and leaves the earlier preview in place.
                    showPreview(popView);
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
        });

        int screenWidth = ExceptionReporter.getScreenSize(context)[0];
        // Minimum size comes from the screen width. At 1080 px and density 3, the width is 1080 −
        // 216 = 864 and the height is 0.8 × 1080 = 864.
        popView.setMinimumWidth(screenWidth - DensityUtil.dip2px(this, 72));
        popView.setMinimumHeight((int) (screenWidth * 0.8));
        return popView;
    }

    @Override
    public void readIntentExtras() {
        // The launching intent must carry this bundle; without it, the reads below fail with a
        // null pointer.
        Bundle bundle = getIntent().getBundleExtra("__bundle__");
        groupId = bundle.getString("__groupId__");
        groupName = bundle.getString("__groupName__");
        memberCount = bundle.getString("__groupMemberCount__");
        groupNotice = bundle.getString("__groupNotice__");
    }

    @Override
    public MsgPluginMBean createPluginMessage() {
        MsgPluginMBean msgPluginMBean = new MsgPluginMBean();
        msgPluginMBean.setTemplateId("open_template_id_001");

        PluginHotChatBean pluginHotChatBean = new PluginHotChatBean();
        pluginHotChatBean.setGid(this.groupId);
        // The chat route carries the group id as raw JSON, not URL-encoded like the QR link.
        msgPluginMBean.setUrl("native://hotchat?"+new Gson().toJson(pluginHotChatBean));

        MsgDataBean msgDataBean = new MsgDataBean();
        msgDataBean.setTitle(this.groupName);
        // The chat card uses the group name as its title and the notice as its description, with
        // no icon.
        msgDataBean.setDesc(this.groupNotice);
        msgDataBean.setIconUrl(null);
        msgPluginMBean.setData(new Gson().toJson(msgDataBean));
        return msgPluginMBean;
    }
}
