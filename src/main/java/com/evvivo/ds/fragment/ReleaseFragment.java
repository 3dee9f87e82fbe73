/*
 * Entry page for publishing: four buttons lead to a text post, a live setup screen, a photo choice
 * or video capture. A text post opens PublishActivity directly; the photo and video flows first
 * start a capture or picker screen for a result. onActivityResult then forwards the returned path
 * or paths to PublishActivity with a string "type" extra, "2" for images and "4" for video.
 */
package com.evvivo.ds.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.evvivo.ds.R;
import com.evvivo.ds.activity.LiveSettingActivity;
import com.evvivo.ds.activity.PublishActivity;
import com.evvivo.ds.activity.TakePhotoActivity;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.DialogChooseImage;

import java.util.ArrayList;

/**
 * "发布"页面
 */
public class ReleaseFragment extends BaseFragment implements View.OnClickListener {
    private CommonTitlebar mTitlebar;
    /**
     * Request codes matched in onActivityResult; each one must stay distinct.
     */
    public  final static int REQUEST_TAKE_PHOTO = 1001;
    public  final static int REQUEST_IMAGE_PICKER = 1000;
    public  final static int REQUEST_TAKE_VIDEO = 1002;
    public  final static int REQUEST_VIDEO_PICKER = 1003;

    public ReleaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_release, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = getView().findViewById(R.id.titlebar);
        getView().findViewById(R.id.post_video).setOnClickListener(this);
        getView().findViewById(R.id.post_text).setOnClickListener(this);
        getView().findViewById(R.id.post_image).setOnClickListener(this);
        getView().findViewById(R.id.post_live).setOnClickListener(this);
    }

    private void initData() {
        mTitlebar.setTitle("发布");
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four post buttons registered in initView.
        switch (v.getId()) {
            case R.id.post_image:
                showImageDialog();
                break;
            case R.id.post_live:
                Log.e("ss","sssss--post_live");
                startActivity(new Intent(getActivity(), LiveSettingActivity.class));
                break;
            case R.id.post_text:
                Intent intent = new Intent(getActivity(), PublishActivity.class);
                // Text posts pass type "0" as a String extra, the same extra type that
                // onActivityResult uses for images and video.
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.post_video:
                showVideoDialog();
                break;
        }
    }

    private void showVideoDialog() {
        Intent intent = new Intent(getContext(), TakePhotoActivity.class);
        // TakePhotoActivity takes an int "type" extra here. The screen is started from the
        // fragment, so its result comes back to onActivityResult below with REQUEST_TAKE_VIDEO.
        intent.putExtra("type", 258);
        startActivityForResult( intent, REQUEST_TAKE_VIDEO);
    }
    //选择图片
    private void showImageDialog() {
        DialogChooseImage dialogChooseImage = new DialogChooseImage(getActivity(), new DialogChooseImage.onDialogClick() {
            @Override
            public void onCameraClick() {

                Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
                intent.putExtra("type", 257);
                // Started through the host activity, so the result with this request code is
                // delivered to that activity's onActivityResult rather than routed to this
                // fragment by the framework.
                getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }

            @Override
            public void onAblumClick() {
                Intent intent = new BGAPhotoPickerActivity.IntentBuilder(getActivity())
                        .maxChooseCount(9) // 图片选择张数的最大值
                        .selectedPhotos(null) // 当前已选中的图片路径集合, 可以传 null
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build();
                // Also started through the host activity, like the camera path; up to nine photos
                // can be chosen.
                getActivity().startActivityForResult(intent,REQUEST_IMAGE_PICKER);
            }
        });
        dialogChooseImage.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen publishes nothing; past this check data is expected to
        // carry the result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE_PICKER:
                Intent postImagePickerIntent = new Intent(getActivity(), PublishActivity.class);
                postImagePickerIntent.putExtra("type", "2");
                // The picker returns a list of paths, so "filepath" holds an ArrayList here.
                postImagePickerIntent.putExtra("filepath", BGAPhotoPickerActivity.getSelectedPhotos(data));
                startActivity(postImagePickerIntent);
                break;
            case REQUEST_TAKE_PHOTO:
                Intent postImageIntent = new Intent(getActivity(), PublishActivity.class);
                postImageIntent.putExtra("type", "2");
                // The single camera path is wrapped in a one-element list, so PublishActivity gets
                // "filepath" as a list from both image sources.
                ArrayList<String> listPath = new ArrayList<>();
                listPath.add(data.getStringExtra("path"));
                postImageIntent.putExtra("filepath", listPath);
                startActivity(postImageIntent);
                break;
            case REQUEST_TAKE_VIDEO:
                Intent postVideoTakeIntent = new Intent(getActivity(), PublishActivity.class);
                postVideoTakeIntent.putExtra("type", "4");
                // Video results pass "filepath" as one String rather than a list.
                postVideoTakeIntent.putExtra("filepath",data.getStringExtra("path"));
                startActivity(postVideoTakeIntent);
                break;
            case REQUEST_VIDEO_PICKER:
                Intent postVideoPickerIntent = new Intent(getActivity(), PublishActivity.class);
                postVideoPickerIntent.putExtra("type", "4");
                postVideoPickerIntent.putExtra("filepath", data.getStringExtra("path"));
                startActivity(postVideoPickerIntent);
                break;
        }
    }
}
