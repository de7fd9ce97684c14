/*
 * Part of the stand-in web service (see StubServer): the toolbox — laws by category and their articles, keyword search
 * of articles, judgment documents with their view page, legal document templates with their PDF files — on the laws,
 * articles, judgments and templates seeded from stubs/data/data.json (with the dictionary kinds 9 law categories and
 * 8 template categories).
 */
package stubserver;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ToolApi {
    /** Where the PDF of a template is served (the app adds it to http://lawapp.example). */
    static final String PDF = "/LawDocFile/";

    private ToolApi() {
    }

    /** A reply text; "/" stays unescaped, as the screens match "&lt;/div&gt;" in the raw reply. */
    static String reply(String key, JSONArray rows) throws Exception {
        return new JSONObject().put(key, rows).toString().replace("\\/", "/");
    }

    static String dictName(Store st, int kind, String typeId) {
        JSONObject d = st.first("dict", x -> x.optInt("Kind") == kind && x.optString("TypeID").equals(typeId));
        return d == null ? "" : d.optString("TypeName");
    }

    static JSONObject law(Store st, String id) {
        return st.first("laws", l -> l.optString("ID").equals(id));
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A template as the lists and the detail send it; counts: reads, collections (type 5), downloads. */
    static JSONObject docRow(Store st, JSONObject d) throws Exception {
        String id = d.optString("ID");
        int saves = st.find("collections", c -> c.optInt("CollectionType") == 5 && c.optString("ID").equals(id)).size();
        return new JSONObject().put("ID", id).put("Title", d.optString("Title")).put("Count1", d.optInt("Reads"))
                .put("Count2", saves).put("Count3", d.optInt("Downloads")).put("Address_PDF", PDF + id + ".pdf")
                .put("Address_Doc", "");
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("laws", "ID", data.getJSONArray("laws"));
        st.seed("lawitems", "ItemID", data.getJSONArray("lawItems"));
        st.seed("judgments", "DocID", data.getJSONArray("judgments"));
        st.seed("lawdocs", "ID", data.getJSONArray("lawDocs"));

        // GetLawList: the laws of the category AData1 (-1 all); AData2 (always 0) is not used
        s.method("GetLawList", p -> {
            String type = p.get("AData1");
            JSONArray out = new JSONArray();
            for (JSONObject l : st.find("laws", l -> type.equals("-1") || l.optString("TypeID").equals(type))) {
                out.put(new JSONObject().put("ID", l.optString("ID")).put("Title", l.optString("Title")));
            }
            return reply("LawList", out);
        });

        // QueryLawItem: the articles whose text or law name holds the keyword AData1, law by law in article order;
        // AData2 (always 1) is not used
        s.method("QueryLawItem", p -> {
            String key = p.get("AData1").trim();
            JSONArray out = new JSONArray();
            for (JSONObject l : st.find("laws", l -> true)) {
                for (JSONObject i : st.find("lawitems", i -> i.optString("LawID").equals(l.optString("ID"))
                        && (i.optString("Memo").contains(key) || l.optString("Title").contains(key)))) {
                    out.put(new JSONObject().put("OrderID", i.optString("OrderID")).put("ItemID", i.optString("ItemID"))
                            .put("ItemTitle", i.optString("ItemTitle")).put("Memo", i.optString("Memo"))
                            .put("LawName", l.optString("Title")).put("UnitName", l.optString("UnitName"))
                            .put("Date1", l.optString("Date1")).put("Date2", l.optString("Date2"))
                            .put("LawID", l.optString("ID")));
                }
            }
            return reply("ResultList", out);
        });

        // GetLawItemInfo: the article AData1 with its law; no linked articles are kept (ItemLinkJson "")
        s.method("GetLawItemInfo", p -> {
            JSONObject i = st.first("lawitems", x -> x.optString("ItemID").equals(p.get("AData1")));
            JSONArray out = new JSONArray();
            if (i != null) {
                JSONObject l = law(st, i.optString("LawID"));
                out.put(new JSONObject().put("LawName", l.optString("Title")).put("LawItemTitle", i.optString("ItemTitle"))
                        .put("Memo", i.optString("Memo")).put("UnitName", l.optString("UnitName"))
                        .put("Date1", l.optString("Date1")).put("Date2", l.optString("Date2")).put("ItemLinkJson", ""));
            }
            return reply("ResultList", out);
        });

        // GetLawInfo: the law AData1; its text is its articles in order, a <div> paragraph each
        s.method("GetLawInfo", p -> {
            JSONObject l = law(st, p.get("AData1"));
            JSONArray out = new JSONArray();
            if (l != null) {
                StringBuilder memo = new StringBuilder();
                List<JSONObject> items = st.find("lawitems", i -> i.optString("LawID").equals(l.optString("ID")));
                items.sort((a, b) -> a.optInt("OrderID") - b.optInt("OrderID"));
                for (JSONObject i : items) {
                    memo.append("<div>").append(i.optString("ItemTitle")).append("　").append(i.optString("Memo")).append("</div>");
                }
                out.put(new JSONObject().put("ID", l.optString("ID")).put("Title", l.optString("Title"))
                        .put("UnitName", l.optString("UnitName")).put("Class1Name", dictName(st, 9, l.optString("TypeID")))
                        .put("Class2Name", l.optString("Level")).put("Date1", l.optString("Date1"))
                        .put("Date2", l.optString("Date2")).put("Memo", memo.toString()));
            }
            return reply("LawInfo", out);
        });

        // GetSentenceDocList: the judgments whose title, court, number or text holds the keyword AData1, newest first,
        // below the id AData2
        s.method("GetSentenceDocList", p -> {
            String key = p.get("AData1").trim();
            int below = p.getInt("AData2", Integer.MAX_VALUE);
            List<JSONObject> rows = st.find("judgments", j -> j.optInt("DocID") < below
                    && (j.optString("Title1") + j.optString("Title2") + j.optString("DocNum") + j.optString("Paras")).contains(key));
            JSONArray out = new JSONArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject j = rows.get(i);
                out.put(new JSONObject().put("DocID", j.optString("DocID")).put("DocNum", j.optString("DocNum"))
                        .put("Title1", j.optString("Title1")).put("Title2", j.optString("Title2")));
            }
            return reply("LawDocList", out);
        });

        // SentenceDocView.aspx?ID=: the judgment as an HTML page (the judgment view's WebView)
        s.page("/SentenceDocView.aspx", p -> {
            JSONObject j = st.first("judgments", x -> x.optString("DocID").equals(p.get("ID")));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
            if (j == null) {
                p.status = 404;
                h.append("<title>404</title></head><body><p>未找到该裁判文书</p>");
            } else {
                h.append("<title>").append(html(j.optString("Title1"))).append("</title></head><body>")
                        .append("<h3 style=\"text-align:center\">").append(html(j.optString("Title2"))).append("</h3>")
                        .append("<h2 style=\"text-align:center\">").append(html(j.optString("Title1"))).append("</h2>")
                        .append("<p style=\"text-align:right\">").append(html(j.optString("DocNum"))).append("</p>");
                JSONArray paras = j.getJSONArray("Paras");
                for (int i = 0; i < paras.length(); i++) h.append("<p>").append(html(paras.getString(i))).append("</p>");
                h.append("<p style=\"text-align:right\">").append(html(j.optString("Date"))).append("</p>");
            }
            p.reply("text/html; charset=utf-8", h.append("</body></html>").toString().getBytes("UTF-8"));
            return null;
        });

        // GetLawDocList: the templates of the category AData1 (-1 all) whose title holds the keyword AData2;
        // AData3 (always 0) and the user AData4 are not used
        s.method("GetLawDocList", p -> {
            String type = p.get("AData1");
            String key = p.get("AData2").trim();
            JSONArray out = new JSONArray();
            for (JSONObject d : st.find("lawdocs", d -> (type.equals("-1") || d.optString("TypeID").equals(type))
                    && d.optString("Title").contains(key))) {
                out.put(docRow(st, d).put("LawDocClassName", dictName(st, 8, d.optString("TypeID"))));
            }
            return reply("DocList", out);
        });

        // GetLawDocInfo: the template AData1, read once more, with whether the user AData2 has collected it
        s.method("GetLawDocInfo", p -> {
            String id = p.get("AData1");
            JSONObject d = st.first("lawdocs", x -> x.optString("ID").equals(id));
            JSONArray out = new JSONArray();
            if (d != null) {
                synchronized (d) {
                    d.put("Reads", d.optInt("Reads") + 1);
                }
                out.put(docRow(st, d).put("CollectionFlag", CommonApi.collected(st, p.get("AData2"), 5, id) ? "1" : "0"));
            }
            return reply("DocInfo", out);
        });

        // the PDF of a template (/LawDocFile/<ID>.pdf), downloaded once more
        s.page(PDF, p -> {
            String name = p.path.substring(PDF.length());
            JSONObject d = st.first("lawdocs", x -> (x.optString("ID") + ".pdf").equals(name));
            if (d == null) {
                p.status = 404;
                return null;
            }
            synchronized (d) {
                d.put("Downloads", d.optInt("Downloads") + 1);
            }
            p.reply("application/pdf", StubServer.dataFile("lawdoc.pdf"));
            return null;
        });
    }
}
