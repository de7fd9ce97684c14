/*
 * Part of the stand-in web service (see StubServer): what several areas of the app share — users and their
 * login and base profile, collections of any object type (news 1, case source 2, question 3, document 5),
 * replies to news and questions with their likes, and the upload page.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CommonApi {
    /** The date format of every time the service sends. */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final int PAGE = 10;

    private CommonApi() {
    }

    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    /** The user with this id, or null. */
    public static JSONObject user(Store st, String id) {
        return st.first("users", u -> u.optString("UserID").equals(id));
    }

    /** Whether the user has collected the object. */
    public static boolean collected(Store st, String user, int type, String id) {
        return st.first("collections", c -> c.optString("UserID").equals(user) && c.optInt("CollectionType") == type
                && c.optString("ID").equals(id)) != null;
    }

    /** How many replies the object has. */
    public static int replyCount(Store st, int type, String id) {
        return st.find("replies", r -> r.optInt("ObjType") == type && r.optString("ObjID").equals(id)).size();
    }

    /** How many likes the object (of type, e.g. 5 = reply) has, and whether the user is among them. */
    public static int likes(Store st, int type, String id) {
        return st.find("likes", l -> l.optInt("ObjType") == type && l.optString("ObjID").equals(id)).size();
    }

    public static boolean liked(Store st, String user, int type, String id) {
        return st.first("likes", l -> l.optString("UserID").equals(user) && l.optInt("ObjType") == type
                && l.optString("ObjID").equals(id)) != null;
    }

    /** A reply row as the app reads it (ReplyList, ReplyInfo), seen by the viewer. */
    public static JSONObject replyRow(Store st, JSONObject r, String viewer) throws Exception {
        JSONObject u = user(st, r.optString("RegID"));
        String id = r.optString("ReplyID");
        return new JSONObject().put("ReplyID", r.optInt("ReplyID")).put("ReplyTime", r.optString("ReplyTime"))
                .put("ReplyMemo", r.optString("ReplyMemo")).put("RegID", r.optString("RegID"))
                .put("NickName", u == null ? "" : u.optString("NickName"))
                .put("ImgFileName", u == null ? "" : u.optString("PhotoFileName"))
                .put("MemberType", u == null ? "" : u.optString("MemberType"))
                .put("UnitName", u == null ? "" : u.optString("UnitName"))
                .put("WorkAge", u == null ? "" : u.optString("CertificatesTime"))
                .put("ClickGoodCount", likes(st, 5, id)).put("ClickGoodFlag", liked(st, viewer, 5, id) ? 1 : 0);
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("users", "UserID", data.getJSONArray("users"));
        st.seed("replies", "ReplyID", data.getJSONArray("replies"));
        st.seed("collections", "CollectID", data.getJSONArray("collections"));

        // Login: AData1 the phone, AData2 the password; RtnData1 is the user id
        s.method("Login", p -> {
            JSONObject u = st.first("users", x -> x.optString("Phone").equals(p.get("AData1")));
            if (u == null || !u.optString("Pwd").equals(p.get("AData2"))) {
                return StubServer.result(false, "用户名或密码错误");
            }
            JSONObject o = new JSONObject().put("Result", "1").put("ErrorCode", "0").put("ErrorInfo", "")
                    .put("RtnData1", u.optString("UserID"));
            return StubServer.rtn(new JSONArray().put(o));
        });

        // GetUserInfo_Base: the stored profile of user AData1
        s.method("GetUserInfo_Base", p -> {
            JSONObject u = user(st, p.get("AData1"));
            if (u == null) return StubServer.rtn(new JSONArray());
            JSONArray spec = new JSONArray();
            JSONArray names = u.optJSONArray("Specialty");
            for (int i = 0; names != null && i < names.length(); i++) {
                spec.put(new JSONObject().put("Specialty", names.optString(i)));
            }
            JSONObject o = new JSONObject().put("Result", "1").put("ErrorCode", "0").put("ErrorInfo", "")
                    .put("SpecialtyJson", new JSONObject().put("Specialty", spec).toString());
            for (String k : new String[] {"NickName", "PhotoFileName", "VideoFileName", "FullAddress", "LNG", "LAT",
                    "UnitName", "EMail", "MemberType", "Memo", "CertificatesTime", "WorkNum", "WorkImgFileName"}) {
                o.put(k, u.optString(k));
            }
            return StubServer.rtn(new JSONArray().put(o));
        });

        // CollectionObject: user AData1 collects (AData5 1) or drops (0) object AData3 of type AData2, titled AData4
        s.method("CollectionObject", p -> {
            String user = p.get("AData1");
            int type = p.getInt("AData2", 0);
            String id = p.get("AData3");
            if (user(st, user) == null || id.isEmpty()) return "0";
            boolean has = collected(st, user, type, id);
            if (p.getInt("AData5", 1) == 1) {
                if (has) return "0";
                st.insert("collections", "CollectID", new JSONObject().put("UserID", user).put("CollectionType", type)
                        .put("ID", id).put("Title", p.get("AData4")).put("CollectionTime", now()));
                return "1";
            }
            return st.delete("collections", c -> c.optString("UserID").equals(user) && c.optInt("CollectionType") == type
                    && c.optString("ID").equals(id)) > 0 ? "1" : "0";
        });

        // GetCollectionList: the user's collections, newest first, below the cursor AData3 (a collection id)
        s.method("GetCollectionList", p -> {
            String user = p.get("AData1");
            int kind = p.getInt("AData2", -1);
            int cursor = p.getInt("AData3", Integer.MAX_VALUE);
            List<JSONObject> rows = st.find("collections", c -> c.optString("UserID").equals(user)
                    && (kind == -1 || c.optInt("CollectionType") == kind) && c.optInt("CollectID") < cursor);
            JSONArray out = new JSONArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject c = rows.get(i);
                out.put(new JSONObject().put("ID", c.optString("ID")).put("Title", c.optString("Title"))
                        .put("CollectionTime", c.optString("CollectionTime")).put("CollectionType", c.optInt("CollectionType")));
            }
            return new JSONObject().put("CollectionList", out).toString();
        });

        // SendReply: user AData1 replies AData4 to object AData3 of type AData2
        s.method("SendReply", p -> {
            if (user(st, p.get("AData1")) == null || p.get("AData3").isEmpty() || p.get("AData4").trim().isEmpty()) {
                return "0";
            }
            st.insert("replies", "ReplyID", new JSONObject().put("ObjType", p.getInt("AData2", 0))
                    .put("ObjID", p.get("AData3")).put("RegID", p.get("AData1")).put("ReplyMemo", p.get("AData4"))
                    .put("ReplyTime", now()));
            return "1";
        });

        // GetReplyList: replies to object AData2 of type AData1, a page after the cursor AData3 (a reply id),
        // newest first (AData4 1) or most liked first (AData4 2), as seen by the viewer AData5
        s.method("GetReplyList", p -> {
            int type = p.getInt("AData1", 0);
            String obj = p.get("AData2");
            int cursor = p.getInt("AData3", Integer.MAX_VALUE);
            boolean hot = p.getInt("AData4", 1) == 2;
            List<JSONObject> rows = new ArrayList<JSONObject>(st.find("replies",
                    r -> r.optInt("ObjType") == type && r.optString("ObjID").equals(obj)));
            Comparator<JSONObject> newest = Comparator.comparingInt((JSONObject r) -> r.optInt("ReplyID")).reversed();
            if (hot) {
                rows.sort(Comparator.comparingInt((JSONObject r) -> likes(st, 5, r.optString("ReplyID"))).reversed()
                        .thenComparing(newest));
                int at = -1;
                for (int i = 0; i < rows.size(); i++) if (rows.get(i).optInt("ReplyID") == cursor) at = i;
                rows = rows.subList(at + 1, rows.size());
            } else {
                rows.sort(newest);
                rows.removeIf(r -> r.optInt("ReplyID") >= cursor);
            }
            JSONArray out = new JSONArray();
            for (JSONObject r : rows.subList(0, Math.min(PAGE, rows.size()))) {
                out.put(replyRow(st, r, p.get("AData5")));
            }
            return new JSONObject().put("ReplyList", out).toString();
        });

        // ClickGoodObject: user AData1 likes (AData4 1) or unlikes (0) object AData3 of type AData2
        s.method("ClickGoodObject", p -> {
            String user = p.get("AData1");
            int type = p.getInt("AData2", 0);
            String id = p.get("AData3");
            if (user(st, user) == null) return "0";
            boolean has = liked(st, user, type, id);
            if (p.getInt("AData4", 1) == 1) {
                if (has) return "0";
                st.insert("likes", "LikeID", new JSONObject().put("UserID", user).put("ObjType", type).put("ObjID", id));
                return "1";
            }
            return st.delete("likes", l -> l.optString("UserID").equals(user) && l.optInt("ObjType") == type
                    && l.optString("ObjID").equals(id)) > 0 ? "1" : "0";
        });
        // UpLoadFile.aspx: a multipart upload of the file AData7 by user AData2 (AData3 1 image, 3 video; AData4 its use:
        // 1 avatar, 2 introduction video, 3 certificate photo, others kept as they are); replies with the stored name
        s.method("UpLoadFile.aspx", p -> {
            Object[] f = p.files.get("AData7");
            JSONObject u = user(st, p.get("AData2"));
            if (f == null || ((byte[]) f[1]).length == 0) return "0";
            String orig = (String) f[0];
            JSONObject row = new JSONObject().put("UserID", p.get("AData2")).put("Kind", p.get("AData3"))
                    .put("Use", p.get("AData4")).put("Owner", p.get("AData5"));
            int n = st.insert("uploads", "UploadID", row);
            String name = "u" + n + (orig.contains(".") ? orig.substring(orig.lastIndexOf('.')) : "");
            st.files.put(name, (byte[]) f[1]);
            row.put("FileName", name);
            if (u != null) {
                String key = p.get("AData4").equals("1") ? "PhotoFileName" : p.get("AData4").equals("2") ? "VideoFileName"
                        : p.get("AData4").equals("3") ? "WorkImgFileName" : null;
                if (key != null) u.put(key, name);
            }
            return name;
        });
    }
}
