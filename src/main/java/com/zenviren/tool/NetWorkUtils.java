/*
 * Names the current connection for display: WIFI, 移动网络 for mobile, and 其他网络 for any other
 * connected type. It returns 识别失败 when there is no active network or the active one is not yet
 * connected.
 */
package com.zenviren.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    /**
     * The active connection's type name, or "识别失败" when there is no connection.
     */
    public static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "识别失败";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "移动网络" : "其他网络";
    }
}
