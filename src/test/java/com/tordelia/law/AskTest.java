/*
 * Robolectric tests that drive the lawyer question-and-answer screens against the stub server that
 * AppRun.server() provides. Each test starts the main activity, taps views, and waits either on
 * the stub's recorded request log or on adapter counts. It then checks both the screen and the
 * stub's store. Two HttpUrlConnection shadows are switched on per test through @Config: one copies
 * request parameters at call time, the other reroutes one server method name to another. The
 * rerouting shadow reads static fields, so the @After method clears them after every test. Private
 * helpers at the bottom navigate to screens and read lists back through any header wrapper.
 */
package com.tordelia.law;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.tordelia.law.adapter.CommonAdapter;
import com.tordelia.law.askanswer.ActivityAnswerDetails;
import com.tordelia.law.askanswer.AskQuestionActivity;
import com.tordelia.law.askanswer.FragmentAnswerXlistview;
import com.tordelia.law.askanswer.FragmentSearchQuestion;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.bean.Collect;
import com.tordelia.law.bean.Reply;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.leftboard.CollectAnswerDetails;
import com.tordelia.law.leftboard.MyCollectActivity;
import com.tordelia.law.leftboard.MyQuestionAnswerActivity;
import com.tordelia.law.logreg.LoginActivity;
import com.tordelia.law.news.NewsDetatilsActivity;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import com.tordelia.law.toolcase.contractbook.DocumentDetailActivity1;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import stubserver.CommonApi;
import stubserver.StubServer;

