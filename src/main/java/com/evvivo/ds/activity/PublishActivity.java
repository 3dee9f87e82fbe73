/*
 * Lets the user compose and publish a post whose kind comes from the "type" intent extra: a video
 * ("4"), up to nine photos ("2"), or plain text. onCreate finds the views and sets up the title
 * bar and the photo grid. ChangeLayout then reads type and shows the widget that matches the
 * "filepath" extra. Submitting checks the input, then publishData uploads any media to the upload
 * URL and hands the returned addresses to postData, which sends the post and closes the screen on
 * success. The grid's delegate callbacks and onActivityResult keep the photo list in step with the
 * picker and preview screens.
 */
package com.evvivo.ds.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.jzvd.JZVideoPlayerStandard;

import com.evvivo.ds.R;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.UploadResultBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommonTitlebar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the grid delegate so that taps on the add tile, the delete badge and the photos, and
 * drag reorders, all come back to this activity.
 */
public class PublishActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {


    //编辑内容
    private EditText mEditContent;
    //视频播放
    private JZVideoPlayerStandard mVideoplayer;
    //图片
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private CommonTitlebar mTitlebar;

    /**
     * Set only in ChangeLayout from the intent's "type" extra. The intent must carry it, since
     * equals is called on it directly. It is also sent unchanged as the "type" parameter of every
     * upload and post.
     */
    private String type;

