/*
 * Part of the stand-in web service (see StubServer): case sources — the published case sources and their list
 * (GetCaseList), publishing one (SendCase), the lawyers' plans on them (SendCasePlan) and the region dictionary
 * (GetDict kinds 1 province, 2 city, 3 district, seeded into the shared "dict" table). Collecting a case source is
 * CommonApi's CollectionObject with type 2.
 */
package stubserver;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CaseSourceApi {
    private CaseSourceApi() {
    }

    /** A case source as the app reads it (CaseSource.parse). */
    static JSONObject caseRow(Store st, JSONObject c) throws Exception {
        String id = c.optString("ID");
        boolean anonymous = c.optInt("Anonymous") == 1;
        JSONObject u = CommonApi.user(st, c.optString("RegID"));
        JSONArray types = new JSONArray();
        for (String t : c.optString("CaseTypes").split(",")) {
            JSONObject d = st.first("dict", x -> x.optInt("Kind") == 4 && x.optString("TypeID").equals(t.trim()));
            if (d != null) types.put(new JSONObject().put("CaseTypeName", d.optString("TypeName")));
        }
        return new JSONObject().put("ID", c.optInt("ID")).put("Title", c.optString("Title"))
                .put("Memo", c.optString("Memo")).put("SendTime", c.optString("SendTime"))
                .put("NickName", anonymous || u == null ? "-" : u.optString("NickName"))
                .put("ImgFileName", anonymous || u == null ? "" : u.optString("PhotoFileName"))
                .put("Count2", st.find("collections", x -> x.optInt("CollectionType") == 2 && x.optString("ID").equals(id)).size())
                .put("Count3", st.find("caseplans", x -> x.optString("CaseID").equals(id)).size())
                .put("CaseState", c.optInt("CaseState")).put("RegID", c.optString("RegID"))
                .put("SendAreaName", c.optInt("ShowArea") == 1 ? c.optString("SendAreaName") : "-")
                .put("Budget", c.optString("Budget")).put("CaseTypeJson", types);
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("casesources", "ID", data.getJSONArray("casesources"));
        st.seed("caseplans", "PlanID", data.getJSONArray("caseplans"));

        // GetCaseList: a page of case sources, newest first, with ids below the end id AData4
        // (the app sends the other filters fixed: AData0 1, AData1 1 or the chosen zone, AData2 "", AData3 -1, AData6 -1)
        s.method("GetCaseList", p -> {
            int end = p.getInt("AData4", Integer.MAX_VALUE);
            List<JSONObject> rows = st.find("casesources", c -> c.optInt("ID") < end);
            JSONArray out = new JSONArray();
            for (int i = rows.size() - 1; i >= 0 && out.length() < CommonApi.PAGE; i--) {
                out.put(caseRow(st, rows.get(i)));
            }
            return new JSONObject().put("CaseList", out).toString();
        });

        // SendCase: user AData1 publishes title AData2, description AData3, case types AData4 ("3,4"), money type
        // AData5 (0-4), budget AData6, area AData7, anonymous AData8 (1/0), location shown AData9 (1/0)
        s.method("SendCase", p -> {
            if (CommonApi.user(st, p.get("AData1")) == null || p.get("AData2").trim().isEmpty()
                    || p.get("AData3").trim().isEmpty() || p.get("AData4").isEmpty()) {
                return "0";
            }
            st.insert("casesources", "ID", new JSONObject().put("RegID", p.get("AData1")).put("Title", p.get("AData2"))
                    .put("Memo", p.get("AData3")).put("CaseTypes", p.get("AData4")).put("MoneyType", p.getInt("AData5", 0))
                    .put("Budget", p.get("AData6")).put("SendAreaName", p.get("AData7"))
                    .put("Anonymous", p.getInt("AData8", 0)).put("ShowArea", p.getInt("AData9", 1))
                    .put("SendTime", CommonApi.now()).put("CaseState", 0));
            return "1";
        });

        // SendCasePlan: user AData1 bids on case source AData2 with plan AData3, price AData4 and advance percent AData5
        s.method("SendCasePlan", p -> {
            String caseId = p.get("AData2");
            if (CommonApi.user(st, p.get("AData1")) == null || st.first("casesources", c -> c.optString("ID").equals(caseId)) == null
                    || p.get("AData3").trim().isEmpty() || p.get("AData4").trim().isEmpty()) {
                return "0";
            }
            st.insert("caseplans", "PlanID", new JSONObject().put("CaseID", caseId).put("RegID", p.get("AData1"))
                    .put("PlanMemo", p.get("AData3")).put("Price", p.get("AData4")).put("AdvancePercent", p.get("AData5"))
                    .put("SendTime", CommonApi.now()));
            return "1";
        });
    }
}
