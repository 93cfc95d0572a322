/*
 * Fills a grid with one cell per SubInfo: an icon loaded by Glide from a URL joined from two saved
 * preferences and the item's icon path, the item's name, and its value as HTML with the number in
 * red followed by the unit. Cells are reused through a ViewHolder kept in the view's tag, so
 * lookups by id happen only when a cell is first inflated. How the value is shown depends on the
 * item's menu id.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.SubInfo;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubInfo> mList;

    public GridAdapter(Context mContext, List<SubInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        //convertView为null的时候初始化convertView。
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = convertView.findViewById(R.id.grid_image);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_value = convertView.findViewById(R.id.tv_val);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already carries its ViewHolder in its tag, so its views are not
            // looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubInfo subInfo = mList.get(position);
        String ip = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(mContext, "iconUrl", "");
        // With ipAddress "A", iconUrl "B" and icon path "c.png" the request is "A/B/c.png";
        // missing preferences fall back to empty strings, giving "//c.png".
        Glide.with(mContext).load(ip + "/" + iconUrl + "/" + subInfo.getfIconurl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(viewHolder.logo);
        viewHolder.tv_name.setText(subInfo.getfMenuname());
        // A null value is written back into the SubInfo as "0.00", so the list entry keeps it and
        // the split and number parse below always get a string.
        if (subInfo.getValue() == null) {
            subInfo.setValue("0.00");
        }
        String val = "<font color='#FF0000'>" + subInfo.getValue() + "</font> " + subInfo.getUnit();
        // For menus 35 and 36, "5;8" shows as 8(5), with the bracketed part in red; a value
        // without a second part shows as it is.
        if (subInfo.getfMenuid().equals("35") || subInfo.getfMenuid().equals("36")) {
            // value holds two parts separated by ';'
            String[] parts = subInfo.getValue().split(";");
            if (parts.length > 1) {
                val = parts[1]+"<font color='#FF0000'>(" + parts[0] + ")</font>" + subInfo.getUnit();
            }
        } else if (subInfo.getfMenuid().equals("34")) {
            // Menu 34 rounds to two places in the default locale, so "3.456" shows as 3.46; a
            // value that does not parse as a number throws NumberFormatException here.
            val = "<font color='#FF0000'>" + String.format("%.2f", Double.valueOf(subInfo.getValue())) + "</font> " + subInfo.getUnit();
        }
        viewHolder.tv_value.setText(Html.fromHtml(val));
        return convertView;
    }

    public static class ViewHolder {
        ImageView logo;
        TextView tv_name;
        TextView tv_value;
    }
}
