/*
 * Fills a grid with menu items, each cell showing the item's name and an icon that Glide loads
 * from the server. getView recycles cells through ViewHolder and reads the server address and icon
 * folder from the saved settings for every cell.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 功能菜单的子节点网格：图标和名称
 */
public class ListGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference: the count and positions follow this list, so changes to it show only
     * after notifyDataSetChanged.
     */
    private List<MenuItem> mList;

    public ListGridAdapter(Context context, List<MenuItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        // A new cell is inflated and its views are looked up once; recycled cells reuse the holder
        // kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.newhome_item, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = convertView.findViewById(R.id.home_image);
            viewHolder.tv_name = convertView.findViewById(R.id.home_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = mList.get(position);
        String ip = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(mContext, "iconUrl", "");
        // The icon address joins three parts with slashes: ipAddress A, iconUrl icons and
        // getfIconurl x.png give A/icons/x.png. This load replaces a recycled cell's old image.
        Glide.with(mContext).load(ip + "/" + iconUrl + "/" + item.getfIconurl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.logo);
        viewHolder.tv_name.setText(item.getfMenuname());
        return convertView;
    }

    public static class ViewHolder {
        ImageView logo;
        TextView tv_name;
    }
}
