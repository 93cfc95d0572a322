/*
 * Builds a tabbed pager from menu items passed in the launching Intent and opens it on the chosen
 * item's tab. onCreate reads the baseMenu and baseMenus extras. initTopbar then sets the title
 * from Consts.fSubname and adds a back button. initPages creates one page and one tab for each
 * item in baseMenus, in list order. Items whose fCode is videoPlay get a VideoFragment. Every
 * other item gets a WebviewFragment whose address is built from the ipAddress and versionURL
 * preferences and the item's fActionurl.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.NoScrollViewPager;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.fragment.VideoFragment;
import com.norralin.acrelapplication.fragment.WebviewFragment;
import com.norralin.acrelapplication.util.MyPagerAdpter;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义距离的viewpager页面
 */
public class ViewPagerActivity extends BaseActivity {

    @BindView(R.id.topbar_menu)          //当前界面topBar
            QMUITopBarLayout  topBar;
    @BindView(R.id.contentViewPager)     // 视图Viewpager
            NoScrollViewPager pager;
    @BindView(R.id.tabSegment)           // 分栏tab
            QMUITabSegment    mTabSegment;

    /**
     * Every item in the menu list becomes one tab. baseMenu is the item whose tab is shown first,
     * matched by fMenuid.
     */
    private List<MenuItem> baseMenus;
    private MenuItem       baseMenu;

    /**
     * Pages in the same order as baseMenus and the tabs, so position i in the pager matches tab i.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitviewpager_layout);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);

        Intent intent = getIntent();
        baseMenu = (MenuItem) intent.getSerializableExtra("baseMenu");
        // Unchecked cast: the extra is assumed to hold a List of MenuItem.
        baseMenus = (List<MenuItem>) intent.getSerializableExtra("baseMenus");

        initTopbar();
        initPages();
    }

    /**
     * 设置Topbar
     */
    private void initTopbar() {
        topBar.setTitle(Consts.fSubname).setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this,R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化Fragment和Tabs
     */
    private void initPages() {
        // index starts at -1 and is increased at the top of each pass, so the first item is
        // position 0.
        int index = -1;
        int moveId = 0;
        fragments = new ArrayList<>();
        String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        for (MenuItem baseMenuItem : baseMenus) {
            index++;
            if (baseMenuItem.getfCode().equals("videoPlay")){
                fragments.add(new VideoFragment());
            } else {
                String versionURL = (String) SharedPreferencesUtils.getParam(this, "versionURL", "");
                // With ipAddress "A", versionURL "B" and fActionurl "C", the page loads "A/B/C".
                fragments.add(WebviewFragment.newInstance(ipAddress + "/" + versionURL + "/" + baseMenuItem.getfActionurl()));
            }
            // Tabs are added in the same pass as the fragments so the two lists stay aligned.
            mTabSegment.addTab(new QMUITabSegment.Tab(baseMenuItem.getfMenuname()));
            // If several items share baseMenu's fMenuid, the last match wins. With no match the
            // pager opens on position 0.
            if (baseMenu.getfMenuid().equals(baseMenuItem.getfMenuid())) {
                moveId = index;
            }
        }
        pager.setAdapter(new MyPagerAdpter(getSupportFragmentManager(), fragments));
        // false jumps to the chosen page without a scroll animation.
        pager.setCurrentItem(moveId,false);

        // 20dp in pixels, e.g. 40px at density 2.0. It is used both as the gap between tabs and as
        // the left and right padding.
        int space = QMUIDisplayHelper.dp2px(this, 20);

        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setDefaultNormalColor(getResources().getColor(R.color.app_color_black));
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_blue));
        // false keeps the tabs added in the loop instead of taking titles from the adapter.
        mTabSegment.setupWithViewPager(pager, false);
        mTabSegment.setPadding(space, 0, space, 0);
    }
}