/** Q1-Q7: the lawyer Q&A tab, search, asking, a question's detail, my questions / answers, favourites. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {

    /**
     * Sends each request with its parameters as they stand when the app asks for it, as a worker thread that reads
     * them at once does (the real one reads them a moment later, so a map filled after the call mostly goes out full).
     */
    @Implements(HttpUrlConnection.class)
    public static class ShadowParamsAtCall {
        /**
         * The HttpUrlConnection instance being shadowed; the reflector call below runs that
         * instance's own netBack.
         */
        @RealObject
        HttpUrlConnection real;

        @Implementation
        protected void netBack(String uri, Map<String, Object> params, HttpUrlConnection.CallBack callBack) {
            // The copy freezes the parameters as they are at this moment, so entries the caller
            // adds after the call never reach the stub. The @Direct reflector call runs the
            // unshadowed netBack, which avoids re-entering this shadow.
            reflector(Net.class, real).netBack(uri, new HashMap<>(params), callBack);
        }
    }

    /** Sends the app's requests for the method `from` to the stub's method `to` instead (one it lacks: a failed request). */
    @Implements(HttpUrlConnection.class)
    public static class ShadowRedirect {
        /**
         * Static so that redirect() can set them without holding a shadow instance. They keep
         * their values across tests in the same JVM until noRedirect() resets them.
         */
        static String from = "", to;
        @RealObject
        HttpUrlConnection real;

        @Implementation
        protected void netBack(String uri, Map<String, Object> params, HttpUrlConnection.CallBack callBack) {
            // Only a URI whose last segment equals from is rewritten. For example, with from =
            // GetQuestionsList and to = NoList, a URI ending in /GetQuestionsList goes out ending
            // in /NoList. The parameters and callback pass through unchanged.
            reflector(Net.class, real).netBack(uri.endsWith("/" + from) ? uri.replace("/" + from, "/" + to) : uri, params, callBack);
        }
    }

    @ForType(HttpUrlConnection.class)
    interface Net {
        @Direct
        void netBack(String uri, Map<String, Object> params, HttpUrlConnection.CallBack callBack);
    }

    @Test
    public void q1BrowseQuestionsByCategoryAndLoadMore() {
        StubServer s = AppRun.server();
        SlidingSlippingActivity a = qaTab(s);
        assertTrue(a.findViewById(R.id.sliding_img3).isShown());
        assertEquals(a.getResources().getColor(R.color.answer_checked_text), text(a, R.id.lawer_text1).getCurrentTextColor());
        ListView lv = questions(a);
        CommonAdapter<Answer> ad = adapter(lv);
        // all is the stub's question count. The assertions below expect ids from all down to 1,
        // newest first: the first row is id all, and after the whole list is loaded the last row
        // is id 1.
        int all = s.store.table("questions").size();
        assertEquals(10, ad.getCount());
        assertEquals(all, ad.getItem(0).id);
        // a question of two case types shows both tags
        View row = ad.getView(indexOf(ad, 6), null, lv);
        assertEquals("合同纠纷", text(row, R.id.lawer_item_sort_text1).getText().toString());
        assertEquals("刑事辩护", text(row, R.id.lawer_item_sort_text2).getText().toString());
        // The object type 3 selects replies to questions, the same ObjType value the filter in q5
        // uses for replies to questions.
        assertEquals(CommonApi.replyCount(s.store, 3, "6") + "", text(row, R.id.lawer_item_reply_count).getText().toString());
        // load more: the footer asks for the rows below the last id
        ListAdapter wrap = lv.getAdapter();
        // The wrapper's last position is the load-more footer, placed after the 10 wrapped rows.
        // Clicking the view it builds sends the next-page request.
        wrap.getView(wrap.getCount() - 1, null, lv).performClick();
        AppRun.waitFor("more rows", () -> ad.getCount() == all);
        // With rows all down to all-9 shown, the next-page request carries the lowest shown id.
        // For example, all = 12 gives AData2=3.
        assertTrue(last(s, "GetQuestionsList").contains("AData2=" + (all - 9) + ","));
        assertEquals(1, ad.getItem(all - 1).id);
        // pull down to refresh (the first moves scroll the list back to its top): the first page again
        int[][] pull = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        // Each event goes through dispatchTouchEvent at x = 10 with the paired y. This lets the
        // list's own touch handling see the whole gesture from DOWN through the moves to UP.
        for (int[] e : pull) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        AppRun.waitFor("refreshed", () -> ad.getCount() == 10);
        // The refresh asks with AData2=999999 instead of a shown id, so it gets the first page
        // again and the count falls back to 10.
        assertTrue(last(s, "GetQuestionsList").contains("AData2=999999,"));
        // a category tab lists only its questions (刑事 = 2: questions 11, 9 and 6)
        AppRun.click(a.findViewById(R.id.lawer_text3));
        assertEquals(a.getResources().getColor(R.color.answer_checked_text), text(a, R.id.lawer_text3).getCurrentTextColor());
        // The previously selected category text returns to opaque black once another category is
        // checked.
        assertEquals(0xff000000, text(a, R.id.lawer_text1).getCurrentTextColor());
        // questions() is called again because the category's list lives in another
        // FragmentAnswerXlistview, the one that is no longer hidden.
        CommonAdapter<Answer> cat = adapter(questions(a));
        assertEquals(Arrays.asList(11, 9, 6), ids(cat));
        assertEquals("刑事辩护", text(cat.getView(0, null, lv), R.id.lawer_item_sort_text1).getText().toString());
    }

    @Test
    public void q2SearchQuestionsByKeyword() {
        StubServer s = AppRun.server();
        // Search only runs for a logged-in user; logged out, it only shows a toast (see
        // loggedOutUserIsAskedToLogIn).
        AppRun.loginAs("2");
        SlidingSlippingActivity a = qaTab(s);
        FragmentSearchQuestion f = search(a);
        ((EditText) f.getView().findViewById(R.id.search_rule_search)).setText("违约金");
        f.getView().findViewById(R.id.search_icon).performClick();
        ListView lv = (ListView) f.getView().findViewById(R.id.key_words_answer_search_listView1);
        CommonAdapter<Answer> ad = adapter(lv);
        AppRun.waitFor("results", () -> ad.getCount() > 0);
        // The keyword is expected to match only question 12.
        assertEquals(Arrays.asList(12), ids(ad));
        tapRow(lv, 0);
        // tapRow does not launch the detail screen; the intent is read from the activity's shadow
        // and checked for the Answer it carries.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAnswerDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(12, ((Answer) i.getSerializableExtra("answer")).id);
    }

    @Test
    public void q3AskAQuestionWithItsCaseType() {
        StubServer s = AppRun.server();
        AppRun.loginAs("2");
        AskQuestionActivity ask = askScreen(s);
        ask.findViewById(R.id.ask_question_rl4).performClick();
        // The chooser is started for a result. Its intent is kept so that receiveResult can answer
        // that exact request.
        Intent choose = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCaseTypeActivity.class.getName(), choose.getComponent().getClassName());
        // the chooser answers as its OK button does
        Intent picked = new Intent().putIntegerArrayListExtra("casekindId", new ArrayList<>(Arrays.asList(11)))
                .putStringArrayListExtra("casekindStr", new ArrayList<>(Arrays.asList("合同纠纷")));
        // 102 is passed as the result code together with the id and name lists. The screen's
        // category list then shows the chosen name as its first item.
        shadowOf(ask).receiveResult(choose, 102, picked);
        assertEquals("合同纠纷", ((ListView) ask.findViewById(R.id.ask_question_listview)).getAdapter().getItem(0));
        ((EditText) ask.findViewById(R.id.ask_question_editText1)).setText("物业费可以拒交吗？");
        ((EditText) ask.findViewById(R.id.ask_question_editText2)).setText("小区电梯坏了半年没人修。");
        AppRun.click(ask.findViewById(R.id.top_search_text_send));
        AppRun.waitFor("sent", ask::isFinishing);
        assertEquals("发表提问成功", ShadowToast.getTextOfLatestToast());
        // The send request carries the chosen case-type id in AData4, and the stored question gets
        // the asker's RegID.
        assertTrue(last(s, "SendQuestions").contains("AData4=11"));
        JSONObject q = s.store.first("questions", x -> x.optString("Title").equals("物业费可以拒交吗？"));
        assertEquals("2", q.optString("RegID"));
        assertEquals("小区电梯坏了半年没人修。", q.optString("Memo"));
    }

    @Test
    @Config(shadows = ShadowParamsAtCall.class, instrumentedPackages = "com.tordelia.law.http")
    public void q4QuestionDetailCollectReplyLikeAndBestAnswer() {
        StubServer s = AppRun.server();
        AppRun.loginAs("2");
        SlidingSlippingActivity a = qaTab(s);
        ListView lv = questions(a);
        tapRow(lv, indexOf(adapter(lv), 12));
        // AppRun.follow takes the activity the question list started, so the replies adapter below
        // belongs to that detail screen.
        ActivityAnswerDetails d = AppRun.follow(a, ActivityAnswerDetails.class);
        ListView replies = (ListView) d.findViewById(R.id.answer_detail_listView1);
        CommonAdapter<Reply> rd = adapter(replies);
        // The test waits until the detail shows every stored reply to question 12, not just a
        // first page.
        AppRun.waitFor("replies", () -> rd.getCount() == CommonApi.replyCount(s.store, 3, "12"));
        assertEquals("李先生的提问", text(d, R.id.answer_user_name).getText().toString());
        assertEquals("合同纠纷", text(d, R.id.answer_detail_type1).getText().toString());
        // fans counts the stored favourites of question 12 (CollectionType 3), which the focus
        // counter shows. Collecting should add one.
        int fans = count2(s);
        assertEquals(fans + "人关注", text(d, R.id.answer_detail_focus_count).getText().toString());
        // collect
        AppRun.click(d.findViewById(R.id.answer_detail_collect));
        label(d, "已收藏");
        assertEquals((fans + 1) + "人关注", text(d, R.id.answer_detail_focus_count).getText().toString());
        assertTrue(CommonApi.collected(s.store, "2", 3, "12"));
        // an empty reply is refused, a reply is posted and listed first
        AppRun.click(d.findViewById(R.id.answer_detail_reply));
        // The send button is tapped with an empty reply field. Only the toast is checked here; the
        // count before posting is read after this.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        int before = rd.getCount();
        // Another page is loaded before replying. This shows the new reply is inserted at position
        // 0 and not appended after the loaded pages.
        moreReplies(s, d); // the reply still shows at the top of the list
        ((EditText) d.findViewById(R.id.answer_detail_reply_text)).setText("我再和装修公司协商一下。");
        AppRun.click(d.findViewById(R.id.answer_detail_reply));
        AppRun.waitFor("new reply", () -> rd.getCount() == before + 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我再和装修公司协商一下。", rd.getItem(0).ReplyMemo);
        // The answer counter shows the adapter's row count, including the reply just posted.
        assertEquals(rd.getCount() + "人回答", text(d, R.id.answer_detail_answer_count).getText().toString());
        // like the lawyer's reply, then make it the best answer (only the asker sees that button)
        int last = rd.getCount() - 1;
        Reply lawyer = rd.getItem(last);
        View row = rd.getView(last, null, replies);
        // a reused row shows its own reply's work age (none for a user who is no lawyer)
        assertEquals("", text(rd.getView(0, rd.getView(last, null, replies), replies), R.id.item_answer_detail_worked_time).getText().toString());
        row.findViewById(R.id.item_answer_detail_rl5_ll).performClick();
        AppRun.waitFor("liked", () -> "1".equals(text(row, R.id.item_answer_detail_like_count).getText().toString()));
        // The stub records the like under object type 5 with the reply's id.
        assertTrue(CommonApi.liked(s.store, "2", 5, lawyer.ReplyID + ""));
        View best = row.findViewById(R.id.item_answer_detail_setbest);
        // The button is visible here because user 2 asked question 12.
        assertEquals(View.VISIBLE, best.getVisibility());
        best.performClick();
        AppRun.waitFor("best answer", () -> d.findViewById(R.id.answer_detail_rl5).isShown());
        assertEquals("设置最佳答案成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(lawyer.ReplyMemo, text(d, R.id.answer_detail_best_text).getText().toString());
        // Setting the best answer stores the reply's id as BestReplyID on question 12.
        assertEquals(lawyer.ReplyID, s.store.first("questions", q -> q.optInt("ID") == 12).optInt("BestReplyID"));
        assertNotEquals("", text(d, R.id.answer_detail_best_worked_time).getText().toString());
        // Row 0 is user 2's own new reply. Choosing it moves the best-answer text to that reply
        // and leaves the work-age field empty.
        rd.getView(0, null, replies).findViewById(R.id.item_answer_detail_setbest).performClick();
        AppRun.waitFor("another best answer", () -> rd.getItem(0).ReplyMemo.equals(text(d, R.id.answer_detail_best_text).getText().toString()));
        assertEquals("", text(d, R.id.answer_detail_best_worked_time).getText().toString());
    }

    @Test
    public void q5MyQuestionsAndMyAnswers() {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        SlidingSlippingActivity a = AppRun.start();
        MyQuestionAnswerActivity m = drawer(a, R.id.my_ask_answer_relativeLayout, MyQuestionAnswerActivity.class);
        ListView asked = tabList(m, "我的提问");
        // User 1 asked only question 3 in the stub's data.
        assertEquals(Arrays.asList(3), ids(adapter(asked)));
        View row = adapter(asked).getView(0, null, asked);
        assertEquals("行政复议", text(row, R.id.item_myask_type1).getText().toString());
        // my answers: the questions this user replied to, newest first
        int n = s.requests.size();
        TabHost tabs = (TabHost) m.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps the tab indicators out of the TabWidget: select the tab as a tap on it does
        tabs.setCurrentTab(1);
        AppRun.waitForRequest(s, n, "GetQuestionsList");
        ListView answered = tabList(m, "我的回答");
        TreeSet<Integer> mine = new TreeSet<>();
        // Builds the expected list: the distinct questions user 1 replied to. TreeSet removes
        // duplicates and sorts them, and descendingSet puts the highest id first.
        for (JSONObject r : s.store.find("replies", r -> r.optInt("ObjType") == 3 && r.optString("RegID").equals("1"))) {
            mine.add(r.optInt("ObjID"));
        }
        assertEquals(new ArrayList<>(mine.descendingSet()), ids(adapter(answered)));
        // Question 4 is one of user 1's answered questions and shows the solved marker.
        View solved = adapter(answered).getView(indexOf(adapter(answered), 4), null, answered);
        assertEquals(View.VISIBLE, solved.findViewById(R.id.item_myanswer_solved).getVisibility());
        tapRow(answered, 0);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityAnswerDetails.class.getName(), i.getComponent().getClassName());
        // The first row is the highest id, so the intent carries mine.last().
        assertEquals((int) mine.last(), ((Answer) i.getSerializableExtra("answer")).id);
    }

    @Test
    public void q6FavouritesOpenNewsQuestionAndDocument() throws Exception {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        // what the news and document screens store when user 1 collects there
        if (s.store.first("collections", x -> x.optString("Title").equals("房屋租赁合同范本")) == null) {
            s.store.insert("collections", "CollectID", new JSONObject().put("UserID", "1").put("CollectionType", 1)
                    .put("ID", "3").put("Title", "最高法发布劳动争议典型案例").put("CollectionTime", CommonApi.now()));
            s.store.insert("collections", "CollectID", new JSONObject().put("UserID", "1").put("CollectionType", 5)
                    .put("ID", "7").put("Title", "房屋租赁合同范本").put("CollectionTime", CommonApi.now()));
        }
        MyCollectActivity c = favourites();
        ListView lv = (ListView) c.findViewById(R.id.collect_details_listView1);
        // The favourites list has no header here, so the adapter count must equal all of user 1's
        // stored favourites.
        assertEquals(s.store.find("collections", x -> x.optString("UserID").equals("1")).size(), lv.getAdapter().getCount());
        int doc = titled(lv, "房屋租赁合同范本"), news = titled(lv, "最高法发布劳动争议典型案例");
        int question = titled(lv, "合同约定的违约金过高可以调整吗？");
        // The type label comes from CollectionType: type 5 shows the "other" label, type 1 the
        // news label, and the question favourite the Q&A label.
        assertEquals("其他", text(lv.getAdapter().getView(doc, null, lv), R.id.collect_type).getText().toString());
        assertEquals("新闻", text(lv.getAdapter().getView(news, null, lv), R.id.collect_type).getText().toString());
        assertEquals("问答", text(lv.getAdapter().getView(question, null, lv), R.id.collect_type).getText().toString());
        tapRow(lv, doc);
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(DocumentDetailActivity1.class.getName(), i.getComponent().getClassName());
        // Each favourite type opens its own screen with its own extras. The document screen gets
        // the id as a string, the news screen as an int parsed from the stored "3".
        assertEquals("7", i.getStringExtra("DocumentInfoID"));
        assertEquals("房屋租赁合同范本", i.getStringExtra("DocumentInfoTitle"));
        tapRow(lv, news);
        i = shadowOf(c).getNextStartedActivity();
        assertEquals(NewsDetatilsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("newsId", 0));
        tapRow(lv, question);
        i = shadowOf(c).getNextStartedActivity();
        assertEquals(CollectAnswerDetails.class.getName(), i.getComponent().getClassName());
        // A question favourite opens CollectAnswerDetails with the question id and its title.
        assertEquals(12, i.getIntExtra("AnswerID", 0));
        assertEquals("合同约定的违约金过高可以调整吗？", i.getStringExtra("AnswerTitle"));
    }

    @Test
    public void q7FavouriteQuestionDetail() {
        StubServer s = AppRun.server();
        AppRun.loginAs("1");
        MyCollectActivity c = favourites();
        ListView lv = (ListView) c.findViewById(R.id.collect_details_listView1);
        tapRow(lv, titled(lv, "合同约定的违约金过高可以调整吗？"));
        CollectAnswerDetails d = AppRun.follow(c, CollectAnswerDetails.class);
        CommonAdapter<Reply> rd = adapter((ListView) d.findViewById(R.id.answer_detail_listView1));
        // The favourite detail, like ActivityAnswerDetails, loads every stored reply to question
        // 12.
        AppRun.waitFor("replies", () -> rd.getCount() == CommonApi.replyCount(s.store, 3, "12"));
        assertEquals("李先生的提问", text(d, R.id.answer_user_name).getText().toString());
        // A favourite opens already collected, so the button starts in its collected label.
        assertEquals("已收藏", text(d, R.id.answer_detail_collect).getText().toString());
        String memo = s.store.first("questions", q -> q.optInt("ID") == 12).optString("Memo");
        // Collapsed, the detail shows the memo's first 36 characters followed by three dots, so
        // question 12's memo must have at least 36 characters. Tapping the detail area shows the
        // full memo.
        assertEquals(memo.substring(0, 36) + "...", text(d, R.id.answer_detail_question_detail).getText().toString());
        AppRun.click(d.findViewById(R.id.answer_detail_rl3));
        assertEquals(memo, text(d, R.id.answer_detail_question_detail).getText().toString());
        // un-collect, then collect again
        AppRun.click(d.findViewById(R.id.answer_detail_collect));
        label(d, "收藏");
        // Un-collecting removes user 1's stored favourite of question 12; collecting again
        // restores it.
        assertFalse(CommonApi.collected(s.store, "1", 3, "12"));
        AppRun.click(d.findViewById(R.id.answer_detail_collect));
        label(d, "已收藏");
        assertTrue(CommonApi.collected(s.store, "1", 3, "12"));
    }

    @Test
    public void askingNeedsATitleATextAndACategory() {
        StubServer s = AppRun.server();
        AppRun.loginAs("2");
        AskQuestionActivity ask = askScreen(s);
        int n = s.requests.size();
        // The checks run in a fixed order: title, then content, then category. Each tap shows only
        // the first missing field's toast.
        AppRun.click(ask.findViewById(R.id.top_search_text_send));
        assertEquals("请输入问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.ask_question_editText1)).setText("标题");
        AppRun.click(ask.findViewById(R.id.top_search_text_send));
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.ask_question_editText2)).setText("内容");
        AppRun.click(ask.findViewById(R.id.top_search_text_send));
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // settle lets any queued work run first, so a request sent late would still show up in the
        // count.
        AppRun.settle();
        assertEquals(n, s.requests.size());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        StubServer s = AppRun.server();
        SlidingSlippingActivity a = qaTab(s);
        // Logged out, tapping a question only shows a toast, and no activity is started.
        tapRow(questions(a), 0);
        assertEquals("请登录后,再进行操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        FragmentSearchQuestion f = search(a);
        int n = s.requests.size();
        f.getView().findViewById(R.id.search_icon).performClick();
        assertEquals("请登录后搜索问题", ShadowToast.getTextOfLatestToast());
        // The back button removes the search fragment; no search request was sent.
        f.getView().findViewById(R.id.search_rule_back).performClick();
        AppRun.settle();
        assertEquals(n, s.requests.size());
        assertNull(a.getSupportFragmentManager().findFragmentByTag(FragmentSearchQuestion.class.getName()));
        AppRun.click(a.findViewById(R.id.sliding_question_Tv));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The drawer is opened again before each entry. Both entries lead to the login screen
        // while logged out.
        for (int entry : new int[] {R.id.my_ask_answer_relativeLayout, R.id.my_collect_relativeLayout}) {
            AppRun.click(a.findViewById(R.id.frag_caseMsg_lefttop));
            AppRun.click(a.findViewById(entry));
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCategoryWithoutQuestionsShowsAnEmptyList() {
        StubServer s = AppRun.server();
        SlidingSlippingActivity a = qaTab(s);
        int n = s.requests.size();
        // The eighth category text asks for category 7 (AData1=7), which has no stored questions.
        AppRun.click(a.findViewById(R.id.lawer_text8));
        AppRun.waitForRequest(s, n, "GetQuestionsList");
        assertTrue(last(s, "GetQuestionsList").contains("AData1=7,"));
        ListView lv = questions(a);
        assertEquals(0, adapter(lv).getCount());
        // An empty result still leaves the list visible rather than hiding it.
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    @Config(shadows = ShadowRedirect.class, instrumentedPackages = "com.tordelia.law.http")
    public void failedRefreshesKeepTheRowsAndStopTheSpinner() {
        StubServer s = AppRun.server();
        // NoList answers every call with an empty JSON object. Requests rerouted to it get a reply
        // that lacks its list.
        s.method("NoList", p -> "{}");
        AppRun.loginAs("1");
        // The question tab's first page has 10 rows, and it must keep them through both failed
        // refreshes.
        refreshFails(s, questions(qaTab(s)), 10);
        MyQuestionAnswerActivity m = drawer(AppRun.start(), R.id.my_ask_answer_relativeLayout, MyQuestionAnswerActivity.class);
        refreshFails(s, tabList(m, "我的提问"), 1);
        int n = s.requests.size();
        ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppRun.waitForRequest(s, n, "GetQuestionsList");
        ListView answered = tabList(m, "我的回答");
        // The answered tab is expected to keep whatever count it loaded.
        refreshFails(s, answered, adapter(answered).getCount());
        // a question's detail and a favourite one: the replies' header stops too
        tapRow(answered, 0);
        // tapRow opened the answered question's detail; its replies' pull header is checked there.
        refreshFails(s, AppRun.follow(m, ActivityAnswerDetails.class));
        MyCollectActivity c = favourites();
        ListView lv = (ListView) c.findViewById(R.id.collect_details_listView1);
        tapRow(lv, titled(lv, "合同约定的违约金过高可以调整吗？"));
        CollectAnswerDetails d = AppRun.follow(c, CollectAnswerDetails.class);
        refreshFails(s, d);
        // a reply sent after loading more lists it first
        moreReplies(s, d);
        ((EditText) d.findViewById(R.id.answer_detail_reply_text)).setText("违约金的上限是多少？");
        AppRun.click(d.findViewById(R.id.answer_detail_reply));
        CommonAdapter<Reply> rd = adapter((ListView) d.findViewById(R.id.answer_detail_listView1));
        // The new reply must reach position 0 even after another page was loaded.
        AppRun.waitFor("the new reply", () -> rd.getItem(0).ReplyMemo.equals("违约金的上限是多少？"));
        // a question info without its question: the user is told
        tapRow(lv, titled(lv, "合同约定的违约金过高可以调整吗？"));
        // The redirect is set after the tap and before follow. The question-info request made
        // while the detail opens goes to NoList and fails to parse.
        redirect("GetQuestionsInfo", "NoList");
        AppRun.follow(c, CollectAnswerDetails.class);
        AppRun.waitFor("the message", () -> "数据解析异常！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = ShadowRedirect.class, instrumentedPackages = "com.tordelia.law.http")
    public void aSearchReplyWithoutItsListIsReported() {
        StubServer s = AppRun.server();
        s.method("NoList", p -> "{}");
        AppRun.loginAs("2");
        FragmentSearchQuestion f = search(qaTab(s));
        // Only the list method is rerouted, so the search reaches NoList and gets no list back.
        redirect("GetQuestionsList", "NoList");
        int n = s.requests.size();
        f.getView().findViewById(R.id.search_icon).performClick();
        AppRun.waitForRequest(s, n, "NoList");
        assertEquals("数据解析异常！", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void noRedirect() {
        // Clears the static redirect, so no rerouting carries over to the next test.
        redirect("", null);
    }

    // ---- steps a user takes ----

    private static void redirect(String from, String to) {
        ShadowRedirect.from = from;
        ShadowRedirect.to = to;
    }

    /** Pulls the list down while its method answers without its list, then while it fails: the rows stay, the spinner stops. */
    private static void refreshFails(StubServer s, ListView lv, int rows) {
        // The first pass rerouts to NoList, a reply without its list, which gives the parse-error
        // toast. The second rerouts to NoSuchMethod, which the stub lacks, so the request fails
        // and gives the fetch-failed toast.
        for (String to : new String[] {"NoList", "NoSuchMethod"}) {
            redirect("GetQuestionsList", to);
            int n = s.requests.size();
            AppRun.drag(lv, 800);
            AppRun.waitForRequest(s, n, to);
            assertEquals(to.equals("NoList") ? "数据解析异常！" : "获取数据失败！", ShadowToast.getTextOfLatestToast());
            // A failed refresh must leave the count passed in unchanged and hide the header's
            // progress bar.
            assertEquals(rows, adapter(lv).getCount());
            assertNotEquals(View.VISIBLE, lv.findViewById(R.id.xlistview_header_progressbar).getVisibility());
        }
        // Resets the redirect, so the caller's later steps talk to the real methods.
        redirect("", null);
    }

    /** Pulls a question's replies down while their list fails: the header stops. */
    private static void refreshFails(StubServer s, Activity d) {
        // Only the replies method fails here; after the drag the header's progress view must be
        // GONE.
        redirect("GetReplyList", "NoSuchMethod");
        int n = s.requests.size();
        AppRun.drag(d.findViewById(R.id.answer_detail_RefreshView), 800);
        AppRun.waitForRequest(s, n, "NoSuchMethod");
        assertEquals(View.GONE, d.findViewById(R.id.pull_to_refresh_progress).getVisibility());
        redirect("", null);
    }

    /** Scrolls a question's detail to its end and pulls up for more replies. */
    private static void moreReplies(StubServer s, Activity d) {
        ViewGroup refresh = (ViewGroup) d.findViewById(R.id.answer_detail_RefreshView);
        ViewGroup page = (ViewGroup) refresh.getChildAt(1); // between the header and the footer
        // The inner page is scrolled down by its first child's height, so it sits at its end and
        // the upward drag counts as pulling for more.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        int n = s.requests.size();
        // A negative distance drags upward, which asks for the next page of replies.
        AppRun.drag(refresh, -800);
        AppRun.waitForRequest(s, n, "GetReplyList");
    }

    /** Starts the app and opens the Q&A bottom tab, waiting for the first page of questions. */
    private static SlidingSlippingActivity qaTab(StubServer s) {
        SlidingSlippingActivity a = AppRun.start();
        // The request count is read before the tap, so the wait matches only the list request the
        // tab sends.
        int n = s.requests.size();
        AppRun.click(a.findViewById(R.id.law_answer_linearlayout));
        AppRun.waitForRequest(s, n, "GetQuestionsList");
        return a;
    }

    private static FragmentSearchQuestion search(SlidingSlippingActivity a) {
        AppRun.click(a.findViewById(R.id.sliding_img3));
        // The search fragment is found by the tag equal to its class name. Logged out or not, it
        // exists once the search icon is tapped.
        return (FragmentSearchQuestion) a.getSupportFragmentManager().findFragmentByTag(FragmentSearchQuestion.class.getName());
    }

    private static AskQuestionActivity askScreen(StubServer s) {
        SlidingSlippingActivity a = qaTab(s);
        AppRun.click(a.findViewById(R.id.sliding_question_Tv));
        return AppRun.follow(a, AskQuestionActivity.class);
    }

    private static <T extends Activity> T drawer(SlidingSlippingActivity a, int entry, Class<T> screen) {
        AppRun.click(a.findViewById(R.id.frag_caseMsg_lefttop));
        AppRun.click(a.findViewById(entry));
        // follow returns the activity the drawer entry started, typed as the caller asks.
        return AppRun.follow(a, screen);
    }

    private static MyCollectActivity favourites() {
        SlidingSlippingActivity a = AppRun.start();
        MyCollectActivity c = drawer(a, R.id.my_collect_relativeLayout, MyCollectActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.collect_details_listView1);
        // The favourites list loads asynchronously. Callers may use the rows only after this wait.
        AppRun.waitFor("favourites", () -> lv.getAdapter().getCount() > 0);
        return c;
    }

    // ---- reading the screens ----

    /** The list of the category tab shown, once loaded. */
    private static ListView questions(SlidingSlippingActivity a) {
        // Returns the first FragmentAnswerXlistview that is not hidden. Each category keeps its
        // own fragment, and only the selected one is shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAnswerXlistview && !f.isHidden()) return loaded(f);
        }
        // Fails the test if no question list is showing.
        throw new AssertionError("no question list shown");
    }

    private static ListView tabList(MyQuestionAnswerActivity m, String tab) {
        return loaded(m.getSupportFragmentManager().findFragmentByTag(tab));
    }

    private static ListView loaded(Fragment f) {
        View v = f.getView();
        // Waits until the fragment's loading layout is GONE; the list is returned only after that.
        AppRun.waitFor("list", () -> v.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return (ListView) v.findViewById(R.id.lawer_answer_listview);
    }

    @SuppressWarnings("unchecked")
    private static <T> CommonAdapter<T> adapter(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // Lists with a pull header or load-more footer wrap their adapter in a
        // HeaderViewListAdapter. Unwrapping keeps positions in data order, with no header offset.
        return (CommonAdapter<T>) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
    }

    private static List<Integer> ids(CommonAdapter<Answer> ad) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) out.add(ad.getItem(i).id);
        return out;
    }

    private static int indexOf(CommonAdapter<Answer> ad, int id) {
        int i = ids(ad).indexOf(id);
        // Fails the test with the missing id, rather than returning -1 and later indexing a wrong
        // row.
        assertTrue("no question " + id, i >= 0);
        return i;
    }

    private static void label(Activity d, String collect) {
        // Waits until the collect button's text equals the expected label, since the label changes
        // only after the stub replies.
        AppRun.waitFor(collect, () -> collect.equals(text(d, R.id.answer_detail_collect).getText().toString()));
    }

    /** The row of the favourite of this title. */
    private static int titled(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Positions here index the plain adapter; the favourites list adds no header, so they
            // can be passed to tapRow as they are.
            if (((Collect) lv.getAdapter().getItem(i)).Title.equals(title)) return i;
        }
        throw new AssertionError("no favourite " + title);
    }

    /** The latest request for the method. */
    private static String last(StubServer s, String method) {
        // The list's monitor is held while scanning backwards from the newest entry. Matching "/"
        // + method + " " with the trailing space keeps a method name that is a prefix of another
        // from matching.
        synchronized (s.requests) {
            for (int i = s.requests.size() - 1; i >= 0; i--) {
                if (s.requests.get(i).contains("/" + method + " ")) return s.requests.get(i);
            }
        }
        throw new AssertionError("no " + method);
    }

    private static int count2(StubServer s) {
        // Counts favourites of question 12 by any user; CollectionType 3 marks a question
        // favourite.
        return s.store.find("collections", c -> c.optInt("CollectionType") == 3 && c.optString("ID").equals("12")).size();
    }

    /** Taps a row as the list passes it on (a header row shifts the position). */
    private static void tapRow(ListView lv, int index) {
        // Positions passed in count data rows only. With one header, index 0 becomes list position
        // 1.
        int pos = index + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
        // Idling the main looper runs what the click posted, such as a toast or starting an
        // activity, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static TextView text(View v, int id) {
        return (TextView) v.findViewById(id);
    }
}
