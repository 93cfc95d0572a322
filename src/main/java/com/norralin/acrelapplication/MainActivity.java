/*
 * Main tabbed screen. It reads the saved rootMenu JSON and builds one fragment, one tab and one
 * badge cell for each known menu code, then wires the tabs to a pager that cannot be swiped. If no
 * menu is saved, it sends the user back to login instead. A pushType extra on the launching intent
 * picks the starting tab, and the value "347" also raises the shared Consts.showNum counter and
 * posts a homeNum event. handleEvent updates the home and alarm badges from EventBus events, and
 * two back presses within two seconds exit the app.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.fragment.AlarmFragment;
import com.norralin.acrelapplication.fragment.MineFragment;
import com.norralin.acrelapplication.fragment.NewHomeFragment;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.MyPagerAdpter;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主界面：底部tab来自本地保存的 "rootMenu"（首页、报警、我的）
 */
public class MainActivity extends BaseActivity {

    private NoScrollViewPager pager;
    private QMUITabSegment mTabSegment;
    private LinearLayout badgeBar;     // tab上方放角标的透明层
    /**
     * Both badges stay null when the saved menu has no home or alarm entry, which is why
     * handleEvent checks each one before use.
     */
    private Badge homeBadge;
    private Badge alarmBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QMUIStatusBarHelper.translucent(this);
        pager = findViewById(R.id.contentViewPager);
        mTabSegment = findViewById(R.id.tabSegment);
        badgeBar = findViewById(R.id.badgeBar);

        // The check below covers both a null result and an empty array, so a device with no saved
        // menu goes to login instead of building an empty screen.
        List<RootMenu> rootMenus = JSON.parseArray((String) SharedPreferencesUtils.getParam(this, "rootMenu", ""), RootMenu.class);
        if (rootMenus == null || rootMenus.isEmpty()) {
            Toast.makeText(this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // finish() does not stop onCreate, so this return keeps initPages from running after
            // the redirect.
            return;
        }
        // pushType is null when the intent has no such extra. equals(null) is then false for every
        // code, so the first tab opens.
        initPages(rootMenus, getIntent().getStringExtra("pushType"));
    }

    /**
     * 初始化Fragment和Tabs，pushType是某个菜单的code时打开该tab
     */
    private void initPages(List<RootMenu> rootMenus, String pushType) {
        List<Fragment> fragments = new ArrayList<>();
        // This is an index into fragments, not into rootMenus, because skipped codes take no slot.
        int moveId = 0;
        for (RootMenu rootMenu : rootMenus) {
            Fragment fragment;
            switch (rootMenu.getfCode()) {
                case "home":
                    fragment = NewHomeFragment.newInstance(rootMenu.getNodes(), rootMenu.getfIconurl());
                    break;
                case "alarm":
                    fragment = AlarmFragment.newInstance(rootMenu.getfMenuid(), rootMenu.getfMenuname(), rootMenu.getfActionurl());
                    break;
                case "mine":
                    fragment = MineFragment.newInstance(rootMenu.getNodes(), rootMenu.getfIconurl());
                    break;
                // Unknown codes are skipped before any fragment, tab or badge cell is added, so
                // the three stay aligned by index.
                default:
                    continue;
            }
            if (rootMenu.getfCode().equals(pushType)) {
                // fragments.size() before the add is the index this fragment will get. For
                // example, with menus [home, other, alarm] and pushType "alarm", "other" is
                // skipped, alarm lands at index 1 and moveId becomes 1.
                moveId = fragments.size();
            }
            fragments.add(fragment);
            mTabSegment.addTab(new QMUITabSegment.Tab(rootMenu.getfMenuname()));

            // 每个tab对应透明层中的一格，角标绑定在格子上
            View cell = new View(this);
            // Width 0 with weight 1 splits the bar evenly, one cell for each tab in tab order, so
            // each badge sits over its own tab.
            badgeBar.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (rootMenu.getfCode().equals("home")) {
                homeBadge = newBadge(cell);
            } else if (rootMenu.getfCode().equals("alarm")) {
                alarmBadge = newBadge(cell);
            }
        }
        // A limit equal to the page count keeps every fragment alive, so moving between tabs does
        // not destroy and rebuild them.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new MyPagerAdpter(getSupportFragmentManager(), fragments));
        // false jumps straight to the page without the slide animation. moveId stays 0 when
        // pushType matches no code.
        pager.setCurrentItem(moveId, false);

        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.setDefaultNormalColor(getResources().getColor(R.color.app_color_black));
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_blue));
        // false keeps the tabs added in the loop rather than taking titles from the adapter.
        mTabSegment.setupWithViewPager(pager, false);

        // 待办推送：首页待办角标加一
        if ("347".equals(pushType)) {
            // Consts.showNum is static shared state, so it keeps growing across launches and is
            // the value the homeNum case in handleEvent shows.
            Consts.showNum++;
            EventBusCarrier eventBusCarrier = new EventBusCarrier();
            eventBusCarrier.setEventType("homeNum");
            EventBus.getDefault().post(eventBusCarrier);
        }
    }

    private Badge newBadge(View target) {
        Badge badge = new QBadgeView(this).bindTarget(target);
        badge.setBadgeGravity(Gravity.CENTER | Gravity.TOP);
        badge.setBadgeTextSize(10, true);
        return badge;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the badge views can be changed directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        switch (eventBusCarrier.getEventType()) {
            case "1":   // 报警数量
                if (alarmBadge != null) {
                    // Whoever posts event "1" must put an Integer in the carrier, or this cast
                    // throws ClassCastException.
                    alarmBadge.setBadgeNumber((Integer) eventBusCarrier.getObject());
                }
                break;
            case "homeNum":
                if (homeBadge != null) {
                    homeBadge.setBadgeNumber(Consts.showNum);
                }
                break;
            case "clearHomeNum":
                if (homeBadge != null) {
                    // Only the badge is cleared here; Consts.showNum keeps its value.
                    homeBadge.setBadgeNumber(0);
                }
                break;
        }
    }

    /**
     * 连续按下两次返回键退出APP
     */
    private static boolean mBackKeyPressed = false;	//记录是否有首次按键
    @Override
    public void onBackPressed() {
        // The flag is static, so it outlives this activity instance. The Timer task clears it on a
        // background thread 2000 ms after the first press.
        if(!mBackKeyPressed) {
            Toast.makeText(this,R.string.close_app, Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            },2000);
        }else {
            // A second press inside that window finishes every activity tracked by
            // ActivityCollectorUtil and then ends the process.
            ActivityCollectorUtil.finishAllActivity();
            System.exit(0);
        }
    }
}
