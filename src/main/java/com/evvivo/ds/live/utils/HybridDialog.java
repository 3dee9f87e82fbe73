/*
 * Full-screen dialog that manages the slides of a live session: a grid of image paths, a selected
 * index shown on the activity's background image, and previous/next arrows. Picking images starts
 * a permission request and an external picker whose result comes back through the activity. update
 * then uploads the chosen files one at a time, and bindCourse registers the returned urls with the
 * server. Deleting a slide first asks the server to drop that index, then removes it from the grid
 * and shifts the selection. The position field and the grid's data list are shared by every step,
 * and each step ends by calling setImage_position to redraw.
 */
package com.evvivo.ds.live.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.evvivo.ds.R;
import com.evvivo.ds.bean.UploadResultBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.live.view.LiveActivity;
import com.evvivo.ds.utils.FileUtils;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * 混合dialog
 */

public class HybridDialog extends Dialog implements BGASortableNinePhotoLayout.Delegate, View.OnClickListener {
    private ImageView bg, imageView_back, imageView_go, live_cancle_hybrid;
    private TextView image_position;
    private BGASortableNinePhotoLayout addPhoto;
    private LinearLayout hybrid_bottom;
    /**
     * Zero-based index into the grid's data list of the slide shown on bg; every navigation and
     * delete path updates it before redrawing.
     */
    private int position = 0;
    private LiveActivity activity;
    /**
     * Paths passed in by the activity; they seed the grid once in initData.
     */
    private ArrayList<String> filePaths;
    /**
     * Paths picked in the current batch; files the server refuses are removed, so the list ends up
     * holding the files that got a url.
     */
    private ArrayList<String> uploads;
    /**
     * Index into uploads of the file being sent; it can step back by one when a file is dropped.
     */
    private int uploaditem = 0;
    /**
     * Server urls collected in upload order for the current batch; update clears it before each
     * new batch.
     */
    private ArrayList<String> pptServerUrls = new ArrayList<>();
    /**
     * Request code the picker result returns with to the activity's onActivityResult.
     */
    public static final int REQUEST_TAKE_PPT = 2002;

