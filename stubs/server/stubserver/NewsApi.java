/*
 * Part of the stand-in web service (see StubServer): the news — the top news of the banner, the news lists of
 * all or one category (GetDict kind 5, seeded in data.json), paged below the last news id, and one news item with
 * its inline images as the viewer sees it. Its comments and collects are CommonApi's, with object type 1.
 */
package stubserver;

import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsApi {
    static final int PAGE = 5;

    private NewsApi() {
    }

    /** {"NewsList":[...]}: the rows newest first, at most max; full adds the list's keys to the banner's. */
    private static String newsList(Store st, List<JSONObject> rows, int max, boolean full) throws Exception {
        rows.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("NewsID")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject n : rows.subList(0, Math.min(max, rows.size()))) {
            JSONObject o = new JSONObject().put("NewsID", n.optInt("NewsID")).put("NewsTitle1", n.optString("NewsTitle1"))
                    .put("TitleImg", n.optString("TitleImg"));
            if (full) {
                o.put("NewsTitle2", n.optString("NewsTitle2")).put("SendTime", n.optString("SendTime"))
                        .put("Count", String.valueOf(CommonApi.replyCount(st, 1, n.optString("NewsID"))));
            }
            out.put(o);
        }
        return new JSONObject().put("NewsList", out).toString();
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("news", "NewsID", data.getJSONArray("news"));

        // GetNewsList_Top: the news marked Top, for the banner
        s.method("GetNewsList_Top", p -> newsList(st, st.find("news", n -> n.optInt("Top") == 1), Integer.MAX_VALUE, false));

        // GetNewsList: a page of the news of category AData2 (-1 all) below the news id AData1, newest first
        s.method("GetNewsList", p -> {
            int cursor = p.getInt("AData1", Integer.MAX_VALUE);
            int type = p.getInt("AData2", -1);
            return newsList(st, st.find("news", n -> n.optInt("NewsID") < cursor
                    && (type == -1 || n.optInt("TypeID") == type)), PAGE, true);
        });

        // GetNewsInfo: news AData2 as user AData1 (-1 when logged out) sees it; an unknown id gives no row
        s.method("GetNewsInfo", p -> {
            String id = p.get("AData2");
            JSONObject n = st.first("news", x -> x.optString("NewsID").equals(id));
            JSONArray out = new JSONArray();
            if (n != null) {
                JSONArray imgs = new JSONArray();
                JSONArray names = n.optJSONArray("Images");
                for (int i = 0; names != null && i < names.length(); i++) {
                    imgs.put(new JSONObject().put("ImageFileName", names.optString(i)));
                }
                out.put(new JSONObject().put("NewsTitle", n.optString("NewsTitle1")).put("SendTime", n.optString("SendTime"))
                        .put("CollectionFlag", CommonApi.collected(st, p.get("AData1"), 1, id) ? 1 : 0)
                        .put("Count", String.valueOf(CommonApi.replyCount(st, 1, id)))
                        .put("NewsInfo", n.optString("NewsInfo")).put("NewsImages", imgs));
            }
            return StubServer.rtn(out);
        });
    }
}
