/*
 * Shows one server page in a WebView inside a fragment. newInstance stores the address in the
 * arguments. onCreateView binds the views, applies WebFunctionActivity's shared WebView setup with
 * no menuId and loads that address. The WebView follows the fragment's pause, resume and view
 * destruction.
 */
package com.norralin.acrelapplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.WebFunctionActivity;

/**
 * 功能页面中的一个网页标签
 */
public class WebviewFragment extends Fragment {
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        unbinder = ButterKnife.bind(this, view);
        WebFunctionActivity.initWebView(webView, null);
        // Needs the arguments set by newInstance; getArguments() is null for a fragment made with
        // the plain constructor.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    public static WebviewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached and destroyed before unbind, since unbind clears the bound
        // fields these lines use.
        mLinearLayout.removeView(webView);
        webView.destroy();
        super.onDestroyView();
        unbinder.unbind();
    }
}
