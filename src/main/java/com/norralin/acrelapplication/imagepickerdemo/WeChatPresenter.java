/*
 * Lets the image picker show its tip messages as short toasts in the given context.
 */
package com.norralin.acrelapplication.imagepickerdemo;

import android.content.Context;
import android.widget.Toast;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 交给图片选择器的presenter
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void tip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
