/*
 * Substation picker. On start it requests the user's substation list, keeps it in allSubs and
 * shows the entries that match the search box. Every text change and every successful load reruns
 * filter, which rebuilds shownSubs and the adapter's rows together so a list position maps
 * straight back to a substation. Tapping an entry stores its id and name in the shared Consts
 * fields and finishes with result code 2 and an "fSubid" extra.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.SubAndAddress;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择变电所：列出用户的变电所，按输入过滤；选中后返回结果码2和"fSubid"
 */
public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    /**
     * Holds the full list from the last successful response; it is cleared and refilled, never
     * appended to.
     */
    private List<SubAndAddress> allSubs = new ArrayList<>();
    /**
     * Kept in the same order and length as rows; onItemClick relies on this to turn a list
     * position into a substation.
     */
    private List<SubAndAddress> shownSubs = new ArrayList<>();
    /**
     * The adapter holds this list itself, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        QMUIStatusBarHelper.translucent(this);
        QMUITopBarLayout topBar = findViewById(R.id.topbar_search);
        topBar.setTitle("选择变电所").setTextColor(Color.WHITE);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color_blue));
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.search_list);
        // simple_list_item_2 shows "name" in text1 and "address" in text2.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubAndAddress sub = shownSubs.get(position);
                // Consts.fSubid and fSubname are static, so other screens see the choice even
                // without reading the activity result.
                Consts.fSubid = sub.getfSubid();
                Consts.fSubname = sub.getfSubname();
                Intent intent = new Intent();
                intent.putExtra("fSubid", sub.getfSubid());
                // The result code is 2, not RESULT_OK, so the caller has to check for 2.
                setResult(2, intent);
                finish();
            }
        });

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit against the cached list; it sends no new
                // request.
                filter();
            }
        });
        initData();
    }

    /**
     * 获取用户的变电所列表
     */
    private void initData() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        // A GET request with the token in Authorization and the user id as the fUserid parameter.
        OkHttpUtils.get()
                .url(baseUrl + "/getSubstationList")
                .addHeader("Authorization", accessToken)
                .addParams("fUserid", (String) SharedPreferencesUtils.getParam(this, "userId", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(SearchActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                // allSubs is cleared first so a repeated load does not duplicate
                                // entries.
                                allSubs.clear();
                                allSubs.addAll(JSON.parseArray(jsonObject.getString("data"), SubAndAddress.class));
                                // Filtering right after the load applies any text typed while the
                                // request was in flight.
                                filter();
                            } else if (code.equals("5000")) {
                                CodeUtil.showCodeTip(SearchActivity.this, code, jsonObject.getJSONObject("data").getString("stackTrace"));
                            } else {
                                CodeUtil.showCodeTip(SearchActivity.this, code, "");
                            }
                        } catch (JSONException e) {
                            // This catches fastjson's own JSONException, not the org.json one.
                            CodeUtil.showCodeTip(SearchActivity.this, "JSONException", "");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 按名称、首字母、全拼过滤（不区分大小写）
     */
    private void filter() {
        // The key is trimmed and lowercased once. An empty key matches every substation with at
        // least one non-null field, because contains("") is true.
        String key = searchEdit.getText().toString().trim().toLowerCase();
        shownSubs.clear();
        rows.clear();
        for (SubAndAddress sub : allSubs) {
            // For example, typing " LAB " gives the key "lab", which matches the name "Main Lab"
            // after lowercasing. A match on any one of the three fields is enough, and each
            // substation is added at most once.
            if (contains(sub.getfSubname(), key) || contains(sub.getFirstWord(), key) || contains(sub.getAllWord(), key)) {
                shownSubs.add(sub);
                Map<String, String> row = new HashMap<>();
                row.put("name", sub.getfSubname());
                row.put("address", sub.getfAddress());
                rows.add(row);
            }
        }
        // The list redraws from rows only after this call; without it, the old entries stay on
        // screen.
        adapter.notifyDataSetChanged();
    }

    private static boolean contains(String text, String key) {
        // A null field never matches, and the text is lowercased to match the already lowercased
        // key.
        return text != null && text.toLowerCase().contains(key);
    }
}
