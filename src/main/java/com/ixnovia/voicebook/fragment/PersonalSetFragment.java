/*
 * Runs the personal settings screen: it shows the member's profile and avatar, and lets the user
 * switch or leave a company, log out, open web pages and the system app settings, and replace the
 * avatar. Network calls run on plain threads through DataProvider and UploadUtil. Each worker
 * stores its result in a shared field (personalInfo, list, isExit) and then posts an integer code
 * to mHandler, which updates views on the thread that owns the handler. corpId, memberId, Token
 * and Cookie are read from SharedPreferences in onCreateView and reused by every later request.
 * Changing the avatar chains camera or gallery, then ClipImageActivity, then an upload, and
 * request codes 100 to 102 tell onActivityResult which step has returned.
 */
package com.ixnovia.voicebook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixnovia.voicebook.Activity.ChangePassWordActivity;
import com.ixnovia.voicebook.Activity.FriendRemindActivity;
import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.PersonnalInfoActivity;
import com.ixnovia.voicebook.Activity.PublicWebviewActivity;
import com.ixnovia.voicebook.Activity.SelectNotifierActivity;
import com.ixnovia.voicebook.Activity.ToolActivity.ClipImageActivity;
import com.ixnovia.voicebook.Activity.UserHomePageActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.base.HttpRequest;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.entity.SetUpModule.PersonalInfo;
import com.ixnovia.voicebook.entity.UserCompany;
import com.ixnovia.voicebook.util.FileUtil;
import com.ixnovia.voicebook.util.ImageUtils;
import com.ixnovia.voicebook.util.UploadUtil;
import com.ixnovia.voicebook.util.Util;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面。
 */

