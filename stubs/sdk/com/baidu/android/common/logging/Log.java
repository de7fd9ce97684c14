// Stand-in for the Baidu push SDK's logging class (not served by any registry): delegates to android.util.Log.
package com.baidu.android.common.logging;

public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
