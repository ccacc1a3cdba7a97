/*
 * Wraps a Context to answer questions about the running device: screen size class, orientation,
 * display size, conversions between dp, mm and pixels, the app's version name, and whether a
 * package or camera is present. It can also hide the soft keyboard and open browser or market
 * pages. The instance methods query the Context's resources or system services on every call, so
 * nothing is cached and results follow configuration changes. startBrowserLink is static and
 * starts its intent from the Activity it is given rather than the stored context.
 */
package com.britero.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * A helper to extract devices specific metrics and sizes by dynamic.
 */
public final class Device {

    /**
     * Returned by getVersion when the app's own package lookup fails.
     */
    private static final String VERSION_UNAVAILABLE = "N/A";
    private final Context context;

    public Device(Context context) {
        this.context = context;
    }

    public boolean isTablet() {
        // Only the size bits of screenLayout are compared, so only large and xlarge count as a
        // tablet; small, normal and undefined sizes return false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public int orientation() {
        // Returns one of the Configuration.ORIENTATION_ constants.
        return context.getResources().getConfiguration().orientation;
    }

    public DisplayMetrics getMetrics() {
        // A new DisplayMetrics is filled from the default display on each call, so getWidth and
        // getHeight each take their own reading.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public int getWidth() {
        return getMetrics().widthPixels;
    }

    public int getHeight() {
        return getMetrics().heightPixels;
    }

    public void hideKeyboardIfShowing(IBinder token) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, 0);
    }

    public int dpToPx(int dpValue) {
        // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, but 3 dp gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public int mmToPx(int mm) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm,
                context.getResources().getDisplayMetrics());
    }

    public int pxToDp(int pixels) {
        // Divides by the density factor densityDpi / 160, so 300 px at 480 dpi gives 300 / 3.0 =
        // 100 dp; fractional results are truncated.
        return (int) (pixels / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public String getVersion() {
        PackageManager manager = context.getPackageManager();
        try {
            // Flag 0 is enough because only versionName is read.
            return manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            return VERSION_UNAVAILABLE;
        }
    }

    public static void startBrowserLink(Activity activity, String link) {
        String url = link;
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public boolean isPackageInstalled(String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            // Presence is decided only by whether the lookup throws; the returned info is
            // discarded.
            pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public void installAppFromMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is required because the stored context need not be an Activity, and starting an
        // activity from a non-Activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean hasCameraHardware() {
        // FEATURE_CAMERA refers to a camera facing away from the screen, so a device with only a
        // front camera reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

}
