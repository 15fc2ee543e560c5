/*
 * Gathers device, package and screen details into public fields on one shared instance obtained
 * through getInstance. The fields stay at their defaults until initResource is called with a
 * Context; it reads the platform build info, asks the package manager for version data, queries
 * the default display for size and density, and derives a banner ad size in pixels from that
 * density.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lukedeighton.wheelview.R;

public class ResourceManager {

    public String appversion;
    public String deviceName;
    public String packageName;
    public String appName;
    public int apiLevel, versionCode;
    public int screenWidth, screenHeight;
    public int statusbarHeight;
    public int advWidth, advHeight;

    public static ResourceManager instance = null;

    public void initResource(Context mContext) {
        apiLevel = android.os.Build.VERSION.SDK_INT;
        deviceName = Build.MODEL;
        packageName = mContext.getPackageName();
        PackageInfo pInfo = null;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup throws, pInfo stays null and the version falls back to "1.0"
        // with code 1.
        if (pInfo != null) {
            appversion = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } else {
            appversion = "1.0";
            versionCode = 1;
        }
        appName = mContext.getString(R.string.app_name);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        statusbarHeight = Utils.getStatusBarHeight(mContext);

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Example: at 480 dpi the banner becomes 320*480/160 = 960 by 50*480/160 = 150 pixels.
        // Multiplying before dividing avoids integer truncation.
        int density = dm.densityDpi;

        // Ad size in pixels for a 320x50 dp banner
        advWidth = 320 * density / 160;
        advHeight = 50 * density / 160;
    }

    public static ResourceManager getInstance() {
        // Built on the first call and reused after that.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

}
