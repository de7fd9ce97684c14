/*
 * Part of the stand-in web service (see StubServer): case management — a user's own cases ("My cases": list, add,
 * edit, delete) and the time axis of a case (its entries, and adding one).
 */
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CaseManageApi {
    /** A date as the app sends it ("2016-03-05", "2016-03-05 14:02:11"), with an optional time after it. */
    private static final Pattern DATE = Pattern.compile("(\\d{4})-\\s*(\\d{1,2})-\\s*(\\d{1,2})\\s*(\\d{1,2}:\\d{2}:\\d{2})?");

    private CaseManageApi() {
    }

    /** The date that the matcher found, as yyyy-MM-dd. */
    static String day(Matcher m) {
        return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    /** The name of a case type (dictionary kind 4). */
    static String typeName(Store st, int type) {
        JSONObject d = st.first("dict", x -> x.optInt("Kind") == 4 && x.optInt("TypeID") == type);
        return d == null ? "" : d.optString("TypeName");
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("cases", "CaseID", data.getJSONArray("cases"));
        st.seed("timeaxis", "ID", data.getJSONArray("timeaxis"));

        // GetUserInfo_Case: the cases of user AData1, oldest first, inside RtnData[0].CaseJson.Case
        s.method("GetUserInfo_Case", p -> {
            if (CommonApi.user(st, p.get("AData1")) == null) return StubServer.rtn(new JSONArray());
            JSONArray out = new JSONArray();
            for (JSONObject c : st.find("cases", x -> x.optString("UserID").equals(p.get("AData1")))) {
                out.put(new JSONObject().put("CaseID", c.optInt("CaseID")).put("CaseNum", c.optString("CaseNum"))
                        .put("CaseType", c.optInt("CaseType")).put("CaseTypeName", typeName(st, c.optInt("CaseType")))
                        .put("CaseTime", c.optString("CaseTime")).put("CaseMemo", c.optString("CaseMemo")));
            }
            JSONObject o = new JSONObject().put("CaseJson", new JSONObject().put("Case", out));
            return StubServer.rtn(new JSONArray().put(o));
        });

        // UpdUserInfo_Case: user AData1 adds (AData2 1) or edits (2) the case AData3: time AData4, judgment number AData5,
        // type AData6, description AData7
        s.method("UpdUserInfo_Case", p -> {
            String user = p.get("AData1");
            Matcher m = DATE.matcher(p.get("AData4"));
            if (CommonApi.user(st, user) == null) return StubServer.result(false, "用户不存在");
            if (p.get("AData5").trim().isEmpty() || !m.find()) return StubServer.result(false, "宣判书号或案件时间有误");
            JSONObject c = new JSONObject();
            if (p.getInt("AData2", 1) == 2) {
                c = st.first("cases", x -> x.optInt("CaseID") == p.getInt("AData3", 0) && x.optString("UserID").equals(user));
                if (c == null) return StubServer.result(false, "案例不存在");
            }
            c.put("UserID", user).put("CaseNum", p.get("AData5")).put("CaseType", p.getInt("AData6", 0))
                    .put("CaseTime", day(m) + " " + (m.group(4) == null ? "00:00:00" : m.group(4)))
                    .put("CaseMemo", p.get("AData7"));
            if (p.getInt("AData2", 1) != 2) st.insert("cases", "CaseID", c);
            return StubServer.result(true, "");
        });

        // DelUserInfo_Case: user AData1 deletes the case AData2
        s.method("DelUserInfo_Case", p -> {
            int n = st.delete("cases", c -> c.optInt("CaseID") == p.getInt("AData2", 0)
                    && c.optString("UserID").equals(p.get("AData1")));
            return StubServer.result(n > 0, "案例不存在");
        });

        // GetCaseTimeAxisList: the time-axis entries of user AData1 in case AData2, newest plan date first
        s.method("GetCaseTimeAxisList", p -> {
            List<JSONObject> rows = st.find("timeaxis", e -> e.optString("RegID").equals(p.get("AData1"))
                    && e.optString("CaseID").equals(p.get("AData2")));
            rows.sort(Comparator.comparing((JSONObject e) -> e.optString("PlanTime"))
                    .thenComparingInt(e -> e.optInt("ID")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject e : rows) {
                JSONObject u = CommonApi.user(st, e.optString("RegID"));
                String member = u == null ? "" : u.optString("MemberType");
                out.put(new JSONObject().put("ID", e.optInt("ID")).put("EventType", e.optInt("EventType"))
                        .put("Memo", e.optString("Memo")).put("RegID", e.optString("RegID"))
                        .put("NickName", u == null ? "" : u.optString("NickName"))
                        .put("ImgFileName", u == null ? "" : u.optString("PhotoFileName"))
                        .put("UserType", member.equals("2") ? "0" : member.equals("1") ? "1" : "-1")
                        .put("EventState", e.optInt("EventState")).put("PlanTime", e.optString("PlanTime")));
            }
            return new JSONObject().put("RtnList", out).toString();
        });

        // ManageCaseTimeAxis: adds (AData2 1) an entry to case AData3: text AData4, event type AData5, by user AData6,
        // planned on AData7, state AData8 (0 open, 1 done)
        s.method("ManageCaseTimeAxis", p -> {
            Matcher m = DATE.matcher(p.get("AData7"));
            if (p.getInt("AData2", 0) != 1 || CommonApi.user(st, p.get("AData6")) == null) {
                return StubServer.result(false, "无权操作");
            }
            if (p.get("AData4").trim().isEmpty() || !m.find()) return StubServer.result(false, "日期或日程描述有误");
            st.insert("timeaxis", "ID", new JSONObject().put("CaseID", p.get("AData3")).put("Memo", p.get("AData4"))
                    .put("EventType", p.getInt("AData5", 2)).put("RegID", p.get("AData6"))
                    .put("PlanTime", day(m)).put("EventState", p.getInt("AData8", 0)));
            return StubServer.result(true, "");
        });
    }
}
