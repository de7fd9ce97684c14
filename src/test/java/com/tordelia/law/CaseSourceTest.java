/*
 * Robolectric tests that run the app against a StubServer, tap its views and check both the
 * screens (adapter rows, shown text, toasts) and the server's store tables. Each test starts
 * through latest(), which fills the shared fields s and main. publishScreen() also sets lv. Before
 * an action, a test takes the size of s.requests and then waits for a named request after that
 * index, because the request log grows over the whole test. Navigation is built up step by step:
 * tapRow, then detail, then planScreen or publishScreen.
 */
package com.tordelia.law;

import static com.tordelia.law.AppRun.click;
import static com.tordelia.law.AppRun.follow;
import static com.tordelia.law.AppRun.waitFor;
import static com.tordelia.law.AppRun.waitForRequest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.tordelia.law.adapter.CommonAdapter;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casemanage.talking.CaseManageTalkingDetailsActivity;
import com.tordelia.law.casesource.casesourceissue.IssueCaseSourceActivity;
import com.tordelia.law.casesource.casesourceissue.SubmitMyWayEditActivity;
import com.tordelia.law.casesource.order.CaseSourceOrderActivity;
import com.tordelia.law.define.controller.listview.XListView;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.CommonApi;
import stubserver.StubServer;

/** C1-C5: the latest case sources, the order tabs, a case source's detail and collect, a plan, publishing. */
@RunWith(RobolectricTestRunner.class)
public class CaseSourceTest {
    /**
     * Set by latest(). It holds both the request log and the data store that the assertions read.
     */
    StubServer s;
    SlidingSlippingActivity main;
    /**
     * Only publishScreen() sets this, so c5 can pull the same list again after publishing.
     */
    XListView lv;

    /** Starts the app (logged in as user, or logged out for null) and opens the middle bottom tab. */
    private XListView latest(String user) {
        s = AppRun.server();
        if (user != null) AppRun.loginAs(user);
        main = AppRun.start();
        // Taken after start-up, so the wait below only matches a GetCaseList that came after this
        // count, not one sent while the app was starting.
        int before = s.requests.size();
        click(main.findViewById(R.id.latestCase_imageView6));
        waitForRequest(s, before, "GetCaseList");
        return (XListView) main.findViewById(R.id.lawer_answer_listview);
    }

