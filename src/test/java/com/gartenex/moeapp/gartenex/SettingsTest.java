/*
 * Tests the profile settings screen under Robolectric against the test server: showing the
 * profile, editing the nickname, payment account and sex, changing the avatar through gallery,
 * camera and crop, binding a Weibo account, and logging out. Each test logs a user in and opens
 * the screen through openSettings, which keeps the ActivityController so the avatar test can
 * recreate the activity. Edits are checked in two places: on screen right away, and on the server
 * through the user and server helpers that read /userinfo. A change that shows on screen but never
 * reaches the server therefore still fails.
 */
package com.gartenex.moeapp.gartenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineSetFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.MineSetSexFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.gartenex.moeapp.gartenex.LoginTest.mineTab;
import static com.gartenex.moeapp.gartenex.LoginTest.prefs;
import static com.gartenex.moeapp.gartenex.LoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * The open settings screen and its controller, both set by openSettings. The avatar test
     * replaces set with the recreated activity, so later lines must read set itself, not a copy
     * taken earlier.
     */
    private MineSetFragmentActivity set;
    private ActivityController<MineSetFragmentActivity> setController;

    /**
     * Logs the user in before building the screen, so the screen loads that user's profile. It
     * returns only once the Weibo row has text, which the tests treat as the sign that the profile
     * has arrived.
     */
    private void openSettings(String uid) {
        login(uid);
        setController = Robolectric.buildActivity(MineSetFragmentActivity.class).setup();
        set = setController.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(set, R.id.textView_sina).length() > 0;
            }
        });
    }

    /**
     * Taps a profile row, types into the dialog it opens and presses OK. The dialog is returned
     * rather than checked here because the callers expect opposite outcomes: a valid value closes
     * it, while an empty one leaves it showing.
     */
    private AlertDialog edit(int row, String value) {
        set.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_info)).setText(value);
        dialog.findViewById(R.id.dialog_ok).performClick();
        return dialog;
    }

    /** What the server has for the user: a top-level key of /userinfo or one of its char. */
    private static String user(String uid, String key) throws Exception {
        JSONObject user = post("/userinfo", "uid=" + uid);
        // A key missing at the top level is looked up in the char object. A key found in neither
        // makes getJSONObject or getString throw a JSONException, which fails the test rather than
        // returning null.
        return user.has(key) ? user.getString(key) : user.getJSONObject("char").getString(key);
    }

    /**
     * Condition for waitFor that polls the server. It uses contains rather than equals, so the
     * avatar check matches any URL containing /upload/; for name and alipay, a stored value that
     * merely contains the expected text also passes.
     */
    private static Callable<Boolean> server(final String uid, final String key, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return user(uid, key).contains(value);
            }
        };
    }

    /** Taps the avatar row and the dialog's item (0 gallery, 1 camera); returns the started request. */
    private ShadowActivity.IntentForResult photo(int item) {
        set.findViewById(R.id.linearLayout_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Takes the request that the dialog item started, with its intent and request code, so the
        // test can answer it through receiveResult.
        return shadowOf(set).getNextStartedActivityForResult();
    }

    @Test
    public void showsProfileAndSavesNicknameAlipayAndSex() throws Exception {
        login("u1");
        View mine = mineTab(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
        // Opening the main screen first and waiting for the name keeps the mine tab alive, so the
        // end of the test can check that the sex change reaches it too.
        waitFor(shows(mine, R.id.textView_name, "萌兔兔"));
        openSettings("u1");
        assertEquals("萌兔兔 | 少女 | moetu@example.com | 萌兔兔_微博 | 绑定", text(set, R.id.textView_name) + " | "
                + text(set, R.id.textView_sex) + " | " + text(set, R.id.textView_pay) + " | "
                + text(set, R.id.textView_sina) + " | " + text(set, R.id.textView_qq));

        // A non-empty value closes the dialog and updates the row at once. The server is polled
        // separately afterwards, since the save goes over the network.
        assertFalse(edit(R.id.linearLayout_nick_name, "Rabbit").isShowing());
        assertFalse(edit(R.id.linearLayout_alipay, "rabbit@pay.example").isShowing());
        assertEquals("Rabbit", text(set, R.id.textView_name));
        assertEquals("rabbit@pay.example", text(set, R.id.textView_pay));
        waitFor(server("u1", "name", "Rabbit"));
        waitFor(server("u1", "alipay", "rabbit@pay.example"));

        set.findViewById(R.id.linearLayout_sex).performClick();
        Intent intent = nextStarted(set);
        // The sex screen receives the current value as an int extra. With 2 here, its woman label
        // starts red, matching the profile's current text.
        assertEquals(2, intent.getIntExtra("sex", -1));
        MineSetSexFragmentActivity sex = Robolectric.buildActivity(MineSetSexFragmentActivity.class, intent).setup().get();
        assertEquals(sex.getResources().getColor(R.color.main_color_red), ((TextView) sex.findViewById(R.id.textView_woman)).getCurrentTextColor());
        sex.findViewById(R.id.textView_man).performClick();
        // Tapping a choice finishes the sex screen at once. idle then lets the result reach both
        // the settings screen and the main screen before they are checked, and the server is
        // expected to store the choice as gender 1.
        assertTrue(sex.isFinishing());
        idle();
        assertEquals("少年", text(set, R.id.textView_sex));
        assertEquals(R.mipmap.sex_man, shadowOf(mine.findViewById(R.id.imageView_sex).getBackground()).getCreatedFromResId());
        waitFor(server("u1", "gender", "1"));
    }

    @Test
    public void emptyNicknameOrAlipayToastsAndKeepsDialogOpen() throws Exception {
        openSettings("u1");
        // An empty nickname keeps the dialog open and shows a toast; cancel closes this first
        // dialog before the second row is tapped.
        AlertDialog dialog = edit(R.id.linearLayout_nick_name, "");
        assertTrue(dialog.isShowing());
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(edit(R.id.linearLayout_alipay, "").isShowing());
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        // After settle, both the screen and the server must still hold the old name and account,
        // so an empty value changes neither.
        settle();
        assertEquals("萌兔兔", text(set, R.id.textView_name));
        assertEquals("萌兔兔", user("u1", "name"));
        assertEquals("moetu@example.com", user("u1", "alipay"));
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedShownAndUploaded() throws Exception {
        openSettings("u2");
        ShadowActivity shadow = shadowOf(set);
        ShadowActivity.IntentForResult gallery = photo(0);
        // The picked file only needs to exist; the crop request is expected to point at its path.
        File picked = new File(set.getCacheDir(), "picked.jpg");
        picked.createNewFile();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Both sides go through File, so a Uri path and a file path naming the same location
        // compare as equal strings.
        assertEquals(picked.getPath(), new File(crop.intent.getData().getPath()).getPath());

        // The crop screen returns its picture as the data extra. A 20x20 bitmap is enough to
        // check, with sameAs, that the same pixels reach the avatar view.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertTrue(((BitmapDrawable) ((ImageView) set.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap().sameAs(bitmap));
        // Once the server's avatar points into /upload/, the file is fetched and its first two
        // bytes are read as one big-endian value: the bytes 0xFF then 0xD8 give (0xFF << 8) | 0xD8
        // = 0xFFD8.
        waitFor(server("u2", "avatar", "/upload/"));
        try (InputStream in = new URL(user("u2", "avatar")).openStream()) {
            assertEquals(0xFFD8, ((in.read() << 8) | in.read()));
        }

        // The camera without a storage card: toast and no crop; with one, its DCIM file goes to crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowActivity.IntentForResult camera = photo(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
        camera = photo(1);
        // Storage is mounted only after the second camera request and before its result, yet crop
        // still starts. So what counts is the storage state when the result arrives, not when the
        // camera was asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult();
        // The crop request uses code 2, while the camera's result is replayed below under code 1.
        // The crop input is a file in the public DCIM directory.
        assertEquals(2, crop.requestCode);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(),
                new File(crop.intent.getData().getPath()).getParent());
        // The screen is rebuilt while the camera is in front; the same file still goes to crop.
        Thread.sleep(5);
        // recreate builds a new activity from saved state. The camera result is then delivered to
        // the new instance, which must still send to crop the file path chosen before the rebuild.
        set = setController.recreate().get();
        shadowOf(set).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(crop.intent.getData().getPath(), shadowOf(set).getNextStartedActivityForResult().intent.getData().getPath());
    }

    @Test
    public void bindingWeiboNamesTheAccountUnlessItBelongsToAnotherUser() throws Exception {
        openSettings("u2");
        assertEquals("绑定", text(set, R.id.textView_sina));
        // u1's Weibo account.
        System.setProperty("sharesdk.account.SinaWeibo", "2851234567|萌兔兔_微博|f|");
        // Tapping the row binds whatever account this property holds; an account already tied to
        // u1 must be refused for u2.
        set.findViewById(R.id.linearLayout_weibo).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "要绑定的账号已注册或关联了其他账号".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal, the row still shows the unbound text and the server keeps an empty
        // weibo field for u2.
        assertEquals("绑定", text(set, R.id.textView_sina));
        assertEquals("", user("u2", "weibo"));

        // A profile without gender binds as well.
        System.setProperty("sharesdk.account.SinaWeibo", "5550001|塔夫林微博");
        set.findViewById(R.id.linearLayout_weibo).performClick();
        // Waits on the whole window's view tree, then expects the success toast, the stored
        // account name on the server and a name in the QQ row.
        waitFor(shows(set.getWindow().getDecorView(), R.id.textView_sina, "塔夫林微博"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("塔夫林微博", user("u2", "weibo"));
        assertEquals("塔夫林", text(set, R.id.textView_qq));
    }

    @Test
    public void logoutConfirmClearsLoginClosesSettingsAndMineTabShowsLoginPanel() throws Exception {
        login("u1");
        View mine = mineTab(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
        waitFor(shows(mine, R.id.textView_name, "萌兔兔"));
        openSettings("u1");

        // The first prompt is cancelled: the screen stays open, login_state stays true and the
        // mine tab still shows the profile.
        set.findViewById(R.id.textView_out_login).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.dialog_cancel).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertFalse(set.isFinishing());
        assertTrue(prefs().getBoolean("login_state", false));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linearLayout_mine).getVisibility());

        set.findViewById(R.id.textView_out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(set.isFinishing());
        // The defaults are the opposite of the expected values, true for login_state and null for
        // login_id. The asserts therefore pass only if logout writes false and an empty id, rather
        // than removing the keys.
        assertFalse(prefs().getBoolean("login_state", true));
        assertEquals("", prefs().getString("login_id", null));
        // The mine tab of the main screen opened before settings swaps its profile panel for the
        // login panel without being rebuilt.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.include_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.linearLayout_mine).getVisibility());
    }
}
