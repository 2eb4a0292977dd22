/*
 * Lets the user pick or photograph images and uploads them one at a time to a server address read
 * from preferences. Progress reaches other screens through sticky EventBus events. On creation it
 * requests camera permission, then storage permission, and only then shows a bottom dialog whose
 * two options both open the image picker. The picker result fills two parallel lists, posts the
 * selected paths and starts the upload chain at index 0; each successful upload starts the next
 * index. Network failures go through a Handler that shows a toast and ends the loading state.
 */
package com.zenviren.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zenviren.base.BaseActivity;
import com.zenviren.bean.ImageUpload;
import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;
import com.zenviren.tool.BaseDialog;
import com.zenviren.tool.LogInfoUpload;
import com.zenviren.tool.OkHttpUtils;
import com.zenviren.tool.PictureUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class ImageActivity extends BaseActivity {

    /**
     * 拍照的请求码
     */
    private static final int TAKE_PHOTO_REQUEST = 2;
    /**
     * 选择图片的请求码
     */
    private static final int CHOOSE_PHOTO_REQUEST = 3;

    private TextView takePhoto;

    private TextView choosePhoto;

    /**
     * Recreated by each call to show().
     */
    private BaseDialog dialog;
    private MyDBHelper db;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate, so a later change in preferences is not seen until the activity is
     * recreated.
     */
    private String ftpFileUrl;
    /**
     * Same order and size as imagePathList; index i in both refers to the same image, and the
     * upload chain marks entries successful in place.
     */
    private List<ImageUpload> imagePathModelList;
    private List<String> imagePathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new MyDBHelper(ImageActivity.this);
        preferences = getSharedPreferences("staffLogin",MODE_PRIVATE);
        ftpFileUrl = preferences.getString("ftpFileUrl","");
        // Starts the permission chain; the dialog appears only after both camera and storage are
        // granted, and only onGranted is handled, so a denial shows nothing.
        getCAMERAPremission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; onStop unregisters and also clears every sticky event on
        // the default bus, so upload events do not linger after this screen stops.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    public void show() {
        dialog = BaseDialog.showCommonDialog(ImageActivity.this, R.layout.usericon_dialog, Gravity.BOTTOM);
        choosePhoto = (TextView) dialog.getView(R.id.choosePhoto);
        takePhoto = (TextView) dialog.getView(R.id.takePhoto);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without storage permission the request chain runs again, and on grant it reopens
                // this dialog instead of the picker.
                if (ContextCompat.checkSelfPermission(ImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    getPhotoPremission();
                } else {
                    Intent intent2 = new Intent(ImageActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent2, CHOOSE_PHOTO_REQUEST);
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(ContextCompat.checkSelfPermission(ImageActivity.this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    // Restarts from the camera request; on grant it continues through storage
                    // permission and reopens the dialog.
                    getCAMERAPremission();
                }else {
                    Intent intent1 = new Intent(ImageActivity.this, ImageGridActivity.class);
                    // The extra asks the picker to take a picture; the result comes back under
                    // TAKE_PHOTO_REQUEST.
                    intent1.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                    startActivityForResult(intent1, TAKE_PHOTO_REQUEST);
                }
            }
        });
    }

    public void getCAMERAPremission(){
        XXPermissions.with(ImageActivity.this).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                getPhotoPremission();
            }
        });
    }

    public void getPhotoPremission(){
        XXPermissions.with(ImageActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code with one of the two request codes is handled.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && (requestCode == TAKE_PHOTO_REQUEST || requestCode == CHOOSE_PHOTO_REQUEST)) {
                try {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    imagePathModelList = new ArrayList<>();
                    imagePathList = new ArrayList<>();
                    if (images != null && images.size() > 0) {
                        for (int i = 0; i < images.size(); i++) {
                            if(i<images.size()) {
                                String imagePath = images.get(i).path;
                                imagePathList.add(imagePath);
                                ImageUpload imageUpload = new ImageUpload();
                                imageUpload.setUploadSuccess(false);
                                imageUpload.setImagePath(imagePath);
                                imagePathModelList.add(imageUpload);
                            }
                        }
                        // Paths are posted before any upload so the receiving screen can show them
                        // at once; only index 0 is uploaded here, and the rest follow from
                        // onResponse.
                        EventBus.getDefault().postSticky(new ListData("selectPhoto",imagePathList));
                        if (imagePathList.size()>0){
                            uploadSignleImage(PictureUtil.pathToString(imagePathList.get(0)),0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts one image, as produced by PictureUtil.pathToString, in a form with the user's brandId;
     * position indexes both lists. Uploads are strictly sequential: index n+1 starts only when n
     * succeeds, so a failure stops the chain at n.
     */
    public void uploadSignleImage(String imgStr, int position){
        UserInfo userInfo = db.getUserInfo(this);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        FormBody formBody = new FormBody.Builder()
                .add("brandId", String.valueOf(userInfo.getBrandId()))
                .add("url","localhost")
                .add("moduleName","logImg")
                .add("img",imgStr)
                .build();
        okHttpUtils.postEnqueue(String.format("%s/ReceiveAppImgBase64.ashx", ftpFileUrl), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
                LogInfoUpload.logInfo(String.format("日志图片上传失败=%s", e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; it can be read only once, and the
                // value is reused for the events below.
                String responseData = response.body().string();
                // An error status is handled as a failed upload.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                imagePathModelList.get(position).setUploadSuccess(true);
                    // Example with three images: success at 0 starts 1 and posts "showLoading";
                    // success at 1 starts 2 and posts "showLoading"; success at 2 starts nothing
                    // and, since the last entry is now marked, posts "endLoading". Every success
                    // also posts the server response as "imageUrl".
                    if (imagePathModelList.size()>position+1){
                        uploadSignleImage(PictureUtil.pathToString(imagePathList.get(position+1)),position+1);
                    }
                EventBus.getDefault().postSticky(new MessageEvent("imageUrl", responseData));
                if (imagePathModelList.get(imagePathModelList.size()-1).getUploadSuccess()){
                    EventBus.getDefault().postSticky(new MessageEvent("endLoading", responseData));

                }else{
                    EventBus.getDefault().postSticky(new MessageEvent("showLoading", responseData));

                }
            }
        },formBody);

    }

    /**
     * Created with the activity, so it is bound to that thread's looper, and the failure callback
     * reaches the toast through it. Code 222222 is the only one handled; it also posts
     * "endLoading" so listeners stop the loading state after a failure.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                Toast.makeText(getApplicationContext(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().postSticky(new MessageEvent("endLoading", ""));

            }
        }
    };

}
