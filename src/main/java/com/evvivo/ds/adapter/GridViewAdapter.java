/*
 * Feeds a grid with at most the first four images of a post's detail list. Each resource URL is
 * loaded with Glide into a recycled ImageView, with the default head image as placeholder.
 */
package com.evvivo.ds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.CircleItemDynamicDetailBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context context = null;

    private List<CircleItemDynamicDetailBean> circleItemDynamicDetailBeens;

    public GridViewAdapter(Context context, List<CircleItemDynamicDetailBean> circleItemDynamicDetailBeens) {
        super();
        this.context = context;
        this.circleItemDynamicDetailBeens = circleItemDynamicDetailBeens;
    }

    /**
     * The count is capped at four: 6 details give 4 cells and 2 give 2, so later images are never
     * asked for.
     */
    @Override
    public int getCount() {
        // 最多显示4张
        return circleItemDynamicDetailBeens.size()<4?circleItemDynamicDetailBeens.size():4;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // A view is inflated only when none is offered for reuse; the Holder kept in its tag
        // spares later findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_dynamic_image_c, null);
            holder = new Holder();
            holder.item_img = (ImageView) view.findViewById(R.id.my_dynamic_image_);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The position stays below the capped count, so it always indexes within the list.
        Glide.with(context).load(circleItemDynamicDetailBeens.get(position).getResourceUrl())
                .placeholder(R.drawable.default_head_img)
                .into(holder.item_img);
        return view;
    }

    private class Holder {
        ImageView item_img;
    }


}
