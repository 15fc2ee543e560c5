/*
 * Gathers screen metrics, build level, debug state and package details into static fields that the
 * rest of the app reads as one shared snapshot. init must be called first with the starting
 * Activity. It stores that Activity in currentActivity, which getStatusBarHeight and getHeight
 * later use, then measures the default display and derives orientation from width against height.
 * onConfigurationChanged measures again after a rotation and switches full screen on or off.
 * getWidth and getHeight return sizes for a given orientation from fresh metrics without writing
 * any field.
 */
package com.garlera.doannhac.data;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Tools;

public class Device {
	/**
	 * Both are filled by init; versionName stays null if the package lookup fails on the first
	 * call.
	 */
	public static String packageName;
	public static String versionName;
	
	// =======================================================
	// device information
	// =======================================================
	
	public static final int DEVICE_MOBILE	= 0;
	public static final int DEVICE_TABLET	= 1;

	public static final int PORTRAIT		= 0;
	public static final int LANDSCAPE	= 1;
	
	/**
	 * deviceType holds DEVICE_MOBILE or DEVICE_TABLET and is chosen once, in init.
	 */
	public static int	    deviceType;
	public static String	deviceVendor;
	public static float		density;
	public static int		dpi;
	/**
	 * Pixel sizes of the default display; after onConfigurationChanged in portrait, height
	 * excludes the status bar.
	 */
	public static int		width;
	public static int		height;
	/**
	 * Pixel size of a 320 by 50 dp area, set only by init.
	 */
	public static int		ads_width;
	public static int		ads_height;
	public static int		orientation;
	public static int		apiLevel;
	public static int		cpuType;
	public static boolean	bDebug;
	/**
	 * IsDevelopment is the string "0" when Tools.isDebugger reports true and "1" otherwise.
	 */
	public static String	IsDevelopment;
	/**
	 * Written only by onConfigurationChanged in portrait; in landscape it keeps its last value.
	 */
	public static int       statusBarHeight;
	
	public static Activity currentActivity;
	
	// =======================================================
	// init device information
	// =======================================================
	
	public static int init(Activity m)
	{
		deviceVendor = Tools.getMetaData(m, "device_vendor");

		// currentActivity has to be set before getStatusBarHeight is called further down.
		currentActivity = m;
		packageName = m.getPackageName();
		apiLevel = Build.VERSION.SDK_INT;
		bDebug = Tools.isDebugger(m);
		
		if (bDebug)
			IsDevelopment = "0";
		else
			IsDevelopment = "1";
		
		if (DisplayUtils.isTablet(m) == true)
			deviceType = Device.DEVICE_TABLET;
		else
			deviceType = Device.DEVICE_MOBILE;
		

		
		// get screen infomation
		Display display = m.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		density = metrics.density;
		dpi = metrics.densityDpi;
		// Multiplying before dividing keeps integer precision: dpi 240 gives 240*320/160 = 480 and
		// 240*50/160 = 75, while dpi 213 gives 426 and 10650/160, truncated to 66.
		ads_width = dpi * 320 / 160;
		ads_height = dpi * 50 / 160;
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		int height_bar = getStatusBarHeight();
		// Only tablets below API 13 lose the status bar height here; every other device keeps the
		// full metrics height.
		if (Build.VERSION.SDK_INT < 13 && Device.deviceType == Device.DEVICE_TABLET)
		{
			height -= height_bar;
		}
		
		// A square screen, with width equal to height, counts as portrait.
		if (width > height)
			orientation = Device.LANDSCAPE;
		else
			orientation = Device.PORTRAIT;

		// init always enters full screen, whatever the orientation.
		DisplayUtils.setFullScreen(m, true);

		// get version name
        try {
                // On NameNotFoundException the stack trace is printed and versionName keeps its
                // earlier value.
                PackageInfo pInfo = m.getPackageManager().getPackageInfo(m.getPackageName(), 0);
                versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        
		// The return value is always 0.
		return 0;
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension through currentActivity, so init must
	 * have run first. getIdentifier returns 0 when the resource is missing, and the method then
	 * returns 0.
	 */
	public static int getStatusBarHeight() 
	{ 
	      int result = 0;
	      int resourceId = currentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) 
	      {
	          result = currentActivity.getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Reads the metrics again after a configuration change. The ads sizes, deviceType and version
	 * fields are left as they were.
	 */
	public static void onConfigurationChanged(Activity m)
	{
		Display display = m.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		density = metrics.density;
		dpi = metrics.densityDpi;
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		if (width > height)
			orientation = Device.LANDSCAPE; 
		else
			orientation = Device.PORTRAIT;
		
		// Portrait leaves full screen and shrinks height by the status bar: 1080x1920 with a 63 px
		// bar stores height 1857. Landscape goes back to full screen and keeps the full height.
		if (orientation == Device.PORTRAIT)
		{
			DisplayUtils.setFullScreen(m, false);
			statusBarHeight = Tools.getStatusBarHeight(m);
			height -= statusBarHeight;
		}
		else
			DisplayUtils.setFullScreen(m, true);
	}
	
	/**
	 * The result depends on mode, not on the current rotation: PORTRAIT gives the shorter side and
	 * any other mode the longer one, so 1080x1920 metrics give 1080 or 1920.
	 */
	public static int getWidth(Activity m, int mode)
	{
		Display display = m.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		
		if (mode == Device.PORTRAIT)
		{
			return (w > h) ? h : w;
		}
		else
		{
			return (w > h) ? w : h;
		}
	}
	
	/**
	 * PORTRAIT gives the longer side minus the status bar; any other mode gives the shorter side
	 * with nothing subtracted. With 1080x1920 and a 63 px bar that is 1857 or 1080.
	 */
	public static int getHeight(Activity m, int mode)
	{
		Display display = currentActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		
		int status_bar_height = Tools.getStatusBarHeight(m);
		
		if (mode == Device.PORTRAIT)
		{
			return (w > h) ? w - status_bar_height : h - status_bar_height;
		}
		else
		{
			return (w > h) ? h : w;
		}
	}

	/**
	 * Both helpers rely on orientation matching the stored width and height, which init and
	 * onConfigurationChanged keep in step.
	 */
	public static int getSmallWidthHeight()
	{
		return (orientation == Device.LANDSCAPE ) ? height : width;
	}
	
	public static int getBigWidthHeight()
	{
		return (orientation == Device.LANDSCAPE ) ? width : height;
	}
	
	// =======================================================
	// dump functions
	// =======================================================
	
	public static void dump()
	{
		// The log omits the ads sizes, versionName and statusBarHeight.
		Log.i("density = " + density); 
		Log.i("dpi = " + dpi);
		Log.i("width = " + width);
		Log.i("height = " + height);
		Log.i("orientation = " + orientation);
		Log.i("package name = " + packageName);
		Log.i("device = " + deviceType);
		Log.i("apiLevel = " + apiLevel);
		Log.i("debug =" + bDebug);
	}
}
