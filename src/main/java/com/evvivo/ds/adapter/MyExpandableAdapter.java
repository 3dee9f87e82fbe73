/*
 * Feeds an ExpandableListView with course chapters. Each McdListBean in the list is a group, and
 * the entries of its getDetails() are that group's children. Group rows show a chapter heading and
 * an arrow that follows the expanded state, and child rows show a numbered resource name and its
 * file-type label. Tapping a child passes its resource type and positions to jump, which either
 * does nothing, downloads and opens a file, opens a web page, or sends the whole list to the play
 * screen. The adapter holds the caller's list itself, so changes to that list show only after the
 * list view is refreshed.
 */
package com.evvivo.ds.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.evvivo.ds.activity.MyCourseDetailsActivity;
import com.evvivo.ds.activity.MyCoursePlayActivity;
import com.evvivo.ds.activity.WebActivity;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.McdListBean;
import com.evvivo.ds.utils.FileUtils;
import com.evvivo.ds.utils.NumeralToChinese;
import com.evvivo.ds.utils.PdfUtils;
import com.google.gson.Gson;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter{

    /**
     * Groups in display order. Each group's getDetails() must be non-null, because the counts and
     * the child lookups call it without a check.
     */
    private List<McdListBean> groupArray;
    private Context mContext;
    public MyExpandableAdapter(Context mContext, List<McdListBean> groupArray){
        super();
        this.mContext=mContext;
        this.groupArray=groupArray;
    }
    @Override
    public int getGroupCount(){
        return groupArray.size();
    }
    @Override
    public int getChildrenCount(int groupPosition){
        return groupArray.get(groupPosition).getDetails().size();
    }
    @Override
    public Object getGroup(int groupPosition){
        return groupArray.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition){
        return groupArray.get(groupPosition).getDetails().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition){
        // Ids are just positions, so the group at index 2 reports id 2 whatever its content.
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition){
        return childPosition;
    }
    @Override
    public boolean hasStableIds(){
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent){
        GroupHolder groupHolder;
        // A new row is inflated once and its views are cached in the tag. Recycled rows reuse
        // those cached views instead of calling findViewById again.
        if (convertView == null){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mcd_exlist_group, null);
            groupHolder.groupName=(TextView)convertView.findViewById(R.id.mcd_exListview_zname);
            groupHolder.arrow=(ImageView)convertView.findViewById(R.id.mcd_exListview_zstatus);
            convertView.setTag(groupHolder);
        }else{
            groupHolder=(GroupHolder)convertView.getTag();
        }
        // The arrow icon is set on every bind because a recycled row may still show the other
        // state.
        if (isExpanded){
            groupHolder.arrow.setImageResource(R.mipmap.icon_show_less);
        }else{
            groupHolder.arrow.setImageResource(R.mipmap.icon_show_more);
        }
        // Chapters are numbered from one: position 0 passes "1" to NumeralToChinese.toChinese, and
        // the result is wrapped as 第…章 in front of the section name.
        groupHolder.groupName.setText("第"+ NumeralToChinese.toChinese(""+(groupPosition+1))+"章 "+groupArray.get(groupPosition).getSectionName());
        return convertView;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent){
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mcd_exlist_child, null);
            childHolder.childName = (TextView) convertView.findViewById(R.id.mcd_exListview_filename);
            childHolder.childType = (TextView) convertView.findViewById(R.id.mcd_exListview_flieTpye);
            childHolder.item=(LinearLayout)convertView.findViewById(R.id.mcd_exListview_item);
            convertView.setTag(childHolder);
        }else{
            childHolder=(ChildHolder)convertView.getTag();
        }
        // Children are numbered from one as well, so child position 2 shows "3. " before its
        // resource name.
        childHolder.childName.setText(childPosition+1+". "+groupArray.get(groupPosition).getDetails().get(childPosition).getResourceName());
        childHolder.childType.setText(McdListBean.getFileType(groupArray.get(groupPosition).getDetails().get(childPosition).getResourceType()));
        // The listener is replaced on each bind, so a recycled row opens the positions it now
        // shows and not the ones it was first built for.
        childHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(groupArray.get(groupPosition).getDetails().get(childPosition).getResourceType(),groupPosition,childPosition);
            }
        });
        return convertView;
    }
    /**
     * 监控destail去跳转指定播放页面
     * @param type
     * @param groupPosition
     * @param childPosition
     */
    private void jump(int type, final int groupPosition, final int childPosition){
        // The type picks the action. Types 0 and 2 do nothing, 5 downloads the resource URL and
        // opens the saved file, and 3 opens the URL in WebActivity with extra type 2. Any other
        // value goes to the play screen.
        String data;
        Intent intent;
        switch (type) {
            case 0:
            case 2:
                break;
            case 5:
                // mContext must be a BaseActivity here, or the cast throws. The file is opened
                // only from the download's success callback.
                PdfUtils.downLoad(groupArray.get(groupPosition).getDetails().get(childPosition).getResourceUrl(), (BaseActivity) mContext, new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        FileUtils.openFileByPath(mContext,response.body());
                    }
                });
                break;
            case 3:
                intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("url",groupArray.get(groupPosition).getDetails().get(childPosition).getResourceUrl());
                mContext.startActivity(intent);
                break;
            default:
                // mark the clicked item so the play page knows which one to start
                groupArray.get(groupPosition).getDetails().get(childPosition).setSelect(true);
                // The flag is set before serializing, so the JSON of the whole chapter list
                // carries the clicked child's selection to the play screen.
                data = new Gson().toJson(groupArray);
                intent = new Intent(mContext,MyCoursePlayActivity.class);
                intent.putExtra("data",data);
                // mContext must be a MyCourseDetailsActivity here, because it supplies the course
                // name extra.
                intent.putExtra("course_name", ((MyCourseDetailsActivity) mContext).getCourse_name());
                mContext.startActivity(intent);
                // The flag is cleared once the JSON has been built, so the adapter's own list is
                // not left marked when the next child is tapped.
                groupArray.get(groupPosition).getDetails().get(childPosition).setSelect(false);
                break;
        }
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        // Every child reports as selectable. Taps are handled by the row listener set in
        // getChildView.
        return true;
    }
    class GroupHolder{
        public TextView groupName;
        public ImageView arrow;
    }
    class ChildHolder{
        public TextView childName;
        public TextView childType;
        public LinearLayout item;
    }
}
