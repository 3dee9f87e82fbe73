/*
 * Shows one course, picked by the "course_id" argument: its name, a round portrait, a byline and
 * an HTML description rendered in a WebView. initView builds the WebView in code and adds it to
 * the mcd_content layout. Every onResume posts the course id and the stored user id to the
 * course-details endpoint, and a successful answer fills the views. rich_text_parsing sets up the
 * WebView and rewrites the HTML before loading it. onDestroy detaches and destroys the WebView and
 * nulls the field, and the success callback checks that field.
 */
package com.evvivo.ds.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.McdBean;
import com.evvivo.ds.utils.DateUtils;
import com.evvivo.ds.utils.DensityUtils;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class McdIntroduceFragment extends BaseFragment {
    private String course_id;
    private WebView mWebView;
    private TextView title;
    private ImageView portrait;
    private TextView introduce;
    private LinearLayout content;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mcd_introduce, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must hold a bundle, or this call throws; a bundle without the "course_id"
        // key leaves course_id null, and it is sent that way with every request.
        course_id=getArguments().getString("course_id");
        // initView must run before any request, because the success callback writes into the views
        // it looks up and into the WebView it creates.
        initView();
        initData();
    }

    private void initView() {
        title=(TextView)getView().findViewById(R.id.mcd_name);
        portrait=(ImageView)getView().findViewById(R.id.mcd_portrait);
        introduce=(TextView)getView().findViewById(R.id.mcd_introduce);
        content=(LinearLayout)getView().findViewById(R.id.mcd_content);
        // The WebView is not inflated from the layout; it is built on the application context and
        // stays inside content until onDestroy removes it.
        mWebView=new WebView(getActivity().getApplicationContext());
        content.addView(mWebView);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than once in onActivityCreated means each return to this screen
        // requests the course again.
        getData();
    }
    private void getData(){
        showProgress();
        PostRequest<CommonResponse<McdBean>> request =OkGo.<CommonResponse<McdBean>>post(ServerUrl.GET_MYCOURSE_DETAILS)
                .params("courseId", course_id)
                .params("userId", SharedPreferencesMgr.getString("userid",""));
        request.execute(new CommonCallback<CommonResponse<McdBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<McdBean>> response) {
                dismissProgress();
                // After onDestroy (mWebView released, no context left) a late answer is dropped.
                if(null!=response.body().data && null!=mWebView){
                   McdBean mcdBean= response.body().data;
                   title.setText(mcdBean.getCourse_name());
                    Glide.with(getContext()).load(mcdBean.getHead_portrait()).placeholder(R.drawable.default_head_img).transform(new GlideCircleTransform(getContext())).into(portrait);
                   // The byline joins real name, formatted creation time and read count with "·",
                   // so a read count of 12 ends the line with "12人学习".
                   introduce.setText(mcdBean.getReal_name()+"·"+ DateUtils.showYd(mcdBean.getCreate_time())+"·"+mcdBean.getRead_count()+"人学习");
                   // The description is handed over as raw HTML; all tag rewriting and WebView
                   // setup happen inside rich_text_parsing.
                   rich_text_parsing(mcdBean.getCourse_desc());
                }
            }

            @Override
            public void onError(Response<CommonResponse<McdBean>> response) {
                super.onError(response);
                dismissProgress();
                // The toast text is the message of the exception held by the failed response.
                ToastUtil.showShortToast(response.getException().getMessage());
            }
        });
    }
    /**
     * Sets up the WebView again each time a description arrives, then edits the HTML text before
     * loading it, so the view always renders the adapted markup and never the raw server string.
     */
    private void rich_text_parsing(String content){
        WebSettings webSettings = mWebView.getSettings();
        //允许JavaScript执行
        webSettings.setJavaScriptEnabled(true);
        //设置浏览器  插件支持
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());

        //支持缩放，默认为true。
        webSettings.setSupportZoom(true);
        //调整图片至适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultFontSize(DensityUtils.sp2px(getActivity(),14));
        // setMixedContentMode exists only from API 21, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        // 未安装 Flash 时把 embed 换成 video 标签
        if(!isAvilible(getActivity(),"com.adobe.flashplayer")){
            // Only the opening tag is renamed. For example, <embed src="a.mp4"> becomes <video
            // width="100%"  controls="controls"  src="a.mp4">. The pattern holds no regex
            // metacharacters, so replaceAll matches it literally.
            content=content.replaceAll("<embed","<video width=\"100%\"  controls=\"controls\" ");
        }
        // Every image is given full width. For example, <img src="x.png"> becomes <img
        // width="100%" src="x.png">.
        content=content.replaceAll("<img","<img width=\"100%\"");
        // loadData would read the text as a URL-encoded data URI (cut at '#', '%' decoded); a
        // base URL load takes it as it is.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before it is destroyed. The field is then set to
        // null, and the success callback checks for that null. Any exception is printed and
        // swallowed, so teardown still runs on.
        try {
            if (mWebView != null) {
                this.content.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects the name of every installed package and returns whether packageName is among them;
     * a null package list gives an empty name list and so false.
     */
    private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
    private void initData() {

    }
}
