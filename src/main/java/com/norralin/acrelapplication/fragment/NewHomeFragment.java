/*
 * Builds a home screen from a menu list and a banner image path passed in through newInstance.
 * onCreateView binds the views, registers with EventBus and sets up a four-column grid, then
 * initView turns each known menu code ("345" to "351") into a tile with its own icon. Tapping a
 * tile maps the same code to an activity and passes it the tile's URL or id. A "homeNum" event
 * redraws every tile, and tapping the to-do tile while Consts.showNum is positive resets it and
 * posts "clearHomeNum". onDestroyView undoes the binding and the EventBus registration made in
 * onCreateView.
 */
package com.norralin.acrelapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.DefectManagementActivity;
import com.norralin.acrelapplication.activity.FileManageActivity;
import com.norralin.acrelapplication.activity.MeterManageActivity;
import com.norralin.acrelapplication.activity.PatrolRecordActivity;
import com.norralin.acrelapplication.activity.ToDoListActivity;
import com.norralin.acrelapplication.activity.UserReportActivity;
import com.norralin.acrelapplication.activity.WatchingActivity;
import com.norralin.acrelapplication.adapter.HomeGridAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.entity.HomeItem;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends Fragment {

    /**
     * Handle from ButterKnife.bind, kept so onDestroyView can null the bound view fields again.
     */
    private Unbinder unbinder;

    @BindView(R.id.newHome_rec)
    RecyclerView newHome_rec;
    @BindView(R.id.top_image)
    ImageView topImage;

    /**
     * Tiles in the order of the incoming menu list, holding only entries with a recognised code;
     * replaced on every initView call.
     */
    private List<HomeItem> homeItems;
    private HomeGridAdapter adapter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so data
     * goes in through newInstance arguments instead.
     */
    public NewHomeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_newhome, container, false);
        // Must run before newHome_rec and topImage are touched below; until then both fields are
        // null.
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);

        // Four tiles per row, so seven menus fill one row of four and a second row of three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        newHome_rec.setLayoutManager(layoutManager);
        newHome_rec.setNestedScrollingEnabled(false);
        initView();
        return view;
    }

    /**
     * Runs on the main thread because it touches the adapter; only "homeNum" is handled, and it
     * rebinds every tile from 0 to size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        if (eventBusCarrier.getEventType().equals("homeNum")) {
            adapter.notifyItemRangeChanged(0, homeItems.size());
        }
    }

    /**
     * Reads the arguments, loads the banner and fills homeItems, then always creates and attaches
     * the adapter, so with no arguments the grid is simply empty.
     */
    public void initView() {
        homeItems = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Null when the "homeMenus" key is absent; the null check further down covers that
            // case.
            List<MenuItem> menuItems = (List<MenuItem>) bundle.getSerializable("homeMenus");
            // Both server address and icon folder come from stored preferences with an
            // empty-string default when never saved.
            String ipAddress = (String) SharedPreferencesUtils.getParam(getContext(), "ipAddress", "");
            String savePath = (String) SharedPreferencesUtils.getParam(getContext(), "iconUrl", "");
            String topimgpath = bundle.getString("homeIcon", "");
            // Caps the banner at half the screen height, e.g. 960 px on a 1920 px tall screen.
            topImage.setMaxHeight(QMUIDisplayHelper.getScreenHeight(getContext()) / 2);
            // The image URL is address, icon folder and banner path joined by slashes; home_top
            // shows while loading and again if loading fails.
            Glide.with(this)
                    .load(ipAddress + "/" + savePath + "/" + topimgpath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.home_top)
                    .error(R.drawable.home_top)
                    .into(topImage);
            // Codes outside "345" to "351" get no tile, and a code listed twice gets two tiles.
            if (menuItems != null && menuItems.size() > 0) {
                for (MenuItem menuItem : menuItems) {
                    switch (menuItem.getfCode()) {
                        case "345":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.watching));
                            break;
                        case "346":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.meter_manage));
                            break;
                        case "347":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.todolist));
                            break;
                        case "348":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.patrolrecord));
                            break;
                        case "349":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.defectmanage));
                            break;
                        case "350":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.filemanage));
                            break;
                        case "351":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(), menuItem.getfCode(), menuItem.getfMenuname(), menuItem.getfActionurl(), menuItem.getfFunctionfield(), R.mipmap.user_report));
                            break;
                    }
                }
            }
        }

        adapter = new HomeGridAdapter(getContext(), homeItems);
        adapter.setOnItemClickListener(new HomeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeItem item) {
                // Uses the same codes as the icon mapping in initView; a code added there also
                // needs a case here or its tile does nothing when tapped.
                switch (item.getfCode()){
                    case "345":
                        Intent watchingIntent = new Intent(getContext(), WatchingActivity.class);
                        // The watching screen receives the menu id under "clickId" rather than the
                        // action URL the other screens get.
                        watchingIntent.putExtra("clickId", item.getMenuId());
                        startActivity(watchingIntent);
                        break;
                    case "346":
                        Intent meterIntent = new Intent(getContext(), MeterManageActivity.class);
                        meterIntent.putExtra("actionUrl", item.getUrl());
                        startActivity(meterIntent);
                        break;
                    case "347":
                        Intent toDoIntent = new Intent(getContext(), ToDoListActivity.class);
                        toDoIntent.putExtra("actionUrl", item.getUrl());
                        // Only when a count is pending: the shared count is zeroed and
                        // "clearHomeNum" is posted before the activity opens, so repeat taps post
                        // nothing.
                        if (Consts.showNum > 0) {
                            Consts.showNum = 0;
                            EventBusCarrier eventBusCarrier = new EventBusCarrier();
                            eventBusCarrier.setEventType("clearHomeNum");
                            EventBus.getDefault().post(eventBusCarrier);
                        }
                        startActivity(toDoIntent);
                        break;
                    case "348":
                        Intent patrolIntent = new Intent(getContext(), PatrolRecordActivity.class);
                        patrolIntent.putExtra("actionUrl", item.getUrl());
                        startActivity(patrolIntent);
                        break;
                    case "349":
                        Intent defectIntent = new Intent(getContext(), DefectManagementActivity.class);
                        defectIntent.putExtra("actionUrl", item.getUrl());
                        startActivity(defectIntent);
                        break;
                    case "350":
                        Intent fileIntent = new Intent(getContext(), FileManageActivity.class);
                        fileIntent.putExtra("actionUrl", item.getUrl());
                        // The file screen receives the menu id as a String alongside the action
                        // URL.
                        fileIntent.putExtra("menuId", String.valueOf(item.getMenuId()));
                        startActivity(fileIntent);
                        break;
                    case "351":
                        Intent reportIntent = new Intent(getContext(), UserReportActivity.class);
                        reportIntent.putExtra("actionUrl", item.getUrl());
                        startActivity(reportIntent);
                        break;
                }
            }
        });
        newHome_rec.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind of the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList or the cast throws ClassCastException.
     */
    public static NewHomeFragment newInstance(List<MenuItem> data, String imgPath) {

        Bundle args = new Bundle();
        args.putSerializable("homeMenus", (Serializable) data);
        args.putString("homeIcon", imgPath);
        NewHomeFragment fragment = new NewHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
