/*
 * Shows the signed-in user's header and a paged list of their past live sessions. The header comes
 * from the "pic", "name" and "position" SharedPreferences keys. onResume and pull-to-refresh reset
 * mPageNo to 1, load-more raises it by one, and all three call getData with a page size of 20.
 * Page 1 replaces the adapter's data and shows an empty layout when there are no items, while
 * later pages append. Tapping an item opens VideoPlayerActivity with the item's first recording
 * URL and its id.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MyLiveReviewAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyLiveReviewBean;
import com.evvivo.ds.utils.BlurTransformation;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 我的直播
 */
public class MyLiveActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener{
    private CommonTitlebar titlebar;
    private ImageView personImage;
    private TextView personName;
    private TextView personIntroduction;
    private ImageView headbg;
    private RecyclerView mMsgList;
    private List<MyLiveReviewBean> myLiveReviewBeans;
    private MyLiveReviewAdapter myLiveReviewAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The 1-based page that getData asks for. onSuccess reads it again to choose between replacing
     * and appending, so it must be set before the call.
     */
    private int mPageNo=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);
        initView();
        initData();
    }

    private void initView() {
        titlebar=findViewById(R.id.titlebar);
        personImage=findViewById(R.id.my_live_personImage);
        personName=findViewById(R.id.my_live_personName);
        personIntroduction=findViewById(R.id.my_live_personIntroduction);
        headbg=findViewById(R.id.my_live_headbg);
        mMsgList=findViewById(R.id.my_live_recyView);
        mRefreshLayout=findViewById(R.id.srefreshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    private void initData() {
        titlebar.setTitle("我的直播");
        titlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        titlebar.setTitleColor(getResources().getColor(R.color.my_title));
        titlebar.setLeftImageResource(R.drawable.back);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeadUi();
        // myLiveReviewBeans is never assigned here. Rows arrive only through setNewData and
        // addData in getData.
        myLiveReviewAdapter=new MyLiveReviewAdapter(myLiveReviewBeans);
        mMsgList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mMsgList.setAdapter(myLiveReviewAdapter);
        myLiveReviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Playback always uses the first entry of getDetails; an item without one has no
                // recording to open.
                if (((MyLiveReviewBean)adapter.getData().get(position)).getDetails().isEmpty()) {
                    ToastUtil.showShortToast("暂无回放");
                    return;
                }
                // Passes three extras: a fixed title, the URL of the first detail entry, and the
                // item id.
                Intent mintent=new Intent(MyLiveActivity.this,VideoPlayerActivity.class);
                mintent.putExtra("title","直播回放");
                mintent.putExtra("videoUrl",((MyLiveReviewBean)adapter.getData().get(position)).getDetails().get(0).getResourceUrl());
                mintent.putExtra("id",((MyLiveReviewBean)adapter.getData().get(position)).getId());
                startActivity(mintent);
            }
        });
    }
    //填充头部信息
    private void setHeadUi(){
        // The avatar is loaded with a circle crop. The same picture is then used for the header
        // background, through BlurTransformation(this,100) and with a different error drawable.
        Glide.with(this).load(SharedPreferencesMgr.getString("pic","")).placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img).transform(new GlideCircleTransform(this)).into(personImage);
        Glide.with(this).load(SharedPreferencesMgr.getString("pic","")).placeholder(R.drawable.default_head_img).error(R.drawable.default_background).transform(new BlurTransformation(this,100)).into(headbg);
        personName.setText(SharedPreferencesMgr.getString("name",""));
        personIntroduction.setText(SharedPreferencesMgr.getString("position",""));
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // After a refresh, the first load-more asks for page 2.
        mPageNo=mPageNo+1;
        getData();
        // The loading indicator closes as soon as the request is sent. The progress dialog covers
        // the wait instead.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNo=1;
        getData();
        mRefreshLayout.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPageNo=1;
        getData();
    }
    //获取直播回放信息
    private void getData(){
        showProgress();
        OkGo.<CommonResponse<List<MyLiveReviewBean>>>post(ServerUrl.GET_MYLIVE_REVIEW)
                .params("userId",SharedPreferencesMgr.getString("userid",""))
                .params("pageNo",mPageNo)
                .params("pageSize",20)
                .execute(new CommonCallback<CommonResponse<List<MyLiveReviewBean>>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<MyLiveReviewBean>>> response) {
                        dismissProgress();
                        // A missing body or missing data stops the update with a toast, and the
                        // list keeps its current rows.
                        if(response==null||response.body()==null||response.body().data==null){
                            ToastUtil.showShortToast("获取数据失败");
                            return;
                        }
                        // Page 1 replaces all rows, so a refresh drops pages loaded earlier.
                        if(mPageNo==1){
                            if(myLiveReviewAdapter!=null){
                                myLiveReviewAdapter.setNewData(response.body().data);
                            }
                            // The empty layout is attached to mRefreshLayout when page 1 comes
                            // back with no items.
                            if(response.body().data==null||response.body().data.size()==0){
                                myLiveReviewAdapter.setEmptyView(R.layout.layout_empty,mRefreshLayout);
                            }
                        }else{
                            // Later pages are appended, so page 3 lands after the rows from pages
                            // 1 and 2.
                            if(myLiveReviewAdapter!=null&&response.body().data!=null){
                                myLiveReviewAdapter.addData(response.body().data);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<List<MyLiveReviewBean>>> response) {
                        super.onError(response);
                        dismissProgress();
                        // A failed later page is asked for again by the next load-more.
                        if (mPageNo > 1) mPageNo--;
                        ToastUtil.showShortToast(response.getException().getMessage());
                    }
                });
    }
}
