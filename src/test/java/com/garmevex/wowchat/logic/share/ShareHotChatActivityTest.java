/*
 * Robolectric tests for the hot-chat share screen, run against a local chat server that is started
 * before each test and stopped after it. Each test opens the activity through open(), which wraps
 * the group's details in a bundle under "__bundle__". When a test needs the short URL, it then
 * waits with waitFor() until shareText is filled in. The tests then click buttons and check the
 * clipboard, started intents, toasts, media-scanner broadcasts and permission requests.
 * RecordingShare replaces the hand-off to outside apps, so tests can see which channels were
 * served and that a non-empty file existed each time.
 */
package com.garmevex.wowchat.logic.share;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import im.sdk.core.R;
import im.sdk.core.utils.IntentFactory;
import server.ChatServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShareHotChatActivityTest {
    /**
     * The storage pair is granted in setUp unless a test denies it, and it also serves as the
     * permissions array passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer server;

    /** A host's subclass, recording the channels handed to onShareFileReady with a saved file. */
    public static class RecordingShare extends ShareHotChatActivity {
        /**
         * Channels are kept in call order, duplicates included, so a test can check that one
         * button repeats another's channel.
         */
        final List<String> channels = new ArrayList<>();

        @Override
        public void onShareFileReady(String path, String channel) {
            // An assertion here fails the test from inside performClick, so every hand-off must
            // come with a saved, non-empty card file.
            assertTrue(new File(path).length() > 0);
            channels.add(channel);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The grant comes before any activity opens, so share actions run at once instead of
        // asking for storage.
        shadowOf(app).grantPermissions(STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The extras are all strings; the member count "3" later appears on the card as "3 members".
     */
    private <T extends ShareHotChatActivity> T open(Class<T> type) {
        Bundle bundle = new Bundle();
        bundle.putString("__groupId__", "g100");
        bundle.putString("__groupName__", "Weekend hikers");
        bundle.putString("__groupMemberCount__", "3");
        bundle.putString("__groupNotice__", "Saturday 8:00 at the station");
        // Only create() is run, which is enough for findViewById and for clicks on the activity's
        // own buttons.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("__bundle__", bundle)).create().get();
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s). It idles the main looper each round so
     * callbacks posted by background work can run, and the final assert fails the test on timeout
     * instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A non-empty shareText is the sign that the short URL has come back from the server.
     */
    private ShareHotChatActivity openWithShortUrl() throws InterruptedException {
        ShareHotChatActivity activity = open(ShareHotChatActivity.class);
        waitFor(() -> !activity.shareText.isEmpty());
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheGroupAndQrCodeOfTheLongUrlAndCopiesTheShortUrl() throws Exception {
        ShareHotChatActivity activity = open(ShareHotChatActivity.class);
        // The preview bitmap is captured before the short URL arrives; the assertNotSame below
        // shows the preview is redrawn as a new bitmap afterwards.
        Object firstPreview = ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
        waitFor(() -> !activity.shareText.isEmpty());
        assertNotSame(firstPreview, ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap());

        String longUrl = activity.getShareUrl();
        // After URL-decoding, the long URL must embed the native hotchat link whose JSON carries
        // "gid":"g100".
        assertTrue(URLDecoder.decode(longUrl, "UTF-8").matches("https://chat.example/h5/#/zChat\\?native://hotchat\\?\\{.*\"gid\":\"g100\".*"));
        // The short code is everything after the last "/s/", and +3 skips those three characters,
        // e.g. ".../s/abc" gives "abc". The server's shortUrls map must link that code back to the
        // long URL.
        String code = activity.shareText.substring(activity.shareText.lastIndexOf("/s/") + 3);
        assertEquals(longUrl, server.shortUrls.get(code));

        // createShareView builds a fresh card. Its QR image is filled in asynchronously, hence the
        // wait below.
        View card = activity.createShareView();
        assertEquals("Weekend hikers", text(card, R.id.tv_group_name));
        assertEquals("3 members", text(card, R.id.tv_member_count));
        assertEquals("Nova.example", text(card, R.id.tv_channel));
        waitFor(() -> ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable() != null);

        // Copying puts the short shareText, not the long URL, on the clipboard and closes the
        // screen.
        activity.findViewById(R.id.btn_share_url).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(activity.shareText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelLineNamesAChannelOtherThanTheDefault() {
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "nova_x");
        // The CHANNEL meta-data has to be in the package info before the activity opens. The card
        // then lists the default "Nova.example" and "Nova_x", capitalised, joined by an
        // ideographic comma (U+3001).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("Nova.example\u3001Nova_x", text(open(ShareHotChatActivity.class).createShareView(), R.id.tv_channel));
    }

    @Test
    public void shareToChatSendsTheHotGroupPluginMessage() throws Exception {
        ShareHotChatActivity activity = openWithShortUrl();
        // Sharing to chat starts the plugin-message action. The message carries a fixed template
        // id, the bare native link without the web prefix, and JSON built from the group name and
        // notice.
        activity.findViewById(R.id.btn_share_chat).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentFactory.ACTION_PLUGIN_MSG, intent.getAction());
        MsgPluginMBean message = (MsgPluginMBean) intent.getSerializableExtra(IntentFactory.EXTRA_PLUGIN_MSG);
        assertEquals("open_template_id_001", message.getTemplateId());
        assertEquals("native://hotchat?{\"gid\":\"g100\"}", message.getUrl());
        assertEquals("{\"title\":\"Weekend hikers\",\"desc\":\"Saturday 8:00 at the station\"}", message.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveStoresTheCardForTheGalleryOrSaysItFailed() throws Exception {
        ShareHotChatActivity activity = openWithShortUrl();
        // Putting a plain file where the ChatSDK pictures folder should be makes the save fail.
        // The test expects the failure toast and no scanner broadcast.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ChatSDK");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());   // a file in the folder's place: nothing can be written
        activity.findViewById(R.id.btn_share_save).performClick();
        assertEquals(activity.getString(R.string.save_image_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Once the blocking file is gone, saving succeeds: a media-scanner broadcast points at the
        // non-empty image and the success toast appears.
        assertTrue(folder.delete());
        activity.findViewById(R.id.btn_share_save).performClick();
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        assertEquals(activity.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelButtonsHandOverTheSavedCardAndExtraButtonsRepeatTheLastChannel() throws Exception {
        // No waitFor here; each channel arrives in channels during its own click. btn_share_extra
        // repeats the preceding "Wechat" and btn_share_more_option repeats "More".
        RecordingShare activity = open(RecordingShare.class);
        for (int id : new int[]{R.id.btn_share_wechat, R.id.btn_share_extra, R.id.btn_share_moments,
                R.id.btn_share_more, R.id.btn_share_more_option})
            activity.findViewById(id).performClick();
        assertEquals(List.of("Wechat", "Wechat", "WechatMoments", "More", "More"), activity.channels);
    }

    @Test
    public void withoutStorageTheActionWaitsForTheGrant() throws Exception {
        // With storage denied, a click asks for permission with request code 121 and hands nothing
        // over yet.
        shadowOf(app).denyPermissions(STORAGE);
        RecordingShare activity = open(RecordingShare.class);
        activity.findViewById(R.id.btn_share_wechat).performClick();
        assertEquals(121, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(activity.channels.isEmpty());

        shadowOf(app).grantPermissions(STORAGE);
        // Zeros are PERMISSION_GRANTED. The action held back since the click runs once, giving
        // exactly one "Wechat".
        activity.onRequestPermissionsResult(121, STORAGE, new int[]{0, 0});
        assertEquals(List.of("Wechat"), activity.channels);
    }

    @Test
    public void permanentDenialToastsAndOffersTheSettings() {
        shadowOf(app).denyPermissions(STORAGE);
        ShareHotChatActivity activity = open(ShareHotChatActivity.class);
        // While Android may still show a rationale for both permissions, a denial is treated as
        // temporary and no settings dialog appears.
        for (String perm : STORAGE)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        activity.onRequestPermissionsResult(121, STORAGE, new int[]{-1, -1});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());   // it may still be asked again

        // Once WRITE_EXTERNAL_STORAGE no longer shows a rationale, the denial counts as permanent.
        // The screen toasts every requested permission, one per line, and offers a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(121, STORAGE, new int[]{-1, -1});
        assertEquals("Permission denied:\n" + READ_EXTERNAL_STORAGE + "\n" + WRITE_EXTERNAL_STORAGE, ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled after the positive click so any posted work runs before the started
        // intent is read. It must be the app-details settings page for this package.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void closeCloses() {
        ShareHotChatActivity activity = open(ShareHotChatActivity.class);
        // The close button only has to finish the activity.
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
