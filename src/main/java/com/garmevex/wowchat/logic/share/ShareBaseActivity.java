/*
 * Base screen for sharing a rendered card. A subclass supplies intent extras, a card view and a
 * chat plugin message. This class renders that view off screen into a bitmap, shows it as a
 * preview and acts on the button the user taps. Every action first needs storage read and write
 * permission. With it, the bitmap is written to a new image file and then sent to chat, copied as
 * text, handed to onShareFileReady, or passed to the media scanner. Without it, permission is
 * requested, and the last choice, held in shareChannel and needsave, is replayed once both
 * permissions are granted.
 */
package com.garmevex.wowchat.logic.share;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.eva.android.BitmapFileUtil;
import com.eva.android.widget.LoadingDialog;
import com.eva.android.widget.WidgetUtils;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import im.sdk.core.R;
import im.sdk.core.utils.ExceptionReporter;
import im.sdk.core.utils.IntentFactory;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class ShareBaseActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	public Context context;
	ImageView previewImage;
	View chatShareButton;
	View shareUrlButton;
	View extraButton;
	View wechatButton;
	View moreOptionButton;
	View momentsButton;
	View moreButton;
	View saveButton;
	/**
	 * Link set and read by subclasses; this class only stores and returns it.
	 */
	protected String shareUrl;
	/**
	 * Text the copy-URL action puts on the clipboard; it stays empty until a subclass calls
	 * setShareText.
	 */
	protected String shareText ="";
	/**
	 * Loading dialog, built on the first action that writes a file and reused after that.
	 */
	private Dialog dialog;
	/**
	 * Latest preview render. Every action saves this bitmap, so a call to showPreview changes what
	 * gets shared.
	 */
	private Bitmap bitmap;
	/**
	 * The last channel and the save flag are kept so that a permission grant can repeat the action
	 * that asked for it.
	 */
	private String shareChannel;
	private boolean needsave;

	/**
	 * Hook that receives the saved path and the channel for every non-save action whose write
	 * succeeds, including chat and copy-URL, which have already called finish. It does nothing
	 * here.
	 */
	public void onShareFileReady(String path, String channel){}
	public abstract View createShareView();
	public abstract MsgPluginMBean createPluginMessage();

	/**
	 * Measures the view to at most the screen size in each direction, lays it out at that size and
	 * draws it into a 16-bit RGB bitmap. The view must measure to a nonzero width and height,
	 * since createBitmap rejects zero dimensions.
	 */
	public Bitmap renderViewToBitmap(View view){
		int[] tSize = ExceptionReporter.getScreenSize(context);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(tSize[0], View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(tSize[1], View.MeasureSpec.AT_MOST);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		Bitmap btm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas osCanvas = new Canvas(btm);
		osCanvas.drawColor(Color.TRANSPARENT);
		view.draw(osCanvas);
		return btm;
	}

	public abstract void readIntentExtras();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to apply to the window.
		this.context = this;
		this.setTheme(R.style.ShareTheme);

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		setContentView(R.layout.activity_share);
		// Extras are read before initViews, because the createShareView call inside initViews
		// builds the card from them.
		readIntentExtras();
		this.initViews();
	}

	protected void initViews(){
		previewImage =  findViewById(R.id.iv_share_preview);
		chatShareButton = findViewById(R.id.btn_share_chat);
		shareUrlButton = findViewById(R.id.btn_share_url); //copy url
		wechatButton = findViewById(R.id.btn_share_wechat);
		momentsButton = findViewById(R.id.btn_share_moments);
		extraButton = findViewById(R.id.btn_share_extra);
		moreOptionButton = findViewById(R.id.btn_share_more_option);
		moreButton = findViewById(R.id.btn_share_more);
		saveButton = findViewById(R.id.btn_share_save);

		chatShareButton.setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		shareUrlButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		momentsButton.setOnClickListener(this);
		moreOptionButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Rendered only after every button is looked up, because a subclass's createShareView may
		// change those buttons, as the hot-chat screen does with the copy-URL button.
		bitmap = renderViewToBitmap(createShareView());
		previewImage.setImageBitmap(bitmap);
	}

	/**
	 * Re-renders a view once later content has been filled in. It replaces both the preview and
	 * the bitmap that later actions save.
	 */
	protected void showPreview(View shareView) {
		bitmap = renderViewToBitmap(shareView);
		previewImage.setImageBitmap(bitmap);
	}

	public void setShareUrl(String url) {
		this.shareUrl = url;
	}

	public String getShareUrl() {
		return this.shareUrl;
	}

	public void setShareText(String text){
		this.shareText = text;
	}

	/**
	 * Chooses what the chat action sends. True sends the subclass's plugin message; false sends
	 * the saved image file. Subclasses may override this.
	 */
	public boolean useMsgTemplate(){
		return true;
	}

	/**
	 * Each channel button records shareChannel, so a later permission grant can replay the choice.
	 * Save leaves shareChannel unchanged, and its replay passes no channel.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			finish();
			return;
		}

		if (v.getId() == R.id.btn_share_wechat) {
			shareChannel = "Wechat";
			handleShareAction("Wechat", false);
		} else if (v.getId() == R.id.btn_share_moments) {
			shareChannel = "WechatMoments";
			handleShareAction("WechatMoments", false);
		} else if (v.getId() == R.id.btn_share_more) {
			shareChannel = "More";
			handleShareAction("More", false);
		} else if (v.getId() == R.id.btn_share_save) {
			handleShareAction(null, true);
		} else if (v.getId() == R.id.btn_share_chat) {
			shareChannel = "zb_chat";
			handleShareAction("zb_chat", false);
		}else if(v.getId() == R.id.btn_share_url){
			shareChannel="share_url";
			handleShareAction("share_url", false);
		} else {
			// other buttons repeat the last chosen channel
			handleShareAction(shareChannel, false);
		}
	}

	/**
	 * Writes the current bitmap to a new file on every action, copy URL included, on the calling
	 * thread between dialog show and dismiss. needsave is kept so onPermissionsGranted can replay the
	 * action.
	 */
	private void handleShareAction(String channel, boolean needsave){
		this.needsave = needsave;
		// Both permissions are checked together. If either is missing, the request below uses code
		// 121, which onPermissionsGranted matches.
		String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE ,Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Have permissions, do the thing!
		if (EasyPermissions.hasPermissions(this, perms)) {
			String file = BitmapFileUtil.createImageFilePath();
			if (dialog == null) {
				dialog = new LoadingDialog(context, "");
			}
			dialog.show();
			// A failed write skips every branch below and shows only the failure toast.
			boolean success = BitmapFileUtil.saveBitmap(file, bitmap);
			dialog.dismiss();
			if (success) {
				// Chat and copy-URL close the screen, yet execution still falls through to the
				// needsave check, so onShareFileReady also receives their path and channel.
				if ("zb_chat".equals(channel)) {
					Intent intent;
					if (useMsgTemplate()) {
						intent = IntentFactory.createPluginMsgIntent(context, createPluginMessage());
					} else {
						intent = IntentFactory.createImageShareIntent(context, file);
					}
					context.startActivity(intent);
					finish();
				} else if ("share_url".equals(channel)) {
					ExceptionReporter.copyToClipboard(shareText, context);
					finish();
				}

				if(!needsave) {
					onShareFileReady(file, channel);
				}else {
					// Save path: the scan broadcast for the file's path asks the media scanner to
					// add the new image so other apps can find it.
					Intent media_scanner_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file)));
					context.sendBroadcast(media_scanner_intent);
					WidgetUtils.showToast(context, context.getResources().getString(R.string.save_image_success),WidgetUtils.ToastType.OK);
				}
			}else{
				WidgetUtils.showToast(context,context.getResources().getString(R.string.save_image_failed),WidgetUtils.ToastType.FAIL);
			}
		} else {
			EasyPermissions.requestPermissions(this, context.getResources().getString(R.string.permission_storage_rationale),
					121, perms);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// Joins the denied permissions one per line and drops the final newline; for example, two
		// permissions A and B give "A\nB". The toast and the settings dialog appear only when some
		// permission is permanently denied; an ordinary denial does nothing.
		StringBuffer sb = new StringBuffer();
		for (String str : perms) {
			sb.append(str).append("\n");
		}
		sb.replace(sb.length() - 1, sb.length(), "");
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			Toast.makeText(this, MessageFormat.format(getResources().getString(R.string.permission_denied_format), sb), Toast.LENGTH_SHORT).show();

			AppSettingsDialog.Builder
					builder = new AppSettingsDialog.Builder(this);
			builder.setRationale(MessageFormat.format(getResources().getString(R.string.permission_settings_rationale_format), sb));
			builder.setTitle(getResources().getString(R.string.permission_settings_title));
			builder.setPositiveButton(getResources().getString(R.string.permission_settings_button));
			builder.build().show();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding the result to EasyPermissions is what triggers onPermissionsGranted or
		// onPermissionsDenied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode,
									 @NonNull List<String> perms) {
		// Replays only when both storage permissions come back in one grant for request 121. A
		// save replays with a null channel, as onClick does; any other action replays with the
		// stored channel.
		if (requestCode == 121 && perms.size() == 2) {
			handleShareAction(needsave ? null : shareChannel, needsave);
		}
	}

}
