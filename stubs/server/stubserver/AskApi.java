/*
 * Part of the stand-in web service (see StubServer): the lawyer Q&A — stored questions with their case types, the
 * lists by category, asker, answerer and keyword, a question's info and best answer, asking and choosing the best
 * answer. Replies, likes and collections are CommonApi's tables (object type 3 = question, 5 = reply).
 */
package stubserver;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AskApi {
    private AskApi() {
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        st.seed("questions", "ID", StubServer.data().getJSONArray("questions"));

        // GetQuestionsList: a page of questions below the cursor AData2 (a question id), newest first, of category
        // AData1 (-1 all; else a parent of one of its case types), asked (AData4 1) or answered (2) by user AData3,
        // with every word of the keyword AData5 in the title or text; CollectionFlag for the user AData3
        s.method("GetQuestionsList", p -> {
            int category = p.getInt("AData1", -1);
            int cursor = p.getInt("AData2", Integer.MAX_VALUE);
            String user = p.get("AData3");
            int relation = p.getInt("AData4", -1);
            String[] words = p.get("AData5").trim().split("\\s+");
            List<JSONObject> rows = st.find("questions", q -> {
                String id = q.optString("ID");
                if (q.optInt("ID") >= cursor) return false;
                if (relation == 1 && !q.optString("RegID").equals(user)) return false;
                if (relation == 2 && st.first("replies", r -> r.optInt("ObjType") == 3 && r.optString("ObjID").equals(id)
                        && r.optString("RegID").equals(user)) == null) return false;
                for (String w : words) {
                    if (!(q.optString("Title") + q.optString("Memo")).contains(w)) return false;
                }
                JSONArray types = q.optJSONArray("Types");
                for (int i = 0; category != -1 && i < types.length(); i++) {
                    if (types.optJSONObject(i).optInt("ParentID") == category) return true;
                }
                return category == -1;
            });
            JSONArray out = new JSONArray();
            for (int i = rows.size() - 1; i >= 0 && out.length() < CommonApi.PAGE; i--) {
                out.put(row(st, rows.get(i), user).put("SendState", rows.get(i).optInt("BestReplyID") > 0 ? 2 : 1));
            }
            return new JSONObject().put("QuestionsList", out).toString();
        });

        // GetQuestionsInfo: question AData1 as the viewer AData2 sees it (each call counts as a view)
        s.method("GetQuestionsInfo", p -> {
            JSONObject q = question(st, p.get("AData1"));
            if (q == null) return "[]";
            q.put("Views", q.optInt("Views") + 1);
            return new JSONObject().put("QuestionsInfo", new JSONArray().put(row(st, q, p.get("AData2"))
                    .put("RegID", q.optString("RegID")))).toString();
        });

        // GetBestReplyInfo: the best answer of question AData1, if one was chosen
        s.method("GetBestReplyInfo", p -> {
            JSONObject q = question(st, p.get("AData1"));
            JSONArray out = new JSONArray();
            JSONObject best = q == null ? null : st.first("replies", r -> r.optInt("ReplyID") == q.optInt("BestReplyID"));
            if (best != null) out.put(CommonApi.replyRow(st, best, ""));
            return new JSONObject().put("ReplyInfo", out).toString();
        });

        // SendQuestions: user AData1 asks AData2 (title) / AData3 (text) of the case types AData4 ("id,id", GetDict 4)
        s.method("SendQuestions", p -> {
            if (CommonApi.user(st, p.get("AData1")) == null || p.get("AData2").trim().isEmpty()
                    || p.get("AData3").trim().isEmpty() || p.get("AData4").isEmpty()) return "0";
            JSONArray types = new JSONArray();
            for (String t : p.get("AData4").split(",")) {
                JSONObject d = st.first("dict", x -> x.optInt("Kind") == 4 && x.optString("TypeID").equals(t.trim()));
                if (d != null) types.put(new JSONObject().put("TypeID", t.trim()).put("TypeName", d.optString("TypeName"))
                        .put("ParentID", d.optString("ParentID")));
            }
            st.insert("questions", "ID", new JSONObject().put("RegID", p.get("AData1")).put("Title", p.get("AData2"))
                    .put("Memo", p.get("AData3")).put("SendTime", CommonApi.now()).put("Types", types));
            return "1";
        });

        // SetBestReply: the asker AData1 makes reply AData2 the best answer of the question it replies to
        s.method("SetBestReply", p -> {
            JSONObject r = st.first("replies", x -> x.optInt("ObjType") == 3 && x.optString("ReplyID").equals(p.get("AData2")));
            JSONObject q = r == null ? null : question(st, r.optString("ObjID"));
            if (q == null || !q.optString("RegID").equals(p.get("AData1"))) return "0";
            q.put("BestReplyID", r.optInt("ReplyID"));
            return "1";
        });
    }

    static JSONObject question(Store st, String id) {
        return st.first("questions", q -> q.optString("ID").equals(id));
    }

    /** A question as the lists and the info read it, seen by the viewer. */
    static JSONObject row(Store st, JSONObject q, String viewer) throws Exception {
        String id = q.optString("ID");
        JSONObject u = CommonApi.user(st, q.optString("RegID"));
        JSONArray types = new JSONArray();
        JSONArray t = q.optJSONArray("Types");
        for (int i = 0; i < t.length(); i++) types.put(new JSONObject().put("CaseTypeName", t.optJSONObject(i).optString("TypeName")));
        return new JSONObject().put("ID", q.optInt("ID")).put("Title", q.optString("Title")).put("Memo", q.optString("Memo"))
                .put("NickName", u == null ? "" : u.optString("NickName"))
                .put("ImgFileName", u == null ? "" : u.optString("PhotoFileName"))
                .put("SendTime", q.optString("SendTime")).put("Count1", q.optInt("Views"))
                .put("Count2", st.find("collections", c -> c.optInt("CollectionType") == 3 && c.optString("ID").equals(id)).size())
                .put("Count3", CommonApi.replyCount(st, 3, id))
                .put("CollectionFlag", CommonApi.collected(st, viewer, 3, id) ? 1 : 0).put("CaseTypeJson", types);
    }
}
