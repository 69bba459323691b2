// Stand-in for the Umeng update SDK's UmengUpdateAgent: no-ops, no dialog, no network (the app has its own update flow).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void update(Context context) {
    }
}
