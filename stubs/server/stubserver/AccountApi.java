/*
 * Part of the stand-in web service (see StubServer): the account — check codes sent to a phone (the text message
 * is not rebuilt: the code is logged and kept in the "checkcodes" table), registration, password and phone
 * changes, the profile and the specialties (case types of GetDict 4).
 */
package stubserver;

import java.security.SecureRandom;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    /** The user with this phone, or null. */
    static JSONObject byPhone(Store st, String phone) {
        return st.first("users", u -> u.optString("Phone").equals(phone));
    }

    /** Whether code is the one last sent to the phone. */
    static boolean codeOk(Store st, String phone, String code) {
        return !code.isEmpty() && st.first("checkcodes", c -> c.optString("Phone").equals(phone)
                && c.optString("Code").equals(code)) != null;
    }

    public static void register(final StubServer s) throws Exception {
        final Store st = s.store;

        // SendCheckNum: a new random code for the phone AData1 (replacing the one sent before)
        s.method("SendCheckNum", p -> {
            String phone = p.get("AData1");
            if (!phone.matches("1\\d{10}")) return StubServer.result(false, "手机号不正确");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.delete("checkcodes", c -> c.optString("Phone").equals(phone));
            st.insert("checkcodes", "CodeID", new JSONObject().put("Phone", phone).put("Code", code)
                    .put("SendTime", CommonApi.now()));
            System.out.println("check code for " + phone + ": " + code);
            return StubServer.result(true, "");
        });

        // CheckRepeat: whether the phone AData2 (AData1 3: a phone) is registered to a user other than AData4
        s.method("CheckRepeat", p -> {
            JSONObject u = byPhone(st, p.get("AData2"));
            boolean taken = u != null && !u.optString("UserID").equals(p.get("AData4"));
            return StubServer.result(!taken, "该手机号已注册");
        });

        // UserReg: registers the phone AData2 with the password AData3 when AData1 is the code sent to it;
        // AData4 the nickname, AData5 the member type, AData6/AData7 the chat account
        s.method("UserReg", p -> {
            String phone = p.get("AData2");
            if (byPhone(st, phone) != null) return StubServer.result(false, "该手机号已注册");
            if (!codeOk(st, phone, p.get("AData1"))) return StubServer.result(false, "验证码错误");
            st.delete("checkcodes", c -> c.optString("Phone").equals(phone));
            JSONObject u = new JSONObject().put("Phone", phone).put("Pwd", p.get("AData3"))
                    .put("NickName", p.get("AData4")).put("MemberType", p.get("AData5"))
                    .put("IMUser", p.get("AData6")).put("IMPwd", p.get("AData7")).put("Specialty", new JSONArray());
            st.insert("users", "UserID", u);
            return StubServer.result(true, "");
        });

        // SafetySet1: user AData1 sets the password AData2 in place of AData3
        s.method("SafetySet1", p -> {
            JSONObject u = CommonApi.user(st, p.get("AData1"));
            if (u == null || !u.optString("Pwd").equals(p.get("AData3"))) return StubServer.result(false, "原密码错误");
            u.put("Pwd", p.get("AData2"));
            return StubServer.result(true, "");
        });

        // SafetySet2: user AData1 (password AData2) moves from the phone AData4 to AData5, with the code AData3
        // sent to AData4
        s.method("SafetySet2", p -> {
            JSONObject u = CommonApi.user(st, p.get("AData1"));
            String old = p.get("AData4");
            String phone = p.get("AData5");
            if (u == null || !u.optString("Pwd").equals(p.get("AData2"))) return StubServer.result(false, "密码错误");
            if (!u.optString("Phone").equals(old)) return StubServer.result(false, "原手机号不正确");
            if (!codeOk(st, old, p.get("AData3"))) return StubServer.result(false, "验证码错误");
            if (byPhone(st, phone) != null) return StubServer.result(false, "该手机号已注册");
            st.delete("checkcodes", c -> c.optString("Phone").equals(old));
            u.put("Phone", phone);
            return StubServer.result(true, "");
        });

        // SafetySet3: the password of the phone AData1 becomes AData2, with the code AData3 sent to it
        s.method("SafetySet3", p -> {
            String phone = p.get("AData1");
            JSONObject u = byPhone(st, phone);
            if (u == null) return StubServer.result(false, "该手机号未注册");
            if (!codeOk(st, phone, p.get("AData3"))) return StubServer.result(false, "验证码错误");
            st.delete("checkcodes", c -> c.optString("Phone").equals(phone));
            u.put("Pwd", p.get("AData2"));
            return StubServer.result(true, "");
        });

        // UpdUserInfo: the profile of user AData1 (the keys that GetUserInfo_Base sends back)
        s.method("UpdUserInfo", p -> {
            JSONObject u = CommonApi.user(st, p.get("AData1"));
            if (u == null) return StubServer.result(false, "用户不存在");
            String date = p.get("AData8").trim();
            u.put("NickName", p.get("AData2")).put("Province", p.get("AData3")).put("City", p.get("AData4"))
                    .put("UnitName", p.get("AData5")).put("EMail", p.get("AData6")).put("Memo", p.get("AData7"))
                    .put("CertificatesTime", date.length() == 10 ? date + " 00:00:00" : date)
                    .put("WorkNum", p.get("AData9")).put("District", p.get("AData12")).put("LNG", p.get("AData13"))
                    .put("LAT", p.get("AData14")).put("FullAddress", p.get("AData15")).put("SexID", p.get("AData16"));
            return StubServer.result(true, "");
        });

        // UpdUserInfo_Specialty: the specialties of user AData1 become the case types (GetDict 4) AData2, "id,id"
        s.method("UpdUserInfo_Specialty", p -> {
            JSONObject u = CommonApi.user(st, p.get("AData1"));
            if (u == null) return StubServer.result(false, "用户不存在");
            JSONArray names = new JSONArray();
            for (String id : p.get("AData2").split(",")) {
                JSONObject t = st.first("dict", d -> d.optInt("Kind") == 4 && d.optString("TypeID").equals(id.trim()));
                if (t != null) names.put(t.optString("TypeName"));
            }
            u.put("Specialty", names);
            return StubServer.result(true, "");
        });
    }
}
