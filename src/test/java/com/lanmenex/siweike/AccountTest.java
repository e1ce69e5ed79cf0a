/*
 * Drives the account screens with Robolectric as a user would: each test builds a screen, types
 * into its fields, taps buttons and then follows the intent that screen started to build the next
 * one. Results are checked on three sides: the toast or screen that follows, the values the app
 * saved in BaseContext.sharedPreferUtils, and the server's own answers fetched through api, apart
 * from the screens. click spaces taps in time and clears the toast record, so toast matches only
 * what the last tap caused. screen drains the started intents, so opened and nothingOpened each
 * consume what they look at.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmenex.siweike.activity.AccountSafeActivity;
import com.lanmenex.siweike.activity.AgreeActivity;
import com.lanmenex.siweike.activity.BindNewPhoneNumberActivity;
import com.lanmenex.siweike.activity.ChangeNickNameActivity;
import com.lanmenex.siweike.activity.ChangePswActivity;
import com.lanmenex.siweike.activity.GetForgetPswActivity;
import com.lanmenex.siweike.activity.GetRegisterCodeActivity;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.InPutPswCodeActivity;
import com.lanmenex.siweike.activity.InputRegisterActivity;
import com.lanmenex.siweike.activity.LoginActivity;
import com.lanmenex.siweike.activity.ModifyPhoneNumberActivity;
import com.lanmenex.siweike.activity.MyCenterActivity;
import com.lanmenex.siweike.activity.SetForgetActivity;
import com.lanmenex.siweike.activity.SetPswActivity;
import com.lanmenex.siweike.activity.SettingChangeActivity;
import com.lanmenex.siweike.app.BaseContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import stubs.server.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: register, log in, passwords, phone and profile, through the app's screens against the cloud stand-in. */
public class AccountTest extends AppTestBase {
    private static final String PHONE = "13800000001";
    private static final String NEW_PSW = "xyz98765";
    /**
     * Static, so the spacing also holds from the last tap of one test to the first tap of the
     * next.
     */
    private static long lastClick;

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the intent at cls, and setup runs the activity up to resumed before it
        // is returned.
        return Robolectric.buildActivity(cls, intent.setClass(BaseContext.appContext, cls)).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The login screen after the first run's agreement was accepted. */
    private static LoginActivity login() {
        // With first_open true no agreement dialog is shown, as the first-run test checks by
        // reopening the screen.
        BaseContext.sharedPreferUtils.putBoolean("first_open", true);
        return open(LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; taps come over a second apart, as ClickUtils lets them through. */
    private static void click(View v) throws InterruptedException {
        // E.g. last tap at 10 000 ms and now 10 300 ms: it sleeps 800 ms, so taps end up at least
        // 1100 ms apart.
        long wait = lastClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastClick = System.currentTimeMillis();
        // Cleared before the tap so toast waits for a toast this tap raises, not an older one.
        ShadowToast.reset();
        // A disabled view fails the test here instead of the tap being lost without notice.
        assertTrue(v.isEnabled() && v.performClick());
        waitFor(() -> true);
    }

    private static void click(Activity a, int id) throws InterruptedException {
        click(a.findViewById(id));
    }

    /** Waits for the screen the activity opens next, which must be a cls; returns it shown. */
    private static <T extends Activity> T opened(Activity a, Class<T> cls) {
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = screen(a)) != null);
        // Any other screen than cls fails the test.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The next screen of the app the activity started (the system's permission requests left out), or null. */
    private static Intent screen(Activity a) {
        // Intents without a component are read and dropped; each call consumes what it reads, so a
        // screen found once is not found again.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
    }

    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void toast(int expected) {
        toast(BaseContext.appContext.getString(expected));
    }

    private static void nothingOpened(Activity a) {
        waitFor(() -> true);
        // Null means no screen was started since the intents were last drained.
        assertNull(screen(a));
    }

    private static long code(Map<String, Object> answer) {
        // The code may parse as any Number type, so it is widened to long.
        return ((Number) answer.get("code")).longValue();
    }

    private static long logInCode(String phone, String psw) throws Exception {
        // Logs in straight through the API, so the password on the server is checked apart from
        // what the screens show.
        return code(api("user/login", null, "account", phone, "password", psw));
    }

    private static String sms(String phone) throws Exception {
        // Waits until the server holds a code for this phone, then reads it.
        waitFor(() -> CloudServer.smsCode(phone) != null);
        return CloudServer.smsCode(phone);
    }

    private static void setPassword(Activity a, String psw, String again, boolean agree) throws InterruptedException {
        // The register and forgot-password screens share these ids, and get_code_btn is their
        // submit button.
        type(a, R.id.edt_psw_set, psw);
        type(a, R.id.edt_psw_again_set, again);
        ((CheckBox) a.findViewById(R.id.checkbox_agree)).setChecked(agree);
        click(a, R.id.get_code_btn);
    }

    @Test
    public void registerFromLoginBringsBackLoginWithAccount() throws Exception {
        // Registration: phone, SMS code, password, then back to login.
        LoginActivity login = login();
        click(login, R.id.btn_register);
        GetRegisterCodeActivity phone = opened(login, GetRegisterCodeActivity.class);
        type(phone, R.id.edt_phone_num, PHONE);
        click(phone, R.id.tv_get_code);
        InputRegisterActivity code = opened(phone, InputRegisterActivity.class);
        type(code, R.id.edt_input_code, sms(PHONE));
        click(code, R.id.get_code_btn);
        SetPswActivity psw = opened(code, SetPswActivity.class);
        setPassword(psw, PSW, PSW, true);

        // The three earlier screens are finishing, the new login screen has the phone but no
        // password, and the server takes the new password.
        LoginActivity back = opened(psw, LoginActivity.class);
        assertTrue(login.isFinishing() && phone.isFinishing() && code.isFinishing());
        assertEquals(PHONE, text(back, R.id.edt_account_login));
        assertEquals("", text(back, R.id.edt_psw));
        assertEquals(0, logInCode(PHONE, PSW));
    }

    @Test
    public void logInRightAndWrongPasswordAndRememberIt() throws Exception {
        // The account exists before the screen opens, so the wrong password gets an error toast
        // and not the register offer.
        account(PHONE);
        LoginActivity login = login();
        type(login, R.id.edt_account_login, PHONE);
        type(login, R.id.edt_psw, "abc99999");
        click(login, R.id.btn_login);
        toast("密码错误");
        nothingOpened(login);

        // With remember checked the right password opens home, and the phone is saved as username.
        type(login, R.id.edt_psw, PSW);
        ((CheckBox) login.findViewById(R.id.remember_psw)).setChecked(true);
        click(login, R.id.btn_login);
        opened(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        waitFor(() -> PHONE.equals(BaseContext.sharedPreferUtils.getString("username")));

        // A new login screen fills account and password from what was remembered, with the box
        // still checked.
        LoginActivity again = login();
        assertEquals(PHONE, text(again, R.id.edt_account_login));
        assertEquals(PSW, text(again, R.id.edt_psw));
        assertTrue(((CheckBox) again.findViewById(R.id.remember_psw)).isChecked());

        // the password changed while the login screen stays open: it comes back with the new intent
        ActivityController<LoginActivity> open = Robolectric.buildActivity(LoginActivity.class).setup();
        // newIntent hands the extra to the already resumed screen, which must empty the password
        // field and drop the saved password.
        open.newIntent(new Intent().putExtra("from_change_psw", "ChangerPsw"));
        assertEquals("", text(open.get(), R.id.edt_psw));
        assertNull(BaseContext.sharedPreferUtils.getString("psw"));
    }

    @Test
    public void loginScreenClearsAccountTogglesPasswordAndAsksForEmptyFields() throws Exception {
        LoginActivity login = login();
        type(login, R.id.edt_account_login, PHONE);
        // With only an account the button stays disabled; with only a password it is enabled, as
        // click asserts, and the empty account gets phone_null.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edt_account_login, "");
        type(login, R.id.edt_psw, PSW);
        click(login, R.id.btn_login);
        toast(R.string.phone_null);

        type(login, R.id.edt_account_login, PHONE);
        // Each tap on img_psw switches the field between shown and hidden text.
        click(login, R.id.img_psw);
        TextView psw = login.findViewById(R.id.edt_psw);
        assertTrue(psw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.img_psw);
        assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Saved values are set first so the delete button is seen clearing them along with both
        // fields.
        BaseContext.sharedPreferUtils.putString("psw", PSW);
        BaseContext.sharedPreferUtils.putBoolean("isCheck", true);
        click(login, R.id.del_login_account);
        assertEquals("", text(login, R.id.edt_account_login));
        assertEquals("", text(login, R.id.edt_psw));
        assertNull(BaseContext.sharedPreferUtils.getString("psw"));
        assertFalse(BaseContext.sharedPreferUtils.getBoolean("isCheck"));
    }

    @Test
    public void firstRunAgreementDialogReadAgreeAndDecline() throws Exception {
        // first_open is not set, so the agreement dialog appears.
        LoginActivity login = open(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reading the agreement opens AgreeActivity while the dialog stays, so its agree button
        // can still be tapped afterwards.
        click(dialog.findViewById(R.id.txt_go_agree));
        opened(login, AgreeActivity.class);
        click(dialog.findViewById(R.id.MessageDialog_RightBtn));
        assertFalse(dialog.isShowing());
        assertTrue(BaseContext.sharedPreferUtils.getBoolean("first_open"));
        // A later login screen, with first_open now true, shows no new dialog: the latest one is
        // still the old dialog.
        open(LoginActivity.class);
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // With first_open false again, declining closes the login screen and leaves the flag
        // false.
        BaseContext.sharedPreferUtils.putBoolean("first_open", false);
        LoginActivity declined = open(LoginActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_LeftBtn));
        assertTrue(declined.isFinishing());
        assertFalse(BaseContext.sharedPreferUtils.getBoolean("first_open"));
    }

    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        account(PHONE);
        LoginActivity login = login();
        click(login, R.id.txt_forgetPsw);
        GetForgetPswActivity phone = opened(login, GetForgetPswActivity.class);
        type(phone, R.id.edt_phone_num, PHONE);
        click(phone, R.id.tv_get_code);
        InPutPswCodeActivity code = opened(phone, InPutPswCodeActivity.class);
        type(code, R.id.edt_input_code, sms(PHONE));
        click(code, R.id.get_code_btn);
        SetForgetActivity psw = opened(code, SetForgetActivity.class);
        setPassword(psw, NEW_PSW, NEW_PSW, true);

        // The server then accepts the new password, and the old one gets 4105 instead of 0.
        LoginActivity back = opened(psw, LoginActivity.class);
        assertEquals(PHONE, text(back, R.id.edt_account_login));
        assertEquals(0, logInCode(PHONE, NEW_PSW));
        assertEquals(4105, logInCode(PHONE, PSW));
    }

    @Test
    public void logoutFromProfileCentreEndsSession() throws Exception {
        logIn(PHONE);
        // The token is kept so it can be tried on the server once logged out.
        String token = BaseContext.sharedPreferUtils.getString("token");
        // the home the devices tab stored: it loads its list once, and the test goes on once that has loaded
        BaseContext.sharedPreferUtils.putString("home_id", homeOf(token));
        HomeActivity home = open(HomeActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        MyCenterActivity center = open(MyCenterActivity.class);
        click(center, R.id.exit_account);
        // Confirming the alert logs out: both screens finish, the stored token is removed, and the
        // server answers 401 to the old token.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        opened(center, LoginActivity.class);
        assertTrue(home.isFinishing() && center.isFinishing());
        assertNull(BaseContext.sharedPreferUtils.getString("token"));
        assertEquals(401, code(api("user/getPush", token)));
    }

    @Test
    public void changePasswordAfterCheckingTheCurrentOne() throws Exception {
        logIn(PHONE);
        MyCenterActivity center = open(MyCenterActivity.class);
        click(center, R.id.ev_chang_pwd);
        ChangePswActivity current = opened(center, ChangePswActivity.class);
        // A wrong current password gets an error toast and keeps the screen; the right one opens
        // SettingChangeActivity.
        type(current, R.id.edt_old_psw, "abc99999");
        click(current, R.id.tv_psw_next);
        toast("密码错误");
        nothingOpened(current);
        type(current, R.id.edt_old_psw, PSW);
        click(current, R.id.tv_psw_next);

        SettingChangeActivity change = opened(current, SettingChangeActivity.class);
        type(change, R.id.edt_new_psw, NEW_PSW);
        type(change, R.id.edt_again_psw, NEW_PSW);
        click(change, R.id.btn_sure);
        // After the change the app drops its token and returns to login; only the new password
        // logs in.
        opened(change, LoginActivity.class);
        assertNull(BaseContext.sharedPreferUtils.getString("token"));
        assertEquals(0, logInCode(PHONE, NEW_PSW));
        assertEquals(4105, logInCode(PHONE, PSW));
    }

    @Test
    public void changePhoneThenNewPhoneLogsIn() throws Exception {
        String newPhone = "13900000002";
        logIn(PHONE);
        MyCenterActivity center = open(MyCenterActivity.class);
        click(center, R.id.ev_chang_phone);
        ModifyPhoneNumberActivity verify = opened(center, ModifyPhoneNumberActivity.class);
        // A code goes to the current phone first; later the new phone gets its own code.
        click(verify, R.id.btn_code);
        type(verify, R.id.edt_input_code, sms(PHONE));
        click(verify, R.id.get_code_btn);

        BindNewPhoneNumberActivity bind = opened(verify, BindNewPhoneNumberActivity.class);
        type(bind, R.id.et_new_phone, newPhone);
        click(bind, R.id.tv_code);
        type(bind, R.id.edt_input_code, sms(newPhone));
        click(bind, R.id.tv_complete);
        // Login opens with the new phone filled in, and the old phone now gets 4104 from the
        // server, as in the password rules test where no account was made.
        LoginActivity login = opened(bind, LoginActivity.class);
        assertEquals(newPhone, text(login, R.id.edt_account_login));
        assertEquals(0, logInCode(newPhone, PSW));
        assertEquals(4104, logInCode(PHONE, PSW));
    }

    @Test
    public void changeNicknameShowsOnProfileCentreAndMineTab() throws Exception {
        logIn(PHONE);
        // The home controller is kept so home can be stopped while the profile centre is on top
        // and restarted afterwards.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my);
        // The mine tab's views appear only after the tab switch has run, so the test waits for the
        // head layout.
        waitFor(() -> home.findViewById(R.id.rl_head_lay) != null);
        click(home, R.id.rl_head_lay);
        MyCenterActivity center = opened(home, MyCenterActivity.class);
        // Home is stopped as it would be behind the profile centre; restarting it later must bring
        // in the new name.
        homeScreen.pause().stop();
        click(center, R.id.change_nickName);
        ChangeNickNameActivity edit = opened(center, ChangeNickNameActivity.class);
        // The nickname field starts with the account's current name.
        assertEquals("用户0001", text(edit, R.id.edt_nick_name));
        type(edit, R.id.edt_nick_name, "小明");
        // The save button is found by its text, not by an id.
        click(withText(edit.getWindow().getDecorView(), edit.getString(R.string.save)));

        waitFor(edit::isFinishing);
        waitFor(() -> "小明".equals(text(center, R.id.txt_change_nickName)));
        click(center, R.id.title_back);
        homeScreen.restart().resume();
        waitFor(() -> "小明".equals(text(home, R.id.tv_user_name)));
        // The server returns the new nickname with the next login.
        assertEquals("小明", api("user/login", null, "account", PHONE, "password", PSW).get("nickname"));
    }

    @Test
    public void changeAvatarUploadsPickedImage() throws Exception {
        logIn(PHONE);
        MyCenterActivity center = open(MyCenterActivity.class);
        // Choosing a photo starts an ACTION_PICK for a result, which is answered here with a
        // content URI.
        click(center, R.id.change_img);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto));
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // the system's crop screen writes the cropped picture where it was asked to
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        // A 30 by 30 PNG written to EXTRA_OUTPUT is the picture the app then sends.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream f = new FileOutputStream(out)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);

        // String.valueOf turns a missing profile into "null", so the wait does not throw before
        // the profile is saved.
        waitFor(() -> String.valueOf(BaseContext.sharedPreferUtils.getString("profile")).contains("/files/"));
        String url = BaseContext.sharedPreferUtils.getString("profile");
        // The server's profile may lag the saved one, so the login answer is polled; an API error
        // ends the wait as a test failure.
        waitFor(() -> {
            try {
                return url.equals(api("user/login", null, "account", PHONE, "password", PSW).get("profile"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The file behind the URL must match the written PNG byte for byte.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(out.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void accountSafetyShowsAccountAndOpensPhoneAndPasswordChange() throws Exception {
        logIn(PHONE);
        MyCenterActivity center = open(MyCenterActivity.class);
        click(center, R.id.account_safe);
        AccountSafeActivity safe = opened(center, AccountSafeActivity.class);
        // The account row shows the phone, and each of the two rows opens its change screen.
        assertEquals(PHONE, text(safe, R.id.txt_safe_account));
        click(safe, R.id.rlt_safe_phone);
        opened(safe, ModifyPhoneNumberActivity.class);
        click(safe, R.id.rlt_safe_psw);
        opened(safe, ChangePswActivity.class);
    }

    @Test
    public void badPhoneNumbersAreRefused() throws Exception {
        GetRegisterCodeActivity reg = open(GetRegisterCodeActivity.class);
        // Empty, then an 11-digit number starting with 12, then a registered phone: each is
        // refused with its own toast and no screen opens.
        click(reg, R.id.tv_get_code);
        toast(R.string.phone_null);
        type(reg, R.id.edt_phone_num, "12800000001");
        click(reg, R.id.tv_get_code);
        toast(R.string.phonenumber_error);
        account(PHONE);
        type(reg, R.id.edt_phone_num, PHONE);
        click(reg, R.id.tv_get_code);
        toast("该手机号已注册");
        nothingOpened(reg);

        // The forgot-password screen refuses a phone without an account.
        GetForgetPswActivity forget = open(GetForgetPswActivity.class);
        type(forget, R.id.edt_phone_num, "13900000009");
        click(forget, R.id.tv_get_code);
        toast("该手机号未注册");
        nothingOpened(forget);

        BindNewPhoneNumberActivity bind = open(BindNewPhoneNumberActivity.class);
        // Binding a new phone refuses a 10-digit number.
        type(bind, R.id.et_new_phone, "1380000000");
        click(bind, R.id.tv_code);
        toast(R.string.phonenumber_error);
    }

    @Test
    public void wrongCodesAreRefused() throws Exception {
        account(PHONE);
        // A code is sent through the API first, so 12345 is checked against a sent code and
        // refused.
        api("user/getCode", null, "account", "13900000002", "type", "reg");
        InputRegisterActivity reg = open(InputRegisterActivity.class, new Intent().putExtra("account", "13900000002"));
        type(reg, R.id.edt_input_code, "12345");
        click(reg, R.id.get_code_btn);
        toast("验证码错误");
        nothingOpened(reg);

        api("user/getCode", null, "account", PHONE, "type", "forget");
        InPutPswCodeActivity forget = open(InPutPswCodeActivity.class, new Intent().putExtra("account", PHONE));
        type(forget, R.id.edt_input_code, "12345");
        click(forget, R.id.get_code_btn);
        toast("验证码错误");
        nothingOpened(forget);
    }

    @Test
    public void passwordRulesAreChecked() throws Exception {
        api("user/getCode", null, "account", PHONE, "type", "reg");
        // The server's own code is handed in as an extra, so only the password rules decide.
        SetPswActivity reg = open(SetPswActivity.class, new Intent().putExtra("account", PHONE).putExtra("code", sms(PHONE)));
        // All letters, then only 7 characters, then two different entries, then the agreement
        // unchecked: each gets its own toast.
        setPassword(reg, "abcdefgh", "abcdefgh", true);
        toast(R.string.pass_word_error);
        setPassword(reg, "abc1234", "abc1234", true);
        toast(R.string.pass_word_error);
        setPassword(reg, PSW, "abc12346", true);
        toast(R.string.set_psw_no_same);
        setPassword(reg, PSW, PSW, false);
        toast(R.string.check_box);
        nothingOpened(reg);
        // The server still answers 4104 to a login, so none of the attempts made the account.
        assertEquals(4104, logInCode(PHONE, PSW));

        SetForgetActivity forget = open(SetForgetActivity.class, new Intent().putExtra("account", PHONE));
        // The forgot-password screen uses its own toast for the unchecked box.
        setPassword(forget, PSW, PSW, false);
        toast(R.string.pls_is_checked);

        logIn(PHONE);
        // originPsw carries the current password, which lets the screen reject PSW as the new one.
        SettingChangeActivity change = open(SettingChangeActivity.class, new Intent().putExtra("originPsw", PSW));
        type(change, R.id.edt_new_psw, NEW_PSW);
        // Mismatched entries, an all-digit password and the old password each get a toast, and no
        // screen opens.
        type(change, R.id.edt_again_psw, "xyz98766");
        click(change, R.id.btn_sure);
        toast(R.string.psw_no_same);
        type(change, R.id.edt_new_psw, "12345678");
        type(change, R.id.edt_again_psw, "12345678");
        click(change, R.id.btn_sure);
        toast(R.string.psw_error_tips);
        type(change, R.id.edt_new_psw, PSW);
        type(change, R.id.edt_again_psw, PSW);
        click(change, R.id.btn_sure);
        toast(R.string.new_pwd_equals_old_pwd);
        nothingOpened(change);
    }

    @Test
    public void unregisteredPhoneOffersRegistering() throws Exception {
        LoginActivity login = login();
        type(login, R.id.edt_account_login, PHONE);
        type(login, R.id.edt_psw, PSW);
        click(login, R.id.btn_login);
        // A login for a phone without an account raises an alert whose positive button opens
        // registration.
        AlertDialog dialog = alert();
        assertEquals(login.getString(R.string.user_no_register), shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        opened(login, GetRegisterCodeActivity.class);
    }
}
