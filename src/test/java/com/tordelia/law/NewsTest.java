/*
 * Drives the news screens end to end under Robolectric against a stub service, checking the views
 * and also the requests and stored rows the service saw. A fresh stub comes from AppRun.server()
 * before each test, and most tests begin with startNews, which waits until the first news list
 * holds five rows. Request checks follow one pattern: record s.requests.size() before an action,
 * wait for a new request of the expected method, then read its parameters back with lastRequest.
 * Tests that edit the stub's store put the removed rows back in a finally block, so later tests
 * see the original data.
 */
package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tordelia.law.news.CommentDetailsActivity;
import com.tordelia.law.news.NewsDetatilsActivity;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** N1-N6: the news tab, the news detail, its collect and its comments; then the empty replies. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The stub service. Its requests list records the calls the app made, and its store holds the
     * tables these tests read and edit. It is reassigned before every test.
     */
    StubServer s;

    @Before
    public void setUp() {
        s = AppRun.server();
    }

    /** The main screen with the first news page loaded (5 rows). */
    private SlidingSlippingActivity startNews() {
        SlidingSlippingActivity a = AppRun.start();
        // firstList is checked for null first because the list view may not exist yet while the
        // screen loads. Five is the size of the first page these tests expect.
        AppRun.waitFor("first news page", () -> firstList(a) != null && firstList(a).getCount() == 5);
        return a;
    }

    private static ListView firstList(Activity a) {
        // Returns null until a view with this id exists, and the wait in startNews relies on that.
        return (ListView) a.findViewById(R.id.news_first_listview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i of the list as a finger does (the XListView's own header is position 0). */
    private static void tapRow(ListView lv, int position) {
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position: position 2 with the list at the top is child 2. Passing
        // the real item id keeps the listener's id argument consistent with the adapter.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
        // Runs the main looper's queued tasks, so the click handler and any activity start it
        // posts have happened before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens row i of the first page and waits until its detail has arrived. */
    private NewsDetatilsActivity openNews(SlidingSlippingActivity a, int row) {
        // Counted before the tap, so the wait below only accepts a GetNewsInfo sent for this
        // opening and not an earlier one.
        int before = s.requests.size();
        tapRow(firstList(a), row);
        NewsDetatilsActivity d = AppRun.follow(a, NewsDetatilsActivity.class);
        AppRun.waitForRequest(s, before, "GetNewsInfo");
        return d;
    }

    /**
     * Scans newest first, so the latest call of a method wins. The match on "/" + method + " "
     * needs the name to sit between a slash and a space, so a longer method name that starts with
     * the same text does not match.
     */
    private String lastRequest(String method) {
        // Locks s.requests while scanning, so the index loop runs over a list that does not change
        // under it.
        synchronized (s.requests) {
            for (int i = s.requests.size() - 1; i >= 0; i--) {
                if (s.requests.get(i).contains("/" + method + " ")) return s.requests.get(i);
            }
        }
        // Returns an empty string when no such request was made, so a following contains check
        // fails instead of throwing.
        return "";
    }

    private static int drawableOf(View v) {
        // Reads the resource id that the view's background was created from, so tests compare
        // R.drawable constants instead of drawable objects.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void n1CategoryTabsComeFromTheDictionary() {
        SlidingSlippingActivity a = startNews();
        // The category names are loaded by a GetDict call whose parameters include AData1=5.
        assertTrue(lastRequest("GetDict").contains("AData1=5"));
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.case_message_horiz_ll);
        // Four children in the tab strip: the home tab at index 0, with the category texts at
        // indices 1 and 3 checked.
        assertEquals(4, tabs.getChildCount());
        TextView home = (TextView) tabs.getChildAt(0), law = (TextView) tabs.getChildAt(1);
        assertEquals("法律新闻", law.getText().toString());
        assertEquals("律师风采", ((TextView) tabs.getChildAt(3)).getText().toString());
        // The selected tab takes the answer_checked_text color. Unselected tabs turn opaque black,
        // as checked for home after the switch.
        int checked = a.getResources().getColor(R.color.answer_checked_text);
        assertEquals(checked, home.getCurrentTextColor());

        int before = s.requests.size();
        AppRun.click(law);
        AppRun.waitForRequest(s, before, "GetNewsList");
        // Tab 1 asks for its list with AData2=1, the same category parameter n2 sees when paging
        // the category list.
        assertTrue(lastRequest("GetNewsList").contains("AData2=1"));
        assertEquals(checked, law.getCurrentTextColor());
        assertEquals(0xff000000, home.getCurrentTextColor());
        // Selection also swaps backgrounds: law_news_btn_b for the selected tab and law_news_btn_c
        // for the others.
        assertEquals(R.drawable.law_news_btn_b, drawableOf(law));
        assertEquals(R.drawable.law_news_btn_c, drawableOf(home));
    }

    @Test
    public void n2FirstPageWithBannerAndOneListPerCategory() {
        SlidingSlippingActivity a = startNews();
        ListView lv = firstList(a);
        // Row 0 of the first page. Its comment count and send time appear as the full strings.
        assertEquals("个人信息保护典型案例发布", text(lv.getChildAt(0), R.id.news_main_title_textView1));
        assertEquals("12", text(lv.getChildAt(0), R.id.news_comments_num_textView1));
        assertEquals("2025-03-18 15:00:00", text(lv.getChildAt(0), R.id.news_send_time_textView2));
        // the banner: the two top news, a dot each, turning every 3 s
        ViewPager pager = (ViewPager) a.findViewById(R.id.shouye_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.dot_viewFlipper1)).getChildCount());
        // This waits for the automatic turn from page 0 to page 1 rather than setting the page
        // itself.
        AppRun.waitFor("banner turns", () -> pager.getCurrentItem() == 1);

        // pull up: the rest below the last id; once more: nothing left
        View refresh = a.findViewById(R.id.news_first_RefreshView);
        ScrollView sv = (ScrollView) a.findViewById(R.id.news_first_scrollview);
        // The scroll view is moved to the bottom of its content first, so the drag that follows is
        // taken as a pull-up at the end.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        int before = s.requests.size();
        // A negative distance drags upward, which the refresh view treats as loading more.
        AppRun.drag(refresh, -800);
        AppRun.waitForRequest(s, before, "GetNewsList");
        // The load-more request carries AData1=4, and the rows it returns are appended: 5 become
        // 8.
        assertTrue(lastRequest("GetNewsList").contains("AData1=4"));
        assertEquals(8, lv.getCount());
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        before = s.requests.size();
        AppRun.drag(refresh, -800);
        AppRun.waitForRequest(s, before, "GetNewsList");
        // The second pull-up finds nothing more, and the app reports that with a toast.
        assertEquals("没有更多新闻了", ShadowToast.getTextOfLatestToast());
        // pull down: the first page again
        sv.scrollTo(0, 0);
        before = s.requests.size();
        AppRun.drag(refresh, 800);
        AppRun.waitForRequest(s, before, "GetNewsList");
        // Pulling down replaces the rows instead of appending them, so the count returns to 5.
        assertEquals(5, lv.getCount());

        // a category: its own list, refreshed and paged the same way
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.case_message_horiz_ll);
        AppRun.click(tabs.getChildAt(1));
        ListView cat = (ListView) a.findViewById(R.id.lawer_news_listview);
        // The category list counts two rows that are not news besides its five news. The empty
        // category in emptyNewsListLeavesNothingToLoad shows those two alone.
        AppRun.waitFor("category list", () -> cat.getCount() == 2 + 5);
        // Switching to a category hides the first-page refresh view.
        assertFalse(a.findViewById(R.id.news_first_RefreshView).isShown());
        // Scrolls near the end so the footer is laid out and its hint text can be found and
        // clicked.
        cat.setSelection(cat.getCount() - 2);
        AppRun.settle();
        before = s.requests.size();
        AppRun.click(a.findViewById(R.id.xlistview_footer_hint_textview));
        AppRun.waitForRequest(s, before, "GetNewsList");
        // Everything before " {" is stripped and the whole parameter map is compared, so no extra
        // parameter may appear in this load-more request.
        assertEquals("{AData1=3, AData2=1}", lastRequest("GetNewsList").replaceAll(".* \\{", "{"));
        // Loading more adds one news: 5 become 6.
        assertEquals(2 + 6, cat.getCount());
        before = s.requests.size();
        // A pull-down on the list itself resets it to the first five.
        AppRun.drag(cat, 800);
        AppRun.waitForRequest(s, before, "GetNewsList");
        assertEquals(2 + 5, cat.getCount());
        tapRow(cat, 2);
        // Position 2 of the category list opens news 7. The started intent is read without
        // following it.
        assertEquals(7, shadowOf(a).getNextStartedActivity().getIntExtra("newsId", 0));
    }

    @Test
    public void n3DetailShowsTextAndEveryInlineImage() {
        // Row 0 is the same news n2 checks on the list, so the detail's title and time must match
        // that row.
        NewsDetatilsActivity d = openNews(startNews(), 0);
        assertEquals("个人信息保护典型案例发布", ((TextView) d.findViewById(R.id.news_title_textView1)).getText().toString());
        assertEquals("2025-03-18 15:00:00", ((TextView) d.findViewById(R.id.news_details_send_time_textView1)).getText().toString());
        LinearLayout main = (LinearLayout) d.findViewById(R.id.news_details_main_content);
        // title, time, then text, image, text, image, text: the last image shows too
        assertEquals(7, main.getChildCount());
        assertTrue(main.getChildAt(3) instanceof ImageView);
        assertTrue(main.getChildAt(5) instanceof ImageView);
        assertEquals("本案对个人信息保护具有示范意义。", ((TextView) main.getChildAt(6)).getText().toString());
    }

    @Test
    public void n4CollectAndUncollect() {
        // Collecting is done as user 1, the UserID the stored collection is looked up by below.
        AppRun.loginAs("1");
        SlidingSlippingActivity a = startNews();
        // Row 1 of the first page is news 7, the ID searched for in the collections table.
        NewsDetatilsActivity d = openNews(a, 1);
        View icon = d.findViewById(R.id.news_collect_imageView1);
        int before = s.requests.size();
        AppRun.click(icon);
        AppRun.waitForRequest(s, before, "CollectionObject");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_on, drawableOf(icon));
        // Exactly one collection of type 1 must exist for this user and news, and the news title
        // must be stored with it.
        List<JSONObject> c = s.store.find("collections", r -> r.optString("UserID").equals("1") && r.optInt("CollectionType") == 1
                && r.optString("ID").equals("7"));
        assertEquals(1, c.size());
        assertEquals("遗嘱公证办理指南", c.get(0).optString("Title"));

        // opened again: the stub reports it collected; a tap drops it
        d = openNews(a, 1);
        // The second opening is a new activity, so its icon is looked up again instead of reused.
        icon = d.findViewById(R.id.news_collect_imageView1);
        assertEquals(R.drawable.collect_on, drawableOf(icon));
        before = s.requests.size();
        AppRun.click(icon);
        AppRun.waitForRequest(s, before, "CollectionObject");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_off, drawableOf(icon));
        // After uncollecting, no row for this user and news may remain, whatever its
        // CollectionType.
        assertTrue(s.store.find("collections", r -> r.optString("UserID").equals("1") && r.optString("ID").equals("7")).isEmpty());
    }

    @Test
    public void n5PostAComment() {
        AppRun.loginAs("1");
        NewsDetatilsActivity d = openNews(startNews(), 2);
        // Tapping the comment box opens a dialog, and the text is entered there instead of in the
        // detail screen.
        AppRun.click(d.findViewById(R.id.news_details_comment_editText1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = (EditText) dialog.findViewById(R.id.edit_comment_editText1);
        edit.setText("讲得很清楚");
        // The counter shows characters left: five characters typed leave 295, so the limit is 300.
        assertEquals("295", ((TextView) dialog.findViewById(R.id.remain_num_textView1)).getText().toString());
        int before = s.requests.size();
        AppRun.click(dialog.findViewById(R.id.comment_send_button1));
        AppRun.waitForRequest(s, before, "SendReply");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After sending, the detail opens the comment list. The new comment shows first, under the
        // name from user 1's profile.
        CommentDetailsActivity c = AppRun.follow(d, CommentDetailsActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.comment_listView1);
        AppRun.waitFor("the comment", () -> lv.getCount() > 0);
        assertEquals("讲得很清楚", text(lv.getChildAt(0), R.id.comment_content_textView3));
        assertEquals("张律师", text(lv.getChildAt(0), R.id.comment_user_name_textView1));
    }

    @Test
    public void n6CommentsInTimeAndHotOrderWithLikes() {
        AppRun.loginAs("1");
        NewsDetatilsActivity d = openNews(startNews(), 0);
        // The comment icon opens the list directly, without posting anything.
        AppRun.click(d.findViewById(R.id.comment_img_btn_imageView1));
        CommentDetailsActivity c = AppRun.follow(d, CommentDetailsActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.comment_listView1);
        // The first page holds ten comments, newest first, so row 0 is 评论12.
        AppRun.waitFor("first page", () -> lv.getCount() == 10);
        assertEquals("评论12", text(lv.getChildAt(0), R.id.comment_content_textView3));

        // like and unlike the newest, like the third
        View row = lv.getChildAt(0);
        int before = s.requests.size();
        AppRun.click(row.findViewById(R.id.click_good_LL));
        AppRun.waitForRequest(s, before, "ClickGoodObject");
        assertEquals("已赞", ShadowToast.getTextOfLatestToast());
        // A like updates the row in place: the count becomes 1 and the praise icon becomes the
        // filled one.
        assertEquals("1", text(lv.getChildAt(0), R.id.comment_num_textView2));
        assertEquals(R.drawable.information_comment_praise2, drawableOf(lv.getChildAt(0).findViewById(R.id.praise_imageView1)));
        before = s.requests.size();
        AppRun.click(lv.getChildAt(0).findViewById(R.id.click_good_LL));
        AppRun.waitForRequest(s, before, "ClickGoodObject");
        // A second tap on the same row undoes the like, and the count returns to 0.
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(lv.getChildAt(0), R.id.comment_num_textView2));
        before = s.requests.size();
        // In time order, row 2 is 评论10. It stays liked, and the hot order below must put it first.
        AppRun.click(lv.getChildAt(2).findViewById(R.id.click_good_LL));
        AppRun.waitForRequest(s, before, "ClickGoodObject");

        // pull up at the end: the two oldest
        View refresh = c.findViewById(R.id.pull_to_refresh_view);
        // Selecting the last of the ten rows puts the list at its end, so the drag is taken as
        // loading more.
        lv.setSelection(9);
        AppRun.settle();
        before = s.requests.size();
        AppRun.drag(refresh, -800);
        AppRun.waitForRequest(s, before, "GetReplyList");
        // The two remaining comments are appended: 10 become 12.
        assertEquals(12, lv.getCount());

        // hot order: the liked one first
        before = s.requests.size();
        AppRun.click(c.findViewById(R.id.order_hot_radio1));
        AppRun.waitForRequest(s, before, "GetReplyList");
        // Hot order is requested with AData4=2.
        assertTrue(lastRequest("GetReplyList").contains("AData4=2"));
        // The list is scrolled back to the top, since it was left at the end before the reorder.
        lv.setSelection(0);
        AppRun.settle();
        assertEquals("评论10", text(lv.getChildAt(0), R.id.comment_content_textView3));
        // The like survives the reload: the count and the filled icon come back with the new page.
        assertEquals("1", text(lv.getChildAt(0), R.id.comment_num_textView2));
        assertEquals(R.drawable.information_comment_praise2, drawableOf(lv.getChildAt(0).findViewById(R.id.praise_imageView1)));
        assertTrue(((RadioButton) c.findViewById(R.id.order_hot_radio1)).isChecked());
    }

    @Test
    public void newsGoneFromTheServiceOpensWithoutData() {
        SlidingSlippingActivity a = startNews();
        // The row is removed at its own index and put back at that index in finally, so the
        // table's order is unchanged for later tests.
        List<JSONObject> news = s.store.table("news");
        JSONObject gone = s.store.first("news", r -> r.optInt("NewsID") == 4);
        int at = news.indexOf(gone);
        // The store is locked while its list changes, so the change does not interleave with any
        // other access that locks the store.
        synchronized (s.store) {
            news.remove(at);
        }
        try {
            // Row 4 opens news 4, which is now missing. The detail shows a toast and keeps only
            // its first two children, the title and the time.
            NewsDetatilsActivity d = openNews(a, 4);
            assertEquals("该条新闻暂无数据", ShadowToast.getTextOfLatestToast());
            assertEquals(2, ((LinearLayout) d.findViewById(R.id.news_details_main_content)).getChildCount());
        } finally {
            synchronized (s.store) {
                news.add(at, gone);
            }
        }
    }

    @Test
    public void emptyCategoryReplyHidesTheTabBar() {
        // The Kind 5 dict rows are kept before they are deleted, so finally can insert them back
        // with DictID as their key.
        List<JSONObject> kinds = s.store.find("dict", r -> r.optInt("Kind") == 5);
        s.store.delete("dict", r -> r.optInt("Kind") == 5);
        try {
            SlidingSlippingActivity a = startNews();
            // With no categories, the whole top tab bar is GONE, not just left empty.
            assertEquals(View.GONE, a.findViewById(R.id.case_message_relat_top).getVisibility());
        } finally {
            for (JSONObject r : kinds) s.store.insert("dict", "DictID", r);
        }
    }

    @Test
    public void emptyNewsListLeavesNothingToLoad() {
        SlidingSlippingActivity a = startNews();
        int before = s.requests.size();
        // Tab 3 asks for AData2=3, a category with no news.
        AppRun.click(((LinearLayout) a.findViewById(R.id.case_message_horiz_ll)).getChildAt(3));
        AppRun.waitForRequest(s, before, "GetNewsList");
        assertTrue(lastRequest("GetNewsList").contains("AData2=3"));
        ListView cat = (ListView) a.findViewById(R.id.lawer_news_listview);
        assertTrue(cat.isShown());
        // Only the two rows that are not news remain.
        assertEquals(2, cat.getCount());
        before = s.requests.size();
        // Clicking the footer on an empty list must send no request, so the count taken just
        // before must not move.
        a.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        AppRun.settle();
        assertEquals(before, s.requests.size());
    }

    @Test
    public void emptyCommentList() {
        AppRun.loginAs("2");
        // The news in row 3 has no comments. Its reply list is requested with AData2=5.
        NewsDetatilsActivity d = openNews(startNews(), 3);
        int before = s.requests.size();
        AppRun.click(d.findViewById(R.id.comment_img_btn_imageView1));
        CommentDetailsActivity c = AppRun.follow(d, CommentDetailsActivity.class);
        AppRun.waitForRequest(s, before, "GetReplyList");
        assertTrue(lastRequest("GetReplyList").contains("AData2=5"));
        ListView lv = (ListView) c.findViewById(R.id.comment_listView1);
        assertEquals(0, lv.getCount());
        before = s.requests.size();
        // A pull-down on the empty list still sends GetReplyList, and the list stays empty.
        AppRun.drag(c.findViewById(R.id.pull_to_refresh_view), 800);
        AppRun.waitForRequest(s, before, "GetReplyList");
        assertEquals(0, lv.getCount());
        // The pull view's footer is read through its mFooterView field and must be INVISIBLE when
        // there is nothing to load.
        assertEquals(View.INVISIBLE, ((com.tordelia.law.define.controller.listview.PullToRefreshView)
                c.findViewById(R.id.pull_to_refresh_view)).mFooterView.getVisibility());
    }
}
