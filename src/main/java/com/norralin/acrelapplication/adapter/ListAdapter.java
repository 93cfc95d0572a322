/*
 * Lists camera videos, each row with a name, an inline EZUIPlayer, a play/stop button and a button
 * that opens PlayBackActivity for recorded footage. The access token is handed to EZUIKit once in
 * the constructor and also kept for the playback screen. Rows are reused through a tagged
 * ViewHolder; each bind releases the row's player and resets its button, and the play button then
 * steps the player by its status: set the high-quality URL and start from init, restart from stop,
 * stop while playing.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.video.PlayBackActivity;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ListVideoItem> mList;
    private String token;

    public ListAdapter(Context context, List<ListVideoItem> list, String token) {
        this.mContext = context;
        this.mList = list;
        this.token = token;
        // Set on EZUIKit when the adapter is built, before any row's player is bound.
        EZUIKit.setAccessToken(token);
    }
    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_video, null);
            viewHolder = new ViewHolder();
            viewHolder.name = convertView.findViewById(R.id.video_name);
            viewHolder.playBtn = convertView.findViewById(R.id.play_btn);
            viewHolder.playBackBtn = convertView.findViewById(R.id.playback_btn);
            viewHolder.ezuiPlayer = convertView.findViewById(R.id.player_ui);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ListVideoItem item = mList.get(position);
        viewHolder.name.setText(item.getfVideoname());
        // A fresh centred progress bar is made on each bind and given to the player as its loading
        // view.
        viewHolder.ezuiPlayer.setLoadingView(initProgressBar());
        // a recycled row drops the stream of the item it showed before
        viewHolder.ezuiPlayer.releasePlayer();
        // The label is reset to the start text to match the just released player.
        viewHolder.playBtn.setText(R.string.string_start_play);
        viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item with no high-quality URL ignores taps; any status other than play, stop
                // or init also leaves the player and label untouched.
                if (!TextUtils.isEmpty(item.getfHighurl())){
                    if (viewHolder.ezuiPlayer.getStatus()==EZUIPlayer.STATUS_PLAY){
                        viewHolder.playBtn.setText(R.string.string_start_play);
                        viewHolder.ezuiPlayer.stopPlay();
                    } else if (viewHolder.ezuiPlayer.getStatus()==EZUIPlayer.STATUS_STOP){
                        viewHolder.playBtn.setText(R.string.string_stop_play);
                        viewHolder.ezuiPlayer.startPlay();
                    } else if (viewHolder.ezuiPlayer.getStatus()==EZUIPlayer.STATUS_INIT){
                        // The URL is set only from the init status, so after a stop the player
                        // restarts the same stream.
                        viewHolder.ezuiPlayer.setUrl(item.getfHighurl());
                        viewHolder.ezuiPlayer.startPlay();
                        viewHolder.playBtn.setText(R.string.string_stop_play);
                    }
                }
            }
        });
        viewHolder.playBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayBackActivity.startPlayBackActivity(mContext,"YOUR_APP_KEY",token,item.getfPlaybackurl());
            }
        });
        return convertView;
    }
    /**
     * Builds a spinner that wraps its content, sits in the centre of a RelativeLayout parent and
     * uses the app's progress drawable.
     */
    private ProgressBar initProgressBar() {
        ProgressBar pBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams paramsPbar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsPbar.addRule(RelativeLayout.CENTER_IN_PARENT);
        pBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress));
        pBar.setLayoutParams(paramsPbar);
        return pBar;
    }
    class ViewHolder{
        private TextView name;
        private Button playBtn;
        private Button playBackBtn;
        private EZUIPlayer ezuiPlayer;
    }
}
