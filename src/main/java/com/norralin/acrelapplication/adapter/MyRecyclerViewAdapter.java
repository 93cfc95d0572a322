/*
 * Shows root menus in a RecyclerView; each row has an icon, the menu name and a grid of the menu's
 * nodes. The icon URL is built on every bind from two saved preferences and the menu's icon path,
 * then loaded with Glide. Clicking the title opens ViewPagerActivity at the first node, and
 * clicking a grid cell opens it at that node. Both clicks pass the full node list as "baseMenus".
 * add and refresh change the list object given to the constructor.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<RootMenu> mList;

    public MyRecyclerViewAdapter(Context context,List<RootMenu> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The item is read by the holder's adapter position rather than the position argument.
        final RootMenu item = mList.get(holder.getAdapterPosition());
        String ipAddress = (String) SharedPreferencesUtils.getParam(mContext,"ipAddress","");
        String iconUrl = (String) SharedPreferencesUtils.getParam(mContext,"iconUrl","");
        // The URL is ipAddress, iconUrl and the icon path joined with "/". For example, values A,
        // B and C request "A/B/C", and empty preferences give "//C".
        Glide.with(mContext)
                .load(ipAddress + "/" + iconUrl + "/" + item.getfIconurl())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(holder.logo);
        holder.tv_name.setText(item.getfMenuname());

        //重新设置点击事件
        holder.list_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                List<MenuItem> all = item.getNodes();
                // The title opens the first node; a menu without nodes opens nothing.
                if (all.isEmpty()) {
                    return;
                }
                intent.putExtra("baseMenu",item.getNodes().get(0));
                // The cast needs the node list to be Serializable at runtime; if it is not, a
                // ClassCastException is thrown before the activity starts.
                intent.putExtra("baseMenus", (Serializable) all);
                mContext.startActivity(intent);
            }
        });
        // Each bind makes a new grid adapter over this menu's node list.
        holder.myGridView.setAdapter(new ListGridAdapter(mContext,item.getNodes()));
        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions past the end of the node list are ignored.
                if (position < item.getNodes().size()) {
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    List<MenuItem> all = item.getNodes();
                    intent.putExtra("baseMenu",item.getNodes().get(position));
                    intent.putExtra("baseMenus", (Serializable) all);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView logo;
        TextView tv_name;
        LinearLayout list_title;
        MyGridView myGridView;

        public ViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.list_image);
            tv_name = view.findViewById(R.id.list_tv);
            list_title = view.findViewById(R.id.list_title);
            myGridView = view.findViewById(R.id.list_grid);
        }
    }

    /**
     * Always uses a range insert, because getItemCount here is the true size. For example, 2 menus
     * plus 3 new ones gives notifyItemRangeInserted(2, 3).
     */
    public void add(List<RootMenu> list) {
        int position = mList.size();
        mList.addAll(position,list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Empties the list in place and refills it; passing the adapter's own list leaves it empty.
     */
    public void refresh(List<RootMenu> list) {
        mList.removeAll(mList);
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
