/*
 * Shows the video channels for Consts.fSubid. initData requests baseUrl + "/getVideoInfoList" with
 * the stored access token, keeps the item list and the player app key and token from the reply,
 * and posts runnableUI, which calls initView to show either the list or an empty view. Players
 * collected in the shared Consts.ezuiPlayers are stopped when the fragment stops or is swiped
 * away, and released and cleared when its view is destroyed. Later resumes rebuild the list from
 * the cached reply without a new request.
 */
package com.norralin.acrelapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.adapter.ListVideoAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.entity.SpacesItemDecoration;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoFragment extends Fragment {

    @BindView(R.id.list_video)
    RecyclerView list_video;
    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;

    private Unbinder unbinder;

    /**
     * Both appKey and ezToken must be non-empty for initView to show the list; otherwise it shows
     * the appkey_fail view.
     */
    private String appKey;
    private String ezToken;
    private List<ListVideoItem> videoItems;
    private ListVideoAdapter adapter;
    /**
     * Created in initData, which runs from onCreateView, so posted runnables run on the main
     * thread.
     */
    private Handler handler;

    /**
     * isCreated keeps setUserVisibleHint, which can arrive before any view exists, from touching
     * players early; isFirstLoading skips the first onResume because the response will call
     * initView itself.
     */
    private boolean isCreated, isFirstLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        isFirstLoading = true;
        isCreated = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list_video.setLayoutManager(layoutManager);
        list_video.setNestedScrollingEnabled(false);
        list_video.addItemDecoration(new SpacesItemDecoration(25, 15));
        initData();
        return view;
    }

    public void initData() {
        handler = new Handler();
        videoItems = new ArrayList<>();
        String baseUrl = (String) SharedPreferencesUtils.getParam(getContext(), "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(getContext(), "accessToken", "");
        OkHttpUtils.get()
                .url(baseUrl + "/getVideoInfoList")
                .addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // a fragment that has left its screen shows nothing
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Declared outside the try so the error branches below can use them.
                        String code = null;
                        String data = null;
                        String videoInfoList = null;
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            code = jsonObject.getString("code");
                            // A missing "code" throws NullPointerException here; the catch below
                            // shows the same tip as an unreadable answer.
                            if (code.equals("200")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                videoInfoList = dataObject.getString("VideoinfoList");
                                // Replaces the empty list from initData with the parsed channel
                                // entries.
                                videoItems = JSON.parseArray(videoInfoList, ListVideoItem.class);
                                JSONObject platformSet = dataObject.getJSONObject("platformSetList");
                                ezToken = platformSet.getString("ysToken");
                                appKey = platformSet.getString("ysAppKey");

                                // Screen updates are handed to the main-thread handler instead of
                                // being done directly in the callback.
                                handler.post(runnableUI);
                            } else if (code.equals("5000")) {
                                // Code "5000" carries a stack trace under data, which is passed on
                                // to the tip.
                                data = jsonObject.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(getContext(), code, data);
                            } else {
                                CodeUtil.showCodeTip(getContext(), code, "");
                            }
                        } catch (JSONException e) {
                            // A reply body that is not valid JSON ends here with a generic
                            // "JSONException" tip.
                            CodeUtil.showCodeTip(getContext(), "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            // Checked because the callback can arrive after the fragment has lost
                            // its context.
                            if (getContext() != null) {
                                CodeUtil.showCodeTip(getContext(), "JSONException", "");
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks one of three outcomes: missing credentials show appkey_fail, credentials with no items
     * show no_play, and otherwise a new adapter is built from the cached items and credentials.
     */
    public void initView() {
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(ezToken)) {
            if (videoItems == null || videoItems.size() == 0) {
                View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
                QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
                qmuiEmptyView.show(getResources().getString(R.string.no_play), getResources().getString(R.string.no_play_tip));
                //显示空视图
                linearLayout.removeAllViews();
                linearLayout.addView(emptyView);
            } else {
                adapter = new ListVideoAdapter(getContext(), videoItems, appKey, ezToken);
                if (adapter != null) {
                    list_video.setAdapter(adapter);
                }
            }
        } else {
            //信息不全
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
            QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
            qmuiEmptyView.show(getResources().getString(R.string.appkey_fail), getResources().getString(R.string.appkey_failtip));
            //显示空视图
            linearLayout.removeAllViews();
            linearLayout.addView(emptyView);
        }
    }

    /**
     * Guarded so initView never reaches views that were unbound after the user left.
     */
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // the view is gone when the user left before the answer came
            if (getView() != null) {
                initView();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Releases every shared player before unbinding, then clears the list so no released
        // player is reused.
        for (EZUIPlayer ezuiPlayer : Consts.ezuiPlayers) {
            ezuiPlayer.releasePlayer();
        }
        Consts.ezuiPlayers.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only stops playback; players stay in the shared list and are released in onDestroyView.
        for (EZUIPlayer ezuiPlayer : Consts.ezuiPlayers) {
            ezuiPlayer.stopPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until the view has been created once; hiding the page stops all shared players,
        // but showing it starts none.
        if (isCreated) {
            if (!isVisibleToUser) {
                //切换出去时关闭播放
                for (EZUIPlayer ezuiPlayer : Consts.ezuiPlayers) {
                    ezuiPlayer.stopPlay();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, since initData's response drives the first initView; later
        // resumes redraw from the cached fields.
        if (!isFirstLoading) {
            initView();
        }
        isFirstLoading = false;
    }
}
