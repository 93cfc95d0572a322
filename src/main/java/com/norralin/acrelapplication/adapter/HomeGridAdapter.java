/*
 * Shows home-screen tiles in a RecyclerView, each with a Glide-loaded picture, a name and a badge
 * drawn over the picture. Only the tile whose code is "347" shows a count, taken from the shared
 * Consts.showNum at bind time; a tap passes the item to the registered listener and clears that
 * tile's badge. The listener has to be set before tiles are bound, since the click handler is
 * attached during binding, and setList swaps the whole list and redraws every tile.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.HomeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder> {
    private Context mContext;
    private List<HomeItem> mList;

    public HomeGridAdapter(Context context, List<HomeItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newhome_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        HomeItem item = mList.get(position);
        Glide.with(mContext).load(item.getPic()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.logo);
        viewHolder.tv_name.setText(item.getName());
        // only the item with code "347" shows a badge count
        if (item.getfCode().equals("347")){
            viewHolder.badge.setBadgeNumber(Consts.showNum);
        } else {
            // Hiding is needed on every other tile because a recycled holder may still carry the
            // count it showed for "347".
            viewHolder.badge.hide(false);
        }
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                    if (item.getfCode().equals("347")){
                        // Only the badge view is zeroed; Consts.showNum is left as it is, so a
                        // later rebind shows that number again unless it changes elsewhere.
                        viewHolder.badge.setBadgeNumber(0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView tv_name;
        Badge badge;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.home_image);
            tv_name = itemView.findViewById(R.id.home_text);
            // Each holder creates its own badge once, attached to the picture view and built with
            // the application context.
            badge = new QBadgeView(MyApplication.getContext()).bindTarget(itemView.findViewById(R.id.home_image));
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeTextSize(10,true);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HomeItem itemModel);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<HomeItem> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
