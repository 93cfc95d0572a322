/*
 * Starts route planning to a destination in an installed map app. Each open method builds that
 * app's deep-link URI to the given point and name and hands it to openMap. checkMapAppsIsExist
 * tests beforehand whether a package is installed.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 检查本机应用并调起地图导航
 */
public class GoToLocalAppUtil {
    private Context mContext;

    public GoToLocalAppUtil(Context context) {
        mContext = context;
    }

    /**
     * 检查应用是否已安装
     */
    public boolean checkMapAppsIsExist(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openGaoDeMap(double lat, double lng, String address) {
        // The address is URI-encoded because it may contain spaces, & or non-ASCII text; the
        // coordinates are written in Double's default text form.
        openMap("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address) + "&dev=0&t=0",
                "com.autonavi.minimap");
    }

    public void openBaiduMap(double lat, double lng, String address) {
        openMap("baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(address)
                + "&coord_type=bd09ll&mode=driving", "com.baidu.BaiduMap");
    }

    public void openTencent(double lat, double lng, String address) {
        openMap("qqmap://map/routeplan?type=drive&to=" + Uri.encode(address) + "&tocoord=" + lat + "," + lng
                + "&referer=" + mContext.getPackageName(), "com.tencent.map");
    }

    private void openMap(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The intent is tied to one package, so startActivity throws ActivityNotFoundException
        // when that app is missing; call checkMapAppsIsExist first. NEW_TASK lets a context that
        // is not an activity start it.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
