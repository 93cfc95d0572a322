/*
 * Shows a list of video streams in a RecyclerView, each row holding a name, an EZUIKit player and
 * buttons for live play and recorded playback. The constructor sets up EZUIKit with the app key
 * and access token, skipping either one when it is empty. Binding resets the row's player, then
 * the play button checks the player status to start, stop or first open a stream. The first open
 * adds the player to the shared Consts.ezuiPlayers list. The playback button writes
 * Consts.recordName and launches PlayBackActivity with the stored key and token. add and refresh
 * change the same list object passed to the constructor.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.util.EZUIErrorCodeUtil;
import com.norralin.acrelapplication.video.PlayBackActivity;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;

import java.util.Calendar;
import java.util.List;

public class ListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<ListVideoItem> mList;
    /**
     * Kept only to hand to PlayBackActivity, together with appKey, when a row's playback button is
     * clicked.
     */
    private String ezToken;
    private String appKey;
    /**
     * Returned by getItemViewType when the list is empty; onCreateViewHolder ignores the type, so
     * the placeholder row uses the same row layout.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public ListVideoAdapter(Context context,List<ListVideoItem> list,String appKey,String token) {
        mContext = context;
        mList = list;
        this.ezToken = token;
        this.appKey = appKey;
        // Runs on every construction, using the application object rather than mContext.
        if (!TextUtils.isEmpty(appKey)) {
            EZUIKit.initWithAppKey(MyApplication.getMyApplication(), appKey);
        }
        if (!TextUtils.isEmpty(token)) {
            EZUIKit.setAccessToken(token);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the view is not attached here; the RecyclerView attaches it
        // later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video,null);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, the placeholder, instead of zero; for example, 0 items
        // gives a count of 1, and 3 items gives 3.
        if (mList.size() == 0)
            return 1;
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // the placeholder row of an empty list has no item to bind
        if(holder instanceof MyViewHolder && getItemViewType(position) == VIEW_TYPE_ITEM) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final ListVideoItem item = mList.get(position);
            myViewHolder.name.setText(item.getfVideoname());
            // A new progress bar is built on every bind and set as the player's loading view.
            myViewHolder.ezuiPlayer.setLoadingView(initProgressBar());
            final Drawable play_on = mContext.getResources().getDrawable(R.mipmap.video_play);
            final Drawable play_off = mContext.getResources().getDrawable(R.mipmap.video_stop);
            // setCompoundDrawables uses the drawable's own bounds, so without these calls the
            // icons would have empty bounds and would not show.
            play_on.setBounds(0, 0, play_on.getMinimumWidth(), play_on.getMinimumHeight());
            play_off.setBounds(0, 0, play_off.getMinimumWidth(), play_off.getMinimumHeight());
            // a recycled holder drops the stream of the item it showed before
            myViewHolder.ezuiPlayer.releasePlayer();
            // After the release, the button is put back to the start text and play icon so it
            // matches the player.
            myViewHolder.playBtn.setText(R.string.string_start_play);
            myViewHolder.playBtn.setCompoundDrawables(play_on,null,null,null);
            // Each bind replaces the listener; it captures this row's item and holder, so a
            // recycled holder acts on its new item.
            myViewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The high-quality URL is used first and the normal one second. For example,
                    // an empty high URL and a non-empty normal URL play the normal one. If both
                    // are empty, a toast is shown and the status is not read.
                    String url = "";
                    if (!TextUtils.isEmpty(item.getfHighurl())){
                        url = item.getfHighurl();
                    } else if (!TextUtils.isEmpty(item.getfNormalurl())) {
                        url = item.getfNormalurl();
                    } else {
                        Toast.makeText(mContext,R.string.no_playurl,Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The button's text, its icon and the player's action are chosen from the
                    // current player status. Statuses other than play, stop and init make the click
                    // do nothing.
                    if (myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                        myViewHolder.playBtn.setText(R.string.string_start_play);
                        myViewHolder.playBtn.setCompoundDrawables(play_on,null,null,null);
                        myViewHolder.ezuiPlayer.stopPlay();
                    } else if (myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_STOP) {
                        myViewHolder.playBtn.setText(R.string.string_stop_play);
                        myViewHolder.playBtn.setCompoundDrawables(play_off,null,null,null);
                        myViewHolder.ezuiPlayer.startPlay();
                    } else if (myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_INIT) {

                        // The failure callback is attached only on the init-status path, before the
                        // URL is set and play starts.
                        myViewHolder.ezuiPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
                            @Override
                            public void onPlaySuccess() {

                            }

                            @Override
                            public void onPlayFail(EZUIError ezuiError) {

                                // Each listed code shows the string resource of the same name.
                                // Only UE105 and the default case look up the internal error code
                                // first.
                                switch (ezuiError.getErrorString()) {
                                    case "UE001":
                                        Toast.makeText(mContext,R.string.UE001,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE002":
                                        Toast.makeText(mContext,R.string.UE002,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE004":
                                        Toast.makeText(mContext,R.string.UE004,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE005":
                                        Toast.makeText(mContext,R.string.UE005,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE006":
                                        Toast.makeText(mContext,R.string.UE006,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE007":
                                        Toast.makeText(mContext,R.string.UE007,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE101":
                                        Toast.makeText(mContext,R.string.UE101,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE102":
                                        Toast.makeText(mContext,R.string.UE102,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE103":
                                        Toast.makeText(mContext,R.string.UE103,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE104":
                                        Toast.makeText(mContext,R.string.UE104,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE105":
                                        // The internal code is passed as its decimal string; an
                                        // empty lookup result falls back to the UE105 text.
                                        String errorCode = EZUIErrorCodeUtil.getCodeStr(String.valueOf(ezuiError.getInternalErrorCode()));
                                        String msg = TextUtils.isEmpty(errorCode) ? mContext.getString(R.string.UE105) : errorCode;
                                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE106":
                                        Toast.makeText(mContext,R.string.UE106,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE107":
                                        Toast.makeText(mContext,R.string.UE107,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE108":
                                        Toast.makeText(mContext,R.string.UE108,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE109":
                                        Toast.makeText(mContext,R.string.UE109,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE110":
                                        Toast.makeText(mContext,R.string.UE110,Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        // Any code not listed above uses the lookup text, or the
                                        // OUE resource if the lookup is empty.
                                        String otherText = EZUIErrorCodeUtil.getCodeStr(String.valueOf(ezuiError.getInternalErrorCode()));
                                        String otherMsg = TextUtils.isEmpty(otherText) ? mContext.getString(R.string.OUE) : otherText;
                                        Toast.makeText(mContext,otherMsg,Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            }

                            @Override
                            public void onPrepared() {

                            }

                            @Override
                            public void onPlayTime(Calendar calendar) {

                            }

                            @Override
                            public void onPlayFinish() {

                            }

                            @Override
                            public void onVideoSizeChange(int i, int i1) {

                            }
                        });
                        // If setUrl or startPlay throws a NullPointerException, the lines after it
                        // are skipped. The button then keeps its start look, the player is not
                        // added to the shared list, and a URL-error toast is shown.
                        try {
                            myViewHolder.ezuiPlayer.setUrl(url);
                            myViewHolder.ezuiPlayer.startPlay();
                            myViewHolder.playBtn.setText(R.string.string_stop_play);
                            myViewHolder.playBtn.setCompoundDrawables(play_off,null,null,null);
                            // Added only on the init path, after play starts; restarting from the
                            // stop status does not add the player again.
                            Consts.ezuiPlayers.add(myViewHolder.ezuiPlayer);
                        } catch (NullPointerException e) {
                            Toast.makeText(mContext,R.string.string_url_error,Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

            myViewHolder.playBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item without a playback URL only shows a toast, and no activity starts.
                    if (TextUtils.isEmpty(item.getfPlaybackurl())) {
                        Toast.makeText(mContext,R.string.no_playbackurl,Toast.LENGTH_SHORT).show();
                    } else {
                        // The name goes into the shared static field just before the activity is
                        // launched.
                        Consts.recordName = item.getfVideoname();
                        PlayBackActivity.startPlayBackActivity(mContext,appKey,ezToken,item.getfPlaybackurl());
                    }
                }
            });
        }
    }

    /**
     * Builds an indeterminate spinner that uses the progress drawable and is centred in a
     * RelativeLayout parent; each call returns a new instance.
     */
    private ProgressBar initProgressBar() {
        ProgressBar progressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.progress);
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    /**
     * Appends at the end of the current list and notifies from the old size onward; the placeholder
     * row of an empty list is replaced.
     */
    public void add(List<ListVideoItem> list) {
        int position = mList.size();
        mList.addAll(position,list);
        // An old size of 0 means the adapter was showing the placeholder row. For example, adding
        // 3 items to an empty list takes the count from 1 to 3, and a range insert at 0 would
        // claim 4 rows, so the whole set is refreshed instead.
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, list.size());
        }
    }

    /**
     * Clears the list in place and refills it, keeping the same list object. If the adapter's own
     * list is passed in, it is emptied first, so nothing is copied back.
     */
    public void refresh(List<ListVideoItem> list) {
        mList.removeAll(mList);
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An inner class that holds the row's views, looked up once by id from the list_video layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        Button playBtn;
        Button playBackBtn;
        EZUIPlayer ezuiPlayer;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.video_name);
            playBtn = view.findViewById(R.id.play_btn);
            playBackBtn = view.findViewById(R.id.playback_btn);
            ezuiPlayer = view.findViewById(R.id.player_ui);
        }

    }

}
