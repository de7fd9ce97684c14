/*
 * Drives the account screens end to end under Robolectric against an in-process stub web service.
 * Each test seeds the stub's store, starts the main screen logged in or not, and moves through the
 * left drawer by clicking views. It then checks toasts, view text, finishing state and the records
 * the stub holds. Helpers cover the repeated steps: opening a drawer entry, tapping and then
 * waiting for the matching request, and handing back results of activities started for a result.
 * Other helpers act as the camera, gallery and crop apps and as the map screen. Tests read changed
 * fields from the JSONObject returned by user, so they rely on the store updating that same
 * object.
 */
package com.tordelia.law;

import static com.tordelia.law.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;
import androidx.test.platform.app.InstrumentationRegistry;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.tordelia.law.bean.NewsType;
import com.tordelia.law.leftboard.CaseManageActivity;
import com.tordelia.law.leftboard.PersonalDetailsDataActivity;
import com.tordelia.law.leftboard.wallet.*;
import com.tordelia.law.logreg.*;
import com.tordelia.law.setting.*;
import com.tordelia.law.setting.umeng.ActivityInvite;
import com.tordelia.law.setting.userinfo.*;
import com.tordelia.law.utils.*;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import stubserver.CommonApi;
import stubserver.StubServer;

/** A1-A13: the account jobs, from the start through the left drawer, against the stub web service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set by user and start from AppRun.server(). tap, code and byPhone read requests and records
     * through it.
     */
    private StubServer s;
    /**
     * The main screen from the latest start. drawer, back and the side-menu checks act on it.
     */
    private SlidingSlippingActivity main;

    /** A user of this phone and password, recorded by the stub. */
    private JSONObject user(String phone, String pwd) throws Exception {
        s = AppRun.server();
        // Nothing but the phone and password is set here. start later reads UserID from this
        // object, so the test relies on insert adding that key.
        JSONObject u = new JSONObject().put("Phone", phone).put("Pwd", pwd);
        s.store.insert("users", "UserID", u);
        return u;
    }

    /** Starts the app, logged in as the user (when one is given), at the main screen. */
    private void start(JSONObject login) {
        s = AppRun.server();
        // With a null login the app starts logged out. loginAs runs before AppRun.start, so the
        // login is already in place when the app comes up.
        if (login != null) AppRun.loginAs(login.optString("UserID"));
        main = AppRun.start();
    }

    /** Opens the drawer with the top-left icon and taps an entry; returns the screen it opens. */
    private <T extends Activity> T drawer(int entry, Class<T> cls) {
        // The drawer is part of main's own hierarchy, so both clicks go to main, and follow then
        // takes the activity main started.
        click(main.findViewById(R.id.frag_caseMsg_lefttop));
        click(main.findViewById(entry));
        return follow(main, cls);
    }

    /** The main screen shown again (another screen on top of it closed). */
    private void back() {
        // Replays restart, start and resume on main, as the system does when the screen above it
        // finishes. settle then lets work queued by those callbacks run before the asserts.
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnRestart(main);
        i.callActivityOnStart(main);
        i.callActivityOnResume(main);
        settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the password field shows its text. */
    private static boolean shown(Activity a, int id) {
        // The eye icons swap the transformation method. HideReturnsTransformationMethod is the one
        // that leaves the characters visible.
        return ((EditText) a.findViewById(id)).getTransformationMethod() instanceof HideReturnsTransformationMethod;
    }

    private static String toast() {
        // Only the latest toast is returned, so callers check it right after the step that shows
        // it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps, then waits for the stub to answer the request the tap sends. */
    private void tap(Activity a, int id, String method) {
        // The request count taken before the click marks where the new request starts, so an
        // earlier request for the same method can't satisfy the wait.
        int n = s.requests.size();
        click(a.findViewById(id));
        waitForRequest(s, n, method);
    }

    private String code(String phone) {
        // The code is read straight from the stub's checkcodes records, because the app under test
        // doesn't show it on screen.
        return s.store.first("checkcodes", c -> c.optString("Phone").equals(phone)).optString("Code");
    }

    /** The intent that `from` started for a result (taken off both queues of started activities). */
    private static Intent started(Activity from) {
        // A for-result launch appears in both of Robolectric's queues. Popping the plain queue too
        // means a later peekNextStartedActivity sees only launches after this one.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** The user leaves the screen: its countdown stops and no longer changes the send-code text. */
    private static void leave(Activity a, int send) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are driven by hand, as when the user backs out of the screen.
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnDestroy(a);
        settle();   // a tick posted just before the stop may still land
        // The label is sampled after the first settle. Five more settles must leave it unchanged,
        // which shows that no countdown tick still fires.
        String t = text(a, send);
        for (int n = 0; n < 5; n++) settle();
        assertEquals(t, text(a, send));
    }

    /** Opens the camera from the photo dialog and cancels it: no crop follows. */
    private static void cancelCamera(Activity a, int photo) {
        click(a.findViewById(photo));
        // Item 0 of the photo dialog is the camera and item 1 is the gallery; the other tests use
        // them the same way.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // before is the next launch that remains once the camera request has been popped. A
        // cancelled camera result must start nothing, so that peek must stay the same object.
        Intent cam = started(a), before = shadowOf(a).peekNextStartedActivity();
        shadowOf(a).receiveResult(cam, Activity.RESULT_CANCELED, null);
        assertSame(before, shadowOf(a).peekNextStartedActivity());
    }

    /** Picks a gallery photo, then cancels its crop: nothing is uploaded again. */
    private void cancelCrop(Activity a, int photo) throws Exception {
        click(a.findViewById(photo));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // photo plays the gallery by writing the test image to picked.png and returning its Uri.
        // The screen answers that with a crop request, which is then cancelled.
        photo(a, new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.png"))));
        // The request count is taken before the cancelled crop result and must stay the same after
        // settling, so no upload is sent.
        int n = s.requests.size();
        shadowOf(a).receiveResult(started(a), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(n, s.requests.size());
    }

    /** Runs the screen that `from` started for a result until it finishes, then hands its result back. */
    private static <T extends Activity> void result(Activity from, Intent req, T done) {
        // done must already be finishing, which means it called finish after setResult. Its
        // recorded code and intent are then passed to from, as the system would.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(req, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // settle lets from handle the result before the caller checks its views.
        settle();
    }

    /** A mounted card whose root stays where TakePhotoUpload's Uris point (Robolectric moves it each test). */
    private static void sdcard() {
        // The root is derived from the Uri computed when TakePhotoUpload loaded. The storage
        // directory the app asks for is set back to it, so files written there and the static Uris
        // agree.
        File root = new File(TakePhotoUpload.imageUri.getPath()).getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the media store authority, so the app's or framework's calls there
        // get an answer.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The media store: scanning a file (which the system does for a camera request's file Uri) keeps its Uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method, returns a file Uri for the path in arg, packed
            // under EXTRA_STREAM.
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        /**
         * The remaining operations return null or 0, so any query, insert, update or delete finds
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The camera, gallery or crop app: writes a photo where the request asks, and returns. */
    private static void photo(Activity a, Intent data) throws Exception {
        // Takes the latest for-result launch. If it named an EXTRA_OUTPUT file, as camera and crop
        // requests do, the test image is written there; otherwise it goes to the path in data's
        // Uri, as for a gallery pick. data must therefore be non-null when the request has no
        // output file. RESULT_OK is then delivered with data.
        Intent req = started(a);
        Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("src/main/res/drawable/scenery.png"), Paths.get(out == null ? data.getData().getPath()
                : out.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, data);
        settle();
    }

    /** Settings → 个人资料, filled in, with the location picked on the map screen. */
    private UserInfoBaseActivity profile() {
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        click(set.findViewById(R.id.personal_data));
        UserInfoBaseActivity ui = follow(set, UserInfoBaseActivity.class);
        type(ui, R.id.base_username_editText1, "王律师");
        type(ui, R.id.email_editText1, "wang@law.example");
        type(ui, R.id.baseinfo_edit_editText1, "擅长劳动争议");
        // The first sex radio button is checked here; a9 later expects its stored value.
        click(ui.findViewById(R.id.sex_radio1));
        click(ui.findViewById(R.id.baidu_imageView6));
        // The map icon starts BaiduMapActivity for a result. The test builds that activity from
        // the same intent rather than letting the system launch it.
        Intent req = started(ui);
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, req).setup().get();
        type(map, R.id.return_data_editText1, "上海市浦东新区世纪大道1号");
        ViewGroup f = map.findViewById(R.id.tordelia_mapView);
        String[] v = {"上海市", "上海市", "浦东新区", "31.23", "121.50"};
        // The container's children are filled by index, in the order BaiduMapActivity adds them:
        // province, city, district, latitude, longitude.
        for (int i = 0; i < v.length; i++) ((EditText) f.getChildAt(i)).setText(v[i]);
        click(map.findViewById(R.id.confirm_button2));
        // Handing the map result back makes the profile screen show the typed address in its
        // region text.
        result(ui, req, map);
        assertEquals("上海市浦东新区世纪大道1号", text(ui, R.id.region_textView6));
        return ui;
    }

    private LawerAuthenticActivity authentic() {
        UserInfoBaseActivity ui = profile();
        // The next-step button on the filled profile leads to the lawyer certification screen,
        // which the a9 and a10 tests build on.
        click(ui.findViewById(R.id.next_step_baseinfo_button1));
        return follow(ui, LawerAuthenticActivity.class);
    }

    private LoginActivity login(String phone, String pwd) {
        LoginActivity l = drawer(R.id.side_left_logreg_textView1, LoginActivity.class);
        type(l, R.id.login_name_editText1, phone);
        type(l, R.id.login_pwd_editText1, pwd);
        // tap waits for the Login request, so the toast and the finishing state are settled when
        // login returns.
        tap(l, R.id.login_button1, "Login");
        return l;
    }

    @Test
    public void a1LoginIsStoredAndRestoredAtTheNextStart() throws Exception {
        start(null);
        // A correct password finishes the login screen at once.
        assertTrue(login("13800000001", "123456").isFinishing());
        assertEquals("登录成功", toast());
        back();
        TextView nick = main.findViewById(R.id.side_left_nickname_textView1);
        // The nickname comes from the logged-in user's data, so it is polled rather than read
        // once.
        waitFor("nickname", () -> "张律师".equals(nick.getText().toString()));
        // the next start: a new process, whose application restores the stored login
        AppRun.server();
        RuntimeEnvironment.getApplication().onCreate();
        main = AppRun.start();
        TextView nick2 = main.findViewById(R.id.side_left_nickname_textView1);
        waitFor("restored nickname", () -> "张律师".equals(nick2.getText().toString()));
    }

    @Test
    public void a1LoginRefusesAnEmptyNameAndAWrongPassword() throws Exception {
        start(null);
        LoginActivity l = login("13800000001", "000000");
        assertEquals("用户名或密码错误", toast());
        // Login.isLogin is a static flag, and it must stay false after the refused login.
        assertFalse(l.isFinishing() || Login.isLogin);
        type(l, R.id.login_name_editText1, "");
        // An empty name is refused before any request is sent, so a plain click is used instead of
        // tap, which would wait for a request.
        click(l.findViewById(R.id.login_button1));
        assertEquals("请输入用户名", toast());
    }

    private RegActivity reg(String phone) {
        LoginActivity l = drawer(R.id.side_left_logreg_textView1, LoginActivity.class);
        // The register link answers a touch-down rather than a click, so a raw ACTION_DOWN is
        // dispatched.
        l.findViewById(R.id.reg_textView1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        RegActivity r = follow(l, RegActivity.class);
        EditText tel = r.findViewById(R.id.tel_editText1);
        // Moving focus from the phone field to the code field is what sends CheckRepeat for the
        // typed phone, and the test waits for that request.
        tel.requestFocus();
        tel.setText(phone);
        int n = s.requests.size();
        r.findViewById(R.id.check_code_editText1).requestFocus();
        waitForRequest(s, n, "CheckRepeat");
        click(r.findViewById(R.id.find_pwd_ll6));
        type(r, R.id.password_editText1, "abc12345");
        return r;
    }

    @Test
    public void a2RegisterWithTheCheckCodeSentToThePhone() throws Exception {
        start(null);
        RegActivity r = reg("13900000021");
        // SendCheckNum makes the stub record a code for the phone, which code() then reads back.
        tap(r, R.id.send_check_code_textView2, "SendCheckNum");
        assertEquals("验证码已发送，请注意查收", toast());
        type(r, R.id.check_code_editText1, code("13900000021"));
        tap(r, R.id.reg_btn, "UserReg");
        assertEquals("注册成功", toast());
        assertTrue(r.isFinishing());
        // The stub record for the phone holds the password exactly as it was typed on the screen.
        JSONObject u = byPhone("13900000021");
        assertEquals("abc12345", u.optString("Pwd"));
        // the chat account was created through the chat SDK: the same name is now taken
        waitFor("chat account", () -> {
            try {
                EMChatManager.getInstance().createAccountOnServer(u.optString("IMUser"), "x");
                return false;
            } catch (EaseMobException e) {
                return true;
            }
        });
    }

    private JSONObject byPhone(String phone) {
        return s.store.first("users", u -> u.optString("Phone").equals(phone));
    }

    @Test
    public void a2RegisterRefusesARegisteredPhoneAndAWrongCode() throws Exception {
        start(null);
        RegActivity r = reg("13800000002");
        // CheckRepeat for a phone that is already registered gives this toast as soon as focus
        // leaves the field.
        assertEquals("用户名已存在，请重新选择账号！", toast());
        type(r, R.id.check_code_editText1, "123456");
        tap(r, R.id.reg_btn, "UserReg");
        // UserReg is still sent, and the server side refuses the registered phone.
        assertEquals("该手机号已注册", toast());
        type(r, R.id.tel_editText1, "13900000022");
        tap(r, R.id.send_check_code_textView2, "SendCheckNum");
        // The new phone has a real code waiting, but 0 is typed instead, so registration fails on
        // the code.
        type(r, R.id.check_code_editText1, "0");
        tap(r, R.id.reg_btn, "UserReg");
        assertEquals("验证码错误", toast());
        // the chat account can't be created: the registration is not sent
        Field f = EMChatManager.class.getDeclaredField("accounts");
        f.setAccessible(true);
        Object kept = f.get(EMChatManager.getInstance());
        f.set(EMChatManager.getInstance(), new HashMap<String, String>() {
            @Override
            public boolean containsKey(Object name) {
                return true;
            }
        });
        try {
            type(r, R.id.check_code_editText1, code("13900000022"));
            click(r.findViewById(R.id.reg_btn));
            // waitFor polls because the failure toast comes from a callback, not from the click
            // itself.
            waitFor("failure", () -> "注册失败，请重新注册".equals(toast()));
        } finally {
            f.set(EMChatManager.getInstance(), kept);
        }
        // No user record and a screen still open show that registration stopped before the account
        // was saved.
        assertNull(byPhone("13900000022"));
        assertFalse(r.isFinishing());
        // leave checks that the countdown started by the earlier send stops with the screen.
        leave(r, R.id.send_check_code_textView2);
    }

    private FindPwdActivity findPwd(String phone) {
        LoginActivity l = drawer(R.id.side_left_logreg_textView1, LoginActivity.class);
        click(l.findViewById(R.id.find_pwd_textView2));
        FindPwdActivity f = follow(l, FindPwdActivity.class);
        // The phone is typed before the send, because findPwd's tap sends SendCheckNum for it.
        type(f, R.id.find_pwd_tel_editText1, phone);
        tap(f, R.id.find_pwd_send_check_code_textView2, "SendCheckNum");
        return f;
    }

    @Test
    public void a3FindAForgottenPassword() throws Exception {
        JSONObject u = user("13900000031", "old111");
        start(null);
        FindPwdActivity f = findPwd("13900000031");
        assertEquals("验证码已发送，请注意查收", toast());
        assertFalse(f.isFinishing());
        // Right after a successful send, the send label switches to a countdown that starts at
        // sixty seconds.
        assertEquals("60秒后可重发", text(f, R.id.find_pwd_send_check_code_textView2));
        type(f, R.id.find_pwd_check_code_editText1, code("13900000031"));
        type(f, R.id.find_pwd_password_editText1, "new222");
        tap(f, R.id.find_pwd_confirm_button, "SafetySet3");
        assertEquals("密码找回成功", toast());
        assertTrue(f.isFinishing());
        // u is the stored record itself, so the new password shows up on it directly.
        assertEquals("new222", u.optString("Pwd"));
        // The screen finished while the countdown was still running, and leave confirms the
        // countdown doesn't keep changing the label.
        leave(f, R.id.find_pwd_send_check_code_textView2);
    }

    @Test
    public void a3FindPasswordRefusesAnEmptyCodeAndAWrongCode() throws Exception {
        JSONObject u = user("13900000032", "old111");
        start(null);
        FindPwdActivity f = findPwd("13900000032");
        type(f, R.id.find_pwd_password_editText1, "new222");
        // A missing code is refused before any request, so a plain click is enough.
        click(f.findViewById(R.id.find_pwd_confirm_button));
        assertEquals("请输入验证码", toast());
        type(f, R.id.find_pwd_check_code_editText1, "0");
        // A wrong code does reach the server through SafetySet3 and is refused there. The screen
        // stays open and the password is unchanged.
        tap(f, R.id.find_pwd_confirm_button, "SafetySet3");
        assertFalse(f.isFinishing());
        assertEquals("old111", u.optString("Pwd"));
    }

    @Test
    public void a4SettingsLogOut() throws Exception {
        start(user("13900000041", "pwd444"));
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        // The feedback entry shows only a coming-soon toast.
        click(set.findViewById(R.id.advice_feedback));
        assertEquals("敬请期待!", toast());
        click(set.findViewById(R.id.quit_current_account_textView11));
        assertTrue(set.isFinishing());
        assertFalse(Login.isLogin);
        // After logout, reading userid with an empty default gives an empty string, so the key is
        // either removed or blank.
        assertEquals("", SPUtils.get(main, "userid", ""));
        back();
        // Once main is shown again, it displays the logged-out nickname and the login entry in the
        // drawer.
        assertEquals("未登录", text(main, R.id.main_page_nickname_textView1));
        assertTrue(main.findViewById(R.id.side_left_logreg_textView1).isShown());
    }

    private UpdatePwdActivity updatePwd() {
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        click(set.findViewById(R.id.update_pwd));
        return follow(set, UpdatePwdActivity.class);
    }

    @Test
    public void a5ChangePassword() throws Exception {
        JSONObject u = user("13900000051", "pwd555");
        start(u);
        UpdatePwdActivity p = updatePwd();
        // Each eye icon toggles only its own field. The first reveals the old password and leaves
        // the confirm field hidden.
        click(p.findViewById(R.id.eye_imageView1));
        assertTrue(shown(p, R.id.update_pwd_oldpwd_editText1) && !shown(p, R.id.update_pwd_again_confirm_editText1));
        click(p.findViewById(R.id.eye_imageView3));
        assertTrue(shown(p, R.id.update_pwd_again_confirm_editText1));
        type(p, R.id.update_pwd_oldpwd_editText1, "pwd555");
        type(p, R.id.update_pwd_newpwd_editText1, "new555");
        type(p, R.id.update_pwd_again_confirm_editText1, "new555");
        tap(p, R.id.update_pwd_confirm_btn, "SafetySet1");
        assertEquals("修改密码成功", toast());
        assertEquals("new555", u.optString("Pwd"));
        assertTrue(p.isFinishing());
        // Success also opens the login screen, so the user signs in again with the new password.
        follow(p, LoginActivity.class);
    }

    @Test
    public void a5ChangePasswordRefusesDifferingPasswordsAndAWrongOldOne() throws Exception {
        JSONObject u = user("13900000052", "pwd555");
        start(u);
        UpdatePwdActivity p = updatePwd();
        type(p, R.id.update_pwd_newpwd_editText1, "new555");
        // Local checks come first, and a missing old password is reported before anything else.
        click(p.findViewById(R.id.update_pwd_confirm_btn));
        assertEquals("请输入原密码", toast());
        type(p, R.id.update_pwd_oldpwd_editText1, "wrong5");
        type(p, R.id.update_pwd_again_confirm_editText1, "new556");
        // Once an old password is given, new and confirm values that differ are caught before any
        // request.
        click(p.findViewById(R.id.update_pwd_confirm_btn));
        assertEquals("两次输入密码不一致", toast());
        type(p, R.id.update_pwd_again_confirm_editText1, "new555");
        // SafetySet1 is sent only when both new values match, and the stub then refuses the wrong
        // old password.
        tap(p, R.id.update_pwd_confirm_btn, "SafetySet1");
        assertEquals("修改密码失败", toast());
        assertEquals("pwd555", u.optString("Pwd"));
    }

    @Test
    public void a6ChangeTheBoundPhone() throws Exception {
        JSONObject u = user("13900000061", "pwd666");
        start(null);
        // The user logs in through the login screen here rather than being passed to start.
        login("13900000061", "pwd666");
        back();
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        click(set.findViewById(R.id.update_tel));
        UpdateTelActivity t = follow(set, UpdateTelActivity.class);
        // A ten-digit number makes the send fail, and the button stays enabled so the user can try
        // again.
        type(t, R.id.former_tel_editText1, "1390000006");
        tap(t, R.id.update_tel_send_check_code_textView2, "SendCheckNum");
        assertEquals("验证码发送失败，请重新发送", toast());
        assertTrue(t.findViewById(R.id.update_tel_send_check_code_textView2).isEnabled());
        type(t, R.id.former_tel_editText1, "13900000061");
        tap(t, R.id.update_tel_send_check_code_textView2, "SendCheckNum");
        // After a real send, the button is disabled for the countdown, and showedToast confirms
        // that no toast reveals the code.
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("验证码:1"));
        assertFalse(t.findViewById(R.id.update_tel_send_check_code_textView2).isEnabled());
        type(t, R.id.new_tel_editText1, "13900000062");
        type(t, R.id.tie_tel_check_code_editText1, "0");
        // A wrong code is refused. showedToast checks every toast shown so far, not just the
        // latest.
        tap(t, R.id.update_tel_confirm_btn, "SafetySet2");
        assertFalse(ShadowToast.showedToast("修改绑定手机成功"));
        assertEquals("修改绑定手机失败", toast());
        type(t, R.id.tie_tel_check_code_editText1, code("13900000061"));
        tap(t, R.id.update_tel_confirm_btn, "SafetySet2");
        assertTrue(ShadowToast.showedToast("修改绑定手机成功"));
        // The bound phone on the stored record changes only after the correct code is entered.
        assertEquals("13900000062", u.optString("Phone"));
        assertTrue(t.isFinishing());
        leave(t, R.id.update_tel_send_check_code_textView2);
    }

    @Test
    public void a7AboutTermsAndPrivacyPages() throws Exception {
        start(user("13900000071", "pwd777"));
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        click(set.findViewById(R.id.about_qunshi));
        // The about dialog opens further dialogs for the terms and privacy pages. The test expects
        // each page's fragment at index 1 of the settings screen's fragment list.
        Dialog about = ShadowDialog.getLatestDialog();
        click(about.findViewById(R.id.about_rl3));
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing() && set.getSupportFragmentManager().getFragments().get(1) instanceof FragmentService);
        assertNotNull(set.getSupportFragmentManager().findFragmentByTag(FragmentService.class.getName()));
        // The back view inside the terms dialog dismisses that dialog only; the about dialog stays
        // usable.
        click(service.findViewById(R.id.service_back));
        assertFalse(service.isShowing());
        click(about.findViewById(R.id.about_rl4));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.privacy_back).isShown());
        assertTrue(set.getSupportFragmentManager().getFragments().get(1) instanceof FragmentPrivacy);
    }

    @Test
    public void a8BaseProfileWithLocationAndAvatar() throws Exception {
        JSONObject u = user("13900000081", "pwd888");
        start(u);
        // The card is set up before the profile so that the photo files land under the mounted
        // root.
        sdcard();
        UserInfoBaseActivity ui = profile();
        // A cancelled camera must not lead to a crop request.
        cancelCamera(ui, R.id.userinfo_camera_imageView5);
        click(ui.findViewById(R.id.userinfo_camera_imageView5));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // The first photo call answers the gallery with picked.png. The second answers the crop
        // request that follows, and the upload starts from that.
        photo(ui, new Intent().setData(Uri.fromFile(picked)));
        int n = s.requests.size();
        photo(ui, null);
        // UpLoadFile.aspx carries the image. Its success toast arrives later, so it is polled.
        waitForRequest(s, n, "UpLoadFile.aspx");
        waitFor("toast", () -> "头像上传成功".equals(toast()));
        assertTrue(((ImageView) ui.findViewById(R.id.userinfo_camera_imageView5)).getDrawable() instanceof BitmapDrawable);
        String name = u.optString("PhotoFileName");
        // The file name the stub saved on the user must match a file that the stub actually
        // received.
        assertTrue(s.store.files.containsKey(name));
        // A cancelled crop after a gallery pick must not upload again.
        cancelCrop(ui, R.id.userinfo_camera_imageView5);
        n = s.requests.size();
        back();
        // Back on main, a request naming the uploaded file is expected, showing the new avatar is
        // fetched.
        waitForRequest(s, n, name);
    }

    @Test
    public void a9LawyerAuthenticationWithCertificatePhoto() throws Exception {
        JSONObject u = user("13900000091", "pwd999");
        start(u);
        sdcard();
        LawerAuthenticActivity la = authentic();
        type(la, R.id.carrer_no_rel_editText1, "13101201510000099");
        type(la, R.id.belong_to_office_editText2, "浦江律师事务所");
        click(la.findViewById(R.id.click_add_date_textView4));
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month argument 2 is the third month, and the
        // saved certificate time below must reflect that.
        d.updateDate(2015, 2, 9);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        cancelCamera(la, R.id.post_certificate_photo_imageView1);
        click(la.findViewById(R.id.post_certificate_photo_imageView1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // On the camera path, the first photo call writes the shot to the camera's output file,
        // and the second answers the crop of it, which leads to the upload.
        photo(la, null);
        int n = s.requests.size();
        photo(la, null);
        waitForRequest(s, n, "UpLoadFile.aspx");
        assertTrue(s.store.files.containsKey(u.optString("WorkImgFileName")));
        // a photo picked from the gallery is uploaded too
        String shot = u.optString("WorkImgFileName");
        click(la.findViewById(R.id.post_certificate_photo_imageView1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        photo(la, new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "picked.png"))));
        n = s.requests.size();
        photo(la, null);
        waitForRequest(s, n, "UpLoadFile.aspx");
        assertNotEquals(shot, u.optString("WorkImgFileName"));
        cancelCrop(la, R.id.post_certificate_photo_imageView1);
        // Saving sends UpdUserInfo with everything gathered on both screens. The stored record is
        // then checked field by field, including the profile's name, sex and map location.
        tap(la, R.id.save_textView8, "UpdUserInfo");
        String[] keys = {"NickName", "UnitName", "CertificatesTime", "WorkNum", "FullAddress", "SexID", "LNG"};
        String[] want = {"王律师", "浦江律师事务所", "2015-03-09 00:00:00", "13101201510000099", "上海市浦东新区世纪大道1号", "2",
                "121.50"};
        for (int i = 0; i < keys.length; i++) assertEquals(want[i], u.optString(keys[i]));
    }

    @Test
    public void a10ChooseCaseTypes() throws Exception {
        // With the static caches cleared, the choose screen has to load its types from the stub.
        freshTypes();
        JSONObject u = user("13900000101", "pwd100");
        start(u);
        LawerAuthenticActivity la = authentic();
        click(la.findViewById(R.id.add_filed_imageView2));
        Intent req = started(la);
        ChooseCaseTypeActivity c = Robolectric.buildActivity(ChooseCaseTypeActivity.class, req).setup().get();
        ListView list = c.findViewById(R.id.choose_case_listView);
        // The test waits for three category rows, and two types in the third row, before clicking
        // anything.
        waitFor("case types", () -> list.getChildCount() == 3 && ((ViewGroup) list.getChildAt(2)
                .findViewById(R.id.item_choose_gridview)).getChildCount() == 2);
        assertEquals("刑事", ((TextView) list.getChildAt(1).findViewById(R.id.item_choose_type_type)).getText());
        // Picks the first type of the second row, then the third type of the first row.
        click(((ViewGroup) list.getChildAt(1).findViewById(R.id.item_choose_gridview)).getChildAt(0));
        click(((ViewGroup) list.getChildAt(0).findViewById(R.id.item_choose_gridview)).getChildAt(2));
        click(c.findViewById(R.id.choose_case_ok));
        int n = s.requests.size();
        result(la, req, c);
        waitForRequest(s, n, "UpdUserInfo_Specialty");
        // The latest request must carry AData2=21 among its parameters.
        assertTrue(s.requests.get(s.requests.size() - 1).contains("AData2=21"));
        assertEquals("[\"刑事辩护\"]", u.optJSONArray("Specialty").toString());
        // The picked types fill the field views in order, and the unused third view is hidden.
        assertEquals("刑事辩护", text(la, R.id.do_well_fild_textView6));
        assertEquals("劳动争议", text(la, R.id.do_well_fild_textView7));
        assertFalse(la.findViewById(R.id.do_well_fild_textView8).isShown());
    }

    @Test
    public void a11MyProfilePage() throws Exception {
        // CommonApi.user provides user 1 from the store, and start logs in as that record.
        start(CommonApi.user(AppRun.server().store, "1"));
        // An extra case is added so the case count and latest-case fields have data to show.
        s.store.insert("cases", "CaseID", new JSONObject().put("UserID", "1").put("CaseNum", "(2015)朝民初字第1号")
                .put("CaseType", 11).put("CaseTypeName", "合同纠纷").put("CaseTime", "2015-06-01 10:00:00"));
        List<JSONObject> cases = s.store.find("cases", x -> x.optString("UserID").equals("1"));
        click(main.findViewById(R.id.frag_caseMsg_lefttop));
        click(main.findViewById(R.id.side_left_imageView1));
        PersonalDetailsDataActivity p = follow(main, PersonalDetailsDataActivity.class);
        waitFor("profile", () -> !text(p, R.id.discovery_details_case_time).isEmpty()
                && !text(p, R.id.discovery_details_place).isEmpty());
        // The expected time and number come from the first case found for the user, and the count
        // must match all of that user's cases.
        assertEquals(cases.get(0).optString("CaseTime"), text(p, R.id.discovery_details_case_time));
        assertEquals(cases.get(0).optString("CaseNum"), text(p, R.id.discovery_details_book_num));
        assertEquals(cases.size() + "", text(p, R.id.discovery_details_case_num));
        assertEquals("张律师 明理律师事务所 合同纠纷", text(p, R.id.discovery_details_name) + " "
                + text(p, R.id.discovery_details_place) + " " + text(p, R.id.discovery_details_type1));
        // Only the unit is fixed for the work age, because its value depends on the current date.
        assertTrue(text(p, R.id.discovery_details_work_age).endsWith("年"));
    }

    @Test
    public void a12InviteFriends() throws Exception {
        start(user("13900000121", "pwd121"));
        SetPageActivity set = drawer(R.id.setting_RelativeLayout, SetPageActivity.class);
        click(set.findViewById(R.id.invite_friends_use_qunshi));
        ActivityInvite inv = follow(set, ActivityInvite.class);
        // Each share button reports success through a toast that names its platform constant.
        click(inv.findViewById(R.id.dialog_share_weixin));
        assertEquals("WEIXIN 分享成功啦", toast());
        click(inv.findViewById(R.id.dialog_share_weixin_circle));
        assertEquals("WEIXIN_CIRCLE 分享成功啦", toast());
    }

    @Test
    public void a13WalletWithdrawAndRechargeScreens() throws Exception {
        start(user("13900000131", "pwd131"));
        QunShiWalletActivity w = drawer(R.id.law_wallet, QunShiWalletActivity.class);
        click(w.findViewById(R.id.wallet_getMoney));
        ActivityGetMoney get = follow(w, ActivityGetMoney.class);
        // The withdraw entry opens an amount dialog while the withdraw screen stays open.
        click(get.findViewById(R.id.getmoney_rl2));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请输入提现金额", ((TextView) d.findViewById(R.id.dialog_putmoney_title)).getText());
        assertTrue(d.isShowing() && !get.isFinishing());
        // The back view closes the withdraw screen so the wallet's recharge entry can be used
        // next.
        click(get.findViewById(R.id.getmoney_back));
        click(w.findViewById(R.id.wallet_putMoney));
        ActivityPutMoney put = follow(w, ActivityPutMoney.class);
        // Choosing this pay option swaps its check image. The drawable's source resource is read
        // back to confirm it.
        click(put.findViewById(R.id.putmoney_rl5));
        ImageView ali = put.findViewById(R.id.putmoney_by_zhifubao);
        assertEquals(R.drawable.wallet_pay_way_btn_choose_on, shadowOf(ali.getDrawable()).getCreatedFromResId());
        click(put.findViewById(R.id.putmoney_rl2));
        // The recharge dialog is a new dialog, not the withdraw dialog seen earlier.
        assertNotEquals(d, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a10CaseTypesChosenAgainAfterTheListGrew() throws Exception {
        freshTypes();
        JSONObject u = user("13900000102", "pwd102");
        start(u);
        LawerAuthenticActivity la = authentic();
        // The entry is added under the criminal parent only after the first visit. That shows the
        // second visit reloads the types instead of reusing the first list.
        JSONObject added = new JSONObject().put("Kind", 4).put("TypeID", "23").put("TypeName", "死刑复核").put("ParentID", "2");
        try {
            for (int visit = 0; visit < 2; visit++) {   // the second visit lists one more criminal case type
                click(la.findViewById(R.id.add_filed_imageView2));
                Intent req = started(la);
                ChooseCaseTypeActivity c = Robolectric.buildActivity(ChooseCaseTypeActivity.class, req).setup().get();
                ListView list = c.findViewById(R.id.choose_case_listView);
                // n is 2 on the first visit and 3 on the second, because the second row gains the
                // added type.
                int n = 2 + visit;
                waitFor("case types", () -> list.getChildCount() == 3 && ((ViewGroup) list.getChildAt(1)
                        .findViewById(R.id.item_choose_gridview)).getChildCount() == n);
                if (visit == 0) {
                    // The first visit backs out without choosing anything.
                    click(c.findViewById(R.id.choose_case_back));
                    s.store.insert("dict", "DictID", added);
                    continue;
                }
                // Child 2 is the newly added type, and it is the only one chosen.
                click(((ViewGroup) list.getChildAt(1).findViewById(R.id.item_choose_gridview)).getChildAt(2));
                click(c.findViewById(R.id.choose_case_ok));
                int r = s.requests.size();
                result(la, req, c);
                waitForRequest(s, r, "UpdUserInfo_Specialty");
            }
        } finally {
            // The entry is removed by identity in finally, so later tests see the original list.
            s.store.delete("dict", d -> d == added);
        }
        assertEquals("[\"死刑复核\"]", u.optJSONArray("Specialty").toString());
    }

    @Test
    public void a10SingleCaseTypeChoiceClearsTheOtherCategory() throws Exception {
        freshTypes();
        start(user("13900000141", "pwd141"));
        // Adding a case opens the same chooser from case management, where this test expects only
        // one choice to remain.
        CaseManageActivity m = drawer(R.id.side_left_case_manager_relativeLayout, CaseManageActivity.class);
        click(m.findViewById(R.id.add_case_textView1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.add_case_kind_textView3));
        ChooseCaseTypeActivity c = Robolectric.buildActivity(ChooseCaseTypeActivity.class, started(m)).setup().get();
        ListView list = c.findViewById(R.id.choose_case_listView);
        waitFor("case types", () -> list.getChildCount() == 3 && ((ViewGroup) list.getChildAt(1)
                .findViewById(R.id.item_choose_gridview)).getChildCount() == 2);
        // Picks in row 0, then in row 1. settle lets each selection redraw the rows before the
        // next step.
        click(((ViewGroup) list.getChildAt(0).findViewById(R.id.item_choose_gridview)).getChildAt(0));
        settle();
        click(((ViewGroup) list.getChildAt(1).findViewById(R.id.item_choose_gridview)).getChildAt(0));
        settle();
        // Only the last pick stays white; the first row's first item is back to the other color.
        for (int row = 0; row < 2; row++) {
            TextView t = (TextView) ((ViewGroup) list.getChildAt(row).findViewById(R.id.item_choose_gridview)).getChildAt(0);
            assertEquals(row == 1 ? android.graphics.Color.WHITE : android.graphics.Color.parseColor("#4dbbd4"),
                    t.getCurrentTextColor());
        }
    }

    /** No case types kept from an earlier visit of the screen, as in a new process: each visit waits for its own. */
    private static void freshTypes() {
        // The three static lists are cleared together, so none of them keeps entries that don't
        // match the others.
        NewsType.parentType.clear();
        NewsType.types.clear();
        NewsType.nums.clear();
    }
}
