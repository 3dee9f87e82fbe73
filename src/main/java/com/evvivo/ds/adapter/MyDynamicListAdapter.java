/*
 * Binds the user's own dynamics list: each row shows a day and month label built from createDate,
 * and a content area filled by a text, file, image or video layout. LoadLayout picks that layout
 * from resType and from the first entry of the JSON detail list in circleDynamicDetailEntities.
 * Each loader empties my_dynamic_content before inflating into it, so only the layout of the last
 * loader called for a row stays. One SimpleDateFormat field parses every row's date.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.CircleItemDynamicDetailBean;
import com.evvivo.ds.bean.MyDynamicBean;
import com.evvivo.ds.utils.VideoUtils;
import com.evvivo.ds.utils.okgo.Convert;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyDynamicListAdapter extends BaseQuickAdapter<MyDynamicBean.CircleDynamicBean, BaseViewHolder> {

    /**
     * createDate must match this pattern exactly; otherwise parsing throws and the row's day and
     * month labels are not set.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

    public MyDynamicListAdapter(@Nullable List<MyDynamicBean.CircleDynamicBean> data) {
        super(R.layout.item_my_dynamic_list_base, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyDynamicBean.CircleDynamicBean item) {

        Date date = null;
        try {
            date = dateFormat.parse(item.getCreateDate());
            // Compares year, month and day of month with the device's current time; a match shows
            // the today label and an empty month label.
            Calendar calendar = Calendar.getInstance();
            Calendar providedCalendar = Calendar.getInstance();
            providedCalendar.setTime(date);
            if (calendar.get(Calendar.YEAR) == providedCalendar.get(Calendar.YEAR) &&
                    calendar.get(Calendar.MONTH) == providedCalendar.get(Calendar.MONTH) &&
                    calendar.get(Calendar.DAY_OF_MONTH) == providedCalendar.get(Calendar.DAY_OF_MONTH)) {
                holder.setText(R.id.my_dynamic_day, "今天").setText(R.id.my_dynamic_month, "");
            } else {
                // The day is padded to two digits, so 5 becomes "05" and 12 stays "12".
                // Calendar.MONTH counts from 0, so a March value of 2 plus 1 is shown as "3月".
                holder.setText(R.id.my_dynamic_day, providedCalendar.get(Calendar.DAY_OF_MONTH) >= 10 ? providedCalendar.get(Calendar.DAY_OF_MONTH) + "" : "0" + providedCalendar.get(Calendar.DAY_OF_MONTH))
                        .setText(R.id.my_dynamic_month, providedCalendar.get(Calendar.MONTH) + 1 + "月");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        LoadLayout(holder, item, (RelativeLayout) holder.getView(R.id.my_dynamic_content));
    }

    /**
     * Order matters: resType 13 and 14 load the text layout first, then the detail list may
     * replace it. With a null or empty detail string, resType "2" loads the file layout and "0"
     * the text layout, and other types load nothing in that branch. A parsed list that is null or
     * empty falls back to text.
     */
    private void LoadLayout(BaseViewHolder holder, MyDynamicBean.CircleDynamicBean item, RelativeLayout layout) {

        //类型 13、14 先按文字样式显示
        if (item.getResType().equals("13") || item.getResType().equals("14")) {
            loadText(holder, item, layout);
        }

        String value = item.getCircleDynamicDetailEntities();
        if (value == null || value.equals("")) {
            Log.d("数据类型", item.getResType());
            if (item.getResType().equals("2")) {
                loadFile(holder, item, layout);
            } else if (item.getResType().equals("0")) {
                loadText(holder, item, layout);
            }
        } else {
            // The anonymous TypeToken subclass keeps the List element type available at runtime,
            // so Gson can build CircleItemDynamicDetailBean objects.
            List<CircleItemDynamicDetailBean> detailBeans = Convert.fromJson(value, new TypeToken<List<CircleItemDynamicDetailBean>>() {
            }.getType());

            if (detailBeans != null && detailBeans.size() > 0) {
                // Only the first entry decides: resourceType 0 loads text, 2 loads images and 4
                // loads video. Other values return without loading anything more, so a 13 or 14
                // row keeps the text layout it already has.
                switch (detailBeans.get(0).getResourceType()) {
                    case 0:
                        loadText(holder, item, layout);
                        return;
                    case 2:
                        LoadImageLayout(holder, item, detailBeans, layout);
                        return;
                    case 4: //视频
                        LoadVideoLayout(holder, item, detailBeans, layout);
                        return;
                    default:
                        return;
                }
            } else {
                loadText(holder, item, layout);
            }
        }
    }

    /**
     * The file layout shows only the resource name.
     */
    private void loadFile(BaseViewHolder holder, MyDynamicBean.CircleDynamicBean item, RelativeLayout layout) {
        layout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dynamic_file, layout, false);
        layout.addView(view);
        final TextView docContentTv = (TextView) view.findViewById(R.id.my_dynamic_fileName);
        docContentTv.setText(item.getResName());
    }

    /**
     * LoadLayout passes a non-empty list here, so the thumbnail comes from the first entry's url
     * through VideoUtils. The image-count label is hidden for every video row.
     */
    private void LoadVideoLayout(BaseViewHolder holder, final MyDynamicBean.CircleDynamicBean item, final List<CircleItemDynamicDetailBean> list, RelativeLayout layout) {


        layout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dynamic_video, layout, false);
        layout.addView(view);

        ImageView imageView = (ImageView) view.findViewById(R.id.my_dynamic_video_image);

        final TextView docContentTv = (TextView) view.findViewById(R.id.my_dynamic_video_title);

        TextView my_dynamic_video_imagesize = (TextView) view.findViewById(R.id.my_dynamic_video_imagesize);

        if (list.size() >= 1) {
            VideoUtils.setVideoThumbnail(mContext, imageView, list.get(0).getResourceUrl());
        } else {
            imageView.setImageResource(R.drawable.video_default_img);
        }

        docContentTv.setText(item.getCircleContent());
        my_dynamic_video_imagesize.setVisibility(View.GONE);

    }


    /**
     * More than one entry inflates the grid layout and hands the whole list to GridViewAdapter;
     * one entry or none inflates the single-image layout. Both layouts are searched for the same
     * image, title and count ids.
     */
    private void LoadImageLayout(BaseViewHolder holder, final MyDynamicBean.CircleDynamicBean item, final List<CircleItemDynamicDetailBean> list, RelativeLayout layout) {
        layout.removeAllViews();
        View view;
        if (list.size() > 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dynamic_image, layout, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dynamic_image_single, layout, false);
        }
        layout.addView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.my_dynamic_video_image);
        final TextView docContentTv = (TextView) view.findViewById(R.id.my_dynamic_video_title);
        TextView my_dynamic_video_imagesize = (TextView) view.findViewById(R.id.my_dynamic_video_imagesize);

        if (list.size() > 1) {
            GridView gv_image = (GridView) view.findViewById(R.id.my_dynamic_grid);
            gv_image.setAdapter(new GridViewAdapter(mContext, list));
            // The count label appears only from four images up: 5 entries show "共5张", while 2 or 3
            // entries hide it.
            if (list.size() >= 4) {
                my_dynamic_video_imagesize.setVisibility(View.VISIBLE);
                my_dynamic_video_imagesize.setText("共" + list.size() + "张");
            } else {
                my_dynamic_video_imagesize.setVisibility(View.GONE);
            }
        } else if (list.size() == 1) {
            Glide.with(mContext).load(list.get(0).getResourceUrl())
                    .placeholder(R.drawable.default_background)
                    .into(imageView);
            my_dynamic_video_imagesize.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load("")
                    .placeholder(R.drawable.default_background)
                    .into(imageView);
            my_dynamic_video_imagesize.setVisibility(View.GONE);
        }

        docContentTv.setText(item.getCircleContent());
    }

    /**
     * Shows circleContent, except for resType 13 and 14, where the text is replaced by resName.
     */
    private void loadText(BaseViewHolder holder, MyDynamicBean.CircleDynamicBean item, RelativeLayout layout) {

        layout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_dynamic_text, layout, false);
        layout.addView(view);

        final TextView docContentTv = (TextView) view.findViewById(R.id.my_dynamic_text);
        final ImageView iv_text = (ImageView) view.findViewById(R.id.my_dynamic_text_image);
        docContentTv.setText(item.getCircleContent());


        //类型 13、14 显示资源名称
        if (item.getResType().equals("13") || item.getResType().equals("14")) {
            docContentTv.setText(item.getResName());
        }
    }
}