    @SuppressWarnings("unchecked")
    private static CommonAdapter<CaseSource> rows(ListView lv) {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter; the
        // rows live in the wrapped CommonAdapter, and the cast is unchecked.
        return (CommonAdapter<CaseSource>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private int newestId() {
        // Gives 0 for an empty table. optInt also counts a row with no ID as 0.
        int max = 0;
        for (JSONObject c : s.store.table("casesources")) max = Math.max(max, c.optInt("ID"));
        return max;
    }

    private int plans(int caseId) {
        // Counts the stored plans for one case source; tests compare this with the "N人已抢单" or
        // "N人已投标" text on screen.
        return s.store.find("caseplans", p -> p.optInt("CaseID") == caseId).size();
    }

    /** The last GetCaseList request's line. */
    private String lastPage() {
        String last = "";
        // Holds the log's lock while scanning it; the trailing space in the match keeps other
        // method names that start with GetCaseList out. Returns "" if no such request exists.
        synchronized (s.requests) {
            for (String r : s.requests) if (r.contains("/GetCaseList ")) last = r;
        }
        return last;
    }

    /** Whether a shown view under root has this text. */
    private static boolean shows(View v, String text) {
        // Depth-first search; the text must match exactly, and isShown() also needs every ancestor
        // to be visible.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void tapRow(AdapterView<?> lv, int index) {
        // index counts data rows only: with one header on a ListView, index 0 becomes position 1.
        // Other AdapterViews, such as the GridView, add nothing.
        int pos = index + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0);
        // getView with no convertView builds a fresh row, which is passed as the tapped view.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    /** Drags the list down past its header, as a finger does, and waits for the new first page. */
    private void pull(XListView lv) {
        int before = s.requests.size();
        // Scrolling to the top and settling first puts the header in place, so the drag below
        // pulls it out instead of scrolling the rows.
        lv.setSelection(0);
        AppRun.settle();
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves from y=30 to y=590 in steps of 20, all on the same down time t, and then lifts at
        // y=600 after 700 ms.
        for (int y = 30; y <= 600; y += 20) lv.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
        waitForRequest(s, before, "GetCaseList");
        // A refresh always asks from the top, with AData4=999999 as the end id; the "more" pages
        // send a row's ID there instead.
        assertTrue(lastPage().contains("AData4=999999"));
    }

    /** Scrolls to the last row and taps the list's "more" footer; returns how many pages that asked for. */
    private int more(XListView lv) {
        int before = s.requests.size();
        // getCount() includes the header and footer. With 10 rows it is 12, and count-2 = 10 is
        // the last data row, just above the footer.
        lv.setSelection(lv.getCount() - 2);
        AppRun.settle();
        click(lv.findViewById(R.id.xlistview_footer_hint_textview));
        // Only settles and does not wait for a request, since sending no request (no network,
        // nothing left) is a valid result here.
        AppRun.settle();
        synchronized (s.requests) {
            // Counts only the GetCaseList requests logged since before.
            return (int) s.requests.subList(before, s.requests.size()).stream().filter(r -> r.contains("/GetCaseList ")).count();
        }
    }

    private CaseManageTalkingDetailsActivity detail(XListView lv, int index) {
        tapRow(lv, index);
        return follow(main, CaseManageTalkingDetailsActivity.class);
    }

    /** Selects a tab as a tap on its indicator does (Robolectric's TabHost keeps no indicator views). */
    private static void tab(Activity a, int i) {
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i);
        // Lets the new tab's content, and any request it starts, run before the caller checks it.
        AppRun.settle();
    }

    @Test
    public void c1LatestListPagesByEndIdAndRefreshes() {
        XListView lv = latest(null);
        GridView grid = (GridView) main.findViewById(R.id.latest_case_gridview);
        // The category grid above the list has 8 entries.
        assertEquals(8, grid.getAdapter().getCount());
        assertTrue(shows(grid, "知识产权"));
        CommonAdapter<CaseSource> rows = rows(lv);
        int total = s.store.table("casesources").size();
        // The first page holds 10 rows, newest first.
        assertEquals(10, rows.getCount());
        assertEquals(newestId(), rows.getItem(0).ID);
        CaseSource first = rows.getItem(0);
        assertTrue(shows(lv, first.Title));
        assertTrue(shows(lv, plans(first.ID) + "人已抢单"));
        assertEquals(1, more(lv));
        // The second page is asked for by end id: its AData4 is the ID of the tenth row shown.
        assertTrue(lastPage().contains("AData4=" + rows.getItem(9).ID));
        assertEquals(total, rows.getCount());
        // After that page the list holds the whole table and ends at ID 1.
        assertEquals(1, rows.getItem(total - 1).ID);
        // One more tap at the end still sends a request but adds no rows; the tap after that sends
        // none.
        assertEquals(1, more(lv));
        assertEquals(total, rows.getCount());
        assertEquals(0, more(lv));
        // Pulling resets the list to the first 10 newest rows.
        pull(lv);
        assertEquals(10, rows.getCount());
        assertEquals(newestId(), rows.getItem(0).ID);
    }

    @Test
    public void c1FailedPagesKeepTheListAndLetTheUserGoOn() {
        XListView lv = latest(null);
        CommonAdapter<CaseSource> rows = rows(lv);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the footer tap sends nothing and shows the failure toast. The
        // saved NetworkInfo is put back so the next page works.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, more(lv));
        assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        assertEquals(1, more(lv));
        int count = rows.getCount();
        // s.method swaps in a handler that answers with a body that is not JSON and returns the
        // old one; the finally block puts it back even if pull fails.
        StubServer.Method list = s.method("GetCaseList", p -> "服务器忙");
        try {
            pull(lv);
        } finally {
            s.method("GetCaseList", list);
        }
        assertEquals("数据解析异常！", ShadowToast.getTextOfLatestToast());
        // A parse failure keeps the rows already loaded.
        assertEquals(count, rows.getCount());
    }

    @Test
    public void c2OrderRegionTimeAndHotTabs() {
        latest(null);
        GridView grid = (GridView) main.findViewById(R.id.latest_case_gridview);
        // Grid item 2 opens the region picker.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Peeked, not taken, so follow() can still start the screen and the same intent can later
        // be handed back with the result.
        Intent started = shadowOf(main).peekNextStartedActivity();
        CaseSourceOrderActivity order = follow(main, CaseSourceOrderActivity.class);
        ListView province = (ListView) order.findViewById(R.id.list_province);
        ListView city = (ListView) order.findViewById(R.id.list_city);
        ListView region = (ListView) order.findViewById(R.id.list_region);
        // Districts load asynchronously; the default list shows 东城区 before any tap.
        waitFor("districts", () -> region.getAdapter().getCount() > 0);
        assertTrue(shows(province, "广东省"));
        assertTrue(shows(region, "东城区"));
        // Province index 2 is 广东省; its cities then load, city index 1 is 深圳市, and district index 1
        // closes the picker.
        tapRow(province, 2);
        waitFor("Guangdong's districts", () -> shows(region, "荔湾区"));
        assertTrue(shows(city, "深圳市"));
        tapRow(city, 1);
        waitFor("Shenzhen's districts", () -> shows(region, "福田区"));
        tapRow(region, 1);
        ShadowActivity so = shadowOf(order);
        assertTrue(order.isFinishing());
        // The picker finishes with result code 34 and the chosen district's zoneID.
        assertEquals(34, so.getResultCode());
        assertEquals("440304", so.getResultIntent().getStringExtra("zoneID"));
        int before = s.requests.size();
        // Handing the result to main shows the zone id in a toast and reloads the list from the
        // top, filtered by AData1.
        shadowOf(main).receiveResult(started, so.getResultCode(), so.getResultIntent());
        assertEquals("440304", ShadowToast.getTextOfLatestToast());
        waitForRequest(s, before, "GetCaseList");
        assertTrue(lastPage().contains("AData1=440304, AData2=, AData3=-1, AData4=999999"));

        // Grid item 0 opens the order screen; its tabs 1 and 2 each load their own list.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        order = follow(main, CaseSourceOrderActivity.class);
        before = s.requests.size();
        tab(order, 1);
        waitForRequest(s, before, "GetCaseList");
        XListView time = (XListView) order.findViewById(R.id.lawer_answer_listview);
        // Tab 1 orders by time, newest first.
        assertEquals(newestId(), rows(time).getItem(0).ID);
        before = s.requests.size();
        tab(order, 2);
        waitForRequest(s, before, "GetCaseList");
        XListView hot = (XListView) order.findViewById(R.id.lawer_answer_listview);
        CommonAdapter<CaseSource> h = rows(hot);
        // Tab 2 orders by BiddingNum, never rising. The top row's count equals its stored plans,
        // and it is strictly above the last row, so a flat list would fail.
        for (int i = 1; i < h.getCount(); i++) assertTrue(h.getItem(i - 1).BiddingNum >= h.getItem(i).BiddingNum);
        assertEquals(plans(h.getItem(0).ID), h.getItem(0).BiddingNum);
        assertTrue(h.getItem(0).BiddingNum > h.getItem(h.getCount() - 1).BiddingNum);
        assertFalse(lastPage().contains("AData7"));
    }

    @Test
    public void c3DetailTabsAndCollect() {
        // Logged in as user "1", so collecting is allowed.
        XListView lv = latest("1");
        CaseSource cs = rows(lv).getItem(0);
        CaseManageTalkingDetailsActivity d = detail(lv, 0);
        assertEquals("案源详情", ((TextView) d.findViewById(R.id.aaa_textView1)).getText().toString());
        assertTrue(shows(d.getWindow().getDecorView(), cs.Title));
        assertTrue(shows(d.getWindow().getDecorView(), plans(cs.ID) + "人已投标"));
        View collect = d.findViewById(R.id.collect_case_source_imageView1);
        int before = s.requests.size();
        click(collect);
        waitForRequest(s, before, "CollectionObject");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("收藏成功"));
        // Checks the store directly, for user "1" with kind 2 and this case source's ID.
        assertTrue(CommonApi.collected(s.store, "1", 2, String.valueOf(cs.ID)));
        before = s.requests.size();
        // A second tap on the same icon removes the collection.
        click(collect);
        waitForRequest(s, before, "CollectionObject");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("取消收藏成功"));
        assertFalse(CommonApi.collected(s.store, "1", 2, String.valueOf(cs.ID)));
        tab(d, 1);
        // Tab 1 shows the talk list and tab 2 shows the submit button.
        assertTrue(d.findViewById(R.id.do_with_talking_talk_details_listView1).isShown());
        tab(d, 2);
        assertTrue(d.findViewById(R.id.submit_textView1).isShown());
    }

    /** From the list as user, through a row's detail and its plan tab, to the plan screen. */
    private SubmitMyWayEditActivity planScreen(XListView lv, int index) {
        CaseManageTalkingDetailsActivity d = detail(lv, index);
        // The plan tab must be selected first, or its submit button is not shown.
        tab(d, 2);
        click(d.findViewById(R.id.submit_textView1));
        return follow(d, SubmitMyWayEditActivity.class);
    }

    private void submitPlan(SubmitMyWayEditActivity p) {
        int before = s.requests.size();
        click(p.findViewById(R.id.edit_my_way_submit_btn_textView1));
        // Waits for the server call; the toast it shows is checked by the caller.
        waitForRequest(s, before, "SendCasePlan");
    }

    @Test
    public void c4PlanIsCountedOnTheRow() {
        XListView lv = latest("1");
        CaseSource cs = rows(lv).getItem(0);
        int count = plans(cs.ID);
        SubmitMyWayEditActivity p = planScreen(lv, 0);
        ((EditText) p.findViewById(R.id.edit_my_way_details_editText1)).setText("先调查取证，再协商");
        ((EditText) p.findViewById(R.id.edit_my_way_price_editText1)).setText("4000");
        // The advance-percent dialog's first option sets 50%.
        click(p.findViewById(R.id.edit_my_way_pay_percent_textview1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_money_get1));
        assertEquals("律师预支比例:50%", ((TextView) p.findViewById(R.id.edit_my_way_pay_percent_textview1)).getText().toString());
        submitPlan(p);
        // The toast shows the raw XML reply; a 1 inside its string element means the plan was
        // stored.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(">1</string>"));
        assertEquals(count + 1, plans(cs.ID));
        // The new plan is the last row of caseplans. Price and AdvancePercent are read as strings.
        JSONObject plan = s.store.table("caseplans").get(s.store.table("caseplans").size() - 1);
        assertEquals("4000", plan.optString("Price"));
        assertEquals("50", plan.optString("AdvancePercent"));
        // The row's count only changes after a refresh.
        pull(lv);
        assertTrue(shows(lv, (count + 1) + "人已抢单"));
    }

    /** As user 2: the publish icon of the middle tab opens the publish screen. */
    private IssueCaseSourceActivity publishScreen() {
        // User "2" is the publisher in these tests.
        lv = latest("2");
        click(main.findViewById(R.id.sliding_img2));
        return follow(main, IssueCaseSourceActivity.class);
    }

    /** Taps the case type and hands back the choice as ChooseCaseTypeActivity does (result 102). */
    private static void chooseType(IssueCaseSourceActivity a, int id, String name) {
        // The type screen is not run. Its started intent is taken, checked, and answered with one
        // id and one name, as its result 102 would.
        click(a.findViewById(R.id.fragment_keyhelp_question_type));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseCaseTypeActivity.class.getName(), r.intent.getComponent().getClassName());
        Intent data = new Intent();
        data.putIntegerArrayListExtra("casekindId", new ArrayList<>(Arrays.asList(id)));
        data.putStringArrayListExtra("casekindStr", new ArrayList<>(Arrays.asList(name)));
        shadowOf(a).receiveResult(r.intent, 102, data);
    }

    @Test
    public void c5PublishShowsInTheList() {
        IssueCaseSourceActivity a = publishScreen();
        chooseType(a, 3, "合同纠纷");
        assertEquals("合同纠纷", ((TextView) a.findViewById(R.id.fragment_keyhelp_question_type)).getText().toString());
        ((EditText) a.findViewById(R.id.fragment_keyhelp_title)).setText("货款催收");
        ((EditText) a.findViewById(R.id.fragment_keyhelp_text)).setText("客户拖欠货款三万元，需要律师发函并起诉。");
        // The first money-type option is stored as MoneyType 1.
        click(a.findViewById(R.id.fragment_keyhelp_moneytype));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_money_type1));
        ((EditText) a.findViewById(R.id.fragment_keyhelp_money_get)).setText("3000");
        ((EditText) a.findViewById(R.id.fragment_keyhelp_here)).setText("广东省-深圳市-福田区");
        int before = s.requests.size();
        click(a.findViewById(R.id.fragment_keyhelp_send));
        waitForRequest(s, before, "SendCase");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The published case is the last row of casesources, with CaseTypes holding the chosen id
        // 3 as a string.
        JSONObject c = s.store.table("casesources").get(s.store.table("casesources").size() - 1);
        assertEquals("3", c.optString("CaseTypes"));
        assertEquals(1, c.optInt("MoneyType"));
        // After a refresh the new case is the newest row, so it comes first, carrying the title,
        // user 2's nickname and the typed area.
        pull(lv);
        assertTrue(shows(lv, "货款催收"));
        CaseSource cs = rows(lv).getItem(0);
        assertEquals("货款催收", cs.Title);
        assertEquals("李先生", cs.NickName);
        assertEquals("广东省-深圳市-福田区", cs.SendAreaName);
    }

    @Test
    public void publishChecksEmptyFields() {
        IssueCaseSourceActivity a = publishScreen();
        int before = s.requests.size();
        View send = a.findViewById(R.id.fragment_keyhelp_send);
        // Each tap reports only the first field still missing, in the order type, title,
        // description, money type.
        click(send);
        assertEquals("请选择案件类型", ShadowToast.getTextOfLatestToast());
        chooseType(a, 3, "合同纠纷");
        click(send);
        assertEquals("请输入案源标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.fragment_keyhelp_title)).setText("货款催收");
        click(send);
        assertEquals("请输入案件描述", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.fragment_keyhelp_text)).setText("拖欠货款");
        click(send);
        assertEquals("请选择收费方式", ShadowToast.getTextOfLatestToast());
        // Settles so any pending work runs before checking that the screen stayed open.
        AppRun.settle();
        assertFalse(a.isFinishing());
        synchronized (s.requests) {
            // The trailing space stops "/SendCasePlan " from counting as a publish.
            assertFalse(s.requests.subList(before, s.requests.size()).toString().contains("/SendCase "));
        }
    }

    @Test
    public void emptyPlanIsRefused() {
        XListView lv = latest("1");
        int id = rows(lv).getItem(0).ID;
        int count = plans(id);
        SubmitMyWayEditActivity p = planScreen(lv, 0);
        // A blank plan is still sent. The server answers 0 and stores nothing.
        submitPlan(p);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(">0</string>"));
        assertEquals(count, plans(id));
    }

    @Test
    public void loggedOutCannotPublishBidOrCollect() {
        XListView lv = latest(null);
        click(main.findViewById(R.id.sliding_img2));
        // Logged out, the publish icon opens LoginActivity instead; getNextStartedActivity also
        // removes that intent from the queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int id = rows(lv).getItem(0).ID;
        int count = plans(id);
        // The plan screen is still reachable while logged out, but the server refuses the bid with
        // 0.
        SubmitMyWayEditActivity p = planScreen(lv, 0);
        ((EditText) p.findViewById(R.id.edit_my_way_details_editText1)).setText("方案");
        ((EditText) p.findViewById(R.id.edit_my_way_price_editText1)).setText("1000");
        submitPlan(p);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(">0</string>"));
        assertEquals(count, plans(id));
        CaseManageTalkingDetailsActivity d = detail(lv, 0);
        int collections = s.store.table("collections").size();
        int before = s.requests.size();
        click(d.findViewById(R.id.collect_case_source_imageView1));
        // The collect request is still sent, yet no row is added to collections.
        waitForRequest(s, before, "CollectionObject");
        assertEquals(collections, s.store.table("collections").size());
    }
}
