/*
 * Robolectric tests drive the tool tab's search, video and PDF screens against a stub HTTP server.
 * Each test starts the app or builds one screen directly, types and taps through the AppRun
 * helpers, and waits until a list's adapter reaches an expected count. It then checks row texts,
 * started intents, toasts and the stub's recorded requests and stored data. Two fields carry state
 * through a test: the stub `s`, taken before each test, and `main`, which `open` creates once so
 * that several search screens in one test start from the same main screen. Video queries are
 * answered by a content provider nested in the class that holds a fixed cursor.
 */
package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.tordelia.law.define.controller.textview.XRTextView;
import com.tordelia.law.toolcase.casecheck.TrialDetailActivity;
import com.tordelia.law.toolcase.casecheck.TrialSeekActivity;
import com.tordelia.law.toolcase.contractbook.DocumentDetailActivity;
import com.tordelia.law.toolcase.contractbook.DocumentDetailActivity1;
import com.tordelia.law.toolcase.contractbook.DocumentSeekActivity;
import com.tordelia.law.toolcase.contractbook.ShowPDFActivity;
import com.tordelia.law.toolcase.lawcheck.RuleDetailActivity;
import com.tordelia.law.toolcase.lawcheck.RuleItemDetailActivity;
import com.tordelia.law.toolcase.lawcheck.RuleSeekActivity;
import com.tordelia.law.vedio.ChooseVedioActivity;
import com.tordelia.law.vedio.LoadWebviewActivity;
import com.tordelia.law.vedio.RecordVedioActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/** T1-T6: the tool tab's law, judgment and document searches, and the video and PDF screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {
    /**
     * The stub server for the current test; its `requests` log and `store` are read to prove what
     * the app sent and saved.
     */
    StubServer s;
    /**
     * Null until a test first opens the app; `open` then reuses it, so a second `open` call only
     * taps another row on the tool tab that is already showing.
     */
    SlidingSlippingActivity main;

    /**
     * Runs before every test, so each test gets the stub from AppRun rather than one left over
     * from an earlier test.
     */
    @Before
    public void up() {
        s = AppRun.server();
    }

    /** Starts the app and taps the bottom tab "tool" (once), then the row; returns the screen the row opens. */
    <T extends Activity> T open(int row, Class<T> screen) {
        // The tool tab is clicked only when the app is started here; later calls assume the tab is
        // still showing on `main`.
        if (main == null) {
            main = AppRun.start();
            AppRun.click(main.findViewById(R.id.tool_case_linearlayout));
        }
        AppRun.click(main.findViewById(row));
        return AppRun.follow(main, screen);
    }

    /**
     * Cast helper: a wrong id fails with a ClassCastException or returns null instead of failing
     * silently.
     */
    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Returns -1 while no adapter is set, so a `waitFor` condition such as `count(l) == 4` stays
     * false instead of throwing before the first load arrives.
     */
    static int count(AbsListView l) {
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    /**
     * Used on both list rows and whole screens; a missing id surfaces as a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view, so any view in the window is found, not only views under the
     * content view.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A null convertView makes the adapter build a fresh row, so reading it leaves the list's own
     * on-screen rows untouched.
     */
    static View row(AbsListView l, int pos) {
        return l.getAdapter().getView(pos, null, l);
    }

    /**
     * Passes the position as the item id too; the `settle` call lets the click's handlers and any
     * screen start run before the caller checks results.
     */
    static void tap(AbsListView l, int pos) {
        l.performItemClick(row(l, pos), pos, pos);
        AppRun.settle();
    }

    /** Types the keyword into the box (which takes the focus; Robolectric tracks it apart) and taps the search icon. */
    static void search(Activity a, int box, String keyword) {
        // Focus is set on the view and, separately, on the shadow, because the screens' search
        // code reads the current focus and Robolectric does not set the shadow's record by itself.
        EditText e = (EditText) a.findViewById(box);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(keyword);
        AppRun.click(a.findViewById(R.id.iv_search));
    }

    /** Runs the step while the stub answers the method with a server error (HTTP 500). */
    void down(String method, Runnable step) {
        // `method` installs the new handler and returns the one it replaced; that handler is kept
        // so it can be put back.
        StubServer.Method up = s.method(method, p -> {
            throw new IllegalStateException("down");
        });
        // The old handler is restored in `finally`, so a failing assertion inside the step cannot
        // leave the method broken for the rest of the test.
        try {
            step.run();
        } finally {
            s.method(method, up);
        }
    }

    /**
     * Gives the resource id the drawable was built from, so the collect icon's on and off states
     * can be compared as resource ids.
     */
    static int drawableOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** GETs a URL as the WebView or the PDF viewer would (through the test's proxy to the stub). */
    static byte[] fetch(String url) throws Exception {
        // The URL itself is the assertion message, so a non-200 answer names the address that
        // failed.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        // Try-with-resources closes the stream even when reading fails.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void t1ToolTabOpensTheThreeSearches() {
        // Starts `main` here instead of through `open`, so the rows can be clicked without
        // following any screen.
        main = AppRun.start();
        AppRun.click(main.findViewById(R.id.tool_case_linearlayout));
        int[] rows = {R.id.rl_lawrule, R.id.rl_case, R.id.rl_ducument};
        Class<?>[] screens = {RuleSeekActivity.class, TrialSeekActivity.class, DocumentSeekActivity.class};
        assertEquals("法律法规查询", text(main, R.id.tv_lawrule));
        // Each row is paired with its screen by index; `getNextStartedActivity` takes the intent
        // off the queue, so each pass sees only the intent from its own click.
        for (int i = 0; i < rows.length; i++) {
            AppRun.click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void t2LawsByCategoryAndALawsFullText() {
        RuleSeekActivity r = open(R.id.rl_lawrule, RuleSeekActivity.class);
        ListView types = list(r, R.id.list_ruletype);
        ListView laws = list(r, R.id.list_rule_Bytype);
        // Both lists load together: five categories, whose first row is checked next as the
        // catch-all entry, and four laws across all categories.
        AppRun.waitFor("categories and all laws", () -> count(types) == 5 && count(laws) == 4);
        assertEquals("全部", text(row(types, 0), R.id.tv_documentTypeName));
        // Tapping the fourth category refilters the law list down to one law.
        tap(types, 3);
        AppRun.waitFor("criminal laws", () -> count(laws) == 1);
        assertEquals("中华人民共和国刑法", text(row(laws, 0), R.id.tv_lawName));
        tap(laws, 0);
        RuleDetailActivity d = AppRun.follow(r, RuleDetailActivity.class);
        // The detail arrives asynchronously, so the test waits for a non-empty title before
        // checking the fields.
        AppRun.waitFor("GetLawInfo through Volley", () -> text(d, R.id.tv_ruleTitle).length() > 0);
        assertEquals("中华人民共和国刑法", text(d, R.id.tv_ruleTitle));
        assertEquals("全国人民代表大会", text(d, R.id.tv_publish_from));
        assertEquals("1979-07-01", text(d, R.id.tv_publish_time));
        assertEquals("1980-01-01", text(d, R.id.tv_rule_begintime));
        assertEquals("第一条　为惩罚犯罪、保护人民，依据宪法制定本法。\n第三条　行为在法律上明文规定为犯罪的，依法定罪处刑；"
                + "没有明文规定的，不得定罪处刑。", text(d, R.id.tv_allrule_detail));
    }

    @Test
    public void t3ArticleSearchAndArticleDetail() {
        RuleSeekActivity r = open(R.id.rl_lawrule, RuleSeekActivity.class);
        ListView laws = list(r, R.id.list_rule_Bytype);
        AppRun.waitFor("all laws", () -> count(laws) == 4);
        // A keyword switches the law list to article results, so the count drops from four laws to
        // three articles.
        search(r, R.id.et_rule_search, "合同");
        AppRun.waitFor("articles", () -> count(laws) == 3);
        View third = row(laws, 2);
        assertEquals("中华人民共和国合同法", text(third, R.id.tv_lawName));
        assertEquals("第八条", text(third, R.id.tv_itemTitle));
        assertEquals("依法成立的合同约束各方当事人，当事人应当按照约定履行义务。", text(third, R.id.tv_lawDetail));
        tap(laws, 2);
        RuleItemDetailActivity i = AppRun.follow(r, RuleItemDetailActivity.class);
        // Scans the request log from index 0 for the item lookup, which loads the article screen's
        // fields checked below.
        AppRun.waitForRequest(s, 0, "GetLawItemInfo");
        assertEquals("第八条", text(i, R.id.tv_ruleitem));
        assertEquals("中华人民共和国合同法", text(i, R.id.tv_lawrule_name));
        assertEquals("1999-10-01", text(i, R.id.tv_begindate));
        XRTextView memo = (XRTextView) i.findViewById(R.id.tv_lawruledetail);
        // The article body is expected with a leading run of spaces before its text.
        assertEquals("       依法成立的合同约束各方当事人，当事人应当按照约定履行义务。", memo.getText().toString());
        // The law's name on the article screen is tappable and opens the full law.
        AppRun.click(i.findViewById(R.id.tv_lawrule_name));
        RuleDetailActivity d = AppRun.follow(i, RuleDetailActivity.class);
        AppRun.waitFor("the law", () -> text(d, R.id.tv_ruleTitle).equals("中华人民共和国合同法"));
    }

    @Test
    public void t4JudgmentSearchAndView() throws Exception {
        TrialSeekActivity t = open(R.id.rl_case, TrialSeekActivity.class);
        ListView found = list(t, R.id.list_CaseSeek);
        // Two searches run on the same screen: the second replaces the three first results with
        // one, showing that results are not appended.
        search(t, R.id.et_trial_search, "纠纷");
        AppRun.waitFor("judgments", () -> count(found) == 3);
        assertEquals("陈某与黄某离婚纠纷二审民事判决书", text(row(found, 0), R.id.tv_CaseName));
        search(t, R.id.et_trial_search, "买卖合同");
        AppRun.waitFor("one judgment", () -> count(found) == 1);
        View first = row(found, 0);
        assertEquals("上海市浦东新区人民法院", text(first, R.id.tv_LawName));
        assertEquals("（2015）浦民二（商）初字第0567号", text(first, R.id.tv_CaseNumber));
        tap(found, 0);
        TrialDetailActivity d = AppRun.follow(t, TrialDetailActivity.class);
        // The judgment is shown in a WebView, so the test reads the URL it loaded and fetches the
        // page itself to check its content.
        String url = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://192.168.2.254:81/SentenceDocView.aspx?ID=2", url);
        String page = new String(fetch(url), "UTF-8");
        assertTrue(page, page.contains("<h2 style=\"text-align:center\">甲贸易公司诉乙科技公司买卖合同纠纷一审民事判决书</h2>"));
        assertTrue(page, page.contains("本院认为：买卖合同依法成立"));
    }

    @Test
    public void t5DocumentsByTypeAndKeywordDetailPdfAndCollect() throws Exception {
        // Logged in as user 1 so that collecting is accepted; the logged-out test below checks the
        // refusal.
        AppRun.loginAs("1");
        DocumentSeekActivity a = open(R.id.rl_ducument, DocumentSeekActivity.class);
        ListView types = list(a, R.id.list_ducumenttype);
        ListView docs = list(a, R.id.list_ducumentByType);
        AppRun.waitFor("types and all documents", () -> count(types) == 4 && count(docs) == 5);
        // The third type filters the five documents down to two contracts.
        tap(types, 2);
        AppRun.waitFor("contracts", () -> count(docs) == 2);
        assertEquals("房屋租赁合同", text(row(docs, 1), R.id.tv_document_title));
        search(a, R.id.et_rule_search, "起诉");
        AppRun.waitFor("found", () -> count(docs) == 1);
        tap(docs, 0);
        DocumentDetailActivity d = AppRun.follow(a, DocumentDetailActivity.class);
        assertEquals("民事起诉状", text(d, R.id.tv_document_name));
        // Counts on the first visit: 35 views, 0 collections, 12 downloads.
        assertEquals("35", text(d, R.id.tv_see_count));
        assertEquals("0", text(d, R.id.tv_collect_count));
        assertEquals("12", text(d, R.id.tv_download_count));
        AppRun.click(d.findViewById(R.id.tv_download_see));
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://lawapp.example/LawDocFile/1.pdf", view.getDataString());
        assertEquals("%PDF", new String(fetch(view.getDataString()), "ISO-8859-1").substring(0, 4));
        // The request count is taken before the tap so that `waitForRequest` only looks at
        // requests sent after it.
        int before = s.requests.size();
        AppRun.click(d.findViewById(R.id.iv_collect_document));
        AppRun.waitForRequest(s, before, "CollectionObject");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The collection is checked in the stub's store, not only through the toast.
        assertEquals(1, s.store.find("collections", c -> c.optString("ID").equals("1")).size());

        // My favourites opens a collected document (type 5) with its id and title
        Intent fav = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity1.class)
                .putExtra("DocumentInfoID", "1").putExtra("DocumentInfoTitle", "民事起诉状");
        // Built directly with the extras shown above, since this screen is opened from the
        // favourites list rather than from the search screen.
        DocumentDetailActivity1 d1 = Robolectric.buildActivity(DocumentDetailActivity1.class, fav).setup().get();
        AppRun.waitFor("GetLawDocInfo", () -> text(d1, R.id.tv_see_count).length() > 0);
        // Each count is one above the first screen's: 35 views become 36 after this second visit,
        // 0 collections become 1 after the collect, and 12 downloads become 13 after the earlier
        // download tap.
        assertEquals("36", text(d1, R.id.tv_see_count));
        assertEquals("1", text(d1, R.id.tv_collect_count));
        assertEquals("13", text(d1, R.id.tv_download_count));
        AppRun.click(d1.findViewById(R.id.tv_download_see));
        assertEquals("http://lawapp.example/LawDocFile/1.pdf", shadowOf(d1).getNextStartedActivity().getDataString());
        ImageView icon = (ImageView) d1.findViewById(R.id.iv_collect_document);
        // Since the document is already collected, the icon starts in its on state, and a tap here
        // un-collects it.
        assertEquals(R.drawable.compact_content_btn_collect_on, drawableOf(icon));
        AppRun.click(icon);
        AppRun.waitFor("un-collect", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, s.store.find("collections", c -> c.optString("ID").equals("1")).size());
        // collecting fails on the service's side: the icon turns back, and the next tap collects
        down("CollectionObject", () -> {
            AppRun.click(icon);
            AppRun.waitFor("failure", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failed collect the icon is back off, so the next tap collects again, giving a
        // count of 1 in the store.
        assertEquals(R.drawable.compact_content_btn_collect_off, drawableOf(icon));
        AppRun.click(icon);
        AppRun.waitFor("collect", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, s.store.find("collections", c -> c.optString("ID").equals("1")).size());
    }

    @Test
    public void t5CollectRefusedLoggedOutLeavesTheDocumentUncollected() {
        // No login in this test, so the collect tap is refused.
        DocumentSeekActivity a = open(R.id.rl_ducument, DocumentSeekActivity.class);
        ListView docs = list(a, R.id.list_ducumentByType);
        AppRun.waitFor("all documents", () -> count(docs) == 5);
        tap(docs, 0);
        DocumentDetailActivity d = AppRun.follow(a, DocumentDetailActivity.class);
        ImageView icon = (ImageView) d.findViewById(R.id.iv_collect_document);
        AppRun.click(icon);
        AppRun.waitFor("refused", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the icon in its off state.
        assertEquals(R.drawable.compact_content_btn_collect_off, drawableOf(icon));
    }

    @Test
    public void t6ChooseVideoReturnsThePickedOne() {
        // Columns are path, size in bytes and duration in milliseconds, the fields the picker
        // shows.
        MatrixCursor videos = new MatrixCursor(new String[] {"_data", "_size", "duration"});
        videos.addRow(new Object[] {"/sdcard/DCIM/a.mp4", 2048L, 5000});
        videos.addRow(new Object[] {"/sdcard/DCIM/b.mp4", 1572864L, 65000});
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(videos));
        // started as AddEvidenceLineActivity starts it (that screen is case management's)
        ChooseVedioActivity c = Robolectric.buildActivity(ChooseVedioActivity.class).setup().get();
        GridView grid = (GridView) c.findViewById(R.id.vedio_list_gridView1);
        assertEquals(2, count(grid));
        View cell = row(grid, 1);
        // Second video: 65000 ms is 65 s, shown as 00:01:05; 1572864 bytes divided by 1048576 is
        // 1.5, shown as 1.50MB.
        assertEquals("00:01:05", text(cell, R.id.item_lawer_authentic_duration_textView1));
        assertEquals("1.50MB", text(cell, R.id.item_lawer_authentic_size_textView1));
        cell.findViewById(R.id.item_lawer_authentic_imageView1).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.selected_imageView1).getVisibility());
        // Binding the selected cell to position 0 hides the mark, and binding it back to 1 shows
        // it again, so the selection follows the position and not the reused view.
        View recycled = grid.getAdapter().getView(0, cell, grid);   // scrolled: the cell shows the other video
        assertEquals(View.GONE, recycled.findViewById(R.id.selected_imageView1).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, recycled, grid).findViewById(R.id.selected_imageView1).getVisibility());
        tap(grid, 1);
        AppRun.click(c.findViewById(R.id.upload_vedio_textView3));
        // The picked video's path comes back under `imgpath` with result code 17, and the screen
        // finishes.
        assertEquals(17, shadowOf(c).getResultCode());
        assertEquals("/sdcard/DCIM/b.mp4", shadowOf(c).getResultIntent().getStringExtra("imgpath"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void t6NoVideoOnTheDeviceToUpload() {
        // An empty cursor with the same columns stands for a device with no videos.
        ShadowContentResolver.registerProviderInternal("media",
                new MediaStoreStandIn(new MatrixCursor(new String[] {"_data", "_size", "duration"})));
        ChooseVedioActivity c = Robolectric.buildActivity(ChooseVedioActivity.class).setup().get();
        AppRun.click(c.findViewById(R.id.upload_vedio_textView3));
        assertEquals("没有可上传的视频", ShadowToast.getTextOfLatestToast());
        // With nothing to upload, the screen shows a toast and stays open.
        assertFalse(c.isFinishing());
    }

    @Test
    public void t6RecordPlayAndPdfScreens() {
        // nothing in the app starts these three: each is started as the system would, with the extras it reads
        RecordVedioActivity r = Robolectric.buildActivity(RecordVedioActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) r.findViewById(R.id.surface_camera);
        SurfaceHolder h = surface.getHolder();
        // Robolectric makes no real surface, so the holder's callbacks are called by hand, with a
        // 320 by 240 size, to start the preview.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {   // the surface appears
            cb.surfaceCreated(h);
            cb.surfaceChanged(h, 0, 320, 240);
        }
        // The camera and recorder are private fields, read through reflection to check their
        // shadows' state.
        Camera camera = ReflectionHelpers.getField(r, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        AppRun.click(r.findViewById(R.id.stop_button2));   // stop before start: nothing to stop
        AppRun.click(r.findViewById(R.id.start_button1));
        MediaRecorder rec = ReflectionHelpers.getField(r, "mediaRecorder");
        ShadowMediaRecorder sr = shadowOf(rec);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, sr.getState());
        assertEquals("mnt/sdcard/myrecord.3gp", sr.getOutputPath());
        assertEquals(MediaRecorder.VideoEncoder.H264, sr.getVideoEncoder());
        // While recording, the camera is unlocked, since the recorder uses it.
        assertFalse(shadowOf(camera).isLocked());
        AppRun.click(r.findViewById(R.id.stop_button2));
        // Stopping returns the recorder to its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, sr.getState());
        // recording again, the screen is left (its surface goes): the recording ends before the camera is let go
        AppRun.click(r.findViewById(R.id.start_button1));
        // The field is read again because a new start may have replaced the recorder object.
        ShadowMediaRecorder again = shadowOf((MediaRecorder) ReflectionHelpers.getField(r, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, again.getState());
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceDestroyed(h);
        }
        // Destroying the surface while recording releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, again.getState());

        LoadWebviewActivity w = Robolectric.buildActivity(LoadWebviewActivity.class).setup().get();
        WebView web = (WebView) w.findViewById(R.id.webView1);
        assertEquals("http://192.168.2.254:81/UpLoadFile/Video/Nature.mp4 ", shadowOf(web).getLastLoadedUrl());
        // The client returns true and loads the new URL in the same view, as the last-loaded URL
        // shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://lawapp.example/next"));
        assertEquals("http://lawapp.example/next", shadowOf(web).getLastLoadedUrl());

        // The PDF screen reads its URL from this extra and passes it on as a view intent.
        Intent pdf = new Intent().putExtra("download_PDFUrl", "http://lawapp.example/LawDocFile/3.pdf");
        ShowPDFActivity p = Robolectric.buildActivity(ShowPDFActivity.class, pdf).setup().get();
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://lawapp.example/LawDocFile/3.pdf", view.getDataString());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // All three search screens are opened from the same main screen, so the last opened is on
        // top while the test works on each through its own reference.
        RuleSeekActivity r = open(R.id.rl_lawrule, RuleSeekActivity.class);
        TrialSeekActivity t = open(R.id.rl_case, TrialSeekActivity.class);
        DocumentSeekActivity d = open(R.id.rl_ducument, DocumentSeekActivity.class);
        AppRun.waitFor("the lists", () -> count(list(r, R.id.list_rule_Bytype)) == 4
                && count(list(d, R.id.list_ducumentByType)) == 5);
        int before = s.requests.size();
        // The rule and document screens share one refusal message, and the judgment screen uses a
        // slightly different one.
        AppRun.click(r.findViewById(R.id.iv_search));   // the box never touched: nothing holds the focus
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        AppRun.click(t.findViewById(R.id.iv_search));
        assertEquals("请输入您要搜索的关键字", ShadowToast.getTextOfLatestToast());
        search(r, R.id.et_rule_search, "");
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        search(t, R.id.et_trial_search, "");
        assertEquals("请输入您要搜索的关键字", ShadowToast.getTextOfLatestToast());
        search(d, R.id.et_rule_search, "");
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        AppRun.settle();
        // No request was sent for any empty keyword: the request count is unchanged after
        // settling.
        assertEquals(before, s.requests.size());
    }

    @Test
    public void anEmptyListIsReported() {
        RuleSeekActivity r = open(R.id.rl_lawrule, RuleSeekActivity.class);
        TrialSeekActivity t = open(R.id.rl_case, TrialSeekActivity.class);
        DocumentSeekActivity d = open(R.id.rl_ducument, DocumentSeekActivity.class);
        ListView laws = list(r, R.id.list_rule_Bytype);
        ListView docs = list(d, R.id.list_ducumentByType);
        AppRun.waitFor("the lists", () -> count(laws) == 4 && count(docs) == 5);
        search(r, R.id.et_rule_search, "遗嘱");
        AppRun.waitFor("no articles", () -> count(laws) == 0);
        // A first search that finds one judgment, so the next search can show that an empty result
        // keeps the old list.
        search(t, R.id.et_trial_search, "离婚");
        AppRun.waitFor("one judgment", () -> count(list(t, R.id.list_CaseSeek)) == 1);
        search(t, R.id.et_trial_search, "遗嘱");
        AppRun.waitFor("nothing found", () -> "您所搜索的内容暂未收录".equals(ShadowToast.getTextOfLatestToast()));
        // The judgment screen shows a toast and keeps the earlier single result instead of
        // clearing the list.
        assertEquals(1, count(list(t, R.id.list_CaseSeek)));
        // The document screen shows the same toast text, so the toast is reset first; without the
        // reset, the judgment screen's toast would pass the check.
        ShadowToast.reset();
        search(d, R.id.et_rule_search, "遗嘱");
        AppRun.waitFor("no documents", () -> count(docs) == 0);
        assertEquals("您所搜索的内容暂未收录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLawRequestsAreReported() {
        RuleSeekActivity r = open(R.id.rl_lawrule, RuleSeekActivity.class);
        ListView laws = list(r, R.id.list_rule_Bytype);
        AppRun.waitFor("all laws", () -> count(laws) == 4);
        // With the detail lookup failing, the screen shows a toast and leaves the title empty.
        down("GetLawInfo", () -> {
            tap(laws, 0);
            RuleDetailActivity d = AppRun.follow(r, RuleDetailActivity.class);
            AppRun.waitFor("detail failure told", () -> "法规详情加载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(d, R.id.tv_ruleTitle));
        });
        // Search failure is checked as well, with the article query failing.
        down("QueryLawItem", () -> {
            search(r, R.id.et_rule_search, "合同");
            AppRun.waitFor("search failure told", () -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** The device's media store as the picker queries it: the videos on the device. */
    static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Handed back as is for each matching query, so a test sees exactly the rows it built.
         */
        final Cursor rows;

        MediaStoreStandIn(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the external video URI is answered; any other URI gets null.
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
