/*
 * Checks the parts that screens share, without going through any screen. It compares the compiled
 * R ids with the resources, and tests the XML reply unwrapping in XmlStrChangeToJsonStr, the list
 * storage in CommonAdapter and the time texts of TimeUtils. It also tests the request path of
 * HttpUrlConnection, with its signature parameters and its fail callback. Only the last test
 * starts the stub service; the others call the classes directly.
 */
package com.tordelia.law;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import com.tordelia.law.adapter.CommonAdapter;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.TimeUtils;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The build's resources and the shared classes that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

    @Test
    public void everyCompiledResourceHasTheIdOfItsRField() throws Exception {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> c : R.class.getClasses()) {
            // styleable is skipped because its fields are attribute arrays and indexes, not
            // resource ids.
            if (c.getSimpleName().equals("styleable")) continue;
            for (Field f : c.getFields()) {
                String name;
                try {
                    // A field whose value has no compiled resource throws NotFoundException and is
                    // skipped instead of failing the test.
                    name = r.getResourceEntryName(f.getInt(null));
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                // Resource names may contain dots, which R fields write as underscores, so a name
                // a.b must match the field a_b.
                assertEquals(c.getSimpleName() + "." + f.getName(), f.getName(), name.replace('.', '_'));
                // The nested class name, such as drawable or id, must also be the resource's type
                // name.
                assertEquals(c.getSimpleName() + "." + f.getName(), c.getSimpleName(), r.getResourceTypeName(f.getInt(null)));
                found++;
            }
        }
        // A lower bound on the count, so the test cannot pass by skipping nearly every field.
        assertTrue(found > 500);
    }

    @Test
    public void replyTextComesOutWholeThroughEntities() {
        StringBuilder json = new StringBuilder("{\"Memo\":\"");
        // Two thousand repeats of text with angle brackets, an ampersand and escaped quotes. The
        // XML wrapping must carry each of them through entities and back over a long body.
        for (int i = 0; i < 2000; i++) json.append("条款<").append(i).append("> & \\\"引号\\\" ");
        json.append("\"}");
        String xml = StubServer.xml(json.toString());
        assertEquals(json.toString(), new XmlStrChangeToJsonStr(xml).getJsonStr());
        // Input that is not the XML wrapping yields an empty string.
        assertEquals("", new XmlStrChangeToJsonStr("exception").getJsonStr());
    }

    @Test
    public void commonAdapterRefreshesLoadsMoreAndRemoves() {
        CommonAdapter<String> a = new CommonAdapter<String>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        a.refreshDatas(Arrays.asList("a", "b"));
        a.loadMoreDatas(Arrays.asList("c"));
        assertEquals(3, a.getCount());
        assertEquals("c", a.getItem(2));
        // The item id is the position.
        assertEquals(2, a.getItemId(2));
        a.setItem(0, "z");
        a.remove("b");
        assertEquals(Arrays.asList("z", "c"), Arrays.asList(a.getItem(0), a.getItem(1)));
        // refreshDatas(null) empties the adapter instead of throwing.
        a.refreshDatas(null);
        assertEquals(0, a.getCount());
        // loadMoreDatas also works on the emptied adapter, and removeAll then clears it again.
        a.loadMoreDatas(Arrays.asList("d"));
        a.removeAll();
        assertEquals(0, a.getCount());
    }

    @Test
    public void timesReadTheServiceFormat() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // getTime keeps the date, hours and minutes, and drops the seconds.
        assertEquals("2016-05-03 14:20", TimeUtils.getTime("2016-05-03 14:20:09"));
        // 150 s ago reads as 2 minutes, so minutes are rounded down.
        assertEquals("2分钟前", TimeUtils.getSecond(f.format(now - 150_000)));
        // 3 h 1 min ago reads as 3 hours, and 2 days 1 min below reads as 2 days.
        assertEquals("3小时前", TimeUtils.getSecond(f.format(now - 3 * 3600_000L - 60_000)));
        assertEquals("2天前", TimeUtils.getSecond(f.format(now - 2 * 86400_000L - 60_000)));
        // A time older than those ranges falls back to the date alone.
        assertEquals("2016-05-03", TimeUtils.getSecond("2016-05-03 14:20:09"));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -5);
        // Work age counts whole years: exactly five years back gives 5, and one day later is short
        // of five, so it gives 4.
        assertEquals("5年", TimeUtils.getWorkAge(f.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("4年", TimeUtils.getWorkAge(f.format(c.getTime())));
        try {
            // An empty string cannot be parsed, and getTime lets the ParseException out.
            TimeUtils.getTime("");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void requestsCarryTheSignatureAndFailuresReachFail() {
        StubServer s = AppRun.server();
        // The stub method echoes four parameters joined by commas, so the reply shows what
        // HttpUrlConnection added to the request.
        s.method("EchoSignature", p -> p.get("AData1") + "," + p.get("AData101") + "," + p.get("AData102") + ","
                + p.get("AData103"));
        AtomicReference<String> got = new AtomicReference<String>();
        Map<String, Object> params = new HashMap<String, Object>();
        // A space and an ampersand in the value check that parameters travel encoded and come back
        // intact.
        params.put("AData1", "律师 & 当事人");
        new HttpUrlConnection().netBack("http://service.example:81/QunShiService.asmx/EchoSignature", params,
                new HttpUrlConnection.CallBack() {
                    @Override
                    public void success(String str) {
                        got.set(new XmlStrChangeToJsonStr(str).getJsonStr());
                    }

                    @Override
                    public void fail() {
                        got.set("fail");
                    }
                });
        AppRun.waitFor("the reply", () -> got.get() != null);
        // AData101, AData102 and AData103 must carry key1, key2 and the encodeByMD5 result, in
        // that order.
        assertEquals("律师 & 当事人," + MD5Algorithmetic.key1 + "," + MD5Algorithmetic.key2 + ","
                + MD5Algorithmetic.encodeByMD5(), got.get());

        got.set(null);
        // An unknown method makes the request fail, and that must reach fail() and not success().
        new HttpUrlConnection().netBack("http://service.example:81/QunShiService.asmx/NoSuchMethod",
                new HashMap<String, Object>(), new HttpUrlConnection.CallBack() {
                    @Override
                    public void success(String str) {
                        got.set(str);
                    }

                    @Override
                    public void fail() {
                        got.set("fail");
                    }
                });
        AppRun.waitFor("the failure", () -> got.get() != null);
        assertEquals("fail", got.get());
        // each request's worker thread ends once its answer is handed over
        AppRun.waitFor("the request threads to end", () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(e -> e.getClassName().equals(HttpUrlConnection.class.getName() + "$1")));
    }
}
