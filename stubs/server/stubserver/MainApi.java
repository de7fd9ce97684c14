/*
 * Part of the stand-in web service (see StubServer): the start of the app — device registration, the version
 * check and the apk download, the dictionaries (GetDict) — and the images that the app loads.
 */
package stubserver;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MainApi {
    private MainApi() {
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;
        JSONObject data = StubServer.data();
        st.seed("versions", "VerID", data.getJSONArray("versions"));
        st.seed("dict", "DictID", data.getJSONArray("dict"));

        // RegDevice: the device's SIM serial, model, system version, screen size and platform are kept
        s.method("RegDevice", p -> {
            JSONObject d = new JSONObject().put("Sim", p.get("AData1")).put("Model", p.get("AData2"))
                    .put("Release", p.get("AData3")).put("Width", p.getInt("AData4", 0))
                    .put("Height", p.getInt("AData5", 0)).put("Platform", p.getInt("AData6", 0));
            st.insert("devices", "DeviceID", d);
            return "1";
        });

        // GetNewVersion: the newest version row of the app AData1
        s.method("GetNewVersion", p -> {
            int app = p.getInt("AData1", 0);
            List<JSONObject> rows = st.find("versions", v -> v.optInt("AppID") == app);
            JSONArray out = new JSONArray();
            if (!rows.isEmpty()) {
                JSONObject v = rows.get(rows.size() - 1);
                out.put(new JSONObject().put("VerNum", v.optString("VerNum")).put("SendMemo", v.optString("SendMemo"))
                        .put("DownLoadUrl", v.optString("DownLoadUrl")).put("UpdateType", v.optInt("UpdateType")));
            }
            return new JSONObject().put("VersionInfo", out).toString();
        });

        // GetDict: the entries of one dictionary kind (AData1), under the parent AData2 when one is given (0 or
        // nothing: every parent, as ChooseCaseTypeActivity asks for all the case types of kind 4)
        s.method("GetDict", p -> {
            int kind = p.getInt("AData1", -1);
            String parent = p.get("AData2");
            JSONArray out = new JSONArray();
            for (JSONObject d : st.find("dict", d -> d.optInt("Kind") == kind
                    && (parent.isEmpty() || parent.equals("0") || parent.equals(d.optString("ParentID"))))) {
                out.put(new JSONObject().put("TypeID", d.optString("TypeID")).put("TypeName", d.optString("TypeName"))
                        .put("ParentID", d.optString("ParentID")));
            }
            return StubServer.rtn(out);
        });

        // the apk of the update, on port 80
        s.page("/DownLoad/", p -> {
            p.reply("application/vnd.android.package-archive", StubServer.dataFile("Law.apk"));
            return null;
        });
        // uploaded images, then the seeded ones
        StubServer.Method image = p -> {
            String name = p.path.substring(p.path.lastIndexOf('/') + 1);
            byte[] b = st.files.get(name);
            if (b == null) {
                try {
                    b = StubServer.dataFile("img/" + name);
                } catch (java.io.IOException e) {
                    p.status = 404;
                    return null;
                }
            }
            p.reply(name.endsWith(".png") ? "image/png" : "image/jpeg", b);
            return null;
        };
        s.page("/UpLoadFile/Image/", image);
        s.page("/IMG/NewsImg/", image);
    }
}
