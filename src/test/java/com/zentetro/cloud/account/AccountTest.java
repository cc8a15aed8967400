package com.zentetro.cloud.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.activity.LoginActivity;
import com.zentetro.cloud.activity.ManagerIndexActivity;
import com.zentetro.cloud.activity.ModifyEmailActivity;
import com.zentetro.cloud.activity.PhotoSelectActivity;
import com.zentetro.cloud.activity.ModifyMobileActivity;
import com.zentetro.cloud.activity.SetPasswordActivity;
import com.zentetro.cloud.activity.SettingActivity;
import com.zentetro.common.view.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;
import backend.Store;

/**
 * The Mine tab of a manager: log out, push switch, e-mail, mobile, password and cache,
 * avatar, offline data; the builder's and the owner's log out buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Server server;
    /**
     * The Server's private Store, read by reflection, so tests can seed rows and read back what
     * the app wrote.
     */
    private Store store;

    @Before
    public void startServer() {
        server = Host.startServer();
        store = TodoTest.store(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in, settles, clicks the Mine radio button and settles again, then returns the same
     * index activity. It looks up manager_index_tab_mine, so it fits manager logins only.
     */
    static Activity mine(String login) {
        Activity index = Host.signIn(login);
        Host.settle();
        ((RadioButton) index.findViewById(R.id.manager_index_tab_mine)).performClick();
        Host.settle();
        return index;
    }

    /**
     * Click, then Host.settle so pending work runs, then hand back whatever Host.next yields for
     * this screen. Callers assert the class of that result.
     */
    static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.settle();
        return Host.next(screen);
    }

    /**
     * Only sets the text. No click or settle follows, so the caller decides when the form is
     * submitted.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The index comes to the front again (its tabs resume). */
    static void resume(Activity index) {
        // Pause must come before resume, as on a real return from a child screen. The settle
        // afterwards lets whatever onResume started run to its end.
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(index);
        in.callActivityOnResume(index);
        Host.settle();
    }

    /**
     * Reads ShadowAlertDialog's latest dialog, so it must directly follow the click that opened
     * the prompt.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void logOutFromSettingsAndFromTheBuildersAndOwnersIndexes() {
        Activity index = mine("manager1");
        Activity setting = tap(index, R.id.mine_ll_setting);
        assertEquals(SettingActivity.class, setting.getClass());
        // The logout button only opens a prompt. After confirm, the next screen must be
        // LoginActivity and the index must be finishing.
        setting.findViewById(R.id.setting_btn_logout).performClick();
        confirm();
        assertEquals(LoginActivity.class, Host.next(setting).getClass());
        assertTrue(index.isFinishing());
        assertFalse(F.isLogin());

        // Parallel arrays: buttons[i] is the log-out button on the home of users[i]. builder_index
        // goes with builder and proprietor_index with owner.
        int[] buttons = {R.id.builder_index_btn_user, R.id.proprietor_index_ib_user};
        String[] users = {"builder", "owner"};
        for (int i = 0; i < 2; i++) {
            Activity home = Host.signIn(users[i]);
            Host.settle();
            // There is no settings screen on these homes. The user button opens the confirm prompt
            // directly.
            home.findViewById(buttons[i]).performClick();
            confirm();
            assertEquals(LoginActivity.class, Host.next(home).getClass());
            assertTrue(home.isFinishing());
            assertFalse(F.isLogin());
        }
    }

    @Test
    public void thePushSwitchStopsPushAndIsStored() {
        Activity index = mine("manager1");
        ((CompoundButton) index.findViewById(R.id.mine_sb_notify)).performClick();
        Host.settle();
        assertEquals("修改成功", Host.toast());
        assertEquals(0, store.user(1).getIntValue("open_notice"));
        assertFalse(F.mUser.isOpenNotice());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("push_stand_in", Context.MODE_PRIVATE)
                .getBoolean("stopped", false));
    }

    @Test
    public void changeEmailChecksItsFormAndShowsTheNewOne() {
        Activity index = mine("manager1");
        Activity email = tap(index, R.id.mine_ll_email);
        assertEquals(ModifyEmailActivity.class, email.getClass());
        // An address with nothing after the @ must be refused. The toast is read without
        // Host.settle, so the check happens within the click.
        type(email, R.id.modify_email_et_email, "zhang@");
        email.findViewById(R.id.modify_email_btn_submit).performClick();
        assertEquals("请输入正确的邮箱", Host.toast());
        type(email, R.id.modify_email_et_email, "zhang@jianli.cn");
        email.findViewById(R.id.modify_email_btn_submit).performClick();
        Host.settle();
        assertTrue(email.isFinishing());
        assertEquals("zhang@jianli.cn", store.user(1).getString("email"));
        // The index is resumed before its texts are read, as it would be when the finished email
        // screen uncovers it.
        resume(index);
        assertTrue(Host.visibleTexts(index).contains("zhang@jianli.cn"));
    }

    @Test
    public void changeMobileTakesTheCodeTheStandInSent() {
        Activity index = mine("manager1");
        Activity mobile = tap(index, R.id.mine_ll_mobile);
        assertEquals(ModifyMobileActivity.class, mobile.getClass());
        type(mobile, R.id.modify_mobile_et_new_mobile, "13912345678");
        mobile.findViewById(R.id.modify_mobile_btn_get_captcha).performClick();
        Host.settle();
        assertEquals("验证码已发送", Host.toast());
        // phone_codes holds every code sent. The last row is the one just sent for 13912345678.
        List<JSONObject> codes = store.all("phone_codes");
        String code = codes.get(codes.size() - 1).getString("code");
        // Picks a code sure to differ from the real one: 111111 if the real one happens to be
        // 000000, otherwise 000000.
        type(mobile, R.id.modify_mobile_et_captcha, code.equals("000000") ? "111111" : "000000");
        mobile.findViewById(R.id.modify_mobile_btn_submit).performClick();
        Host.settle();
        assertEquals("验证码错误", Host.toast());
        type(mobile, R.id.modify_mobile_et_captcha, code);
        mobile.findViewById(R.id.modify_mobile_btn_submit).performClick();
        Host.settle();
        assertTrue(mobile.isFinishing());
        assertEquals("13912345678", store.user(1).getString("mobile"));
        assertEquals("13912345678", F.mUser.getMobile());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNextLoginTakesTheNew() {
        // Only the password screen is kept; the index returned by mine is not needed later.
        Activity pwd = tap(mine("manager1"), R.id.mine_ll_pwd);
        assertEquals(SetPasswordActivity.class, pwd.getClass());
        type(pwd, R.id.old_password, "123456");
        type(pwd, R.id.new_password, "654321");
        // The two new passwords differ in their last digit (654321 against 654320). The mismatch
        // toast is read with no settle, so it comes before any request.
        type(pwd, R.id.new_password2, "654320");
        pwd.findViewById(R.id.set).performClick();
        assertEquals("新密码与确认新密码不一致", Host.toast());
        // Now the new passwords match but the old one is wrong. The error toast appears only after
        // the settle, once the server has answered.
        type(pwd, R.id.old_password, "000000");
        type(pwd, R.id.new_password2, "654321");
        pwd.findViewById(R.id.set).performClick();
        Host.settle();
        assertEquals("原密码错误", Host.toast());
        type(pwd, R.id.old_password, "123456");
        pwd.findViewById(R.id.set).performClick();
        Host.settle();
        assertEquals("修改成功", Host.toast());
        F.logout(pwd);
        // Signing in with 654321 must reach ManagerIndexActivity, which shows the server now holds
        // the new password.
        assertEquals(ManagerIndexActivity.class, Host.login(Host.start(), "manager1", "654321").getClass());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        Activity setting = tap(mine("manager1"), R.id.mine_ll_setting);
        // A file created in the app's cache dir before clearing. Only this file's absence is
        // checked afterwards.
        File photo = new File(setting.getCacheDir(), "cropped");
        assertTrue(photo.createNewFile());
        // The toast is read without a settle, so the clearing finishes within the click.
        setting.findViewById(R.id.setting_ll_clear_cache).performClick();
        assertEquals("已清空缓存", Host.toast());
        assertFalse(photo.exists());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        Activity index = mine("manager1");
        index.findViewById(R.id.mine_ll_avatar).performClick();
        // The avatar click opens a dialog. Its gallery entry must start PhotoSelectActivity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // A real 120×80 JPEG is written so the cropper gets an image it can decode at the path
        // handed back.
        File picture = new File(index.getFilesDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Plays the gallery's answer: select_photo_code 100 and a one-element path list under
        // select_photo_path.
        shadowOf(index).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("select_photo_code", 100)
                .putStringArrayListExtra("select_photo_path", new ArrayList<>(Arrays.asList(picture.getPath()))));

        // Handling the gallery result starts a crop screen for a result. Its intent is used to
        // build a real CropImageActivity.
        ShadowActivity.IntentForResult crop = shadowOf(index).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The path is content root → first child (the bar) → its second child → that group's
        // second child, which is the confirm control. The path depends on this exact view layout
        // and breaks if those children move.
        ViewGroup bar = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent is fed back to the index, so the index handles the crop
        // exactly as the cropper produced it.
        shadowOf(index).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Polls until user 1's head_portrait in the Store is non-empty, because the upload is not
        // finished when receiveResult returns.
        Host.waitFor(() -> !store.user(1).getString("head_portrait").isEmpty());
        Host.settle();
        String url = store.user(1).getString("head_portrait");
        // The stored URL must begin with the server's domain followed by /uploads/, and the user
        // object must hold the same URL.
        assertTrue(url.startsWith(server.domain() + "/uploads/"));
        assertEquals(url, F.mUser.getHeadPortrait());
        assertEquals("修改成功", Host.toast());
    }

    @Test
    public void offlineDataFillsTheLocalTablesOfTheProject() throws Exception {
        Activity index = mine("manager1");
        index.findViewById(R.id.mine_ll_unline).performClick();
        // Waits for the success toast rather than a fixed time, because the download fills several
        // local tables.
        Host.waitFor(() -> "离线数据保存成功".equals(Host.toast()));
        Host.settle();
        // Each local table must match its Store list in size: type id 2 for patrolType and 10012
        // for automaticLeveling, both queried with first argument 1.
        assertEquals(store.list("patrolType").size(), SCApplication.selectTypeDao.queryTypeById(1, 2).size());
        assertEquals(store.list("automaticLeveling").size(), SCApplication.selectTypeDao.queryTypeById(1, 10012).size());
        // Climbs from a wbs_l row through t_id, s_id and f_id to its wbs_f row, and tests that
        // row's project_id. A chain l → t → s → f whose f has project_id 1 counts.
        java.util.function.LongPredicate ofProject1 = lId -> store.get("wbs_f", store.get("wbs_s", store.get("wbs_t",
                store.get("wbs_l", lId).getLongValue("t_id")).getLongValue("s_id")).getLongValue("f_id")).getLongValue("project_id") == 1;
        assertEquals(store.count("wbs_l", l -> ofProject1.test(l.getLongValue("id"))), SCApplication.lNameListDao.queryData().size());
        // Side types are tied to project 1 through their process_types row's l_id. The local table
        // must hold exactly those.
        assertEquals(store.count("side_types", t -> ofProject1.test(store.get("process_types", t.getLongValue("process_id")).getLongValue("l_id"))),
                SCApplication.sideTypeDao.queryData().size());
    }

    @Test
    public void offlineDataTakenTwiceKeepsOneRowPerOption() throws Exception {
        Activity index = mine("manager1");
        // Two downloads in a row. The toast is reset before each one so the second wait cannot
        // pass on the first toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            index.findViewById(R.id.mine_ll_unline).performClick();
            Host.waitFor(() -> "离线数据保存成功".equals(Host.toast()));
            Host.settle();
        }
        // The type ids of these five lists run from 10008 to 10012 in this order, so lists[i]
        // pairs with 10008 + i. For example, automaticLeveling is i = 4, giving 10012, the same id
        // the previous test uses.
        String[] lists = {"concreteVibratingName", "horizon", "localtionType", "waterItem", "automaticLeveling"};
        for (int i = 0; i < lists.length; i++) {
            // The list name is the assertion message, so a failure names the list that got
            // duplicate rows.
            assertEquals(lists[i], store.list(lists[i]).size(), SCApplication.selectTypeDao.queryTypeById(1, 10008 + i).size());
        }
    }
}
