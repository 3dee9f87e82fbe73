/*
 * Prepares and launches a live broadcast. The user picks a cover image from the camera or album,
 * enters a title, and chooses mode 0 or mode 1, where mode 1 also shows a sortable grid of up to
 * 20 slide images. Starting runs a chain of server calls, each started from the previous one's
 * success callback: the cover upload feeds postLiveInfo, which stores the returned liveId and, in
 * mode 1 with slides, uploads them one at a time through postCourse. Every branch of the chain
 * ends in one of two ways. Either goLive opens LiveActivity with the mode, liveId and slide data
 * and closes this screen, or the progress dialog is dismissed and a toast is shown.
 */
package com.evvivo.ds.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.UploadResultBean;
import com.evvivo.ds.live.view.LiveActivity;
import com.evvivo.ds.utils.FileUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.DialogChooseImage;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class LiveSettingActivity extends BaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{

    private ImageView close;
    private TextView liveName;
    private RelativeLayout fengmian;
    private ImageView imageView_sp;
    private ImageView imageView_hh;
    private TextView sp_text;
    private TextView hh_text;
    private BGASortableNinePhotoLayout addPhoto;
    private Button startLive;
    private DialogChooseImage dialogChoose_Image;
    /**
     * Local file path of the chosen cover. It is set only in onActivityResult, and startLive
     * requires it to be non-empty.
     */
    private String photoUrl= "";
    private LinearLayout ppt;
    /**
     * Id returned by the live-info post, which goLive passes to LiveActivity.
     */
    private String liveId = "";
    /**
     * Broadcast mode sent to the server and to LiveActivity. The sp button sets 0; the hh button
     * sets 1 and also reveals the slide section.
     */
    private int type = 0;

    /**
     * Index into the grid's list of the slide that postCourse is currently uploading.
     */
    private int uploaditem = 0;
    /**
     * Server URLs of the slides uploaded so far, in grid order. The list is recreated before each
     * upload chain.
     */
    private ArrayList<String> uploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.hideStatusBar(getWindow());
        setContentView(R.layout.layout_live_pop);
        initView();
        initData();
    }

    private void initView() {
        close = findViewById(R.id.live_pop_close);
        close.setOnClickListener(this);
        liveName = findViewById(R.id.live_pop_name);
        // Alpha 50 out of 255 makes these backgrounds mostly transparent over the layout.
        liveName.getBackground().setAlpha(50);
        fengmian = findViewById(R.id.live_pop_fengmian);
        fengmian.getBackground().setAlpha(50);
        fengmian.setOnClickListener(this);
        imageView_sp = findViewById(R.id.live_pop_sp);
        imageView_hh = findViewById(R.id.live_pop_hh);
        sp_text = findViewById(R.id.live_pop_sp_t);
        hh_text = findViewById(R.id.live_pop_hh_t);
        imageView_sp.setOnClickListener(this);
        imageView_hh.setOnClickListener(this);
        addPhoto = findViewById(R.id.live_pop_add_photos);
        startLive = findViewById(R.id.live_pop_start);
        startLive.setOnClickListener(this);
        ppt = findViewById(R.id.live_pop_ppt);
        ppt.getBackground().setAlpha(50);
    }


    private void initData () {
        // Allows up to 20 slides, laid out four per row.
        addPhoto.setMaxItemCount(20);
        addPhoto.setItemSpanCount(4);
        addPhoto.setSortable(true); // 拖拽排序
        addPhoto.setPlusEnable(true); // 设置最后一个 item 是否显示加号图片，如果为 true 的话，当达到最大值时也会显示加号图片
        addPhoto.setEditable(true);
        addPhoto.setDelegate(this);

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // A deleted slide leaves the grid, so it is neither uploaded nor passed to LiveActivity.
        addPhoto.removeItem(i);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        choicePhotoWrapper();
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, int i, int i1, ArrayList<String> arrayList) {

    }

    /**
     * 申请相机权限
     */
    private void choicePhotoWrapper() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Storage and camera permissions must both be granted, because the single
                        // Boolean reports the combined result.
                        if (granted) {
                            // The picker is capped at the free slots: with the 20 maximum and 5
                            // slides already added, up to 15 more can be chosen. The result comes
                            // back as REQUEST_TAKE_PPT.
                            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(LiveSettingActivity.this)
                                    .maxChooseCount(addPhoto.getMaxItemCount() - addPhoto.getItemCount()) // 图片选择张数的最大值
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build();
                            startActivityForResult(photoPickerIntent, REQUEST_TAKE_PPT);
                        } else {
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_pop_close:
                finish();
                break;
            case R.id.live_pop_hh:
                // Mode 1 highlights the hh controls, greys the sp ones and shows the slide
                // section. The sp case below mirrors it.
                type = 1;
                imageView_hh.setImageResource(R.mipmap.liveset_hunhe_ok);
                imageView_sp.setImageResource(R.mipmap.liveset_sp_no);
                hh_text.setTextColor(Color.WHITE);
                sp_text.setTextColor(Color.parseColor("#C0C0C0"));

                ppt.setVisibility(View.VISIBLE);
                break;
            case R.id.live_pop_sp:
                type = 0;
                imageView_sp.setImageResource(R.mipmap.liveset_sp_ok);
                imageView_hh.setImageResource(R.mipmap.liveset_hunhe_no);
                sp_text.setTextColor(Color.WHITE);
                hh_text.setTextColor(Color.parseColor("#C0C0C0"));

                ppt.setVisibility(View.GONE);
                break;
            case R.id.live_pop_fengmian:
                showPhotoChooseDialog();
                break;
            case R.id.live_pop_start:
                // There is no break here, so control falls into default, which only breaks.
                startLive();
            default:
                break;
        }
    }

    private void startLive() {
        if (photoUrl==null||photoUrl.equals("")){
            ToastUtil.showShortToast("封面不能为空");
            return;
        }
        if (liveName.getText().toString().equals("")){
            ToastUtil.showShortToast("请填写直播标题");
            return;
        }
        // The progress dialog stays up across the whole chain. Each failure path and goLive
        // dismiss it.
        showProgress();
        // Uploads the cover file with type 2. Success needs code "0" and non-null data, and that
        // data is passed on as posterImage.
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file",new File(photoUrl))
                .params("type",2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UploadResultBean bean = Convert.fromJson(response.body().toString(),UploadResultBean.class);
                        Log.e("ss","url--------->"+bean.data);
                        if (bean.code.equals("0")){
                            if (bean.data!=null){
                                postLiveInfo(bean.data);
                                return;
                            }
                        }
                        // Reached when the response code is not "0" or data is null, because the
                        // successful case returned above.
                        dismissProgress();
                        ToastUtil.showShortToast("封面上传失败");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        ToastUtil.showShortToast("封面上传失败");
                    }
                });
    }

    private void postLiveInfo(String posterImage) {
        // The userId is the value LoginActivity stored under "userid", and the type field sends
        // the current mode.
        OkGo.<String>post(ServerUrl.POST_LIVE_NAME)
                .params("userId",SharedPreferencesMgr.getString("userid",""))
                .params("title",liveName.getText().toString())
                .params("posterImage",posterImage)
                .params("type",type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UploadResultBean bean = Convert.fromJson(response.body().toString(),UploadResultBean.class);
                        Log.e("ss","url--------->"+bean.data);
                        // Code "10001" gets its own message and stops the chain before the generic
                        // code check.
                        if (bean.code.equals("10001")){
                            ToastUtil.showShortToast("由于上次直播异常退出，请稍后尝试重新开启");
                            dismissProgress();
                            return;
                        }
                        if (bean.code.equals("0")){
                            if (bean.data!=null){
                                liveId = bean.data;
                                // Mode 0, or mode 1 with an empty grid, opens the room straight
                                // away with no slide paths. Otherwise the slide chain starts at
                                // index 0 with a fresh URL list.
                                if (type==0){
                                    goLive("");
                                }else {
                                    if (addPhoto.getData().size()>0){
                                        uploaditem = 0;
                                        uploads = new ArrayList<>();
                                        postCourse(addPhoto.getData().get(uploaditem));
                                    }else {
                                        goLive("");
                                    }
                                }
                                return;
                            }
                        }
                        dismissProgress();
                        ToastUtil.showShortToast("开启直播失败");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        ToastUtil.showShortToast("开启直播失败");
                    }
                });
    }

    /**
     * Uploads one slide. From its success callback it either uploads the next slide or calls
     * goLive once every remaining slide has a URL. onError stops the chain at the failed slide.
     */
    private void postCourse(String filePath) {
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file",new File(filePath))
                .params("type",2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UploadResultBean bean = Convert.fromJson(response.body().toString(),UploadResultBean.class);
                        Log.e("ss","url--------->"+bean.data);
                        // A slide counts as uploaded only with code "0" and non-null data. Any
                        // other success response leaves uploads unchanged.
                        if (bean.code.equals("0")){
                            if (bean.data!=null){
                                uploads.add(bean.data);
                            }
                        }
                        // Each accepted slide adds one URL, so after slide uploaditem the list
                        // holds uploaditem+1 URLs unless that slide was not accepted. In that case
                        // the slide is removed from the grid and the index steps back, so the
                        // increment below lands on the slide that moved into its place. Example
                        // with three slides where the second is not accepted: afterwards uploads
                        // has 1 entry and uploaditem is 1, so slide 1 is removed, uploaditem
                        // becomes 0, the grid holds 2, and the next call uploads index 1, the
                        // former third slide.
                        if (uploads.size()==uploaditem) addPhoto.removeItem(uploaditem--); // a refused slide is left out
                        // The chain ends when the URL count equals the shrunken grid size, which
                        // keeps paths and the grid's local images aligned one to one. If every
                        // slide is refused, both are empty and goLive still runs.
                        if (uploads.size()==addPhoto.getData().size()){
                            goLive(FileUtils.ArrayList2String(uploads));
                        }else {
                            uploaditem++;
                            postCourse(addPhoto.getData().get(uploaditem));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        ToastUtil.showShortToast("课件上传失败");
                    }
                });
    }

    private void goLive(String paths) {
        dismissProgress();
        Intent intent = new Intent(LiveSettingActivity.this,LiveActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("liveId",liveId);
        // Slide data is attached only in mode 1. paths holds the uploaded URLs joined by
        // FileUtils, and imageLists holds the local file paths still in the grid.
        if (type==1){
            intent.putExtra("paths",paths);
            intent.putStringArrayListExtra("imageLists",addPhoto.getData());
        }
        startActivity(intent);
        // Because this screen is closed, leaving LiveActivity does not return to the setup form.
        finish();

    }

    private void showPhotoChooseDialog() {
        // Each choice dismisses the dialog after launching its activity. The cover result arrives
        // in onActivityResult as REQUEST_TAKE_PHOTO or REQUEST_IMAGE_PICKER.
        dialogChoose_Image = new DialogChooseImage(LiveSettingActivity.this, new DialogChooseImage.onDialogClick() {
            @Override
            public void onCameraClick() {
                Intent intent = new Intent(LiveSettingActivity.this,TakePhotoActivity.class);
                intent.putExtra("type",257);
                startActivityForResult(intent,REQUEST_TAKE_PHOTO);
                dialogChoose_Image.dismiss();
            }

            @Override
            public void onAblumClick() {
                // The album choice is limited to one image, the cover.
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(LiveSettingActivity.this)
                        .maxChooseCount(1) // 图片选择张数的最大值
                        .selectedPhotos(null) // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build();
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE_PICKER);
                dialogChoose_Image.dismiss();
            }
        });
        dialogChoose_Image.show();
    }

    /**
     * Request codes that onActivityResult uses to tell apart the cover picker, the cover photo and
     * the slide picker.
     */
    public static final int REQUEST_IMAGE_PICKER = 2000;
    public static final int REQUEST_TAKE_PHOTO = 2001;
    public static final int REQUEST_TAKE_PPT = 2002;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so the earlier cover and slides are kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_IMAGE_PICKER:
                Log.e("ss","选择图片回来了啊--------》"+BGAPhotoPickerActivity.getSelectedPhotos(data));
                // The first selected path must exist and be non-null before it replaces the cover.
                // Otherwise the user is asked to pick again.
                if (BGAPhotoPickerActivity.getSelectedPhotos(data) != null
                        && BGAPhotoPickerActivity.getSelectedPhotos(data).size() > 0
                        && BGAPhotoPickerActivity.getSelectedPhotos(data).get(0)!=null) {
                    photoUrl = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
                    updateHead(photoUrl);
                }else {
                    ToastUtil.showShortToast("图片选择出错，请重新选择");
                }
                break;
            case REQUEST_TAKE_PHOTO:
                Log.e("ss","拍照回来了啊----》"+data.getStringExtra("path"));
                // The camera screen returns its file path in the "path" extra.
                photoUrl = data.getStringExtra("path");
                updateHead(photoUrl);
                break;
            case REQUEST_TAKE_PPT:
                // New slides are appended after the existing ones.
                addPhoto.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
                break;
        }
    }

    private void updateHead(String path) {
        // Decodes the whole file into a bitmap and shows it as the cover area's background,
        // replacing the semi-transparent background set in initView.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        BitmapDrawable drawable= new BitmapDrawable(bitmap);
        fengmian.setBackgroundDrawable(drawable);
    }
}