    public HybridDialog(@NonNull LiveActivity activity, ArrayList<String> filePaths, ImageView bg) {
        super(activity, R.style.voice_style);
        this.activity = activity;
        this.filePaths = filePaths;
        this.bg = bg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hybrid);
        // initView must follow setContentView because it looks up views in that layout, and
        // initData must follow initView because it uses addPhoto and image_position.
        initView();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setAttributes(lp);
        initData();
    }

    private void initView() {
        hybrid_bottom = findViewById(R.id.hybrid_dialong_bottom);
        // Drawable alpha runs from 0 to 255, so 120 leaves the bottom bar about half transparent.
        hybrid_bottom.getBackground().setAlpha(120);
        addPhoto = findViewById(R.id.live_pop_add_photos);
        image_position = findViewById(R.id.hybrid_image_position);
        imageView_back = findViewById(R.id.hybrid_image_back);
        imageView_go = findViewById(R.id.hybrid_image_go);
        imageView_back.setOnClickListener(this);
        imageView_go.setOnClickListener(this);
        live_cancle_hybrid = findViewById(R.id.live_cancle_hybrid);
        live_cancle_hybrid.setOnClickListener(this);
    }

    private void initData() {
        // Caps the grid at 50 slides in 5 columns; choicePhotoWrapper sizes the picker from this
        // cap.
        addPhoto.setMaxItemCount(50);
        addPhoto.setItemSpanCount(5);
        addPhoto.setSortable(true);
        addPhoto.setPlusEnable(true);
        addPhoto.setEditable(true);
        addPhoto.setDelegate(this);
        // This later call overrides the setSortable(true) above, so slides can't be dragged, and
        // the grid order stays the order of the indexes that deleteCourse sends.
        addPhoto.setSortable(false);

        if (filePaths != null && filePaths.size() > 0) {
            addPhoto.addMoreData(filePaths);
        }
        setImage_position(position);
    }

    @SuppressLint("SetTextI18n")
    private void setImage_position(int position) {
        // With no slides the counter reads "0 / 0" and bg falls back to the default live
        // background instead of reading a path.
        if (addPhoto.getData().size() == 0) {
            image_position.setText("0 / " + addPhoto.getData().size());
            bg.setImageResource(R.drawable.default_live_bg);
        } else {
            // Shows a one-based counter, e.g. position 2 with 5 slides gives "3 / 5", and loads
            // the selected slide's file into the activity's bg view.
            image_position.setText((position + 1) + " / " + addPhoto.getData().size());
            bg.setImageURI(Uri.fromFile(new File(getSelectImagePath())));
        }
        updateImageSelect();
    }

    /**
     * Returns the path at the current position, or an empty string when the grid is empty, so
     * callers don't index an empty list.
     */
    public String getSelectImagePath() {
        if (addPhoto.getData().size() > 0) {
            return addPhoto.getData().get(position);
        }
        return "";
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, final int position, String model, ArrayList<String> models) {
        // The grid isn't changed here; the item is removed only after the server confirms the
        // delete in deleteCourse.
        deleteCourse(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Tapping a slide makes it the current one and redraws the counter, the background and the
        // arrows.
        this.position = position;
        setImage_position(this.position);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }


    /**
     * 选择照片
     */
    private void choicePhotoWrapper() {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // The picker may choose only as many images as the grid has room for,
                            // e.g. with 12 slides and the cap of 50, up to 38.
                            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getContext())
                                    .maxChooseCount(addPhoto.getMaxItemCount() - addPhoto.getItemCount())
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build();
                            // Started from the activity, so the result arrives in LiveActivity
                            // under REQUEST_TAKE_PPT, and update expects that result Intent.
                            activity.startActivityForResult(photoPickerIntent, REQUEST_TAKE_PPT);
                        } else {
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        }
                    }
                });

    }

    /**
     * 收到选取的图片的回调
     */
    public void update(Intent data) {
        // Starts a sequential upload of the picked paths: only the first postCourse call is made
        // here, and each success callback starts the next one. An empty pick does nothing.
        uploads = BGAPhotoPickerActivity.getSelectedPhotos(data);
        uploaditem = 0;
        if (uploads.size() > 0) {
            // Clears urls left from an earlier batch so the completion check in postCourse counts
            // only this batch.
            pptServerUrls.clear();
            postCourse(uploads.get(uploaditem));
        }
    }

    /**
     * 更新按钮的选中状态
     */
    private void updateImageSelect() {
        int dataSize = addPhoto.getData().size();
        // With zero or one slide there is nowhere to move, so both arrows are hidden.
        if (dataSize == 0 || dataSize == 1) {
            imageView_go.setVisibility(View.GONE);
            imageView_back.setVisibility(View.GONE);
        } else {
            imageView_go.setVisibility(View.VISIBLE);
            imageView_back.setVisibility(View.VISIBLE);
            // At the last slide, e.g. position 4 of 5, the next arrow uses ppt_right and otherwise
            // ppt_right_; at position 0 the back arrow uses ppt_left and otherwise ppt_left_.
            if (position + 1 >= dataSize) {
                imageView_go.setImageResource(R.mipmap.ppt_right);
            } else {
                imageView_go.setImageResource(R.mipmap.ppt_right_);
            }
            if (position + 1 == 1) {
                imageView_back.setImageResource(R.mipmap.ppt_left);
            } else {
                imageView_back.setImageResource(R.mipmap.ppt_left_);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_cancle_hybrid:
                dismiss();
                break;
            case R.id.hybrid_image_back:
                // Moves back only when not already at the first slide.
                if ((position + 1) > 1) {
                    position = position - 1;
                    setImage_position(position);
                }
                break;
            case R.id.hybrid_image_go:
                // Moves forward only while a later slide exists, e.g. from position 3 with 5
                // slides to 4, but not beyond.
                if ((position + 1) < addPhoto.getData().size()) {
                    position = position + 1;
                    setImage_position(position);
                }
                break;
        }
    }


    /****************************
     * 课件操作
     **************************** ***/


    //上传ppt
    private void postCourse(final String path) {
        // The progress indicator stays up across the whole chain of uploads and bindCourse;
        // dismissProgress is called in bindCourse's success and in this upload's error.
        activity.showProgress();
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file", new File(path))
                .params("type", 2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        UploadResultBean upresult = Convert.fromJson(response.body().toString(), UploadResultBean.class);
                        Log.e("ss", "url--------->" + upresult.data);
                        if (upresult.code.equals("0") && upresult.data != null) {
                            pptServerUrls.add(upresult.data);
                        }
                        // Example: with uploads [a, b], a succeeds, giving one url at uploaditem
                        // 0; b returns no url while uploaditem is 1, so b is removed and
                        // uploaditem drops to 0, leaving one url for one kept file.
                        if (pptServerUrls.size() == uploaditem) uploads.remove(uploaditem--); // a refused file is left out
                        // The batch is done when every kept file has a url. The urls then pass
                        // through FileUtils.ArrayList2String and are bound in one request.
                        if (pptServerUrls.size() == uploads.size()) {
                            //上传完成
                            bindCourse(FileUtils.ArrayList2String(pptServerUrls));
                        } else {
                            // Not finished yet, so the next file is sent from inside this
                            // callback, which keeps only one upload in flight.
                            uploaditem++;
                            postCourse(uploads.get(uploaditem));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport error ends the batch here: no further files are sent and
                        // bindCourse is not called.
                        super.onError(response);
                        activity.dismissProgress();
                        ToastUtil.showShortToast("课件上传失败");
                    }
                });
    }

    //绑定课件
    public void bindCourse(String paths) {
        // Registers the uploaded urls as slides of this live session, sending the activity's live
        // id and the current iLive room id along with an empty stream url.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.BINDING_COURSE)
                .params("paths", paths)
                .params("liveId", activity.getLiveId())
                .params("liveRoomCode", ILiveRoomManager.getInstance().getRoomId())
                .params("liveStreamUrl", "")
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                        ToastUtil.showShortToast("课件上传成功");
                        activity.dismissProgress();
                        // After binding, uploads holds only the files that received urls, so the
                        // grid gains exactly the slides the server stored.
                        addPhoto.addMoreData(uploads);
                        setImage_position(position);
                    }

                    @Override
                    public void onError(Response<CommonResponse<noStringBean>> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("课件上传失败");
                    }
                });
    }

    // 删除ppt
    private void deleteCourse(final int position) {
        activity.showProgress();
        // The server removes the slide by its grid index, which matches the server order because
        // dragging is disabled in initData.
        OkGo.<CommonResponse<noStringBean>>post(ServerUrl.DELETE_COURSE)
                .params("liveId", activity.getLiveId())
                .params("liveStreamUrl", activity.getPushUrl())
                .params("index", position)
                .execute(new CommonCallback<CommonResponse<noStringBean>>() {
                    @Override
                    public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                        ToastUtil.showShortToast("课件删除成功");
                        activity.dismissProgress();
                        deleteCourseUiChange(position);
                    }

                    @Override
                    public void onError(Response<CommonResponse<noStringBean>> response) {
                        super.onError(response);
                        activity.dismissProgress();
                        ToastUtil.showShortToast("课件删除失败");
                    }
                });
    }

    /**
     * Removes the slide and keeps the selection valid: position 3 after deleting 1 becomes 2,
     * deleting the selected slide 2 selects 1, deleting slide 0 while it is selected stays at 0,
     * and deleting a later slide leaves position unchanged.
     */
    private void deleteCourseUiChange(int deletepos) {
        addPhoto.removeItem(deletepos);
        if (this.position == deletepos) {
            if (deletepos != 0) {
                this.position = this.position - 1;
            }
        } else if (this.position > deletepos) {
            this.position = this.position - 1;
        }
        setImage_position(position);
    }
}
