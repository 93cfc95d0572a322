/*
 * Shows one site's monitoring screen: a top bar, an address line, a grid list and a vertical list,
 * all filled from a single server request. The site id comes from Consts.fSubid at creation or
 * from SearchActivity's result. initData sends the request, and its callback refills baseInfo and
 * the two shared lists. It then posts runnableUI through a Handler to refresh the adapters and
 * close whichever loading indicator was opened. A pull-to-refresh reloads without the tip dialog,
 * and the toLocal button offers installed map apps to navigate to the site.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.adapter.GridRecAdapter;
import com.norralin.acrelapplication.adapter.MyRecyclerViewAdapter;
import com.norralin.acrelapplication.entity.BaseInfo;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.GridSpacingItemDecoration;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.entity.SubInfo;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.GoToLocalAppUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WatchingActivity extends BaseActivity implements QMUIPullRefreshLayout.OnPullListener {

    @BindView(R.id.topbar_home)
    QMUITopBarLayout topBar;
    @BindView(R.id.rec)
    RecyclerView recyclerView;
    @BindView(R.id.grid)
    RecyclerView gridRec;
    @BindView(R.id.addr)
    TextView addr;
    @BindView(R.id.refreshLayout)
    QMUIPullRefreshLayout refreshLayout;
    /**
     * Sent as the "pid" request parameter; it is 0 when the starting intent carries no "clickId"
     * extra.
     */
    private int clickId;
    private MyRecyclerViewAdapter recAdapter;
    private Handler handler;
    /**
     * True for loads started at creation or after a search, false for pull-to-refresh; runnableUI
     * reads it to choose between dismissing tipDialog and finishing the refresh.
     */
    private Boolean showLoading;
    private QMUITipDialog tipDialog;
    private GridRecAdapter gridAdapter;
    @BindView(R.id.scroller)
    NestedScrollView scrollView;
    private BaseInfo baseInfo;
    /**
     * Both lists are cleared and refilled in place, never replaced, so the instances handed to the
     * adapters in onCreate stay the ones that get filled.
     */
    private List<SubInfo> gridItems = new ArrayList<>();
    private List<RootMenu> listItems = new ArrayList<>();
    /**
     * Site id sent with every request; taken from Consts at creation and replaced by the id
     * SearchActivity returns.
     */
    private String fSubid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watching);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this); // 沉浸式状态栏
        clickId = getIntent().getIntExtra("clickId", 0);

        topBar.setTitle("").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));

        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topBar.addRightImageButton(R.mipmap.select, R.id.topbar_right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WatchingActivity.this, SearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        //网格列表
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gridRec.setLayoutManager(manager);
        gridRec.addItemDecoration(new GridSpacingItemDecoration(3, 15, false));
        // Nested scrolling is off on both lists so they scroll together with the enclosing
        // NestedScrollView instead of separately.
        gridRec.setNestedScrollingEnabled(false);
        gridAdapter = new GridRecAdapter(this, gridItems);
        gridRec.setAdapter(gridAdapter);

        //普通列表
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setNestedScrollingEnabled(false);
        recAdapter = new MyRecyclerViewAdapter(this, listItems);
        recyclerView.setAdapter(recAdapter);

        showLoading = true;
        // Built once and reused by every load; initData only shows it while showLoading is true.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.loading))
                .create();
        fSubid = Consts.fSubid;
        // With no stored id, the search screen opens first; onActivityResult closes this activity
        // if the search returns without a result and Consts still holds no id.
        if (!TextUtils.isEmpty(fSubid)) {
            initData();
        } else {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivityForResult(intent, 1);
        }
        refreshLayout.setOnPullListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request 1 carries a new id; with any other result code, the
        // activity stays open only while Consts holds an id.
        if (resultCode == 2) {
            if (requestCode == 1) {
                fSubid = data.getStringExtra("fSubid");
                showLoading = true;
                // Jumps back to the top so the newly chosen site is shown from its start.
                scrollView.fullScroll(View.FOCUS_UP);
                initData();
            }
        } else {
            if (TextUtils.isEmpty(Consts.fSubid)) {
                finish();
            }
        }
    }

    /**
     * 初始化主界面数据
     */
    private void initData() {
        // A pull-to-refresh already shows its own indicator, so the dialog appears only for
        // explicit loads.
        if (showLoading) tipDialog.show();
        // Created on the calling thread, which is the main thread for every caller here, so the
        // callback's post runs runnableUI there.
        handler = new Handler();

        // Base URL and token are read from preferences on every call and default to empty strings
        // when unset.
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        OkHttpUtils.get()
                .url(baseUrl + "/getSubinfoVoNew")
                .addHeader("Authorization", accessToken)
                .addParams("fSubid", fSubid)
                .addParams("pid", String.valueOf(clickId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        tipDialog.dismiss();
                        refreshLayout.finishRefresh();
                        Toast.makeText(WatchingActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            // Code "200" fills the data, "5000" passes the server's stackTrace to
                            // the tip, and any other code shows the code alone.
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String versionUrl = data.getString("versionURL");
                                SharedPreferencesUtils.setParam(WatchingActivity.this, "versionURL", versionUrl);
                                String baseInfoStr = data.getString("baseInfo");
                                String arrayMap = data.getString("arrayMap");
                                String functions = data.getString("functions");
                                baseInfo = JSON.parseObject(baseInfoStr, BaseInfo.class);
                                // The lists are filled before runnableUI is posted, so the UI
                                // update always sees the complete new data.
                                gridItems.clear();
                                gridItems.addAll(JSON.parseArray(arrayMap, SubInfo.class));
                                listItems.clear();
                                listItems.addAll(JSON.parseArray(functions, RootMenu.class));
                                handler.post(runnableUI);
                            } else if (code.equals("5000")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String trace = data.getString("stackTrace");
                                tipDialog.dismiss();
                                refreshLayout.finishRefresh();
                                CodeUtil.showCodeTip(WatchingActivity.this, code, trace);
                            } else {
                                tipDialog.dismiss();
                                refreshLayout.finishRefresh();
                                CodeUtil.showCodeTip(WatchingActivity.this, code, "");
                            }

                        } catch (JSONException e) {
                            tipDialog.dismiss();
                            refreshLayout.finishRefresh();
                            CodeUtil.showCodeTip(WatchingActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            tipDialog.dismiss();
                            refreshLayout.finishRefresh();
                            CodeUtil.showCodeTip(WatchingActivity.this, "JSONException", "");
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 跳转其他应用
     */
    @OnClick(R.id.toLocal)
    public void goToLocalApp() {
        // One sheet entry is added for each map app whose package is installed, checked by package
        // name.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        GoToLocalAppUtil goToLocalAppUtil = new GoToLocalAppUtil(this);
        // Becomes true once at least one map app is installed.
        Boolean hasMapApp = false;
        if (goToLocalAppUtil.checkMapAppsIsExist("com.autonavi.minimap")) {
            builder.addItem(getResources().getString(R.string.gaode), "TAG_GAODE");
            hasMapApp = true;
        }
        if (goToLocalAppUtil.checkMapAppsIsExist("com.baidu.BaiduMap")) {
            builder.addItem(getResources().getString(R.string.baidu), "TAG_BAIDU");
            hasMapApp = true;
        }
        if (goToLocalAppUtil.checkMapAppsIsExist("com.tencent.map")) {
            builder.addItem(getResources().getString(R.string.tengxun), "TAG_TECENT");
            hasMapApp = true;
        }
        // The cancel entry is added only when at least one map app was found; otherwise a failure
        // tip is shown and dismissed after 1500 ms.
        if (hasMapApp) {
            builder.addItem(getResources().getString(R.string.cancel), "TAG_RETURN");
            builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    dialog.dismiss();
                    // 数据未加载时没有站点坐标
                    if (baseInfo == null) {
                        return;
                    }
                    // Latitude and longitude are stored as strings and parsed with Double.valueOf.
                    // The converted pair from baidu2AMap goes to the Gaode and Tencent entries,
                    // while the Baidu entry gets the stored values unchanged.
                    double[] aMapLatLng = baidu2AMap(Double.valueOf(baseInfo.getfLatitude()), Double.valueOf(baseInfo.getfLongitude()));
                    switch (tag) {
                        case "TAG_GAODE":
                            goToLocalAppUtil.openGaoDeMap(aMapLatLng[0], aMapLatLng[1], baseInfo.getfAddress());
                            break;
                        case "TAG_BAIDU":
                            goToLocalAppUtil.openBaiduMap(Double.valueOf(baseInfo.getfLatitude()), Double.valueOf(baseInfo.getfLongitude()), baseInfo.getfAddress());
                            break;
                        case "TAG_TECENT":
                            goToLocalAppUtil.openTencent(aMapLatLng[0], aMapLatLng[1], baseInfo.getfAddress());
                            break;
                        case "TAG_RETURN":
                            break;
                    }
                }
            });
            builder.build().show();
        } else {
            // A local dialog, separate from the loading dialog field, so closing it leaves the
            // loading state alone.
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(WatchingActivity.this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(getResources().getString(R.string.no_map_tip))
                    .create();
            tipDialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 1500);
        }
    }

    @Override
    public void onMoveTarget(int i) {

    }

    @Override
    public void onMoveRefreshView(int i) {

    }

    @Override
    public void onRefresh() {
        showLoading = false;
        initData();
    }

    //主线程动态更新UI
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            //更新界面
            if (baseInfo != null) {
                topBar.setTitle(baseInfo.getfSubname());
                addr.setText(baseInfo.getfAddress());
            }
            gridAdapter.notifyDataSetChanged();
            recAdapter.notifyDataSetChanged();
            // The same showLoading value that opened the load decides which indicator is closed.
            if (showLoading) tipDialog.dismiss();
            else refreshLayout.finishRefresh();
        }
    };

    /**
     * 百度坐标系转换为高德坐标系
     */
    public static double[] baidu2AMap(double lat, double lng) {
        // If either coordinate is exactly 0, the input comes back unchanged, for example (0,
        // 116.4) returns {0, 116.4}.
        if (lat != 0 && lng != 0) {
            double[] result = null;
            // Starting guesses for the offset that separates the input point from its result.
            double lngOffset = 0.006401062;
            double latOffset = 0.0060424805;
            // 迭代两次，逐步修正偏移量
            for (int i = 0; i < 2; i++) {
                try {
                    double x = lng - lngOffset;
                    double y = lat - latOffset;
                    double[] gdLatLng = new double[2];
                    // Forward transform: polar radius and angle of the guess, each nudged by a
                    // small sine or cosine term, then shifted by fixed offsets.
                    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 3000.0 * (Math.PI / 180.0));
                    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 3000.0 * (Math.PI / 180.0));
                    double bdLng = z * Math.cos(theta) + 0.0065;
                    double bdLat = z * Math.sin(theta) + 0.006;
                    double[] bdLatLng = new double[2];
                    bdLatLng[1] = round8(bdLng);
                    bdLatLng[0] = round8(bdLat);

                    //经纬度返回值
                    gdLatLng[1] = round8(lng + x - bdLatLng[1]);
                    gdLatLng[0] = round8(lat + y - bdLatLng[0]);
                    result = gdLatLng;
                    // The offsets are recomputed from the new guess so the next pass starts from
                    // it.
                    lngOffset = lng - result[1];
                    latOffset = lat - result[0];
                } catch (Throwable e) {
                    // Any failure during a pass gives back the input pair unchanged.
                    return new double[]{lat, lng};
                }
            }
            // Never null here, because the loop always runs both passes or returns from inside.
            return result;
        } else {
            return new double[]{lat, lng};
        }
    }

    /**
     * 提供精度
     */
    private static double round8(double value) {
        // new BigDecimal(double) keeps the exact binary value, and half-up rounding applies to
        // that value; for example 39.915123456789 becomes 39.91512346.
        return new BigDecimal(value).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
