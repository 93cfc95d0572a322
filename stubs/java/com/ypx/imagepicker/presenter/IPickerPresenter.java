// Stand-in for ypx imagepicker's IPickerPresenter (not served by any registry): the app's presenter;
// the picker reports failures through tip.
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {
    void tip(Context context, String msg);
}
