/*
 * Groups independent static helpers: network and installed-app checks, the device's ANDROID_ID, a
 * background file download, driving routes in three map apps, and sizing a view to the status bar.
 * They share no state; each call stands alone.
 */
package cn.pelbeto.maifutong.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.pelbeto.maifutong.base.MvpApp;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not yet connected.
        return info != null && info.isConnected();
    }

    public static String getAndroidID() {
        // The content resolver comes from MvpApp.getInstance(), so no Context argument is needed.
        return Settings.Secure.getString(MvpApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Downloads url into dirPath/fileName on OkHttp's thread; a failure is only logged. */
    public static void downFile(String url, String dirPath, String fileName) {
        // Each call builds its own OkHttpClient and returns at once; the file appears later.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early return
                // for a non-2xx code such as 404, which is logged.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        Log.e(TAG, "download failed: " + url + " " + r.code());
                        return;
                    }
                    File dir = new File(dirPath);
                    // Creates missing parent directories; an existing directory is fine, and an
                    // existing file of the same name is overwritten by the sink.
                    dir.mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, fileName)))) {
                        // Copies the whole body; closing the sink flushes it to the file.
                        sink.writeAll(r.body().source());
                    }
                }
            }
        });
    }

    public static boolean isInstallApk(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Baidu Map driving route to (lat, lng), given in GCJ-02 like the other two maps. */
    public static void goBaiduMap(Context context, double lat, double lng) {
        // The coordinates are concatenated as doubles, e.g. 39.9 and 116.4 give
        // destination=39.9,116.4.
        openMap(context, "com.baidu.BaiduMap", "baidumap://map/direction?destination=" + lat + "," + lng
                + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName());
    }

    public static void goGaodeMap(Context context, double lat, double lng) {
        openMap(context, "com.autonavi.minimap", "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
                + "&dev=0&t=0&sourceApplication=" + context.getPackageName());
    }

    public static void gotoTencentMap(Context context, double lat, double lng) {
        openMap(context, "com.tencent.map", "qqmap://map/routeplan?type=drive&tocoord=" + lat + "," + lng
                + "&referer=" + context.getPackageName());
    }

    private static void openMap(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the intent to that app, so startActivity throws
        // ActivityNotFoundException when it is not installed; isInstallApk can check first.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    /** Sets the view's height to the status bar's, e.g. for a spacer under a transparent status bar. */
    public static void setViewStatusHeight(Context context, View view) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view must already have layout params, e.g. from its XML layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 0 means the platform resource was not found, which leaves the view 0 px high.
        params.height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        view.setLayoutParams(params);
    }
}
