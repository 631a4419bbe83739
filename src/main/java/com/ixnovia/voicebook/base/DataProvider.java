/*
 * Wraps the server's mobile endpoints as synchronous calls that build a URL or form body, send it
 * through HttpFun or HttpRequest, and turn the JSON reply into JSONObjects, Gson-mapped entities,
 * tree Elements, strings or flags. Session state lives in the "Cookie" SharedPreferences file. The
 * constructor reads the cookie, token and member id once; getSign stores a sign and cookie,
 * LoginPost sends that sign and stores a new token, member id and cookie, and refreshToken
 * replaces the cookie. Because the fields are read only at construction, an instance made before
 * login keeps the old values, while a new instance picks up the stored ones. Most methods catch
 * their exceptions and return a default (empty string, empty list, null, false, zero or a blank
 * entity), and most also write the raw body into the shared result field.
 */
package com.ixnovia.voicebook.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.ixnovia.voicebook.entity.CollectMemberList;
import com.ixnovia.voicebook.entity.ErrMsgHttpRequest;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.entity.LoginInfom;
import com.ixnovia.voicebook.entity.NotificationBean.ReadHaveSendNotice;
import com.ixnovia.voicebook.entity.NotificationBean.RecievedNoticeBean;
import com.ixnovia.voicebook.entity.NotificationBean.SendNoticeBean;
import com.ixnovia.voicebook.entity.SearchPersonArrayList;
import com.ixnovia.voicebook.entity.SetUpModule.PersonalInfo;
import com.ixnovia.voicebook.entity.TreeElement;
import com.ixnovia.voicebook.entity.UpdataAvator;
import com.ixnovia.voicebook.entity.UserCompany;
import com.ixnovia.voicebook.entity.Userdetail;
import com.ixnovia.voicebook.entity.VersionInfo;
import com.ixnovia.voicebook.util.RSAUtil;
import com.ixnovia.voicebook.util.Util;
import com.ixnovia.voicebook.util.tool.Base64Utils;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {


    /**
     * Session cookie in "name=value" form, read from the "newcc" key once at construction and
     * passed to the HttpRequest calls and to getVersion; LoginPost reads a fresh copy from
     * preferences instead.
     */
    private String Cookie;
    private Context context;
    /**
     * Static, so every instance shares it, and each constructor overwrites it with the "url" entry
     * of the network properties; endpoint paths are appended to it.
     */
    private static String baseURL;
    private String member_id;
    private ErrMsgHttpRequest errMsgHttpRequest;
    /**
     * Read from the "token" key at construction and sent in query strings, or encrypted in
     * refreshToken; it is not updated when LoginPost stores a new token.
     */
    private String Token;
    private SharedPreferences sp;
    /**
     * Base64 text of the RSA public key that encrypt loads on each call.
     */
    private static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSfGbw6ZFWTc/evtwOsQ/l4GSTH2ueRSMBVbxQWUrkkOXYsbUjSeaeUXzBZ3rlCKHK/I+O374Y6kOPjbz+2bvxehKJBfpxWwjTU5Eo1zHylU5nVyyHJdcnrQ0bpCSVSDD5AZbu5AyfhA1jiG57lobhZrtetUB1wDqarkgZx9s2YQIDAQAB";
    /**
     * Raw body of the most recent request on this instance, overwritten by each call; calls made
     * on one instance from several threads all write to it.
     */
    private String result;

    /**
     * All three session values come from the same preferences file that LoginPost, getSign and
     * refreshToken write, so building the provider after those calls is what makes it see their
     * results.
     */
    public DataProvider(Context context) {
        this.context = context;
        baseURL = Util.getNetConfigProperties(context).getProperty("url");

        sp = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        Cookie = sp.getString("newcc", "");
        Token = sp.getString("token", "");
        // The fallback is the field itself, still null at this point, so a missing key leaves
        // member_id null.
        member_id = sp.getString("member_id", member_id);

    }

    /**
     * RSA-encrypts the platform-default bytes of data with the public key and Base64-encodes the
     * cipher bytes. Any exception, including a NullPointerException from a null data, is printed
     * and yields "", so LoginPost still sends a signText field when no sign is stored.
     */
    private String encrypt(String data) {  //加密后再传输

        String encryptdata = "";
        try {

            PublicKey pkey = RSAUtil.loadPublicKey(publicKey);
            byte[] encryptByte = RSAUtil.encryptData(data.getBytes(), pkey);
            encryptdata = Base64Utils.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptdata;
    }


    //验证手机号是否已存在
    public JSONObject codeVerification(String mobile) {
        JSONObject jsonObject = null;
        // This request goes through HttpFun.httpCookiePost, which takes no cookie argument here,
        // unlike the HttpRequest calls below.
        String url = baseURL + "/m/member/checkMemberMobile";
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        // Element 0 of the returned array is used as the response body; if it is not JSON the
        // method returns null rather than an empty object.
        result = HttpFun.httpCookiePost(url, params)[0];
        Log.e("codeVerification", result);
        try {
            jsonObject = new JSONObject(result);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;


    }

    //公司不存在注册
    public String companyNotExist(String corp_full_name, String corp_name, String corp_code, String corp_img, String user_pwd, String user_name, String mobile, String tips) {

        String data = "";
        String url = baseURL + "/m/corp/register/without";
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("corp_full_name", corp_full_name));
        params.add(new BasicNameValuePair("corp_name", corp_name));
        params.add(new BasicNameValuePair("corp_code", corp_code));
        params.add(new BasicNameValuePair("corp_img", corp_img));
        params.add(new BasicNameValuePair("user_name", user_name));
        params.add(new BasicNameValuePair("user_pwd", user_pwd));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("tips", tips));
        result = HttpFun.httpCookiePost(url, params)[0];
        try {
            data = new JSONObject(result).get("data").toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }


        return data;
    }

    //公司已存在注册
    public String companyExist(String corp_full_name, String corp_name, String corp_code, String corp_img, String user_name, String mobile) {

        String data1 = "";
        String url = baseURL + "/m/corp/register/have";
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("corp_full_name", corp_full_name));
        params.add(new BasicNameValuePair("corp_name", corp_name));
        params.add(new BasicNameValuePair("corp_code", corp_code));
        params.add(new BasicNameValuePair("corp_img", corp_img));
        params.add(new BasicNameValuePair("user_name", user_name));
        params.add(new BasicNameValuePair("mobile", mobile));
        result = HttpFun.httpCookiePost(url, params)[0];
        try {
            data1 = new JSONObject(result).get("data").toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return data1;
    }

    //登录请求
    public LoginInfom LoginPost(String mobile, String password) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        LoginInfom loginInfom = new LoginInfom();

        String url = baseURL + "/m/login";
        String sign = sp.getString("loginsign", "");
        String Cookie = sp.getString("newcc", "");

        RequestBody formBody = new FormBody.Builder().add("password", encrypt(password))
                .add("mobile", encrypt(mobile)).add("signText", encrypt(sign)).build();
        Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);

        try {
            result = responses.body().string();
            JSONObject jsonObject = new JSONObject(result);
            // Comparing toString() with "200" accepts the status whether the server sends it as a
            // number or as a string.
            if (jsonObject.get("status").toString().equals("200")) {

                Gson gson = new Gson();
                // Gson maps the whole reply onto LoginInfom, replacing the blank instance made
                // above; the token and member id come from its data and data.member objects.
                loginInfom = gson.fromJson(result, LoginInfom.class);
                String token = loginInfom.getData().getToken();
                String member_id = loginInfom.getData().getMember().getMember_id();
                loginInfom.getErrMsg();

                editor.putString("token", token);
                editor.putString("member_id", member_id);
                // This value is replaced a few lines below by the numeric status, so a successful
                // login ends with status 200.
                loginInfom.setStatus(1);
                // Marks the app state as 200 in the separate "STATUS" preferences;
                // changePersonalInfo writes 223 into the same slot.
                ToolUtil.saveSharedPreInfo(context, "STATUS", "statu", "200");
                Headers headers = responses.headers();
                List<String> cookies = headers.values("Set-Cookie");
                // Only the first Set-Cookie header is kept, cut at its first ';'. For
                // "SESSION=abc; Path=/" the stored value is "SESSION=abc". With no Set-Cookie
                // header, or one without ';', an exception is thrown before commit, so the token
                // and member id are not saved and errMsg holds the exception message.
                String session = cookies.get(0);
                String info_headers = session.substring(0, session.indexOf(";"));
                editor.putString("newcc", info_headers);
                // commit writes synchronously, so code that builds a new DataProvider right after
                // this call reads the new token and cookie.
                editor.commit();

                loginInfom.setStatus(jsonObject.getInt("status"));
                loginInfom.setErrMsg(jsonObject.get("errMsg").toString());
            } else {

                loginInfom.setStatus(jsonObject.getInt("status"));
                loginInfom.setErrMsg(jsonObject.get("errMsg").toString());
            }

        } catch (Exception e) {
            // Status stays at the LoginInfom default here, and errMsg carries the exception text
            // instead of a server message.
            loginInfom.setErrMsg(e.getMessage());
            e.printStackTrace();
        }

        return loginInfom;
    }

    /**
     * Fetches a login sign with the current cookie and stores both the sign and the server's new
     * session cookie; returns true only when the status is 200 and both values were committed.
     */
    public Boolean getSign() {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String url = baseURL + "/m/sign";
        Boolean isGetSign = false;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Headers headers = responses.headers();
            // The local list shadows the Cookie field. It is read before the status check, so a
            // reply with no Set-Cookie header throws and the method returns false even on status
            // 200.
            List<String> Cookie = headers.values("Set-Cookie");
            String session = Cookie.get(0);
            String info_headers = session.substring(0, session.indexOf(";"));
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("status") == 200) {
                editor.putString("loginsign", jsonObject.getString("data"));
                editor.putString("newcc", info_headers);
                editor.commit();
                isGetSign = true;
            } else {
                isGetSign = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return isGetSign;
    }

    //自动重新登录
    public String refreshToken(String memberId) {
        String isautoLogin = "";
        String url = baseURL + "/m/refresh/token";
        RequestBody formBody = new FormBody.Builder().add("memberId", encrypt(memberId))
                .add("token", encrypt(Token)).build();
        Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
        try {
            result = responses.body().string();

            Headers headers = responses.headers();
            List<String> Cookies = headers.values("Set-Cookie");

            // An empty header list prints as "[]", so the stored cookie is replaced only when the
            // server actually sent one. Only preferences are updated; the Cookie field of this
            // instance keeps the old value.
            if (!Cookies.toString().equals("[]")) {
                String session = Cookies.get(0);
                String info_headers = session.substring(0, session.indexOf(";"));
                Log.e("result——refreshToken", result + "{{");
                sp.edit().putString("newcc", info_headers).commit();
            }


            isautoLogin = new JSONObject(result).get("status").toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isautoLogin;
    }

    //获取当前用户所在企业列表
    public List<UserCompany.DataBean> getCompanyList() {
        // Both values are the ones read at construction; a member_id that was never stored is sent
        // as the text "null".
        String url = baseURL + "/m/member/corp/list?token=" + Token + "&memberId=" + member_id;
        List<UserCompany.DataBean> list = new ArrayList<>();

        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);

            result = "" + responses.body().string();
            Log.e("获取当前用户企业列表", result);

            Gson gson = new Gson();
            UserCompany UserCompany = gson.fromJson(result, UserCompany.class);
            // A failed request, an empty body or a page that is not JSON leaves the empty list.
            list = UserCompany.getData();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    //获取部门和人员列表
    public List<Element> departmentStaff(String corpId, String privacyLevel) {

        String url = baseURL + "/m/corp/contact/list?corpId=" + corpId + "&privacyLevel=" + privacyLevel + "&token=" + Token;
        List<Element> list = new ArrayList<>();
        try {
            String data = HttpRequest.sendOkHttpRequest(Cookie, url, context).body().string();
            Log.d("获取部门和人员列表", data);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("status").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Element element = new Element();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // name, id, pid, level, type and position are required: if one is missing,
                    // getString throws, the catch ends the loop, and the items added so far are
                    // returned. mobile is read with optString and becomes "" when absent.
                    element.setContentText(obj.getString("name"));
                    element.setId(obj.getString("id"));
                    element.setParendId(obj.getString("pid"));
                    element.setLevel(obj.getString("level"));
                    element.setType(obj.getString("type"));
                    element.setPosition(obj.getString("position"));
                    element.setMobile(obj.optString("mobile"));
                    // Every node is marked as having children, whether it is a department or a
                    // person.
                    element.setHasChildren(true);
                    list.add(element);
                }
            } else {
                Element element = new Element();
                element.setErrMsg(jsonObject.getString("errMsg"));
                element.setStatus(jsonObject.getInt("status"));
                list.add(element);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }

    //获取部门和人员列表
    public TreeElement departmentStaffTree(String corpId, String privacyLevel) {
        TreeElement treeElement = new TreeElement();
        String url = baseURL + "/m/corp/contact/list?corpId=" + corpId + "&privacyLevel=" + privacyLevel + "&token=" + Token;
        List<Element> list = new ArrayList<>();
        try {
            String data = HttpRequest.sendOkHttpRequest(Cookie, url, context).body().string();
            Log.d("获取部门和人员列表", data);

            Gson gson = new Gson();
            treeElement = gson.fromJson(data, TreeElement.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return treeElement;
    }


    //获取用户详情
    public Userdetail getUserDetail(String cmid, String privacyLevel) {
        String url = baseURL + "/m/corp/contact/detail?cmid=" + cmid + "&privacyLevel=" + privacyLevel + "&token=" + Token;
        Userdetail Userdetail = new Userdetail();

        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);

            Gson gson = new Gson();
            result = responses.body().string();
            Log.d("获取用户详情：", result);
            Userdetail = gson.fromJson(result, Userdetail.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return Userdetail;
    }


    //导入人员接口
    public JSONObject getImportPersonal(String corpId, String rangeId, String fileUrl) {
        String url = baseURL + "/m/read?token=" + Token;
        JSONObject data = null;
        RequestBody formBody = new FormBody.Builder().add("corpId", corpId)
                .add("rangeId", rangeId).add("fileUrl", fileUrl).build();

        Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
        try {
            result = responses.body().string();

            Log.e("导入人员接口", result + "mmm");
            data = new JSONObject(result).getJSONObject("data");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    //搜索人员接口
    public SearchPersonArrayList searchPersonal(String corpId, String param) {
        SearchPersonArrayList SearchPersonnel = new SearchPersonArrayList();

        // Only param goes through Uri.encode, since it is free search text that may hold spaces or
        // non-ASCII characters; corpId and the token are inserted unencoded.
        String url = baseURL + "/m/corp/contact/search?corpId=" + corpId + "&param=" + Uri.encode(param) + "&token=" + Token;
        List<Element> list = new ArrayList<>();
        try {

            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Gson gson = new Gson();
            SearchPersonnel = gson.fromJson(result, SearchPersonArrayList.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return SearchPersonnel;
    }

    //是否收藏联系人接口
    public Boolean isCollectMember(int cmid, int member_cmid) {
        Boolean iscollect = null;

        String url = baseURL + "/m/favorite/contacts/isFavorite?cmid=" + cmid + "&member_cmid=" + member_cmid + "&token=" + Token;

        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Log.e("是否搜藏", result);

            iscollect = new JSONObject(result).getBoolean("data");

        } catch (Exception e) {
            e.printStackTrace();
        }


        return iscollect;
    }

    //添加收藏联系人接口
    public Boolean addCollectMember(int cmid, int member_cmid) {
        Boolean iscollect = null;
        String url = baseURL + "/m/favorite/contacts/add?cmid=" + cmid + "&member_cmid=" + member_cmid + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            iscollect = new JSONObject(result).getBoolean("data");

        } catch (Exception e) {
            e.printStackTrace();
        }


        return iscollect;
    }

    //收藏联系人列表接口
    public List<CollectMemberList.DataBean> getCollectMember(int member_cmid) {
        CollectMemberList topContacts;
        String url = baseURL + "/m/favorite/contacts/list?member_cmid=" + member_cmid + "&token=" + Token;

        List<CollectMemberList.DataBean> list = new ArrayList<>();
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Log.e("wwwwww", result);
            Gson gson = new Gson();
            topContacts = gson.fromJson(result, CollectMemberList.class);
            list = topContacts.getData();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }

    //删除联系人id
    public Boolean deleteCollectMember(int id) {
        Boolean iscollect = null;
        String url = baseURL + "/m/favorite/contacts/delete?id=" + id + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Log.e("kkkk", result + ">>>>>>>>>>>");
            iscollect = new JSONObject(result).getBoolean("data");
        } catch (Exception e) {
            e.printStackTrace();

        }

        return iscollect;
    }


    //退出当前企业解除联系人id
    public Boolean exitCurrentCorp(String corpId, String memberId) {
        Boolean isexit = null;
        String url = baseURL + "/m/member/quit?token=" + Token;
        RequestBody formBody = new FormBody.Builder().add("corpId", corpId)
                .add("memberId", memberId).build();

        try {
            Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
            result = responses.body().string();
            Log.d("退出企业", result + "-");
            isexit = new JSONObject(result).getBoolean("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isexit;
    }

    //获取已发送通知列表
    public List<SendNoticeBean.DataBean> getSendNotification(int id) {
        List<SendNoticeBean.DataBean> list = new ArrayList<>();
        String url = baseURL + "/m/notice/send/list?cmid=" + id + "&token=" + Token;
        try {
            Response response = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = response.body().string();
            String test = result;
            Log.e("打印结果", test);
            Gson gson = new Gson();
            SendNoticeBean sendNoticeBean = gson.fromJson(result, SendNoticeBean.class);
            list = sendNoticeBean.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    // 显示用户收到的通知列表
    public RecievedNoticeBean getReciecedNotification(int pageNum, int rowCount, String corpId, String memberId) {
        RecievedNoticeBean recievedNoticeBean = new RecievedNoticeBean();
        String url = baseURL + "/m/notice/list?memberId=" + memberId + "&corpId=" + corpId + "&rowCount=" + rowCount + "&pageNum=" + pageNum + "&token=" + Token;

        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Log.e("打印结果通知", result);
            Gson gson = new Gson();
            recievedNoticeBean = gson.fromJson(result, RecievedNoticeBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return recievedNoticeBean;
    }

    // 查看用户收到的通知详情
    public List<RecievedNoticeBean.DataBean> readReciecedNotification(int id) {
        List<RecievedNoticeBean.DataBean> list = new ArrayList<>();
        String url = baseURL + "/m/notice/receive/info?id=" + id + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Gson gson = new Gson();
            RecievedNoticeBean recievedNoticeBean = gson.fromJson(result, RecievedNoticeBean.class);
            list = recievedNoticeBean.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    // 查看已发送通知详情
    public List<ReadHaveSendNotice.DataBean> readHavesendNotification(int notice_id) {
        List<ReadHaveSendNotice.DataBean> list = new ArrayList<>();
        String url = baseURL + "/m/notice/send/info?notice_id=" + notice_id + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Gson gson = new Gson();
            ReadHaveSendNotice recievedNoticeBean = gson.fromJson(result, ReadHaveSendNotice.class);
            list = recievedNoticeBean.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    //获取APK最新版本信息
    public VersionInfo getVersion() {
        VersionInfo versionInfo = new VersionInfo();

        String url = baseURL + "/m/client/version?token=" + Token;
        // Uses HttpFun with the stored cookie instead of HttpRequest; this reply keeps its fields
        // under "client" rather than "data".
        result = HttpFun.httpGetUrlSetCookie(url, Cookie);
        try {
            Log.d("更新地址", result + "***" + versionInfo.getApkUrl() + versionInfo.getVersion());
            // If "client", "version" or "apkUrl" is missing, the JSONException is caught and the
            // VersionInfo keeps whatever setters already ran.
            JSONObject jsonObject = new JSONObject(result).getJSONObject("client");
            versionInfo.setVersion(jsonObject.getString("version"));
            versionInfo.setApkUrl(jsonObject.getString("apkUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    //获取发送通知请求的工资人员列表
    public List<Element> departmentNotifier(String corpId, String privacyLevel, String rangeId) {
        String url = baseURL + "/m/org/member/range/list?corpId=" + corpId + "&privacyLevel=" + privacyLevel + "&rangeId=" + rangeId + "&token=" + Token;
        List<Element> list = new ArrayList<>();
        try {
            String data = HttpRequest.sendOkHttpRequest(Cookie, url, context).body().string();
            Log.d("发送通知请求的工资人员列表", data + "(((((");
            JSONObject jsonObject = new JSONObject(data);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Element element = new Element();
                JSONObject obj = jsonArray.getJSONObject(i);
                element.setContentText(obj.getString("name"));
                element.setId(obj.getString("id"));
                element.setParendId(obj.getString("pid"));
                element.setLevel(obj.getString("level"));
                // type is optional here and becomes "" when absent; the other fields are required,
                // and a missing one ends the loop.
                element.setType(obj.optString("type"));
                element.setPosition(obj.getString("position"));
                element.setHasChildren(true);
                list.add(element);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return list;
    }

    //查看个人信息详情
    public PersonalInfo viewPersonalInfo(String corpId, String memberId) {
        PersonalInfo personalInfo = new PersonalInfo();
        String url = baseURL + "/m/member/get?corpId=" + corpId + "&memberId=" + memberId + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Gson gson = new Gson();
            personalInfo = gson.fromJson(result, PersonalInfo.class);
            Log.d("查看个人信息", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personalInfo;
    }

    //修改个人信息
    public String changePersonalInfo(String key, String value, int cmid) {

        String data = "";
        String url = baseURL + "/m/member/edit?token=" + Token;
        try {


            RequestBody formBody = new FormBody.Builder().add(key, value)
                    .add("cmid", cmid + "").build();
            Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
            result = responses.body().string();
            data = new JSONObject(result).get("status").toString();

            // Status 223 is copied into the same "STATUS"/"statu" preference that LoginPost sets
            // to 200.
            if (data.equals("223")) {
                ToolUtil.saveSharedPreInfo(context, "STATUS", "statu", "223");
            }

            Log.d("修改个人信息", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("查看个人信息", "请求错误" + result);
        }

        return data;
    }

    //   修改密码
    public String changePassword(String memberId, String password, String newPassword) {
        String url = baseURL + "/m/member/changePwd?token=" + Token;
        String resultStr = "";

        RequestBody formBody = new FormBody.Builder().add("memberId", memberId)
                .add("password", password).add("newPassword", newPassword).build();
        Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
        try {
            result = responses.body().string();

            Log.e("修改密码", result + "mmm");

            JSONObject jsonObject = new JSONObject(result);
            // Only the statuses 200, 216 and 217 are passed through; any other status, or a failed
            // request, returns "".
            if (jsonObject.get("status").toString().equals("200")) {
                resultStr = "200";
            } else if (jsonObject.get("status").toString().equals("216")) {
                resultStr = "216";
            } else if (jsonObject.get("status").toString().equals("217")) {
                resultStr = "217";
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return resultStr;
    }

    //  忘记密码
    public String forgetPassword(String mobile) {
        String data = "";
        String url = baseURL + "/m/member/getMobile?mobile=" + mobile;
        Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);

        try {
            result = responses.body().string();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.get("status").toString().equals("200")) {

              data=  jsonObject.getString("data");
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return data;
    }


    //查看公司所有人员信息
    public String incomingPersonalInfo(String memberId, String corpId) {

        String url = baseURL + "/m/corp/contact/list/android?corpId=" + corpId + "&memberId=" + memberId + "&token=" + Token;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = responses.body().string();
            Log.d("查看公司所有人员信息", corpId + "--" + result);
            JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every field but the last two comes from the reply; avator_version must be an
                // integer or the loop stops. The records saved before a failure stay saved.
                IncalPersonalInfo personInfo = new IncalPersonalInfo(jsonObject.getString("mobile"),
                        jsonObject.getString("name"), jsonObject.getString("corpId"),
                        jsonObject.getString("orgName"), jsonObject.getString("member_position"),
                        jsonObject.getString("gender"), jsonObject.getInt("avator_version"), 0, null);
                personInfo.save();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }


    //下载头像
    public UpdataAvator.DataBean downloadHeadImg(String corpId, String mobile, int version) {
        UpdataAvator.DataBean dataBean = new UpdataAvator.DataBean();
        String url = baseURL + "/m/avator/update?token=" + Token;
        try {
            RequestBody formBody = new FormBody.Builder().add("corpId", corpId)
                    .add("mobile", mobile).add("version", version + "").build();
            Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
            result = responses.body().string();

            Gson gson = new Gson();
            UpdataAvator updataAvator = gson.fromJson(result, UpdataAvator.class);
            dataBean = updataAvator.getData();
            Log.d("头像", result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("头像c", "请求错误" + result);
        }

        return dataBean;

    }

    //通知未读信息总数
    public int getNoticeNoReadTotalNum(String corpId) {
        int num = 0;
        String url = baseURL + "/m/notice/unread?token=" + Token + "&corpId=" + corpId;
        try {
            Response responses = HttpRequest.sendOkHttpRequest(Cookie, url, context);
            result = "" + responses.body().string();
            Log.e("未读通知数：", result);
            num = new JSONObject(result).getInt("data");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    //提交信息
    public Boolean submitNotice(String title, String content, String corpId) {
        Boolean isSend = false;
        String url = baseURL + "/m/notice/add?token=" + Token;
        try {
            RequestBody formBody = new FormBody.Builder().add("title", title)
                    .add("content", content).add("corpId", corpId).build();
            Response responses = HttpRequest.sendOkHttpResponse(url, formBody, Cookie, context);
            result = responses.body().string();
            isSend = new JSONObject(result).getBoolean("data");
            Log.d("发送邮件", "请求结果" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("发送邮件", "请求错误" + result);
        }

        return isSend;
    }


}
