// Stand-in for ypx imagepicker (not served by any registry). Camera and album are the device's apps:
// a headless fragment starts them, crops the answered image to the ratio and hands the listener one
// ImageItem whose path is the cropped JPEG in the cache dir.
package com.ypx.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

public class ImagePicker {

    /**
     * Unlike the library, whose own camera and crop screens let the user frame the shot, this goes
     * straight to the device camera and cuts whatever it returns to the ratio with no user step.
     */
    public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig cropConfig,
                                        OnImagePickCompleteListener listener) {
        // 不给 EXTRA_OUTPUT，相机在 "data" 里返回缩略图
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cropConfig, presenter, listener);
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    private static void start(Activity activity, Intent intent, CropConfig cropConfig, IPickerPresenter presenter,
                              OnImagePickCompleteListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.intent = intent;
        fragment.cropConfig = cropConfig;
        fragment.presenter = presenter;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "ImagePicker").commitAllowingStateLoss();
    }

    public static class MultiPickerBuilder {

        private final IPickerPresenter presenter;
        private final CropConfig cropConfig = new CropConfig();
        private Set<MimeType> mimeTypes = MimeType.ofImage();
        private final Set<MimeType> filterTypes = EnumSet.noneOf(MimeType.class);

        MultiPickerBuilder(IPickerPresenter presenter) {
            this.presenter = presenter;
        }

        public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public MultiPickerBuilder filterMimeTypes(MimeType... types) {
            for (MimeType type : types) {
                filterTypes.add(type);
            }
            return this;
        }

        public MultiPickerBuilder setCropRatio(int x, int y) {
            cropConfig.setCropRatio(x, y);
            return this;
        }

        public MultiPickerBuilder cropRectMinMargin(int margin) {
            cropConfig.setCropRectMargin(margin);
            return this;
        }

        public MultiPickerBuilder cropStyle(int style) {
            cropConfig.setCropStyle(style);
            return this;
        }

        public MultiPickerBuilder cropGapBackgroundColor(int color) {
            cropConfig.setCropGapBackgroundColor(color);
            return this;
        }

        /**
         * Unlike the library, which opens its own album and crop screens, this hands the device's
         * content picker the MIME types left after the filter and never shows a crop frame.
         */
        public void crop(Activity activity, OnImagePickCompleteListener listener) {
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : mimeTypes) {
                if (!filterTypes.contains(type)) {
                    types.add(type.toString());
                }
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            start(activity, intent, cropConfig, presenter, listener);
        }
    }

    public static class PickFragment extends Fragment {

        private Intent intent;
        private CropConfig cropConfig;
        private IPickerPresenter presenter;
        private OnImagePickCompleteListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 相机横屏返回时界面会重建，保留本实例
            setRetainInstance(true);
            if (savedInstanceState != null) {
                return;
            }
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                presenter.tip(getActivity(), "没有可用的相机或相册应用");
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            try {
                Bitmap bitmap = null;
                if (data != null && data.getData() != null) {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } else if (data != null) {
                    bitmap = data.getParcelableExtra("data");
                }
                if (bitmap == null) {
                    presenter.tip(activity, "图片读取失败");
                    return;
                }
                File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                crop(bitmap, cropConfig).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                ImageItem item = new ImageItem();
                item.path = file.getAbsolutePath();
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                listener.onImagePickComplete(items);
            } catch (IOException e) {
                presenter.tip(activity, "图片读取失败");
            }
        }
    }

    // 从中间裁剪到比例
    private static Bitmap crop(Bitmap src, CropConfig config) {
        int w = src.getWidth();
        int h = src.getHeight();
        int rx = config.getCropRatioX();
        int ry = config.getCropRatioY();
        // The user cannot move the frame here: a 400x300 image at 1:1 gives cw = min(400, 300) =
        // 300 and ch = min(300, 400) = 300, cut from x = 50, y = 0.
        int cw = Math.min(w, h * rx / ry);
        int ch = Math.min(h, w * ry / rx);
        return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}