    /**
     * Request codes that let onActivityResult tell a picker result (append) from a preview result
     * (replace).
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    private static final int PRC_PHOTO_PICKER = 1;

    /**
     * Server addresses collected while the image chain runs, in grid order. publishData replaces
     * it with a new list on each submit, so a retry after a failed upload starts empty.
     */
    private ArrayList<String> uploads;
    /**
     * Index of the photo being uploaded. After each upload answer it also equals the number of
     * uploads answered so far, which is how the chain knows when to stop.
     */
    private int uploaditem = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        initView();
        initData();
        // Runs after initData, but the submit action reads type only when tapped, so type is
        // already set by then.
        ChangeLayout();
    }

    private void initView() {
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);//标题
        mEditContent = (EditText) findViewById(R.id.editContent);//编辑内容
        mVideoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);//视频播放
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);

    }

    private void initData() {
        mTitlebar.setTitle("");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissKeyboard();
                finish();
            }
        });
        mTitlebar.addAction(new CommonTitlebar.TextAction("提交") {
            @Override
            public void performAction(View view) {

                // An empty text blocks submitting, even when photos or a video are attached; so does
                // an image post whose photos were all removed.
                if (TextUtils.isEmpty(mEditContent.getText().toString())) {
                    ToastUtil.showShortToast("请填写内容后提交");
                } else if (type.equals("2") && mPhotosSnpl.getItemCount() == 0) {
                    ToastUtil.showShortToast("请选择图片后提交");
                } else {
                    publishData();
                }


            }
        });

        // Sortable lets the user drag photos into a new order. The upload order follows that
        // order, because uploads read getData() by index when submitting.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setDelegate(this);


    }

    private void ChangeLayout() {
        // Compares against "4", "2" and "0". Any other value leaves both media widgets as the
        // layout inflated them.
        type = getIntent().getStringExtra("type");
        if (type.equals("4")) {//视频
            initVideolayout();
        } else if (type.equals("2")) {//图片
            initImageLayout();
        } else if (type.equals("0")) {//纯文本
            initTextLayout();
        } else if (type.equals("0")) {//话题

            initTopicLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, for example by leaving full screen, the activity
        // stays open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases playback whenever the screen leaves the foreground, so video does not
        // keep playing behind other screens.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * 某些视频可能无法截取缩略图
     * 获取本地文件视频第一帧图
     *
     * @param videoPath
     * @return
     */
    private Bitmap getVideoThumb(String videoPath) {
        // Takes the nearest sync frame at time zero. If no frame can be read, getFrameAtTime
        // returns null and the thumbnail is left blank.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        return media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    private void initVideolayout() {
        mPhotosSnpl.setVisibility(View.GONE);
        mVideoplayer.setVisibility(View.VISIBLE);
        String vdourl = getIntent().getStringExtra("filepath");
        // Plays the local file path in the normal in-page window, with an empty title.
        mVideoplayer.setUp(vdourl
                , JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        mVideoplayer.thumbImageView.setImageBitmap(getVideoThumb(vdourl));
    }

    private void initImageLayout() {
        mPhotosSnpl.setVisibility(View.VISIBLE);
        mVideoplayer.setVisibility(View.GONE);
        // For image posts the same "filepath" key holds a serialized ArrayList of paths, while for
        // video posts it holds a single String.
        ArrayList<String> paths = (ArrayList<String>) getIntent().getSerializableExtra("filepath");
        if (mPhotosSnpl != null) {
            mPhotosSnpl.setData(paths);
        }

    }

    private void initTextLayout() {
        mPhotosSnpl.setVisibility(View.GONE);
        mVideoplayer.setVisibility(View.GONE);
    }

    private void initTopicLayout() {
        mPhotosSnpl.setVisibility(View.GONE);
        mVideoplayer.setVisibility(View.GONE);
    }

    /**
     * Images are uploaded one at a time from index 0, and each callback chains the next upload. A
     * video is uploaded once and then posted. Text posts go straight out with no paths. The
     * progress dialog is dismissed in postData's callbacks, or with a message when an upload
     * ends the post.
     */
    private void publishData() {
        showProgress("发布中，请稍后", false);
        // The submit check already guarantees at least one photo for type "2", so index 0 exists.
        if (type.equals("2")) {
            uploaditem = 0;
            uploads = new ArrayList<>();
            uploadImage(mPhotosSnpl.getData().get(uploaditem));
        } else if (type.equals("4")) {
            // The video path is read again from the intent, because only the player holds it
            // otherwise.
            uploadVideo(getIntent().getStringExtra("filepath"));
        } else {
            // Type "0" and any other type post with no paths parameter at all.
            postData(null);
        }
    }

    private void postData(String url) {
        // userId and circleId come from shared preferences and default to an empty string.
        // dynamicType is always 0.
        PostRequest postRequest = OkGo.<CommonResponse<noStringBean>>post(ServerUrl.PUBLISH_DYNAMIC)
                .params("userId", SharedPreferencesMgr.getString("userid", ""))//	用户Id
                .params("type", type)//类型
                .params("dynamicType", 0)//动态类型
                .params("circleId", SharedPreferencesMgr.getString("circleid", ""))//圈子ID
                .params("content", mEditContent.getText().toString());//内容

        // A null url leaves out "paths". An empty string from ArrayList2String, when every photo
        // upload was rejected, still sends "paths" with no value.
        if (url != null) {
            postRequest.params("paths", url);//上传后的地址，多个以逗号分隔
        }
        // Only success is handled here: it dismisses the progress dialog, confirms with a toast,
        // hides the keyboard and closes the screen.
        postRequest.execute(new CommonCallback<CommonResponse<noStringBean>>() {
            @Override
            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                dismissProgress();
                ToastUtil.showShortToast("发布成功");
                dismissKeyboard();
                finish();
            }
        });
    }


    /**
     * Uploads one file per call. The next call is made from this request's success callback, so
     * photos go up one after another, never in parallel.
     */
    private void uploadImage(String url) {
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file", new File(url))
                .params("type", type)
                .execute(new StringCallback() {
                    public void onSuccess(Response<String> response) {
                        UploadResultBean resultBean = Convert.fromJson(response.body().toString(), UploadResultBean.class);
                        Log.e("ss", "url--------->" + resultBean.data);
                        // A reply whose code is not "0", or whose data is null, drops that photo's
                        // address. The counter below still advances, so the chain carries on with
                        // the rest.
                        if (resultBean.code.equals("0") && resultBean.data != null) {
                            uploads.add(resultBean.data);
                        }
                        uploaditem++;
                        // For example, with 3 photos, the third answer sends postData("a,b,c") with
                        // the URLs collected so far. Otherwise the next grid item is uploaded.
                        if (uploaditem == mPhotosSnpl.getItemCount()) {
                            postData(ArrayList2String(uploads));
                        } else {
                            uploadImage(mPhotosSnpl.getData().get(uploaditem));
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport error on any photo ends the chain: nothing is posted and the
                        // addresses already collected are dropped.
                        dismissProgress();
                        ToastUtil.showShortToast("图片上传失败");
                    }
                });
    }

    private void uploadVideo(String url) {
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file", new File(url))
                .params("type", type)
                .execute(new StringCallback() {
                    public void onSuccess(Response<String> response) {
                        UploadResultBean resultBean = Convert.fromJson(response.body().toString(), UploadResultBean.class);
                        Log.e("ss", "url--------->" + resultBean.data);
                        // On success the single returned address becomes the post's "paths". Any
                        // other reply ends the publish with a failure toast.
                        if (resultBean.code.equals("0") && resultBean.data != null) {
                            postData(resultBean.data);
                        } else {
                            dismissProgress();
                            ToastUtil.showShortToast("视频上传失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissProgress();
                        ToastUtil.showShortToast("视频上传失败");
                    }
                });
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The add tile asks for permissions first, then opens the picker.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing a photo lowers getItemCount, which the submit check and the upload chain both
        // rely on.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the preview set and the selection. The selection that
        // comes back replaces the grid's data in onActivityResult.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    /**
     * Nothing to do here, because the upload order is read from the grid when submitting.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    /**
     * 申请权限后选择图片
     */
    private void choicePhotoWrapper() {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits true only if both permissions are granted.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Only the free slots can be chosen. For example, with 4 photos
                            // already in the grid, 9 - 4 = 5 more can be picked.
                            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(PublishActivity.this)
                                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 图片选择张数的最大值
                                    .selectedPhotos(null) // 当前已选中的图片路径集合
                                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                                    .build();
                            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
                        } else {
                            ToastUtil.showShortToast("权限已拒绝，请在设置中打开");
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            // Picked photos are appended after the ones already in the grid.
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            // The preview result replaces the whole list, so photos deselected in the preview
            // leave the grid.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    /**
     * Joins the strings with commas. Each one gets a trailing comma, and the last comma is then
     * cut off. For example, ["a","b"] becomes "a,b," and then "a,b". A null or empty list gives
     * "".
     */
    public String ArrayList2String(ArrayList<String> strings) {
        String result = "";
        if (null != strings && strings.size() > 0) {
            for (String s : strings) {
                result += s + ",";
            }
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

}
