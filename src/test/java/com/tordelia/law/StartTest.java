/*
 * Covers start-up and the main shell under Robolectric. This includes the welcome screen's timed
 * hand-off, the first-start guide with device registration, the version check with its download,
 * the bottom tabs with back pressed twice, and the drawer both signed out and signed in. There is
 * no setUp, so each test creates its stub with AppRun.server() itself. Delays are mostly run by
 * advancing the main looper, and a stub row added by a test is removed in finally.
 */
package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;
import com.tordelia.law.askanswer.FragmentLawerAnswer;
import com.tordelia.law.askanswer.FragmentSearchQuestion;
import com.tordelia.law.casemanage.mainpage.FragmentCaseManager;
import com.tordelia.law.casesource.FragmentLatestCaseSource;
import com.tordelia.law.leftboard.CaseManageActivity;
import com.tordelia.law.leftboard.MyCollectActivity;
import com.tordelia.law.leftboard.MyQuestionAnswerActivity;
import com.tordelia.law.leftboard.PersonalDetailsDataActivity;
import com.tordelia.law.leftboard.wallet.QunShiWalletActivity;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.news.FragmentMessage;
import com.tordelia.law.setting.SetPageActivity;
import com.tordelia.law.toolcase.FragmentToolCase;
import com.tordelia.law.utils.SPUtils;
import java.io.File;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** S1-S5: the start, the guide, the version check, the main shell and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void s1SplashOpensTheMainScreenAfterOneSecond() {
        AppRun.server();
        // setup() takes the activity through create, start and resume.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(w).getNextStartedActivity());
        // Advancing the main looper by one second runs the delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(SlidingSlippingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(w.isFinishing());

        // A second welcome screen is left with back before its second is up, and it must start
        // nothing once the delay has passed.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        // The activity is destroyed before the looper advances, so any delayed task runs after
        // destroy.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void s2GuideShowsOnTheFirstStartOnlyAndRegistersTheDevice() throws Exception {
        StubServer s = AppRun.server();
        // The device count beforehand, so the new device row sits at this index.
        int devices = s.store.table("devices").size();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A known SIM serial, so the registered row can be matched against it.
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        SlidingSlippingActivity a = AppRun.startFresh();
        AppRun.waitFor("RegDevice", () -> s.store.table("devices").size() > devices);
        JSONObject d = s.store.table("devices").get(devices);
        assertEquals("89860000000000000001", d.getString("Sim"));
        assertEquals(android.os.Build.MODEL, d.getString("Model"));
        assertEquals(4, d.getInt("Platform"));
        // The guide is the FirstFragment tagged fdf, and its pager has four pages.
        FirstFragment guide = (FirstFragment) a.getSupportFragmentManager().findFragmentByTag("fdf");
        ViewPager pager = guide.getView().findViewById(R.id.id_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The start text is on the last page, at index 3.
        pager.setCurrentItem(3);
        AppRun.settle();
        AppRun.click(guide.getView().findViewById(R.id.start_textView1));
        // Pressing it stores first=1 in the preferences and removes the guide, and the next fresh
        // start skips the guide.
        assertEquals(1, SPUtils.get(a, "first", 0));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("fdf"));
        SlidingSlippingActivity again = AppRun.startFresh();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fdf"));
    }

    @Test
    public void s3SameVersionNoDialogNewerVersionDownloadsAndRefusesAForeignApk() throws Exception {
        StubServer s = AppRun.server();
        AppRun.start();
        // With no newer version stored, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A newer version row. Its VerNum and SendMemo become the dialog's title and message.
        JSONObject newer = new JSONObject().put("AppID", 3).put("VerNum", "1.1").put("SendMemo", "修复问题")
                .put("DownLoadUrl", "http://www.service.example/DownLoad/Law1.1.apk");
        s.store.insert("versions", "VerID", newer);
        try {
            // External storage is set to mounted, so the download is attempted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            SlidingSlippingActivity a = AppRun.start();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("请升级APP至版本1.1", shadowOf(dialog).getTitle().toString());
            assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
            int before = s.requests.size();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.waitForRequest(s, before, "Law1.1.apk");
            File apk = new File(Environment.getExternalStorageDirectory(), "Tordelia.apk");
            // Waits until no downloaded file remains and the main looper has nothing queued.
            AppRun.waitFor("the check of the download", () -> !apk.exists() && shadowOf(Looper.getMainLooper()).isIdle());
            AppRun.settle();
            assertFalse(apk.exists());
            // The downloaded file fails the check, and no further activity is started.
            assertNull(shadowOf(a).getNextStartedActivity());

            // Changing newer changes the stored row, since the identity match in finally shows the
            // store keeps this object. Port 1 makes the download fail.
            newer.put("DownLoadUrl", "http://www.service.example:1/DownLoad/Law1.1.apk");
            AppRun.start();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.waitFor("the failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed download shows a toast and closes the dialog it showed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The row is removed by identity, so only the row this test added goes.
            s.store.delete("versions", v -> v == newer);
        }
    }

    @Test
    public void s4BottomTabsTopIconsAndBackTwice() {
        AppRun.server();
        SlidingSlippingActivity a = AppRun.start();
        // FragmentMessage is the default content.
        assertTrue(content(a) instanceof FragmentMessage);
        // Pairs of a tab view id and the fragment class it must put in main_content. The message
        // tab is last, so the loop ends on the content it began with.
        Object[][] tabs = {{R.id.law_answer_linearlayout, FragmentLawerAnswer.class},
                {R.id.latestCase_imageView6, FragmentLatestCaseSource.class},
                {R.id.case_manager_linearlayout, FragmentCaseManager.class},
                {R.id.tool_case_linearlayout, FragmentToolCase.class},
                {R.id.case_message_linearlayout, FragmentMessage.class}};
        for (Object[] t : tabs) {
            AppRun.click(a.findViewById((Integer) t[0]));
            AppRun.settle();
            Fragment f = content(a);
            assertEquals(t[1], f.getClass());
            // The fragment's view must exist, so the fragment was created and attached.
            assertNotNull(f.getView());
        }
        AppRun.click(a.findViewById(R.id.law_answer_linearlayout));
        // Signed out, asking a question leads to the login screen.
        AppRun.click(a.findViewById(R.id.sliding_question_Tv));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppRun.click(a.findViewById(R.id.sliding_img3));
        // The search icon adds a FragmentSearchQuestion tagged with its class name.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(FragmentSearchQuestion.class.getName()));
        AppRun.click(a.findViewById(R.id.latestCase_imageView6));
        AppRun.click(a.findViewById(R.id.sliding_img2));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a warning toast, and the second one finishes the
        // activity.
        pressBack(a);
        assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        pressBack(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void s5DrawerHeaderAndEntries() {
        AppRun.server();
        SlidingSlippingActivity out = AppRun.start();
        assertEquals("未登录", text(out, R.id.main_page_nickname_textView1));
        assertEquals("登录/注册", text(out, R.id.side_left_logreg_textView1));
        // Pairs of a drawer entry id and the activity it opens when signed in. The last entry, the
        // login text, is left out of the signed-in loop below.
        Object[][] entries = {{R.id.side_left_imageView1, PersonalDetailsDataActivity.class},
                {R.id.law_wallet, QunShiWalletActivity.class},
                {R.id.my_ask_answer_relativeLayout, MyQuestionAnswerActivity.class},
                {R.id.my_collect_relativeLayout, MyCollectActivity.class},
                {R.id.side_left_case_manager_relativeLayout, CaseManageActivity.class},
                {R.id.setting_RelativeLayout, SetPageActivity.class},
                {R.id.side_left_logreg_textView1, LoginActivity.class}};
        // Signed out, every entry leads to the login screen.
        for (Object[] e : entries) {
            openDrawerAndTap(out, (Integer) e[0]);
            assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        }

        AppRun.loginAs("1");
        SlidingSlippingActivity in = AppRun.start();
        // The nickname appears only after the profile reply arrives. The copy on the main page
        // must then match it.
        AppRun.waitFor("the nickname", () -> "张律师".equals(text(in, R.id.side_left_nickname_textView1)));
        assertEquals("张律师", text(in, R.id.main_page_nickname_textView1));
        // Prints the screen's dump to the output, and no assertion depends on it.
        System.out.println(AppRun.screen(in));
        for (int i = 0; i < entries.length - 1; i++) {
            openDrawerAndTap(in, (Integer) entries[i][0]);
            assertEquals(((Class<?>) entries[i][1]).getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
        }

        // a stored login whose user the service no longer has: the main screen stays up
        StubServer s = AppRun.server();
        int n = s.requests.size();
        // A user id that the service does not know.
        AppRun.loginAs("999999");
        SlidingSlippingActivity unknown = AppRun.start();
        AppRun.waitForRequest(s, n, "GetUserInfo_Base");
        // Once this user's profile request has been sent, the main screen must still not be
        // finishing.
        assertFalse(unknown.isFinishing());
    }

    private static void openDrawerAndTap(SlidingSlippingActivity a, int entry) {
        AppRun.click(a.findViewById(R.id.frag_caseMsg_lefttop));
        // One second of looper time lets the drawer open before the entry is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppRun.click(a.findViewById(entry));
    }

    private static void pressBack(SlidingSlippingActivity a) {
        // Sends a full key press, down then up, then idles the looper so the toast or the finish
        // has happened before the caller checks.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment content(SlidingSlippingActivity a) {
        // The fragment in main_content, the slot the bottom tabs replace.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static String text(SlidingSlippingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
