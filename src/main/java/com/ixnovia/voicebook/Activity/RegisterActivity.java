/*
 * Registers a company from a form, with an optional business-license picture uploaded first.
 * Picking a picture shows it, saves a copy to external storage and starts an uploadImage thread.
 * On success the upload listener keeps the returned URL in imagePathUrl. Submit reads the fields
 * plus the "phoneNumber" and "available" extras, and checks the password block only when available
 * is not "true". It then starts submitMassage, which registers through DataProvider and posts
 * REGISTER_DONE to mHandler. imagePathUrl is only filled once an upload succeeds, so a submit
 * before that sends its current value, which is null at first.
 */
package com.ixnovia.voicebook.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.util.ImageUtils;
import com.ixnovia.voicebook.util.UploadUtil;
import com.ixnovia.voicebook.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements UploadUtil.OnUploadProcessListener {
    private EditText companyFullNamem;
    private EditText companySortName;
    private EditText companyNumber;
    private EditText managerName;
    private EditText password;
    private EditText passwordPrompt;
    private EditText confirmPassword;
    private LinearLayout  passView;
    private ImageView businessLicense;
    private Button submit_button;
    /**
     * Taken from the "available" extra in setPsVisible. "true" hides the password block, skips the
     * password checks and makes submitMassage call companyExist; any other value uses
     * companyNotExist with the password and tip.
     */
    private String available ="";
    private String corp_full_name;
    private String corp_name;
    private String corp_code;
    private String corp_img;
    private String user_name;
    private String user_pwd;
    private String tips;
    private String mobile;
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * Set to the saved photo's path by uploadPic; uploadImage skips the upload while it is still
     * "".
     */
    private String imagePath = "";
    /**
     * Written on the upload callback thread in onUploadFaild and read later on the submitMassage
     * thread, so it holds whatever the last successful upload returned.
     */
    private String imagePathUrl;

    private static final int REQUEST_EXTERNAL_STORAGE  = 1;
    /**
     * Both storage permissions are requested together, though verifyStoragePermissions checks only
     * the write one before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Runs on the main thread, so the upload callbacks post here instead of touching views. Only
     * what values 0, -3, -2 and REGISTER_DONE show a toast. UPLOAD_FILE_DONE, UPLOAD_INIT_PROCESS
     * and UPLOAD_IN_PROCESS messages arrive but are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The 0 and -3 codes come from onUploadFaild, and REGISTER_DONE comes from
            // submitMassage.
            switch (msg.what) {
                case 0:
                    Toast.makeText(RegisterActivity.this, "上传头像成功!", Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(RegisterActivity.this, "上传失败，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(RegisterActivity.this, "网络连接超时，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                case REGISTER_DONE:
                    // msg.obj is the string returned by DataProvider. Anything other than ""
                    // counts as success and closes the activity; "" keeps the form open for
                    // correction.
                    if (!"".equals(msg.obj)) {
                        Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, "注册失败，请检查填写的信息", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Request code that initimage passes to startActivityForResult and onActivityResult matches.
     * It is a separate channel from the handler's message code 0.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    protected static Uri tempUri;
    private Uri imageUri;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    private static final int REGISTER_DONE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        companyFullNamem= (EditText)findViewById(R.id.companyfullname);
        companySortName=(EditText)findViewById(R.id.companysortname);
        companyNumber=(EditText)findViewById(R.id.companynumber);
        managerName=(EditText)findViewById(R.id.managername);
        businessLicense=(ImageView)findViewById(R.id.businesslicense);
        submit_button=(Button)findViewById(R.id.submit);
        password=(EditText)findViewById(R.id.password);
        passwordPrompt=(EditText)findViewById(R.id.psprompt);
        confirmPassword=(EditText)findViewById(R.id.confirmps);
        passView = (LinearLayout)findViewById(R.id.psmoudle);
        // Runs before the submit listener exists, so available is already set when the first
        // submit checks it.
        setPsVisible();
        // Asked at startup because uploadPic writes the picture to external storage before sending
        // it. The request does not block, so onCreate carries on at once.
        RegisterActivity.verifyStoragePermissions(RegisterActivity.this);
        businessLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initimage();
            }
        });
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getExtras() is read on every submit, so the activity must be started with an
                // extras bundle or this line throws.
                mobile = getIntent().getExtras().getString("phoneNumber");
                corp_full_name=companyFullNamem.getText().toString();
                corp_name=companySortName.getText().toString();
                corp_code=companyNumber.getText().toString();
                user_pwd=password.getText().toString();
                user_name =managerName.getText().toString();
                tips=passwordPrompt.getText().toString();
                // When the password block is shown, the password must be filled and typed the same
                // twice.
                if (!available.equals("true") && user_pwd.equals("")) {
                    Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!available.equals("true") && !user_pwd.equals(confirmPassword.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registration is a network call, so it runs off the main thread, and its answer
                // returns through REGISTER_DONE.
                new Thread(new submitMassage()).start();
            }
        });
    }
    //根据available的值设置密码模块是否显示
    private void setPsVisible() {
        // The starting intent must carry "available"; a missing value would be null and fail on
        // equals in the next line.
        available = getIntent().getExtras().getString("available");
        // INVISIBLE rather than GONE keeps the hidden block's space in the layout.
        passView.setVisibility(available.equals("true")?View.INVISIBLE:View.VISIBLE);
    }
    private void initimage(){
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);

        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intentToPickPic, CHOOSE_PICTURE);
    }
    /*
     * 使用startActivityForResult() 方法开启新的Activity后，当Activity结束时，系统会调用当前Activity（调用另一个Activity的Activity）中的 onActivityResult()。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored, leaving the
        // previous picture and upload untouched.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case CHOOSE_PICTURE:  //用户选择本地的图片

                    setImageToView(data); // 让刚才选择的图片显示在界面上
                    break;
            }
        }
    }
    // 显示选择的图片并上传
    protected void setImageToView(Intent data) {
        Bitmap bit=null;
        // A result without a data URI does nothing.
        imageUri = data.getData();
        if (imageUri != null) {

            // try-with-resources closes the stream even if decoding fails. decodeStream returns
            // null for content it cannot decode, which the next check catches.
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                bit = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A picture that cannot be opened or decoded is neither shown nor uploaded.
            if (bit == null) {
                Toast.makeText(RegisterActivity.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            businessLicense.setImageBitmap(bit);
            // Upload starts straight after display, so each new pick replaces imagePath and, if it
            // succeeds, imagePathUrl.
            uploadPic(bit);
        }
    }
    //上传图片到服务器
    private void uploadPic(final Bitmap bitmap) {
        // The current time in milliseconds is used as the file name, so repeated picks do not
        // overwrite each other. A null result skips the upload.
        imagePath = ImageUtils.savePhoto(bitmap,
                Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        Log.e("imagePath", "" + imagePath);
        if (imagePath != null) {
            new Thread(new uploadImage()).start();
        }
    }
    /**
     * Builds the registration request from the fields that the submit listener filled just before
     * starting this thread.
     */
    public class submitMassage implements Runnable {
        Message msg;
        List<BasicNameValuePair> params = new LinkedList<>();

        @Override
        public void run() {
            DataProvider dp = new DataProvider(getApplicationContext());
            String data = null;
            // Same test as the password check in onCreate. "true" sends no password or tip.
            if (available.equals("true")){
                data = dp.companyExist(corp_full_name, corp_name, corp_code, imagePathUrl, user_name, mobile);
                Log.e("eeeeee", data);
            } else {
                data = dp.companyNotExist(corp_full_name, corp_name, corp_code, imagePathUrl, user_pwd, user_name, mobile, tips);
                Log.e("eeeeeey", data);
            }
            // Both calls return "" when the server refuses, so an empty data is a failed registration.
            msg = Message.obtain();
            msg.what = REGISTER_DONE;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Only asks when write permission is missing, and does not wait for the user's answer.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    @Override
    public void onUploadDone(int responseCode, String message) {
        // UPLOAD_FILE_DONE has no case in mHandler, so this post is dropped.
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }
    @Override
    public void onUploadFaild(int responseCode, String message) {
        // The server reply in message is parsed as JSON. With errno "0", the first entry of the
        // "data" array becomes imagePathUrl; for example {"errno":"0","data":["a.jpg"]} gives
        // "a.jpg". Any other errno, or a reply that is not valid JSON or lacks these keys, posts
        // -3. An empty data array also throws JSONException and posts -3.
        try {
            JSONObject dataJson = new JSONObject(message);
            if (dataJson.getString("errno").equals("0")) {
                imagePathUrl = dataJson.getJSONArray("data").getString(0);
                Log.i("imagePathUrl++", imagePathUrl);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = message;
                mHandler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = -3;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = -3;
            msg.obj = message;
            mHandler.sendMessage(msg);
        }
    }
    @Override
    public void onUploadProcess(int uploadSize) {
        // Progress posts have no case in the handler and are dropped.
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        mHandler.sendMessage(msg);
    }
    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        mHandler.sendMessage(msg);
    }
    //上传头像
    public class uploadImage implements Runnable {

        @Override
        public void run() {
            try {
                String[] photo = { imagePath };
                // The base address comes from the "url" entry of the app's network properties,
                // with the upload path appended.
                String url = Util.getNetConfigProperties(RegisterActivity.this)
                        .getProperty("url")+"/m/corp/img/upload";
                UploadUtil uploadUtil = UploadUtil.getInstance();
                // The listener is set on the shared UploadUtil instance before uploading, so this
                // activity receives the callbacks for this file.
                uploadUtil.setOnUploadProcessListener(RegisterActivity.this);
                Map<String, String> params = new HashMap<>();
                // The upload is sent under the form field name "file" with no extra parameters.
                if (!photo[0].equals("")) {
                    uploadUtil.uploadFile(photo, "file", url, params, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
