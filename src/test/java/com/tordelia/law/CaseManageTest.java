/*
 * Robolectric tests for case management: the main screen's case tab, one case's detail tabs,
 * time-axis entries, evidence uploads, related laws, and the drawer's My cases list. The app's
 * startActivity calls do not launch anything. open() reads the last started intent from the
 * launching activity's shadow and builds that activity with Robolectric. Tests answer screens
 * started for a result with receiveResult. After each step, a test calls AppRun.settle or waits
 * for a request in the stub's log before checking the screen or the stub's store.
 */
package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casemanage.dealwith.AddEvidenceLineActivity;
import com.tordelia.law.casemanage.dealwith.AddTimeAxisActivity;
import com.tordelia.law.casemanage.dealwith.CaseManagerDetailsActivity;
import com.tordelia.law.casemanage.dealwith.RelativedLawDetailsActivity;
import com.tordelia.law.casemanage.mainpage.FragmentCaseManageDoWith;
import com.tordelia.law.casemanage.talking.CaseManageTalkingDetailsActivity;
import com.tordelia.law.leftboard.CaseManageActivity;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import com.tordelia.law.vedio.ChooseVedioActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** K1-K6: the case-management tab, one case's tabs, time axis, evidence, related laws, and My cases from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CaseManageTest {

    /** Starts the activity that `from` started last and returns its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Fails at once if the last started activity is not the expected class. setup() runs the
        // full create-start-resume sequence, then settle lets its first loads finish.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        AppRun.settle();
        return c;
    }

    /** Switches the tab host the activity shows to tab i (Robolectric's TabHost has no tab views to tap); its tag. */
    private static String tab(Activity a, int i) {
        TabHost th = a.findViewById(android.R.id.tabhost);
        // Robolectric gives the TabHost no tab views to tap, so the current tab is set directly.
        // settle runs the fragment switch and any loads it triggers.
        th.setCurrentTab(i);
        AppRun.settle();
        return th.getCurrentTabTag();
    }

    private static void tapRow(ListView lv, int position) {
        // getChildAt takes an index among the shown children, so the position is made relative to
        // the first visible row and only on-screen rows can be tapped. The position is also passed
        // as the row id.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        AppRun.settle();
    }

    /** The main screen's case-management tab, its dealing-with tab, and the details of the first case there. */
    private static ActivityController<CaseManagerDetailsActivity> details(SlidingSlippingActivity a) {
        AppRun.click(a.findViewById(R.id.case_manager_linearlayout));
        tab(a, 2);
        // Tab 2 of the case-management tab is the dealing-with list; its first row opens that
        // case's details.
        tapRow((ListView) a.findViewById(R.id.fcm_do_with_listView1), 0);
        return open(a, CaseManagerDetailsActivity.class);
    }

    private static void pickDate() {
        // Confirms the date picker as it stands, whatever date it holds. Tests call updateDate
        // first when they need a fixed date.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void k1CaseManagementTabShowsItsFourTabs() {
        StubServer s = AppRun.server();
        SlidingSlippingActivity a = AppRun.start();
        int before = s.requests.size();
        // The latest-case image is tapped first, and the test waits for its GetCaseList request
        // before opening the case-management tab.
        AppRun.click(a.findViewById(R.id.latestCase_imageView6));
        AppRun.waitForRequest(s, before, "GetCaseList");
        AppRun.click(a.findViewById(R.id.case_manager_linearlayout));
        String[] labels = a.getResources().getStringArray(R.array.caseManagerProcess);
        assertEquals(labels[2], tab(a, 2));
        ListView lv = a.findViewById(R.id.fcm_do_with_listView1);
        // The dealing-with list shows 10 rows, the first in the evidence-collecting state.
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("证据收集中", ((TextView) lv.getChildAt(0).findViewById(R.id.item_case_manager_day)).getText());
        assertEquals(labels[3], tab(a, 3));
        assertTrue(a.findViewById(R.id.fcm_do_with_listView1).isShown());
        // the focused and talking tabs list the case sources the case-source tab loaded last
        for (int i = 1; i >= 0; i--) {
            assertEquals(labels[i], tab(a, i));
            lv = a.findViewById(R.id.fcm_talking_listView1);
            assertEquals(10, lv.getAdapter().getCount());
            CaseSource cs = (CaseSource) lv.getAdapter().getItem(0);
            // The first row is the case source with the highest stored ID.
            assertEquals(s.store.table("casesources").stream().mapToInt(c -> c.optInt("ID")).max().getAsInt(), cs.ID);
            tapRow(lv, 0);
            Intent it = open(a, CaseManageTalkingDetailsActivity.class).getIntent();
            // The flag extra tells the two tabs apart: tab 1 gives 12 - 1 = 11, tab 0 gives 12.
            assertEquals(12 - i, it.getIntExtra("flag", 0));
            assertEquals(cs.ID, ((CaseSource) it.getSerializableExtra("cs")).ID);
        }
    }

    @Test
    public void k2DealingWithRowOpensTheCaseWithFiveTabs() {
        AppRun.server();
        CaseManagerDetailsActivity d = details(AppRun.start()).get();
        String[] labels = d.getResources().getStringArray(R.array.caseDetailsProcess);
        assertEquals("合同纠纷", ((TextView) d.findViewById(R.id.description_title_textView1)).getText());
        // The view expected on screen for each of the five tabs, in tab order.
        int[] shown = {R.id.description_title_textView1, R.id.expandableListView1, R.id.evidence_line_listView1,
                R.id.fragment_relatived_law_listView1, R.id.fragment_cloud_group_listView1};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], tab(d, i));
            assertTrue(labels[i], d.findViewById(shown[i]).isShown());
        }
        // The fifth tab's list shows three stored rows.
        assertEquals(3, ((ListView) d.findViewById(R.id.fragment_cloud_group_listView1)).getAdapter().getCount());
        AppRun.click(d.findViewById(R.id.case_details_return_imageView1));
        assertTrue(d.isFinishing());
    }

    @Test
    public void k3TimeAxisListsTheEntriesByMonthAndAddsOne() throws Exception {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        // an entry whose plan time carries a time of day
        s.store.insert("timeaxis", "ID", new JSONObject().put("CaseID", "").put("RegID", "1").put("EventType", 2)
                .put("Memo", "开庭审理").put("PlanTime", "2016-04-20 09:30:00"));
        ActivityController<CaseManagerDetailsActivity> c = details(AppRun.start());
        int before = s.requests.size();
        try {
            tab(c.get(), 1);
            AppRun.waitForRequest(s, before, "GetCaseTimeAxisList");
        } finally {
            // The entry is removed in finally once its list request is done, so it is left out of
            // later loads even if the wait fails.
            s.store.delete("timeaxis", e -> e.optString("Memo").equals("开庭审理"));
        }
        ExpandableListView eplv = c.get().findViewById(R.id.expandableListView1);
        assertEquals("3月", groupOf(eplv, "双方签订委托协议"));
        assertEquals("3月", groupOf(eplv, "去委托人家中获取证据"));
        assertEquals("4月", groupOf(eplv, "律师提交诉讼方案"));
        assertEquals("4月", groupOf(eplv, "开庭审理"));

        AppRun.click(c.get().findViewById(R.id.add_time_axis_schedule));
        // The detail screen is paused so that resume() later runs its resume path. The test
        // expects that path to request the time axis again.
        c.pause();
        AddTimeAxisActivity add = open(c.get(), AddTimeAxisActivity.class).get();
        AppRun.click(add.findViewById(R.id.add_time_axis_date_editText1));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, so one is added to get the group label. For example,
        // April gives 3 + 1 = 4 and "4月".
        int month = picker.getDatePicker().getMonth() + 1;
        pickDate();
        ((TextView) add.findViewById(R.id.add_time_axis_schedule_details_editText1)).setText("向法院提交证据目录");
        before = s.requests.size();
        AppRun.click(add.findViewById(R.id.add_time_axis_submit_textView3));
        AppRun.waitForRequest(s, before, "ManageCaseTimeAxis");
        // The entry is already saved; the return button must finish the add screen.
        AppRun.click(add.findViewById(R.id.add_schedule_return_imageView1));
        assertTrue(add.isFinishing());

        before = s.requests.size();
        c.resume();
        AppRun.waitForRequest(s, before, "GetCaseTimeAxisList");
        // The new entry shows under the month picked in the dialog, read from the same
        // ExpandableListView as before.
        assertEquals(month + "月", groupOf(eplv, "向法院提交证据目录"));
    }

    /** The month group that shows the entry (all groups expanded), or null. */
    private static String groupOf(ExpandableListView eplv, String memo) {
        // The adapter is read on each call, so this also works after the list reloads.
        ExpandableListAdapter ad = eplv.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            // Every group must be expanded, or its children would not be shown to the user.
            assertTrue(eplv.isGroupExpanded(g));
            for (int i = 0; i < ad.getChildrenCount(g); i++) {
                // Each child view is built fresh with no convertView, so its text comes only from
                // that child's data.
                View row = ad.getChildView(g, i, false, null, eplv);
                if (memo.equals(((TextView) row.findViewById(R.id.two_complete_time)).getText().toString())) {
                    return ((TextView) ad.getGroupView(g, true, null, eplv).findViewById(R.id.one_status_name)).getText().toString();
                }
            }
        }
        return null;
    }

    @Test
    public void k4EvidenceUploadsAPhotoARecordingAndAChosenVideo() throws Exception {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        // Storage is marked as mounted so the screen can use the external storage directory for
        // the files written below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CaseManagerDetailsActivity d = details(AppRun.start()).get();
        tab(d, 2);
        // The evidence tab lists three stored entries before anything is added.
        assertEquals(3, ((ListView) d.findViewById(R.id.evidence_line_listView1)).getAdapter().getCount());
        AppRun.click(d.findViewById(R.id.add_evidence_line));
        AddEvidenceLineActivity e = open(d, AddEvidenceLineActivity.class).get();
        ShadowActivity se = shadowOf(e);
        File dir = Environment.getExternalStorageDirectory();
        byte[] png = StubServer.dataFile("img/avatar.png");

        choose(e, 2);   // 图片 -> 图库: a picture is picked, then the crop tool writes business_license.png
        // The second dialog's second item starts the gallery for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = se.getNextStartedActivityForResult();
        // The gallery uses request code 2 and the crop step request code 3; both are answered by
        // hand below.
        assertEquals(2, gallery.requestCode);
        File picked = new File(dir, "picked.png");
        Files.write(picked.toPath(), png);
        se.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = se.getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        // the crop tool's output (a path fixed when TakePhotoUpload was loaded) and the file the upload reads
        for (File out : new File[] {new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
                new File(dir, "business_license.png")}) {
            // The crop output's parent directory may not exist yet, so it is created before the
            // bytes are written.
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), png);
        }
        // The crop result with RESULT_OK starts the upload. The stored file must equal the PNG
        // bytes.
        uploaded(s, () -> se.receiveResult(crop.intent, Activity.RESULT_OK, null), png);
        assertNotNull(((ImageView) e.findViewById(R.id.evidence_line_pic_img1)).getDrawable());
        // the crop tool cancelled: nothing is uploaded
        choose(e, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        se.receiveResult(se.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        int uploads = s.store.table("uploads").size();
        // A cancelled crop must add no row to the stub's uploads table, checked after settle.
        se.receiveResult(se.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppRun.settle();
        assertEquals(uploads, s.store.table("uploads").size());

        choose(e, 1);   // 音频: record, the recorder writes sound.mp3, finish uploads it
        Dialog rec = ShadowDialog.getLatestDialog();
        AppRun.click(rec.findViewById(R.id.record_sound_record_textView2));
        // The recording content is arbitrary bytes, compared only byte for byte with what the stub
        // stores.
        byte[] sound = "3gp-amr audio".getBytes("UTF-8");
        Files.write(new File(dir, "sound.mp3").toPath(), sound);
        uploaded(s, () -> AppRun.click(rec.findViewById(R.id.record_sound_finish_textView1)), sound);

        choose(e, 0);   // 视频: ChooseVedioActivity answers 17 with the path
        ShadowActivity.IntentForResult video = se.getNextStartedActivityForResult();
        assertEquals(ChooseVedioActivity.class.getName(), video.intent.getComponent().getClassName());
        byte[] mp4 = "mp4 video".getBytes("UTF-8");
        File f = new File(dir, "case.mp4");
        Files.write(f.toPath(), mp4);
        // The chooser answers with result code 17 and the file path in imgpath.
        uploaded(s, () -> se.receiveResult(video.intent, 17, new Intent().putExtra("imgpath", f.getPath())), mp4);
    }

    private static void choose(Activity e, int item) {
        AppRun.click(e.findViewById(R.id.evidence_line_add_img4));
        // The first dialog lists the evidence kinds; the item index picks video (0), audio (1) or
        // picture (2).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppRun.settle();
    }

    /** Runs the step and waits until the stub stored the file for user 1 and the screen told the result. */
    private static void uploaded(StubServer s, Runnable step, byte[] bytes) {
        int before = s.store.table("uploads").size();
        // The toast is reset, so an earlier identical result toast cannot satisfy the wait below.
        ShadowToast.reset();
        step.run();
        AppRun.waitFor("upload", () -> "文件上传结果码:1".equals(toast()));
        assertEquals(before + 1, s.store.table("uploads").size());
        // The new upload is appended, so it sits at index before. Its file name is used to look up
        // the stored bytes.
        JSONObject row = s.store.table("uploads").get(before);
        assertEquals("1", row.optString("UserID"));
        assertArrayEquals(bytes, s.store.files.get(row.optString("FileName")));
    }

    @Test
    public void k5RelatedLawRowOpensItsDetails() {
        AppRun.server();
        CaseManagerDetailsActivity d = details(AppRun.start()).get();
        tab(d, 3);
        ListView lv = d.findViewById(R.id.fragment_relatived_law_listView1);
        // The related-law tab lists three laws. Row 1's details list three articles, the first
        // labelled 第六十条.
        assertEquals(3, lv.getAdapter().getCount());
        tapRow(lv, 1);
        RelativedLawDetailsActivity r = open(d, RelativedLawDetailsActivity.class).get();
        ListView details = r.findViewById(R.id.relatived_law_details_listView1);
        assertEquals(3, details.getAdapter().getCount());
        assertEquals("第六十条", ((TextView) details.getChildAt(0).findViewById(R.id.relatived_law_details_turn_no_textView1)).getText());
        AppRun.click(r.findViewById(R.id.relatived_law_return_imageView1));
        // The return button finishes the related-law details screen.
        assertTrue(r.isFinishing());
    }

    /** The drawer's case entry, logged in as user 1: My cases with the stored cases. */
    private static CaseManageActivity myCases(StubServer s) {
        // Logs in as user 1 before starting, so the drawer entry opens My cases and not the login
        // screen.
        AppRun.loginAs("1");
        SlidingSlippingActivity a = AppRun.start();
        int before = s.requests.size();
        AppRun.click(a.findViewById(R.id.side_left_case_manager_relativeLayout));
        CaseManageActivity m = open(a, CaseManageActivity.class).get();
        // Waits for GetUserInfo_Case, the request that loads the stored cases into the list.
        AppRun.waitForRequest(s, before, "GetUserInfo_Case");
        return m;
    }

    /** Chooses the first case type in ChooseCaseTypeActivity (its reply 102). */
    private static void pickType(StubServer s, CaseManageActivity m, Dialog dialog) {
        // The first dictionary row of Kind 4 supplies the case type's id and name for the
        // chooser's reply.
        JSONObject type = s.store.first("dict", x -> x.optInt("Kind") == 4);
        AppRun.click(dialog.findViewById(R.id.add_case_kind_textView3));
        ShadowActivity.IntentForResult it = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(ChooseCaseTypeActivity.class.getName(), it.intent.getComponent().getClassName());
        // 102 is passed as the result code, with the chosen type's id and name lists, as the
        // chooser's own reply.
        shadowOf(m).receiveResult(it.intent, 102, new Intent()
                .putIntegerArrayListExtra("casekindId", new ArrayList<>(Arrays.asList(type.optInt("TypeID"))))
                .putStringArrayListExtra("casekindStr", new ArrayList<>(Arrays.asList(type.optString("TypeName")))));
    }

    private static View row(ListView lv, int position, int id) {
        // Like tapRow, this only reaches rows that are on screen.
        return lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void k6MyCasesListAddEditDelete() {
        StubServer s = AppRun.server();
        CaseManageActivity m = myCases(s);
        ListView lv = m.findViewById(R.id.my_case_listView1);
        int count = s.store.find("cases", c -> c.optString("UserID").equals("1")).size();
        // The list shows every stored case of user 1.
        assertEquals(count, lv.getAdapter().getCount());

        AppRun.click(m.findViewById(R.id.add_case_textView1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pronounce_book_num_editText1)).setText("(2016)朝民初字第0888号");
        pickType(s, m, dialog);
        AppRun.click(dialog.findViewById(R.id.add_case_time_textView3));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2016, 2, 5);
        pickDate();
        assertEquals("2016-03-05", ((TextView) dialog.findViewById(R.id.add_case_time_textView3)).getText().toString());
        ((TextView) dialog.findViewById(R.id.add_case_content_desc_editText1)).setText("借款合同纠纷");
        int before = s.requests.size();
        AppRun.click(dialog.findViewById(R.id.add_case_save_textView3));
        AppRun.waitForRequest(s, before, "UpdUserInfo_Case");
        // Both waits start from the same count. The save request comes first, then the list reload
        // it triggers.
        AppRun.waitForRequest(s, before, "GetUserInfo_Case");
        assertEquals("增加案例成功!", toast());
        assertFalse(dialog.isShowing());
        assertEquals(count + 1, lv.getAdapter().getCount());
        AppRun.settle();
        // The new case is the last row, at position count.
        assertEquals("(2016)朝民初字第0888号", ((TextView) row(lv, count, R.id.pronounce_book_no_editText1)).getText());
        JSONObject added = s.store.first("cases", c -> c.optString("CaseNum").equals("(2016)朝民初字第0888号"));

        AppRun.click(row(lv, count, R.id.update_case_imageView2));
        ((TextView) dialog.findViewById(R.id.add_case_content_desc_editText1)).setText("借款合同纠纷，已调解");
        before = s.requests.size();
        AppRun.click(dialog.findViewById(R.id.add_case_save_textView3));
        AppRun.waitForRequest(s, before, "GetUserInfo_Case");
        assertEquals("修改案例成功!", toast());
        // The first request after the save is the update. Its AData4 must be a full date and time,
        // not the bare date shown in the dialog.
        assertTrue(s.requests.get(before).matches(".*UpdUserInfo_Case .*AData4=\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}, .*"));
        assertEquals("借款合同纠纷，已调解", added.optString("CaseMemo"));
        AppRun.settle();
        assertEquals("借款合同纠纷，已调解", ((TextView) row(lv, count, R.id.content_desc_editText2)).getText());

        // method returns the stub's previous handler, which the finally block puts back. Meanwhile
        // the delete answers with an ErrorInfo.
        StubServer.Method del = s.method("DelUserInfo_Case", p -> "{\"ErrorInfo\":\"服务器忙\"}");
        try {
            before = s.requests.size();
            AppRun.click(row(lv, count, R.id.delete_case_imageView1));
            AppRun.waitForRequest(s, before, "DelUserInfo_Case");
        } finally {
            s.method("DelUserInfo_Case", del);
        }
        // With the error reply, the row stays in the list.
        assertEquals(count + 1, lv.getAdapter().getCount());
        before = s.requests.size();
        AppRun.click(row(lv, count, R.id.delete_case_imageView1));
        AppRun.waitForRequest(s, before, "DelUserInfo_Case");
        assertEquals("删除成功", toast());
        assertEquals(count, lv.getAdapter().getCount());
        // After a successful delete, no stored case has the added case's CaseID.
        assertNull(s.store.first("cases", c -> c.optInt("CaseID") == added.optInt("CaseID")));
    }

    @Test
    public void addingACaseWithEmptyFieldsIsRefused() {
        StubServer s = AppRun.server();
        CaseManageActivity m = myCases(s);
        int before = s.requests.size();
        AppRun.click(m.findViewById(R.id.add_case_textView1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.add_case_save_textView3);
        AppRun.click(save);
        // The checks run in a fixed order: number, type, time, then description. Each tap shows
        // only the first missing field's toast.
        assertEquals("请填写宣判书号", toast());
        ((TextView) dialog.findViewById(R.id.pronounce_book_num_editText1)).setText("(2016)朝民初字第0999号");
        AppRun.click(save);
        assertEquals("请选择案件类型", toast());
        pickType(s, m, dialog);
        AppRun.click(save);
        assertEquals("请选择案件时间", toast());
        AppRun.click(dialog.findViewById(R.id.add_case_time_textView3));
        pickDate();
        AppRun.click(save);
        assertEquals("请填写案件内容描述", toast());
        // Clearing the dialog also clears the chosen type, so after the number and description are
        // refilled, the type toast appears again.
        AppRun.click(dialog.findViewById(R.id.clear_all_imageView1));
        ((TextView) dialog.findViewById(R.id.pronounce_book_num_editText1)).setText("(2016)朝民初字第0999号");
        ((TextView) dialog.findViewById(R.id.add_case_content_desc_editText1)).setText("借款合同纠纷");
        AppRun.click(save);
        assertEquals("请选择案件类型", toast());
        AppRun.settle();
        // No request was sent and the dialog stays open after every refused save.
        assertEquals(before, s.requests.size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void addingATimeAxisEntryWithEmptyFieldsIsRefused() {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        CaseManagerDetailsActivity d = details(AppRun.start()).get();
        tab(d, 1);
        AppRun.click(d.findViewById(R.id.add_time_axis_schedule));
        AddTimeAxisActivity add = open(d, AddTimeAxisActivity.class).get();
        int before = s.requests.size();
        AppRun.click(add.findViewById(R.id.add_time_axis_submit_textView3));
        // An empty date is refused first, then an empty description, before any request.
        assertEquals("日期初入不能為空", toast());
        AppRun.click(add.findViewById(R.id.add_time_axis_date_editText1));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2016, 2, 5);
        pickDate();
        assertEquals("2016-03-05", ((TextView) add.findViewById(R.id.add_time_axis_date_editText1)).getText().toString());
        AppRun.click(add.findViewById(R.id.add_time_axis_submit_textView3));
        assertEquals("日程描述不能為空", toast());
        AppRun.settle();
        assertEquals(before, s.requests.size());
        // a blank description passes the screen's check; the server refuses it and the screen says so
        ((TextView) add.findViewById(R.id.add_time_axis_schedule_details_editText1)).setText(" ");
        AppRun.click(add.findViewById(R.id.add_time_axis_submit_textView3));
        // before still holds the count from before the refused taps, since those sent nothing. The
        // first request after it is the rejected submit.
        AppRun.waitForRequest(s, before, "ManageCaseTimeAxis");
        assertEquals("提交失败", toast());
    }

    @Test
    public void loggedOutTheDrawerEntryOpensLoginAndTheTimeAxisIsEmpty() {
        StubServer s = AppRun.server();
        SlidingSlippingActivity a = AppRun.start();
        AppRun.click(a.findViewById(R.id.side_left_case_manager_relativeLayout));
        // Logged out, the drawer's case entry opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The case details still open from the case-management tab while logged out.
        CaseManagerDetailsActivity d = details(a).get();
        int before = s.requests.size();
        tab(d, 1);
        AppRun.waitForRequest(s, before, "GetCaseTimeAxisList");
        // Logged out, the time-axis request still goes out, but the list shows no month groups.
        assertEquals(0, ((ExpandableListView) d.findViewById(R.id.expandableListView1)).getExpandableListAdapter().getGroupCount());
    }
}
