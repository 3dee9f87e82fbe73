/*
 * Builds the profile screen from stored preferences, showing the nickname, the avatar and two
 * counts, and opens the matching activity when a row is tapped. Tapping the avatar offers camera
 * or album. The chosen image comes back through onActivityResult and is uploaded as a file. The
 * URL the server returns is then posted as the user's new pic, after which the preference is
 * updated and the avatar reloaded. photoUrl is shared along this chain: it starts as the stored
 * URL and is replaced by the local path of each picked image.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.AskQuestionActivity;
import com.evvivo.ds.activity.MyCourseActivity;
import com.evvivo.ds.activity.MyDynamicActivity;
import com.evvivo.ds.activity.MyIncomeActivity;
import com.evvivo.ds.activity.MyLiveActivity;
import com.evvivo.ds.activity.PasswordUpdate;
import com.evvivo.ds.activity.SettingActivity;
import com.evvivo.ds.activity.TakePhotoActivity;
import com.evvivo.ds.base.BaseFragment;
import com.evvivo.ds.bean.UploadResultBean;
import com.evvivo.ds.bean.UserBean;
import com.evvivo.ds.utils.GlideCircleTransform;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.Convert;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.DialogChooseImage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 我的
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera shot; they must
     * stay distinct.
     */
    public static final int REQUEST_IMAGE_PICKER = 2000;
    public static final int REQUEST_TAKE_PHOTO = 2001;
    private CommonTitlebar mTitlebar;
    private ImageView mIvPhoto;
    private TextView mTvNickName;
    private TextView mTvMember;
    private TextView mTvStar;
    private LinearLayout mLlMyShouru;
    private LinearLayout mLlMyKecheng;
    private LinearLayout mLlMyXiaojiang;
    private LinearLayout mLlMyWenzhang;
    private LinearLayout mLlMyZhibo;
    private LinearLayout mLlMyTudi;
    private LinearLayout mLlMyBangzhu;
    private LinearLayout mLlMyShezhi;
    private LinearLayout mLlMyXiugaimima, mLlMyDongtai;
    /**
     * Kept as a field so the dialog's own callbacks can dismiss it after launching their activity.
     */
    private DialogChooseImage dialogChoose_Image;

    /**
     * The image that setHeadImg loads: the stored "pic" value at start, then the local path of the
     * latest picked or captured image.
     */
    private String photoUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView finds the views that initData fills, and initData sets photoUrl
        // before setHeadImg reads it.
        initView();
        initData();
        setHeadImg();
        setStudentNum();
    }

    private void initView() {
        mTitlebar = (CommonTitlebar) getView().findViewById(R.id.titlebar);
        mIvPhoto = (ImageView) getView().findViewById(R.id.iv_photo);
        mTvNickName = (TextView) getView().findViewById(R.id.tv_nickName);
        mTvMember = (TextView) getView().findViewById(R.id.tv_member);
        mTvStar = (TextView) getView().findViewById(R.id.tv_star);
        mLlMyShouru = (LinearLayout) getView().findViewById(R.id.ll_my_shouru);
        mLlMyKecheng = (LinearLayout) getView().findViewById(R.id.ll_my_kecheng);
        mLlMyXiaojiang = (LinearLayout) getView().findViewById(R.id.ll_my_xiaojiang);
        mLlMyWenzhang = (LinearLayout) getView().findViewById(R.id.ll_my_wenzhang);
        mLlMyZhibo = (LinearLayout) getView().findViewById(R.id.ll_my_zhibo);
        mLlMyTudi = (LinearLayout) getView().findViewById(R.id.ll_my_tudi);
        mLlMyBangzhu = (LinearLayout) getView().findViewById(R.id.ll_my_bangzhu);
        mLlMyShezhi = (LinearLayout) getView().findViewById(R.id.ll_my_shezhi);
        mLlMyXiugaimima = (LinearLayout) getView().findViewById(R.id.ll_my_xiugaimima);
        mLlMyDongtai = (LinearLayout) getView().findViewById(R.id.ll_my_dongtai);
        mLlMyShouru.setOnClickListener(this);
        mLlMyKecheng.setOnClickListener(this);
        mLlMyXiaojiang.setOnClickListener(this);
        mLlMyWenzhang.setOnClickListener(this);
        mLlMyZhibo.setOnClickListener(this);
        mLlMyTudi.setOnClickListener(this);
        mLlMyBangzhu.setOnClickListener(this);
        mLlMyShezhi.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mLlMyXiugaimima.setOnClickListener(this);
        mLlMyDongtai.setOnClickListener(this);
    }

    private void initData() {
        mTitlebar.setTitle("我的");
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTvNickName.setText(SharedPreferencesMgr.getString("name", ""));
        photoUrl = SharedPreferencesMgr.getString("pic", "");

    }

    @Override
    public void onClick(View view) {
        // Routes by view id; the avatar opens the image source dialog instead of an activity.
        switch (view.getId()) {
            case R.id.ll_my_shouru:
                startActivity(new Intent(getActivity(), MyIncomeActivity.class));
                break;
            case R.id.ll_my_kecheng:
                startActivity(new Intent(getActivity(), MyCourseActivity.class));
                break;
            case R.id.ll_my_xiaojiang:
                break;
            case R.id.ll_my_wenzhang:
                break;
            case R.id.ll_my_zhibo:
                startActivity(new Intent(getActivity(), MyLiveActivity.class));
                break;
            case R.id.ll_my_tudi:
                break;
            case R.id.ll_my_bangzhu:
                startActivity(new Intent(getActivity(), AskQuestionActivity.class));
                break;
            case R.id.ll_my_shezhi:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_photo://上传自己的头像
                showPhotoChooseDialog();
                break;
            case R.id.ll_my_xiugaimima:
                startActivity(new Intent(getActivity(), PasswordUpdate.class));
                break;
            case R.id.ll_my_dongtai:
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 拍照选择dialog
     */
    private void showPhotoChooseDialog() {
        // Both choices start an activity for a result and then close the dialog; the image arrives
        // in onActivityResult under the matching request code.
        dialogChoose_Image = new DialogChooseImage(getActivity(), new DialogChooseImage.onDialogClick() {
            @Override
            public void onCameraClick() {
                Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
                // The camera screen gets type 257; onActivityResult reads the picture's path back
                // from the "path" extra.
                intent.putExtra("type", 257);
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                dialogChoose_Image.dismiss();
            }

            @Override
            public void onAblumClick() {
                //参数是最多选择几张
                Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getActivity())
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so photoUrl and the avatar stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_PICKER://相册返回处理图片
                    Log.e("ss", "选择图片回来了啊--------》" + BGAPhotoPickerActivity.getSelectedPhotos(data));

                    // Only the first selected path is used; a null or empty selection shows a
                    // toast and uploads nothing.
                    if (BGAPhotoPickerActivity.getSelectedPhotos(data) != null && BGAPhotoPickerActivity.getSelectedPhotos(data).size() > 0 && BGAPhotoPickerActivity.getSelectedPhotos(data).get(0) != null) {
                        photoUrl = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
                        uploadUserPic(photoUrl);
                    } else {
                        ToastUtil.showShortToast("图片选择出错，请重新选择");
                    }

                    break;
                case REQUEST_TAKE_PHOTO://拍照返回处理图片
                    Log.e("ss", "拍照回来了啊----》" + data.getStringExtra("path"));
                    // photoUrl takes the local path before the upload, so a later setHeadImg loads
                    // the local file rather than the server URL.
                    photoUrl = data.getStringExtra("path");
                    uploadUserPic(photoUrl);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 修改资料
     */

    private void uploadUserPic(String path) {

        // Uploads the file as a multipart "file" field with type 2. The JSON reply is parsed into
        // UploadResultBean, and only a code of "0" with non-null data goes on to updateUserInfo,
        // using that data as the URL. No onError is overridden here, so nothing in this class
        // reacts to a failed upload.
        OkGo.<String>post(ServerUrl.UPLOAD_FILE)
                .params("file", new File(path))
                .params("type", 2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        UploadResultBean resultBean = Convert.fromJson(response.body().toString(), UploadResultBean.class);
                        Log.e("ss", "url--------->" + resultBean.data);
                        if (resultBean.code.equals("0") && resultBean.data != null) {
                            // 得到url上传更新个人资料
                            updateUserInfo(resultBean.data);

                        }
                    }
                });
    }

    private void updateUserInfo(String pic_url) {
        UserBean userBean = new UserBean();
        // The stored "userid" is parsed to int, with "0" as the default; a non-numeric stored
        // value makes parseInt throw NumberFormatException.
        userBean.setUserId(Integer.parseInt(SharedPreferencesMgr.getString("userid", "0")));
        userBean.setPic(pic_url);

        // Sends the partial UserBean, holding only the id and pic, as a JSON body.
        OkGo.<String>post(ServerUrl.UPDATE_USERINFO)
                .upJson(Convert.toJson(userBean))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        UploadResultBean resultBean = Convert.fromJson(response.body().toString(), UploadResultBean.class);

                        if (resultBean.code.equals("0")) {
                            ToastUtil.showShortToast("更新成功");
                            // The new URL becomes the stored "pic", which the next creation loads;
                            // this one, while still attached, reloads from photoUrl, the local path.
                            SharedPreferencesMgr.setString("pic", pic_url);
                            // The reply can arrive after the fragment has left its activity, so
                            // the avatar is reloaded only while the fragment is still attached.
                            if (getActivity() != null) {
                                setHeadImg();
                            }

                        }
                    }
                });
    }


    /**
     * Loads photoUrl into the avatar cropped to a circle, showing the default head image while
     * loading and if the load fails.
     */
    private void setHeadImg() {
        Glide.with(this)
                .load(photoUrl)
                .placeholder(R.drawable.default_head_img)
                .error(R.drawable.default_head_img)
                .transform(new GlideCircleTransform(getActivity()))
                .into(mIvPhoto);
    }

    private void setStudentNum() {
        // The star view shows the apprentice count and the member view the student count, each "0"
        // when nothing is stored.
        mTvStar.setText(SharedPreferencesMgr.getString("apprentice_num", "0"));
        mTvMember.setText(SharedPreferencesMgr.getString("student_num", "0"));
    }

}
