package cn.pelbeto.maifutong.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class AppMarketUtils {
    /**
     * 华为应用市场包名
     */
    private static final String MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket";
    /**
     * Vivo应用市场包名
     */
    private static final String MARKET_PKG_NAME_VIVO = "com.bbk.appstore";
    /**
     * Oppo应用市场包名
     */
    private static final String MARKET_PKG_NAME_OPPO = "com.heytap.market";
    /**
     * 小米应用商店包名
     */
    private static final String MARKET_PKG_NAME_MI = "com.xiaomi.market";
    /**
     * 应用宝
     */
    private static final String MARKET_PKG_NAME_YINGYONGBAO = "com.tencent.android.qqdownloader";
    /**
     * 三星应用市场包名
     */
    private static final String MARKET_PKG_NAME_SAMSUNG = "com.sec.android.app.samsungapps";
    /**
     * 魅族应用商店包名
     */
    private static final String MARKET_PKG_NAME_MEIZU = "com.meizu.mstore";

    /**
     * Every fallback path ends here, and the URL names a fixed package, so the appPackageName
     * passed to the other methods is not used once this page opens.
     */
    private static final String WEB_YINGYONGBAO_MARKET_URL = "https://android.myapp.com/myapp/detail.htm?apkName=cn.pelbeto.maifutong";

    /**
     * 启动到应用商店app对应页面
     */
    public void goToAppMarket(Context context, String appPackageName) {
        try {
            // Unrecognised brands get the default package, so this is never null or empty.
            String marketPkgName = getMarketPkgNameByDeviceBrand();
            // 根据包名打开对应应用商店
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the Context may be an Application or Service rather than
            // an Activity.
            goToMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 获取能够启动应用商店的所有App
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(goToMarketIntent, 0);
            // An empty list, or a list with no entry from the brand's store, drops through to the
            // web page below.
            if(resolveInfos.size()>0){
                for (ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // 判断是否为本品牌对应的应用商店
                    if(packageName.equals(marketPkgName)){
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Naming the resolved component sends the intent straight to that store
                        // activity, so no app chooser is shown.
                        intent.setComponent(new ComponentName(packageName,
                                resolveInfo.activityInfo.name));
                        // 传递当前版本信息
                        intent.putExtra("versionCode", VersionUtils.getVersionCode(context));
                        intent.putExtra("versionName", VersionUtils.getVersionName(context));
                        context.startActivity(intent);
                        // Returning here keeps the web fallback below from also opening.
                        return;
                    }
                }
            }
            // 未获取到信息跳转WebUrl
            goToYingYongBaoWeb(context);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure in the query or launch ends on the web page.
            goToYingYongBaoWeb(context);
        }
    }

    /**
     * 打开对应手机品牌的应用商店中指定包名的应用详情页
     */
    public void launchAppDetail(Context context, String appPackageName) {
        String marketPkgName = getMarketPkgNameByDeviceBrand();

        try {
            // A null or empty package returns quietly, without the web fallback the other failures
            // get.
            if (TextUtils.isEmpty(appPackageName)) {return;}
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // getMarketPkgNameByDeviceBrand always returns a non-empty constant, so the intent is
            // always pinned; if that store is missing, startActivity throws
            // ActivityNotFoundException and the catch opens the web page.
            if (!TextUtils.isEmpty(marketPkgName)) {
                // 指定应用市场
                intent.setPackage(marketPkgName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception anfe) {
            anfe.printStackTrace();
            goToYingYongBaoWeb(context);
        }
    }

    /**
     * 根据手机品牌获取对应的应用商店包名
     */
    private String getMarketPkgNameByDeviceBrand() {
        String marketPkgName = MARKET_PKG_NAME_YINGYONGBAO;
        // Upper-casing lets "Xiaomi" and "xiaomi" both match the "XIAOMI" check.
        final String deviceBrand = SystemUtil.getDeviceBrand().toUpperCase();
        Log.e("deviceBrand", deviceBrand);
        // Some branches accept two brand names that share a store; any other brand, such as
        // "SAMSUNG", keeps the default set above.
        if ("HUAWEI".equals(deviceBrand) || "HONOR".equals(deviceBrand)) {
            // 华为
            marketPkgName = MARKET_PKG_NAME_HUAWEI;
        } else if ("OPPO".equals(deviceBrand)) {
            // OPPO
            marketPkgName = MARKET_PKG_NAME_OPPO;
        } else if ("VIVO".equals(deviceBrand)) {
            // VIVO
            marketPkgName = MARKET_PKG_NAME_VIVO;
        } else if ("XIAOMI".equals(deviceBrand) || "REDMI".equals(deviceBrand)) {
            // 小米
            marketPkgName = MARKET_PKG_NAME_MI;
        } else if ("MEIZU".equals(deviceBrand)) {
            // 魅族
            marketPkgName = MARKET_PKG_NAME_MEIZU;
        }

        return marketPkgName;
    }

    /**
     * 腾讯应用宝，跳转应用商店去搜索下载
     */
    public void goToYingYongBaoWeb(Context context) {
        try {
            Uri uri = Uri.parse(WEB_YINGYONGBAO_MARKET_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception anfe) {
            // Errors are only printed, with no further fallback, so nothing opens.
            anfe.printStackTrace();
        }
    }

    /**
     * 强制弹出应用市场软件更新提示框
     */
    public void forceShowUpdateDialog(Context context) {
        try {
            // The package is fixed and no store is pinned, so the system resolves among all
            // installed market handlers.
            Uri uri = Uri.parse("market://details?id=cn.pelbeto.maifutong");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.android.vending"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception anfe) {
            anfe.printStackTrace();
        }
    }
}