public class PersonalSetFragment extends Fragment implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    private LinearLayout personalInfol, passwordChange, companyChange, privicy, company_exit, exit, group_sendsms;
    private LinearLayout join_condition, authorityManagement, about_us, friend_remind;
    private TextView forename, forenumber, job_position;
    private CircleImageView headImage;
    /**
     * Company list written by the getCompanyList worker and read by handler case 2, which passes
     * it to the choice dialog.
     */
    private List<UserCompany.DataBean> list = new ArrayList<>();
    /**
     * Index of the checked company in the choice dialog. It is seeded from the stored
     * "defaultValue" string and overwritten on each row tap.
     */
    private int defaultValue;
    /**
     * Written by the viewPersonInfo worker before it posts a code, so handler case 0 reads a
     * filled object.
     */
    private PersonalInfo personalInfo;
    private SharedPreferences sp;
    /**
     * corpId and memberId come from the "userInfo" preferences in onCreateView. ImageUrl is the
     * full avatar address built in handler case 0.
     */
    private String corpId, memberId, ImageUrl;
    /**
     * Result of exitCurrentCorp. A null value selects failure code -1, and any non-null value
     * selects code 3.
     */
    private Boolean isExit;
    /**
     * Read from the "Cookie" preferences ("token" and "newcc"). Token goes into web page and
     * upload URLs, and Cookie is sent with the upload.
     */
    private String Token, Cookie;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Codes 103 and 104 are
     * instead matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;// 裁剪照片标识
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * Camera output file. gotoCamera creates it, and the REQUEST_CAPTURE branch reads it back once
     * the camera returns.
     */
    private File tempFile;
    /**
     * Path of the saved cropped bitmap, which uploadImage reads. An empty string makes the upload
     * step skip sending.
     */
    private String imagePath = "";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment, so
     * worker messages are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fragment that has left its activity has no screen to show the result on.
            if (getActivity() == null) {
                return;
            }
            // Message codes: 0 means the profile loaded; 1 means status 223, which triggers
            // HttpRequest.singleLoging; 2 means the company list is ready; 3 means the user left
            // the company, so go back to login; 4 means the avatar upload succeeded; -1 means a
            // request failed and -3 that the upload did. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    forename.setText(personalInfo.getData().getName());
                    forenumber.setText(personalInfo.getData().getOrg_name());
                    job_position.setText(personalInfo.getData().getMember_position());
                    // Concatenating with "" turns a null avatar into the text "null", which the
                    // check below uses to skip loading. For example, a path of "/a.png" gives
                    // ImageUrl = base "url" property + "/a.png".
                    String path = "" + personalInfo.getData().getAvator_url();
                    ImageUrl = Util.getNetConfigProperties(getContext()).getProperty("url") + path;
                    if (!path.equals("null")) {
                        Glide.with(getContext())
                                .load(ImageUrl)
                                .centerCrop()
                                .crossFade()
                                .into(headImage);
                    }
                    break;
                case 1:
                    HttpRequest.singleLoging(getActivity());
                    break;
                case 2:
                    // A list of exactly one company means there is nothing to switch to. Any other
                    // size, including zero, opens the dialog.
                    if (list.size() != 1) {
                        showSingleChoiceDialog(list);
                    } else {
                        Toast.makeText(getActivity(), "您暂无其它企业!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Stored preferences are cleared before the login screen starts, so it opens
                    // without the old session values.
                    ToolUtil.clearSavedPreferences(getContext());
                    getContext().startActivity(intent);
                    break;
                case 4:
                    Toast.makeText(getContext(), "上传成功！", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                case -3:
                    Toast.makeText(getContext(), "上传失败，请稍后重试！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Both parameters are ignored, and the fragment gets an empty argument Bundle.
     */
    public static PersonalSetFragment newInstance(String param1, String param2) {
        PersonalSetFragment fragment = new PersonalSetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PersonalSetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views, reads the stored ids, routes every clickable row to onClick, and starts
        // the profile load.
        View view = inflater.inflate(R.layout.fragment_personal_set, container, false);
        personalInfol = (LinearLayout) view.findViewById(R.id.personal_detail);
        passwordChange = (LinearLayout) view.findViewById(R.id.password_change);
        companyChange = (LinearLayout) view.findViewById(R.id.company_change);
        privicy = (LinearLayout) view.findViewById(R.id.privacy_policy);
        company_exit = (LinearLayout) view.findViewById(R.id.company_exit);
        exit = (LinearLayout) view.findViewById(R.id.exit);
        forename = (TextView) view.findViewById(R.id.forename);
        forenumber = (TextView) view.findViewById(R.id.forenumber);
        headImage = (CircleImageView) view.findViewById(R.id.head_image);
        job_position = (TextView) view.findViewById(R.id.position);
        group_sendsms = (LinearLayout) view.findViewById(R.id.group_sendsms);
        join_condition = (LinearLayout) view.findViewById(R.id.join_condition);
        authorityManagement = (LinearLayout) view.findViewById(R.id.authority_management);
        about_us = (LinearLayout) view.findViewById(R.id.about_us);
        friend_remind = (LinearLayout) view.findViewById(R.id.friend_remind);
        // The "userInfo" file holds corp_id, member_id, privacy_level and defaultValue.
        sp = view.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        corpId = sp.getString("corp_id", "");
        memberId = sp.getString("member_id", "");
        personalInfol.setOnClickListener(this);
        passwordChange.setOnClickListener(this);
        companyChange.setOnClickListener(this);
        exit.setOnClickListener(this);
        privicy.setOnClickListener(this);
        company_exit.setOnClickListener(this);
        headImage.setOnClickListener(this);
        group_sendsms.setOnClickListener(this);
        join_condition.setOnClickListener(this);
        authorityManagement.setOnClickListener(this);
        about_us.setOnClickListener(this);
        friend_remind.setOnClickListener(this);
        // The profile worker needs only corpId and memberId, which are already set above. Token
        // and Cookie are read afterwards and are used only by later clicks.
        new Thread(new PersonalSetFragment.viewPersonInfo()).start();
        Token = getContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("token", "");
        Cookie = getContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("newcc", "");
        return view;
    }


    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Each row is matched by its view id. Network work such as the company list or leaving a
        // company runs on a new thread, and navigation runs directly.
        switch (v.getId()) {
            case R.id.personal_detail:
                Intent intent = new Intent(getContext(), PersonnalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.password_change:
                Intent intent1 = new Intent(getContext(), ChangePassWordActivity.class);
                startActivity(intent1);
                break;
            case R.id.company_change:
                new Thread(new PersonalSetFragment.getCompanyList()).start();
                break;
            case R.id.exit:
                confirmExitDia();
                break;
            case R.id.company_exit:
                new Thread(new exitCompany()).start();
                break;
            case R.id.authority_management:
                getAppDetailSettingIntent(getContext());
                break;
            case R.id.group_sendsms:
                Intent intent4 = new Intent(getContext(), SelectNotifierActivity.class);
                startActivityForResult(intent4, 4);
                break;
            case R.id.join_condition:
                String baseUrl = Util.getNetConfigProperties(getContext()).getProperty("url");
                Intent intent3 = new Intent(getContext(), PublicWebviewActivity.class);
                intent3.putExtra("title", "加盟信息");
                // The page address is the configured base URL with the path and token appended,
                // for example base + "/m/join/info?token=" + Token.
                intent3.putExtra("Url", baseUrl + "/m/join/info?token=" + Token);
                startActivity(intent3);
                break;
            case R.id.about_us:
                String baseUrl1 = Util.getNetConfigProperties(getContext()).getProperty("url");
                Intent intent5 = new Intent(getContext(), PublicWebviewActivity.class);
                intent5.putExtra("title", "关于");
                Log.d("guanyu", corpId + "$$");
                // Same pattern as the join page, with corp_id added so the page knows the current
                // company.
                intent5.putExtra("Url", baseUrl1 + "/m/about?token=" + Token + "&corp_id=" + corpId);
                startActivity(intent5);
                break;
            case R.id.friend_remind:
                Intent intent6 = new Intent(getContext(), FriendRemindActivity.class);
                startActivity(intent6);
                break;
            case R.id.head_image:
                uploadHeadImage();
                break;
            default:
                break;
        }
    }


    /**
     * 显示单选对话框
     */

    private void showSingleChoiceDialog(final List<UserCompany.DataBean> list) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(getContext());
        singleChoiceDialog.setIcon(R.mipmap.enterprise2);
        singleChoiceDialog.setTitle("请选择您要登录的企业");
        // 列表项
        final String[] companys = new String[list.size()];// 列表项
        for (int i = 0; i < list.size(); i++) {
            companys[i] = list.get(i).getCorp_full_name();
        }
        // The stored index becomes the initially checked row in the dialog.
        defaultValue = Integer.parseInt(getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("defaultValue", ""));
        // Remember the index of the company the user picked.
        singleChoiceDialog.setSingleChoiceItems(companys, defaultValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A row tap only records the index and does not close the dialog; the choice takes
                // effect on the positive button.
                defaultValue = which;
            }
        });
        singleChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (defaultValue != which) {
                    Toast.makeText(getContext(), "您选择了:" + companys[defaultValue], Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // commit writes synchronously, so corp_id, privacy_level and the new index are
                    // saved before the worker and the home page read them.
                    editor.putString("corp_id", list.get(defaultValue).getCorp_id());
                    editor.putString("privacy_level", list.get(defaultValue).getPrivacy_level() + "");
                    editor.putString("defaultValue", defaultValue + "");
                    editor.commit();
                    // Local profile rows for the old company are deleted before
                    // incomingPersonalInfo fetches rows for the new corp_id.
                    IncalPersonalInfo.deleteAll(IncalPersonalInfo.class);
                    List<IncalPersonalInfo> user = IncalPersonalInfo.listAll(IncalPersonalInfo.class);
                    Log.d("表格", "))**" + user.size());
                    // incomingPersonalInfo reads corp_id from preferences when it is constructed,
                    // which happens after the commit above, so it picks up the new company.
                    new Thread(new PersonalSetFragment.incomingPersonalInfo()).start();
                    // The current activity is finished and the home page restarts so that it loads
                    // with the switched company.
                    getActivity().finish();
                    Intent intent = new Intent(getContext(), UserHomePageActivity.class);
                    startActivity(intent);
                }
            }

        });
        singleChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        singleChoiceDialog.show();
    }

    /*退出当前账号*/
    private void confirmExitDia() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setMessage("您确定要退出当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Logging out removes only the stored "Password" before the login screen
                        // opens.
                        ToolUtil.removeSavedPreferences(getContext(), "Password");
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.create().show();
    }

    /*头像上传*/
    private void uploadHeadImage() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_photoselect, null);
        TextView btnCarema = (TextView) view.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) view.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // A bottom sheet popup offers camera, gallery or cancel. While it is shown, the activity
        // window is dimmed to alpha 0.5.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // A freshly inflated activity_main view serves as the anchor that showAtLocation needs in
        // order to place the popup at the bottom.
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.activity_main, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal restores full opacity. Each button dismisses the popup, so the dimming
                // always ends here.
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkpermission = ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without storage permission, the fragment asks for it and the camera opens later
                // from its onRequestPermissionsResult.
                if (checkpermission != PackageManager.PERMISSION_GRANTED) {
                    // 没有授权，申请授权
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkpermission = ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if (checkpermission != PackageManager.PERMISSION_GRANTED) {
                    // 没有授权，申请授权
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                // The popup closes whether the gallery opened now or a permission request is
                // pending.
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so grantResults[0] is its answer. A denial
        // does nothing.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoPhoto();
            }
        }
    }

    /* 打开图库*/
    private void gotoPhoto() {
        Log.d("evan", "*****************打开图库********************");
        // 跳转到调用系统图库页面
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String title = "请选择图片";
        startActivityForResult(Intent.createChooser(intent, title), REQUEST_PICK);

    }

    /* 打开相机*/
    private void gotoCamera() {
        Log.d("evan", "*****************打开相机********************");
        // The file is named after the current millisecond time, for example 1700000000000.jpg,
        // under an "image" folder on external storage.
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileuri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileuri = FileProvider.getUriForFile(getContext(), "com.ixnovia.voicebook.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        switch (requestCode) {
            case REQUEST_CAPTURE: // 调用相机后返回
                if (resultCode == Activity.RESULT_OK) {
                    // EXTRA_OUTPUT was supplied, so the photo is read from tempFile rather than
                    // from the returned data.
                    uri = Uri.fromFile(tempFile);
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_PICK:  // 调用相册后返回
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen picture's URI in the result data.
                    uri = data.getData();
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:  // 剪切图片返回
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The cropped image is resolved to a file, decoded, and shown at once in the
                    // avatar view.
                    String cropImagePath = FileUtil.getRealFilePathFromUri(getContext(), uri);
                    Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    headImage.setImageBitmap(bitMap);
                    // The bitmap is saved again under external storage with a millisecond name. A
                    // null path skips the upload.
                    imagePath = ImageUtils.savePhoto(bitMap, Environment.getExternalStorageDirectory()
                            .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
                    if (imagePath != null) {
                        // 上传至服务器
                        new Thread(new uploadImage()).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void gotoClipActivity(Uri uri) { // 剪切图片
        // A null URI returns without launching the crop screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getContext(), ClipImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /*上传图片*/
    public class uploadImage implements Runnable {
        @Override
        public void run() {
            try {
                // The upload URL carries the token and company as query parameters: base +
                // "/m/avator/upload?token=" + Token + "&corpId=" + corpId.
                String[] photo = {imagePath};
                String requestURL = Util.getNetConfigProperties(getContext()).getProperty("url") +
                        "/m/avator/upload?token=" + Token + "&corpId=" + corpId;
                Log.e("shangchuan", "****" + corpId);

          /* 上传文件 */
                String fileKey = "file";
                UploadUtil uploadUtil = UploadUtil.getInstance();
                // Upload callbacks come back to this fragment, where onUploadFaild turns the
                // server reply into a handler message.
                uploadUtil.setOnUploadProcessListener(PersonalSetFragment.this);  //设置监听器监听上传状态
                Map<String, String> params = new HashMap<String, String>();
                // An empty path sends nothing, so no callback and no toast follow.
                if (!photo[0].equals("")) {
                    uploadUtil.uploadFile(photo, fileKey, requestURL, params, Cookie);
                }
            } catch (Exception e) {
                // An exception is only printed. No handler message is posted, so the user sees no
                // result.
                e.printStackTrace();
            }
        }

    }

    /**
     * Only onUploadFaild reacts to the server reply. This callback and the progress callbacks
     * below do nothing.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {

    }

    @Override
    public void onUploadFaild(int responseCode, String message) {
        try {
            // The reply body is parsed as JSON. A status of "200" posts code 4 (success toast);
            // any other status, or text that does not parse, posts code -3 (failure toast). For
            // example, {"status":"200"} gives 4, and "error" gives -3 through the JSONException
            // branch.
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.getString("status").equals("200")) {
                Message msg = Message.obtain();
                msg.what = 4;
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

    }

    @Override
    public void initUpload(int fileSize) {

    }


    /*查看用户信息*/
    class viewPersonInfo implements Runnable {

        @Override
        public void run() {
            // Looper.prepare gives this worker thread a looper so calls made inside DataProvider
            // can create handlers. It quits safely before Looper.loop, so the loop delivers what
            // is already queued and returns, and the thread ends.
            Looper.prepare();
            DataProvider dp = new DataProvider(getContext());
            personalInfo = dp.viewPersonalInfo(corpId, memberId);
            // Status is compared as an integer: 200 posts code 0, 223 posts code 1, and anything
            // else posts code -1.
            if (personalInfo.getStatus() == 200) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (personalInfo.getStatus() == 223) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /*完善用户列表*/
    public class incomingPersonalInfo implements Runnable {
        Message msg;
        /**
         * This field shadows the outer corpId and is read from preferences when the runnable is
         * built, not when it runs.
         */
        String corpId = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("corp_id", "");

        @Override
        public void run() {
            DataProvider dp = new DataProvider(getActivity());
            // The fetched data is used by DataProvider itself. The runnable posts no message, so
            // the screen does not react.
            dp.incomingPersonalInfo(memberId, corpId);
            if (list != null) {
            }
        }
    }

    public class getCompanyList implements Runnable {
        Message msg;

        public void run() {

            DataProvider dp = new DataProvider(getContext());
            // The shared list field is replaced by the fetched list. A null result posts nothing,
            // so neither the dialog nor the toast appears.
            list = dp.getCompanyList();
            if (list != null) {
                msg = Message.obtain();
                msg.obj = list;
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

        }
    }


    /*退出当前企业*/
    public class exitCompany implements Runnable {
        Message msg;

        public void run() {
            DataProvider dp = new DataProvider(getContext());
            // Any non-null Boolean, including false, leads to code 3, which clears preferences and
            // returns to login.
            isExit = dp.exitCurrentCorp(corpId, memberId);
            if (isExit != null) {
                msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessage(msg);
            } else {
                msg = Message.obtain();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }

        }
    }

    //打开应用详情设置页
    private void getAppDetailSettingIntent(Context context) {

        Intent intent = new Intent();
        // NEW_TASK is added so that the settings screen can be started from a plain Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, the app details page is opened with a "package:" URI for this app.
        // On Froyo and older, the settings class is named directly and the package name is passed
        // as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        startActivity(intent);
    }

}
