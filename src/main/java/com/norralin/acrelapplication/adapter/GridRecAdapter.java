/*
 * Binds SubInfo items into RecyclerView grid cells showing an icon, a name and a value with its
 * unit, the number drawn in red through Html.fromHtml. The icon URL joins the saved ipAddress and
 * iconUrl preferences with the item's icon path, and both preferences are read again on every
 * bind. A missing value shows as "--" and is not written back, and the two-part layout is chosen
 * by the item's code rather than a menu id.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.SubInfo;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GridRecAdapter extends RecyclerView.Adapter<GridRecAdapter.ViewHolder> {
    private Context mContext;
    private List<SubInfo> mList;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return mList==null?0:mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubInfo subInfo = mList.get(position);
        String ip = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(mContext, "iconUrl", "");
        Glide.with(mContext).load(ip + "/" + iconUrl + "/" + subInfo.getfIconurl()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.logo);
        holder.tv_name.setText(subInfo.getfMenuname());
        String val;
        // TextUtils.isEmpty treats both null and "" as missing, so either shows "--" before the
        // unit.
        if (TextUtils.isEmpty(subInfo.getValue())){
            val = "<font color='#FF0000'>--</font> "+subInfo.getUnit();
        } else {
            val = "<font color='#FF0000'>" + subInfo.getValue() + "</font> " + subInfo.getUnit();
            // For "measurement" and "gateway", "5;8" shows as 8(5); a value without a second part
            // shows as it is.
            if (subInfo.getfCode().equals("measurement")||subInfo.getfCode().equals("gateway")) {
                // value holds two parts separated by ';'
                String[] parts = subInfo.getValue().split(";");
                if (parts.length > 1) {
                    val = parts[1]+"<font color='#FF0000'>(" + parts[0] + ")</font>" + subInfo.getUnit();
                }
            }
        }
        holder.tv_value.setText(Html.fromHtml(val));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView tv_name;
        TextView tv_value;

        /**
         * Views are found once per holder and reused on every bind of a recycled item.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.grid_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_value = itemView.findViewById(R.id.tv_val);
        }
    }


    /**
     * The list is held as given, not copied, so a caller that changes it must notify the adapter
     * itself.
     */
    public GridRecAdapter(Context context, List<SubInfo> list) {
        this.mContext = context;
        this.mList = list;
    }
}
