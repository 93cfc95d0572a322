/*
 * Shows a personal-center screen with a header of the stored user's avatar, name and phone, a
 * background image, and a list of menu rows built from the menu list in the fragment arguments.
 * Each row's tag routes clicks through onClick(View) to another screen, to a cache-clearing dialog
 * or to a share sheet. User data lives in shared preferences as a JSON string under "userData".
 * initUserData refetches it from the server, and setUserData redraws the header from it.
 * uploadUserIcon sends a cropped, compressed picture and then calls initUserData. Instances should
 * come from newInstance so that initView finds the arguments it reads, and views are bound in
 * onCreateView before initView runs.
 */
package com.norralin.acrelapplication.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norralin.acrelapplication.LoginActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.FeedbackActivity;
import com.norralin.acrelapplication.activity.SetLanguageActivity;
import com.norralin.acrelapplication.activity.SetMsgActivity;
import com.norralin.acrelapplication.activity.UserInfoActivity;
import com.norralin.acrelapplication.activity.VersionActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.imagepickerdemo.WeChatPresenter;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DataCleanUtil;
import com.norralin.acrelapplication.util.GoToLocalAppUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nanchen.compresshelper.CompressHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zqz.bottomdialog.BottomListDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the fragment itself can be handed to most menu rows as their
 * click handler; the version row is the one row that gets its own listener.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the bindings made in onCreateView so that onDestroyView can clear them.
     */
    private Unbinder unbinder;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.user_icon)
    QMUIRadiusImageView mImageView;
    @BindView(R.id.user_name)
    TextView userText;
    @BindView(R.id.user_tele)
    TextView userTele;
    @BindView(R.id.ima)
    ImageView topImage;
    /**
     * Kept as a field, unlike the other rows, so the clear-cache confirm action can refresh its
     * size text later; it stays null when the menu list has no clearCache entry.
     */
    private QMUICommonListItemView cacheItem;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding has to happen before initView, because initView and setUserData write straight
        // into the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }



    /**
     * Fills the header first, then builds a single list section from the menu list in the
     * arguments by mapping each menu code to a row type. Codes that match no case produce no row,
     * and without arguments the section is still added, only empty.
     */
    public void initView() {
        setUserData();
        Bundle bundle = getArguments();
        // Converts 20 dp to pixels for the left icons; for example, this gives 60 px at a display
        // density of 3.
        int iconSize = QMUIDisplayHelper.dp2px(getContext(), 20);
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        section.setLeftIconSize(iconSize, ViewGroup.LayoutParams.WRAP_CONTENT).setUseTitleViewForSectionSpace(false);
        if (bundle != null) {
            // The unchecked cast relies on newInstance having stored a List<MenuItem> under this
            // key.
            List<MenuItem> mineMenus = (List<MenuItem>) bundle.getSerializable("mineMenus");
            String ipAddress = (String) SharedPreferencesUtils.getParam(getContext(), "ipAddress", "");
            String iconUrl = (String) SharedPreferencesUtils.getParam(getContext(), "iconUrl", "");
            String bgUrl = bundle.getString("mineIcon", "");
            // Caps the background at half the screen height; on a 1920 px tall screen the limit is
            // 960 px.
            topImage.setMaxHeight(QMUIDisplayHelper.getScreenHeight(getContext()) / 2);
            // The URL is the stored server address, the stored icon path and the background name
            // joined by slashes. Both the loading state and any failure show the bundled top
            // picture.
            Glide.with(this)
                    .load(ipAddress + "/" + iconUrl + "/" + bgUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.top_pic)
                    .error(R.drawable.top_pic)
                    .into(topImage);
            if (mineMenus != null && mineMenus.size() > 0) {
                for (MenuItem m : mineMenus) {
                    // -1 marks a code that matched none of the known cases, so the second switch
                    // adds nothing for that menu.
                    int i = -1;
                    switch (m.getfCode()) {
                        case "personInfo":
                            i = 0;
                            break;
                        case "feedback":
                            i = 1;
                            break;
                        case "clearCache":
                            i = 2;
                            break;
                        case "versionInfo":
                            i = 3;
                            break;
                        case "MsgNotification":
                            i = 4;
                            break;
                        case "share":
                            i = 5;
                            break;
                        case "setLanguage":
                            i = 6;
                            break;
                    }
                    // Each row's Integer tag selects its branch in onClick(View): 1 user info, 2
                    // feedback, 3 clear cache, 5 share, 6 language, 7 messages.
                    switch (i) {
                        case 0:
                            QMUICommonListItemView userInfoItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.user),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            userInfoItem.setTag(1);
                            section.addItemView(userInfoItem, this);
                            break;
                        case 1:
                            QMUICommonListItemView feedbackItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.feedback),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            feedbackItem.setTag(2);
                            section.addItemView(feedbackItem, this);
                            break;
                        case 2:
                            cacheItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.cache),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            // A failure while measuring the cache size is only logged, and the row
                            // is then shown without detail text.
                            try {
                                cacheItem.setDetailText(DataCleanUtil.getTotalCacheSize(getContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cacheItem.setTag(3);
                            section.addItemView(cacheItem, this);
                            break;
                        case 3:
                            QMUICommonListItemView versionItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.version),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            // Uses its own listener instead of the tag route because the click has
                            // to pass this menu's id to the version screen.
                            section.addItemView(versionItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent versionIntent = new Intent(getContext(), VersionActivity.class);
                                    versionIntent.putExtra("menuId", m.getfMenuid());
                                    startActivity(versionIntent);
                                }
                            });
                            break;
                        case 4:
                            QMUICommonListItemView msgItem = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.msgnotify),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            msgItem.setTag(7);
                            section.addItemView(msgItem, this);
                            break;
                        case 5:
                        // The share and language rows go through one builder and differ only in
                        // their icon; their tag is i itself, so it is 5 or 6.
                        case 6:
                            QMUICommonListItemView item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), i == 5 ? R.mipmap.icon_more_operation_share_friend : R.mipmap.select),
                                    m.getfMenuname(), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                            item.setTag(i);
                            section.addItemView(item, this);
                            break;
                    }
                }
            }
        }
        // Runs even when there were no arguments, and in that case adds an empty section to the
        // group list.
        section.addTo(mGroupListView);

    }

    /**
     * Reads the cached JSON user record and shows the avatar, name and phone from it. An empty or
     * unparsable string throws JSONException, and a missing userInfo object throws
     * NullPointerException. Both are caught, and the header then keeps whatever it showed before.
     */
    public void setUserData() {
        String userData = (String) SharedPreferencesUtils.getParam(getContext(), "userData", "");
        try {
            JSONObject data = new JSONObject(userData);
            String userIconUrl = data.optString("userIconUrl", "");
            JSONObject userInfo = data.optJSONObject("userInfo");
            String fUsername = userInfo.optString("fUsername", "");
            String fUserphone = userInfo.optString("fUserphone", "");
            String fApppicturename = userInfo.optString("fApppicturename", "");
            String ipAddress = (String) SharedPreferencesUtils.getParam(getContext(), "ipAddress", "");
            // The avatar URL is the server address, the avatar path and the picture name joined by
            // slashes, and the login image shows while the picture loads.
            Glide.with(getContext())
                    .load(ipAddress + "/" + userIconUrl + "/" + fApppicturename)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.loginp)
                    .into(mImageView);
            userText.setText(fUsername);
            userTele.setText(fUserphone);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current user's info using the stored token as the Authorization header and the
     * stored user id as a parameter. On code 200 it overwrites the cached userData string and
     * redraws the header through setUserData.
     */
    public void initUserData() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(getContext(), "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(getContext(), "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(getContext(), "accessToken", "");
        OkHttpUtils.get().url(baseUrl + "/getUserInfo")
                .addHeader("Authorization", token)
                .addParams("fUserid", userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network failure only shows a toast, and the cached data stays as it was.
                Toast.makeText(getContext(), R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Code 200 means success. Code 5000 carries a stack trace inside data, which
                    // is handed to the tip, and any other code shows a tip with no detail.
                    if (code.equals("200")) {
                        String data = jsonObject.optString("data");
                        // Saving must come before setUserData, because setUserData reads the
                        // record back from preferences rather than from this response.
                        SharedPreferencesUtils.setParam(getContext(), "userData", data);
                        setUserData();
                    } else if (code.equals("5000")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String excepString = data.optString("stackTrace");
                        CodeUtil.showCodeTip(getContext(), code, excepString);
                    } else {
                        CodeUtil.showCodeTip(getContext(), code, "");
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(getContext(), "JSONException", "");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // Reached, for example, when a code 5000 reply has no data object; it is only
                    // logged and no tip is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Consts.isChanged) {
            initUserData();
            // The flag is cleared as soon as the request is sent, not when it succeeds, so a
            // failed fetch is not repeated on the next resume.
            Consts.isChanged = false;
        }

    }

    /**
     * Wired to the logout view by the generated binding, and asks for confirmation before anything
     * is cleared.
     */
    @OnClick(R.id.logout)
    public void loginOut() {
        //登出
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setMessage(getString(R.string.confirmLogout))
                .addAction(getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(getString(R.string.confirm), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // On confirm, it finishes every tracked activity, drops the stored access
                        // token and empties Consts.fSubid and Consts.fSubname before it opens the
                        // login screen.
                        ActivityCollectorUtil.finishAllActivity();
                        SharedPreferencesUtils.remove(getContext(), "accessToken");
                        Consts.fSubid = "";
                        Consts.fSubname = "";
                        Intent logoutIntent = new Intent(getContext(), LoginActivity.class);
                        // Removes the push alias asynchronously. The login screen is started
                        // without waiting for the result, and a failure is ignored.
                        PushServiceFactory.getCloudPushService().removeAlias(null, new CommonCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.d("MineFragment", "删除别名成功");
                            }

                            @Override
                            public void onFailed(String s, String s1) {

                            }
                        });
                        startActivity(logoutIntent);
                    }
                })
                .create().show();
    }

    @OnClick(R.id.user_icon)
    public void chooseUserPic() {
        new BottomListDialog.Builder<>(getContext(), true)
                .addItem(getResources().getText(R.string.photograph))
                .addItem(getResources().getText(R.string.select_from_album))
                .setOnItemClickListener((dialog, view, which) -> {
                    dialog.dismiss();
                    if (which == 0) {
                        // A square crop with margin 50, crop style 1 and gap background color 0,
                        // the same settings the album path passes through its builder below.
                        CropConfig cropConfig = new CropConfig();
                        cropConfig.setCropRatio(1, 1);
                        cropConfig.setCropRectMargin(50);
                        cropConfig.setCropStyle(1);
                        cropConfig.setCropGapBackgroundColor(0);
                        ImagePicker.takePhotoAndCrop(getActivity(), new WeChatPresenter(), cropConfig, new OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {
                                // Only the first returned item is used.
                                String picPath = items.get(0).getPath();
                                File uploadPic = new File(picPath);
                                // Compression produces a separate file, and that file, not the raw
                                // picture, is what gets uploaded.
                                File file = CompressHelper.getDefault(getContext()).compressToFile(uploadPic);
                                uploadUserIcon(file);
                            }
                        });
                    } else if (which == 1) {
                        ImagePicker.withMulti(new WeChatPresenter())//指定presenter
                                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                                .filterMimeTypes(MimeType.GIF)//过滤选项
                                .setCropRatio(1, 1)
                                .cropRectMinMargin(50)
                                .cropStyle(1)
                                .cropGapBackgroundColor(0)
                                .crop(getActivity(), new OnImagePickCompleteListener() {
                                    @Override
                                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                                        String picPath = items.get(0).getPath();
                                        File uploadPic = new File(picPath);
                                        File file = CompressHelper.getDefault(getContext()).compressToFile(uploadPic);
                                        uploadUserIcon(file);
                                    }
                                });
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                })
                .setOutSideCancelable(true)
                .build()
                .show();
    }

    /**
     * Posts the picture as the multipart field "file" with the file name userPic.png, together
     * with the user id. On code 200 it calls initUserData, so the header reloads the avatar from
     * the server's updated record. Other codes and parse errors are handled the same way as in
     * initUserData.
     */
    public void uploadUserIcon(File file) {
        String baseUrl = (String) SharedPreferencesUtils.getParam(getContext(), "baseUrl", "");
        String userId = (String) SharedPreferencesUtils.getParam(getContext(), "userId", "");
        String token = (String) SharedPreferencesUtils.getParam(getContext(), "accessToken", "");
        OkHttpUtils.post().url(baseUrl + "/updateUserInfo")
                .addHeader("Authorization", token)
                .addFile("file", "userPic.png", file)
                .addParams("fUserid", userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getContext(), R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        initUserData();
                    } else if (code.equals("5000")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String excepString = data.optString("stackTrace");
                        CodeUtil.showCodeTip(getContext(), code, excepString);
                    } else {
                        CodeUtil.showCodeTip(getContext(), code, "");
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(getContext(), "JSONException", "");
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bindings so the fragment stops referring to views of the destroyed layout.
        unbinder.unbind();
    }

    /**
     * 创建MineFragment实例
     *
     * @param mineMenus 传递个人中心菜单数据
     * @param mineIcon  传递设置背景图片的路径
     * @return 返回该实例
     */
    public static MineFragment newInstance(List<MenuItem> mineMenus, String mineIcon) {
        // The list is cast to Serializable, so callers must pass a serializable List
        // implementation such as ArrayList; any other kind of list makes this cast throw
        // ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mineMenus", (Serializable) mineMenus);
        bundle.putString("mineIcon", mineIcon);
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }



    /**
     * 弹出分享面板
     */
    private void showSimpleBottomSheetGrid() {
        /**
         * 用于检查本地是否安装了指定应用
         */
        GoToLocalAppUtil goToLocalAppUtil = new GoToLocalAppUtil(getContext());
        // Items 0 and 1 are added only when the package each one checks is installed, while the
        // copy-link item 2 is always added. The Integer given to each item becomes its tag and
        // selects the action in the listener below.
        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getContext());

        if(goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mm")) {
            builder.addItem(R.mipmap.icon_more_operation_share_friend, getResources().getString(R.string.ShareWechatFriends), Integer.valueOf(0),
                    QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        if(goToLocalAppUtil.checkMapAppsIsExist("com.tencent.mobileqq")){
            builder.addItem(R.mipmap.mobile_qq, getResources().getString(R.string.ShareQQFriends), Integer.valueOf(1),
                    QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }
        builder.addItem(R.mipmap.icon_clone, getResources().getString(R.string.Copylinks), Integer.valueOf(2),
                QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // Unboxes the Integer that addItem stored as the item view's tag.
                int tag = (int) itemView.getTag();
                switch (tag) {
                    case 1:
                        shareQQ(getContext(), "https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.acrelapplication");
                        break;
                    case 2:
                        // Places the link on the clipboard as a raw URI clip and confirms with a
                        // toast.
                        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.acrelapplication")));
                        Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        shareWechatFriend(getContext(),"https://a.app.qq.com/o/simple.jsp?pkgname=com.norralin.acrelapplication");
                        break;
                }
            }
        }).build().show();
    }

    /**
     * 分享至QQ
     *
     * @param context 跳转界面的上下文对象
     * @param url 跳转路径
     */
    public void shareQQ(Context context, String url) {
        // Sends the link as plain text directly to one fixed activity of another app. NEW_TASK is
        // set because the context passed in may not be an activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share));
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component skips the system chooser, which is why the share sheet offers
        // this item only after it has checked that the package is installed.
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        context.startActivity(intent);
    }

    /**
     * 微信好友
     *
     * @param context 跳转界面的上下文对象
     * @param url 跳转路径
     */
    public void shareWechatFriend(Context context,String url) {
        Intent intent = new Intent();
        // Targets one fixed share activity by component, which the share sheet offers only when
        // that package is installed.
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Sends the link a second time under the "Kdescription" extra, or an empty string when the
        // link is empty.
        intent.putExtra("Kdescription", TextUtils.isEmpty(url) ? "" : url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof QMUICommonListItemView) {
            int tagCode = (int) view.getTag();
            switch (tagCode) {
                case 1:
                    //个人信息
                    startActivity(new Intent(getContext(), UserInfoActivity.class));
                    break;
                case 2:
                    //意见反馈
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                    break;
                case 3:
                    // Asks before clearing. On confirm it wipes the cache and then recomputes the
                    // size shown on the cache row.
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle(R.string.ClearCache).setMessage(R.string.cachetip)
                            .addAction(R.string.cancel, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(R.string.confirm, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    DataCleanUtil.clearAllCache(getContext());
                                    dialog.dismiss();
                                    try {
                                        // cacheItem is non-null here, because tag 3 is only ever
                                        // set on the row stored in that field.
                                        cacheItem.setDetailText(DataCleanUtil.getTotalCacheSize(getContext()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create().show();
                    break;
                case 5:
                    showSimpleBottomSheetGrid();
                    break;
                case 6:
                    startActivity(new Intent(getContext(),SetLanguageActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(getContext(), SetMsgActivity.class));
                    break;
            }
        }
    }
}
