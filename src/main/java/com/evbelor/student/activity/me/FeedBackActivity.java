/*
 * A feedback screen that collects a phone number, a required message, two optional comments and up
 * to three images, then posts them to the server. Images come from the camera or a document
 * chooser through request code 1003 and then go through CropImageActivity with request code 1004.
 * Each crop result is appended to selImageList, which the activity shares with ImagePickerAdapter.
 * On submit, any images are sent first as one multipart upload. The returned batchId is then
 * placed in a JSON feedback request; with no images, the batchId sent is the empty string. Form
 * text and the image list survive recreation through the saved-instance Bundle.
 */
package com.evbelor.student.activity.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.evbelor.student.R;
import com.evbelor.student.activity.BaseActivity;
import com.evbelor.student.activity.CropImageActivity;
import com.evbelor.student.activity.login.WelcomeLoginActivity;
import com.evbelor.student.adapter.ImagePickerAdapter;
import com.evbelor.student.application.MyApplication;
import com.evbelor.student.bean.BaseResult;
import com.evbelor.student.bean.ImageItem;
import com.evbelor.student.config.Config;
import com.evbelor.student.dialog.SelectDialog;
import com.evbelor.student.fragment.CommTitleFragment;
import com.evbelor.student.okgo.DialogJsonCallBack;
import com.evbelor.student.okgo.OkgoMediaType;
import com.evbelor.student.util.BitmapUtils;
import com.evbelor.student.util.ErrorHandler;
import com.evbelor.student.util.RegularUtil;
import com.evbelor.student.util.XPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class FeedBackActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {


    /**
     * Views bound in onCreate with findViewById; every other method assumes this has already
     * happened.
     */
    EditText title;
    EditText content;
    TextView inputInfo;
    EditText contentExam;
    TextView inputInfoExam;
    EditText contentFall;
    TextView inputInfoFall;
    RecyclerView recyclerView;
    TextView picInfo;
    /**
     * Character limit applied by MaxLengthWatcher to each of the three text areas, and the
     * denominator shown in their counters.
     */
    private int maxInputCount = 200;


    private ImagePickerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so after every add or remove the adapter is
     * given it again through setImages to refresh the grid.
     */
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片
    /**
     * Upper bound passed to the adapter; onActivityResult checks against adapter.getMaxImgCount(),
     * so the two must agree.
     */
    private int maxImgCount = 3;//允许选择图片最大数
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Shown in the R.id.statusHeight container; its clicks are routed to this activity, which
     * handles submit in onClick.
     */
    CommTitleFragment titleFragment = new CommTitleFragment();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys written here must match the ones read in onRestoreInstanceState; the contact field
        // is stored under "contactStr" even though it holds the phone number.
        outState.putParcelableArrayList("selImageList", selImageList);

        String contactStr = title.getText().toString();
        String contentStr = content.getText().toString();
        String contentStrExam = contentExam.getText().toString();
        String contentStrFall = contentFall.getText().toString();
        outState.putString("contactStr", contactStr);
        outState.putString("contentStr", contentStr);
        outState.putString("contentStrExam", contentStrExam);
        outState.putString("contentStrFall", contentStrFall);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the list object built in onCreate, so the adapter must be pointed at the new
        // instance below or it would keep showing the old, empty list.
        selImageList = savedInstanceState.getParcelableArrayList("selImageList");
        if (selImageList == null) {
            selImageList = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.setImages(selImageList);
        }
        String contactStr = savedInstanceState.getString("contactStr", "");
        String contentStr = savedInstanceState.getString("contentStr", "");
        String contentStrExam = savedInstanceState.getString("contentStrExam", "");
        String contentStrFall = savedInstanceState.getString("contentStrFall", "");
        if (title != null) {
            // Watchers are attached in onCreate, which runs before this method, so these setText
            // calls also trigger MaxLengthWatcher and refresh each field's counter.
            title.setText(contactStr);
        }
        if (content != null) {
            content.setText(contentStr);
        }
        if (contentExam != null) {
            contentExam.setText(contentStrExam);
        }
        if (contentFall != null) {
            contentFall.setText(contentStrFall);
        }
        if (inputInfo != null && contentStr != null) {
            inputInfo.setText(contentStr.length() + "/" + maxInputCount);
        }
        if (picInfo != null) {
            if (selImageList != null) {
                picInfo.setText(selImageList.size() + "/" + maxImgCount);
            } else {
                picInfo.setText("0/" + maxImgCount);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout must be set before the fragment transaction and the findViewById calls, because
        // both need its view IDs.
        setContentView(R.layout.activity_feed_back);
        titleFragment.setTitle("反馈有礼");
        titleFragment.setOnTitleClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.statusHeight, titleFragment);
        transaction.commit();
        // Created before any camera or gallery action; onRequestPermissionsResult forwards results
        // to this instance.
        permissionUtil=new XPermissionUtil(this);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        inputInfo = findViewById(R.id.inputInfo);
        contentExam = findViewById(R.id.contentExam);
        inputInfoExam = findViewById(R.id.inputInfoExam);
        contentFall = findViewById(R.id.contentFall);
        inputInfoFall = findViewById(R.id.inputInfoFall);
        recyclerView = findViewById(R.id.recyclerView);
        picInfo = findViewById(R.id.picInfo);
        // Counters start at zero here; later updates come from MaxLengthWatcher for text and from
        // the add and remove paths for images.
        inputInfo.setText("0/" + maxInputCount);
        inputInfoExam.setText("0/" + maxInputCount);
        inputInfoFall.setText("0/" + maxInputCount);
        picInfo.setText("0/" + maxImgCount);

        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);

        // Four columns per row in the image grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Listeners are attached last so that all views they touch are already bound.
        bindListner();
    }

    protected void bindListner() {
        findViewById(R.id.submit).setOnClickListener(this);
        // Each text area gets its own watcher and counter; the phone field has none and is only
        // checked in submit.
        content.addTextChangedListener(new MaxLengthWatcher(maxInputCount, content, inputInfo));
        contentExam.addTextChangedListener(new MaxLengthWatcher(maxInputCount, contentExam, inputInfoExam));
        contentFall.addTextChangedListener(new MaxLengthWatcher(maxInputCount, contentFall, inputInfoFall));
    }

    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            // A user id of -1 is treated as not logged in, so the login screen is started instead
            // of submitting.
            if (MyApplication.getMyApp().getUser_2().getUserId() != -1) {
                submit();
            } else {
                ErrorHandler.showError("请先登录");
                startActivityForResult(new Intent(this, WelcomeLoginActivity.class), 1000);
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure: phone present, phone passes
     * RegularUtil.isMobile, main content present. The two comment fields are optional and may be
     * sent empty.
     */
    private void submit() {
        final String phoneStr = title.getText().toString().trim();
        final String contentStr = content.getText().toString().trim();
        final String comment1 = contentExam.getText().toString().trim();
        final String comment2 = contentFall.getText().toString().trim();
        if (phoneStr == null || phoneStr.equals("")) {
            ErrorHandler.showError("请先输入手机号");
            return;
        }
        if (!RegularUtil.isMobile(phoneStr)) {
            ErrorHandler.showError("请输入正确的手机号");
            return;
        }
        if (contentStr == null || contentStr.equals("")) {
            ErrorHandler.showError("请先输入内容");
            return;
        }
        // Picks the two-step path when at least one image is selected; otherwise it goes straight
        // to the feedback request with an empty batchId.
        if (selImageList != null && selImageList.size() > 0) {
            uploadImages(phoneStr, contentStr, comment1, comment2);
        } else {
            uploadFeedBack(phoneStr, contentStr, comment1, comment2, "");
        }
    }

    /**
     * Sends every selected image file under the multipart field "files" in one request. On success
     * it reads batchId from the JSON result string and chains into uploadFeedBack, so the feedback
     * request is only sent after the images have been stored.
     */
    private void uploadImages(final String phoneStr, final String contentStr, final String comment1, final String comment2) {
        List<File> obtainPathResult = new ArrayList<>();
        if (selImageList != null && selImageList.size() > 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                // Paths point to copies in the app's files directory written by onActivityResult
                // or the crop screen, so the files are readable without extra permissions.
                obtainPathResult.add(new File(selImageList.get(i).path));
            }
        }
        HttpParams params = new HttpParams();
        params.put("type", "feedback");
        params.put("platform", "android");
        params.put("source", "app");
        params.put("carType", Config.questionBank);
        params.put("questionBank", Config.questionBank);
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest)
                OkGo.post("https://app.example/scloud/schoolservice/app/stu/resource/upload")
                        .tag(this))
                .isMultipart(true))
                .params(params))
                .addFileParams("files", obtainPathResult))
                .execute(new DialogJsonCallBack<BaseResult<String>>(this) {
                    public void onError(Response<BaseResult<String>> response) {
                        super.onError(response);
                        ErrorHandler.showError("上传图片失败，请稍后重试");
                    }

                    public void onSuccess(Response<BaseResult<String>> response) {
                        // A body code other than 1 counts as failure, like a network error, and
                        // stops the chain before any feedback is posted.
                        if (response == null || response.body() == null || response.body().getCode() != 1) {
                            ErrorHandler.showError("上传图片失败，请稍后重试");
                            return;
                        }
                        // The result field is itself a JSON string; for example, {"batchId":"abc"}
                        // yields "abc", which becomes the batchId of the feedback record.
                        String batchId = JSONObject.parseObject(response.body().getResult()).getString("batchId");
                        uploadFeedBack(phoneStr, contentStr, comment1, comment2, batchId);
                    }

                });
    }

    /**
     * Builds the JSON feedback record, including the logged-in user's id and token header, and
     * shows a toast for success, a server message or a missing body. The form is not cleared and
     * the screen stays open after success.
     */
    private void uploadFeedBack(final String phoneStr, final String contentStr, String comment1, String comment2, final String batchId) {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("batchId", batchId);
        jsonBody.put("phone", phoneStr);
        jsonBody.put("content", contentStr);
        jsonBody.put("comment1", comment1);
        jsonBody.put("comment2", comment2);
        jsonBody.put("userId", MyApplication.getMyApp().getUser_2().getUserId());
        jsonBody.put("platform", "android");
        jsonBody.put("source", "app");
        jsonBody.put("carType", Config.questionBank);
        jsonBody.put("questionBank", Config.questionBank);
        RequestBody body = RequestBody.create(OkgoMediaType.JSON_MEDIA_TYPE, jsonBody.toJSONString());
        ((PostRequest) ((PostRequest) OkGo.post("https://app.example/scloud/userservice/app/stu/suggest")
                .upRequestBody(body))
                .headers("token", MyApplication.getMyApp().getUser_2().getToken()))
                .execute(new DialogJsonCallBack<BaseResult<String>>(this) {
                    public void onSuccess(Response<BaseResult<String>> response) {
                        if (response != null && response.body() != null) {
                            if (response.body().getCode() == 1) {
                                ErrorHandler.showError("反馈已提交,我们会尽快处理");
                            } else {
                                ErrorHandler.showError("提交失败：" + response.body().getMessage());
                            }
                        } else {
                            ErrorHandler.showError("网络错误，请重试");
                        }
                    }
                });
    }

    /**
     * Builds the choice dialog with all three item colors set the same. It only shows the dialog
     * while the activity is not finishing, but returns the dialog in both cases.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        dialog.setItemColor(Color.parseColor("#FD4E00"), Color.parseColor("#FD4E00"), Color.parseColor("#FD4E00"));
        if (!FeedBackActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Enforces a character limit on one EditText and writes "length/max" into a paired TextView
     * after every change. Only onTextChanged does any work.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;
        private TextView textView = null;

        public MaxLengthWatcher() {

        }

        public MaxLengthWatcher(int maxLen, EditText editText, TextView textView) {
            this.maxLen = maxLen;
            this.editText = editText;
            this.textView = textView;
        }


        public void afterTextChanged(Editable arg0) {

        }

        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {

        }

        /**
         * When a change pushes the text past maxLen, it keeps the first maxLen characters and
         * clamps the cursor. For example, with maxLen 200, a paste that makes 205 characters with
         * the cursor at 205 is cut to 200 and the cursor moves to 200. The setText call fires this
         * method again with 200 characters, which only updates the counter to "200/200".
         */
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                // Re-reads the Editable because setText replaces the text object, and the cursor
                // must be set on the new one.
                editable = editText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
            textView.setText(editable.length() + "/" + maxLen);
        }
    }


    XPermissionUtil permissionUtil;
    /**
     * Output URI passed to the camera app; on API 24 and above it is a FileProvider content URI,
     * since plain file URIs cannot be shared with other apps there.
     */
    Uri mUri = null;
    /**
     * Saved with a "file:" prefix so onActivityResult can turn it back into a path with
     * Uri.parse(...).getPath().
     */
    String mCameraPhotoPath = "";

    private void showSelectDialog() {
    }
    /**
     * Runs only after the camera permission callback succeeds. It asks the camera app to write a
     * full-size photo to a timestamped file under DCIM/Camera and records its path for the no-data
     * result branch.
     */
    private void goCameraCapture(){
        permissionUtil.camera(new XPermissionUtil.OnNext() {
            @Override
            public void onNext() {
                //调用系统相机进行照相
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/Camera/";
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT is only set when a camera app resolves and the file name is new.
                // The start attempt still happens either way, and a failure to launch shows the
                // "camera not supported" message.
                if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
                    File file = new File(filePath + System.currentTimeMillis() + ".jpg");//创建用来保存照片的文件
                    if (!file.exists()) {
                        mCameraPhotoPath = "file:" + file.getAbsolutePath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mUri = FileProvider.getUriForFile(FeedBackActivity.this, "com.evbelor.student.fileprovider", file);
                        } else {
                            mUri = Uri.fromFile(file);
                        }
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    }
                }
                try {
                    startActivityForResult(imageCaptureIntent, 1003);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorHandler.showError("不支持相机拍照");
                }
            }

            @Override
            public void onFail() {
            }
        });
    }
    /**
     * Asks for a different permission depending on the API level: the visual-media permission from
     * 34, media from 33, and storage below that. Each branch then opens the same image chooser
     * with request code 1003, so results go through the same handling as camera photos.
     */
    private void goImagePicker(){
        if (Build.VERSION.SDK_INT>=34) {
            permissionUtil.readMediaVisual(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {

                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getIntent.setType("image/*");
                    Intent pickIntent = new Intent(Intent.ACTION_CHOOSER);
                    pickIntent.putExtra(Intent.EXTRA_INTENT, getIntent);

                    try {
                        startActivityForResult(pickIntent, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }else if (Build.VERSION.SDK_INT>=33) {
            permissionUtil.media(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {

                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getIntent.setType("image/*");
                    Intent pickIntent = new Intent(Intent.ACTION_CHOOSER);
                    pickIntent.putExtra(Intent.EXTRA_INTENT, getIntent);

                    try {
                        startActivityForResult(pickIntent, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }else{
            permissionUtil.readstorage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {

                    Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getIntent.setType("image/*");
                    Intent pickIntent = new Intent(Intent.ACTION_CHOOSER);
                    pickIntent.putExtra(Intent.EXTRA_INTENT, getIntent);

                    try {
                        startActivityForResult(pickIntent, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    @Override
    public void onItemClick(View view, int position) {//图片的点击事件
        List<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("相册");
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        //拍照
                        goCameraCapture();
                        break;
                    case 1:
                        //相册
                        goImagePicker();
                        break;
                }
            }
        }, strings);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // 长按删除图片
        selImageList.remove(position);
        adapter.setImages(selImageList);
        // 提示当前已选择图片张数改变
        picInfo.setText(selImageList.size() + "/" + maxImgCount);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 系统回调
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome to the XPermissionUtil that made the request, so it can run the
        // matching OnNext or onFail callback.
        permissionUtil.onRequestPermissionsResult(this,requestCode,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both camera and chooser results for code 1003. It settles on one local file
        // path, then hands it to the crop screen with code 1004.
        if (requestCode == 1003 && resultCode == RESULT_OK) {

            String path = null;
            if (null == data) {
                // With no Intent data, the result is taken to be the full-size photo written to
                // the EXTRA_OUTPUT file, and its path is recovered from the stored "file:" string.
                path = mCameraPhotoPath != null ? Uri.parse(mCameraPhotoPath).getPath() : null;

            } else {
                // Extra中不为空
                if (data.getExtras() != null && data.getExtras().containsKey("data")) {

                    try {

                        if (data.getExtras().containsKey("data")) {
                            Bitmap bitmapFromIntent = (Bitmap) (data.getExtras().get("data"));
                            File file = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
                            if (bitmapFromIntent != null) {
                                BitmapUtils.saveMyBitmap(file.getAbsolutePath(), bitmapFromIntent);
                                path = file.getAbsolutePath();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                } else if (data.getDataString() != null) {
                    // 获取返回的图片路径
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        Uri uri1 = Uri.parse(dataString);
                        // Content from the chooser is copied into the app's own files directory,
                        // so later uploads read a plain local file instead of the returned URI.
                        File file = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
                        BitmapUtils.copyFile(this, uri1, file);
                        path = file.getAbsolutePath();
                    }

                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    File file = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
                    BitmapUtils.copyFile(this, uri, file);
                    path = file.getAbsolutePath();
                }
            }
            // Only an existing file goes on to cropping; otherwise the result is dropped with no
            // message.
            if (path != null && new File(path).exists()) {

                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("imagePath", path);
                startActivityForResult(intent, 1004);
            }
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("imagePath")) {

                String mPhotoPath = data.getStringExtra("imagePath");
                if (new File(mPhotoPath).exists()) {
                    if (selImageList.size() < adapter.getMaxImgCount()) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.path = mPhotoPath;
                        selImageList.add(imageItem);
                        adapter.setImages(selImageList);
                        // 提示当前已选择图片张数改变
                        picInfo.setText(selImageList.size() + "/" + maxImgCount);
                    } else {
                        ErrorHandler.showError("图片已满，请先删除");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
