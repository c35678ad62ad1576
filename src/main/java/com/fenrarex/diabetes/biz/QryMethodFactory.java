/*
 * Builds QryMethod request descriptions for the app's server API, where each request is named by a
 * short numeric id string that serves as both url and name. The multipart builders put local file
 * paths into multiPartResPath and the JSON payload into params under "data". The plain
 * getQryMethod forms put the JSON straight into body, and their Hashtable overloads serialize it
 * with Constants.gson first. Every builder except getQryMethodtngou ends in addHeader, which
 * attaches version, device and token headers taken from the current User.
 */
package com.fenrarex.diabetes.biz;

import android.text.TextUtils;
import android.util.Log;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.util.UtilBuild;
import com.belvonix.xhb.lib.util.UtilImage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class QryMethodFactory {

    /**
     * Each id below becomes both the url and the name of a QryMethod, and addHeader matches on
     * that name.
     */
    public static final String URL_CHECK_NAME = "1006";         //检测昵称是否存在
    /**
     * Same value as URL_REG, so login and registration build identical requests.
     */
    public static final String URL_LOGIN = "1001";         //注册／登录
    public static final String URL_REG = "1001";         //注册
    public static final String URL_PROFILE = "1002";         //头像
    public static final String URL_AVATER = "1004";         //上传头像
    /**
     * addHeader attaches no headers to requests with this name.
     */
    public static final String URL_VCODE = "1003";         //发送验证码
    public static final String URL_USER_RECOMMEND = "1005";         //推荐用户列表
    public static final String URL_EXIT_APP = "1007";         //一键注销
    public static final String URL_SEARCH_DRUG = "0010";
    public static final String URL_SEARCH_HOSPITAL = "0020";
    public static final String URL_MARK = "0030";         //更新标识

    public static final String URL_USER_PROFILE = "5001";         //查询用户个人信息
    public static final String URL_USER_CER = "5002";         //查询用户认证信息
    public static final String URL_USER_CER_REQ = "5003";         //保存认证请求
    public static final String URL_USER_PROFILE_INFO = "5004";         //获取个人页用户信息
    public static final String URL_USER_PROFILE_INFO_OTHER = "6004";
    public static final String URL_USER_PROFILE_OTHER = "6000";         //获取他人个人页用户信息
    public static final String URL_USER_PROFILE_INFO_UPDATE = "5005";         //更新个人页用户信息
    public static final String URL_USER_HEALTH = "5010";         //查询健康档案
    public static final String URL_USER_HEALTH_UPDATE = "5011";         //更新健康档案
    public static final String URL_USER_HEALTH_UPDATE_COMPLICATION = "5012";         //更新并发症
    public static final String URL_USER_HEALTH_UPDATE_COMPLICATION_DEL = "5013";         //删除并发症
    public static final String URL_USER_CERTIFICATE_DOCTOR = "5014";         //保存个人页认证信息
    public static final String URL_USER_PROGRAM = "5020";         //获取计划信息
    public static final String URL_USER_PROGRAM_DETECTION = "5021";         //获取今日检测计划
    public static final String URL_USER_PROGRAM_UPDATE = "5022";         //更新计划
    public static final String URL_USER_PROGRAM_FOOD_UPDATE = "5023";         //更新饮食方案
    public static final String URL_USER_PROGRAM_SPORT_UPDATE = "5024";         //更新运动方案
    public static final String URL_USER_PROGRAM_LIST_DRUG = "5025";         //用药方案列表
    public static final String URL_USER_PROGRAM_DEL_DRUG = "5026";         //删除药品
    public static final String URL_USER_PROGRAM_ADD_DRUG = "5027";         //添加药品
    public static final String URL_USER_PROGRAM_UPDATE_NAME = "5028";         //更新计划名称


    public static final String URL_USER_ADD_ATTENTION = "6010";         //关注用户
    public static final String URL_USER_CANCEL_ATTENTION = "6011";         //取消关注用户


    public static final String URL_USR_DYNAMIC_LIST = "4001";         //动态
    public static final String URL_DYNAMIC_DETAIL = "4002";         //动态详情
    public static final String URL_DYNAMIC_DETAIL_FOLLOW_LIST = "4003";         //动态喜欢列表
    public static final String URL_DYNAMIC_DETAIL_COMMENT_LIST = "4004";         //动态评论列表
    public static final String URL_DYNMAIC_DEL = "4012";         //删除动态
    public static final String URL_USR_DYNAMIC_RESEND = "4011";         //动态重发
    /**
     * Shares 4013 with URL_SS_JJ, so both constants build identical requests.
     */
    public static final String URL_USR_DYNAMIC_RESEND_CHART = "4013";
    public static final String URL_SS_JJ = "4013";         //分享的简介
    public static final String URL_SHAISHAI_LIST = "5032";         //晒晒列表
    public static final String URL_SHAISHAI_SHARE_DAY = "4021";         //晒晒分享某一天
    public static final String URL_SHAISHAI_SHARE_MONTH = "4022";         //晒晒分享一个月
    public static final String URL_COLLECT_DYNAMIC = "4033";         //收藏晒晒
    public static final String URL_COLLECT_LIST = "5033";         //类目收藏
    public static final String URL_ADD_DYNAMIC = "4010";  // 晒晒添加动态
    public static final String URL_SHAISHAI_DEL_COMMENT = "4032";  //删除晒晒得评论
    public static final String URL_SHAISHAI_REPORT = "4040";   // 晒晒举报
    public static final String URL_TOPIC = "4050";
    public static final String URL_TOPIC_PAGE = "4051";
    public static final String URL_REPLY = "4031";  // 对某条动态或者评论进行回复


    public static final String URL_TOGETHER_HOT_LIST = "7001";  //大家说-热门，列表
    public static final String URL_TOGETHER_HOT_ADD = "7002";  //大家说-添加
    public static final String URL_TOGETHER_HOT_ZAN = "7004";  //大家说-赞
    public static final String URL_ALL_DISSCUSS = "7005";  //大家说-列表


    public static final String URL_USER_ATTENTION = "5030";         //获取用户关注列表
    public static final String URL_USER_FANS = "5031";         //获取粉丝列表

    public static final String URL_USER_FANS_OTHER = "6001";         //获取粉丝列表
    public static final String URL_USER_ATTENTION_OTHER = "6002";         //获取用户关注列表

    public static final String URL_MSG_MAIN = "5040";        //消息看板
    public static final String URL_MSG_LIST = "5041";        //消息列表


    public static final String URL_HEART = "4030";        //发送心跳

    public static final String URL_RECORD_LOG_GLYCEMIC = "3030";    //发送日志
    public static final String URL_RECORD_LOG_HEAT = "3031";
    public static final String URL_RECORD_LOG_SPORT = "3032";    //记录发送日志

    public static final String URL_RECORD_MAIN = "3001";          //记录主页面
    public static final String URL_RECORD_DAY = "3002";          //今天，某一天
    public static final String URL_RECORD_WEEK = "3003";          //本周统计
    public static final String URL_RECORD_ADD = "3010";          //添加记录


    public static final String URL_RECORD_DEL = "3012";          //删除记录
    public static final String URL_RECORD_SHARE = "3013";          // 分享记录


    public static final String URL_RECORD_RECORD_LIST = "3014";          //全部记录
    public static final String URL_RECORD_RECORD_SPTORT = "3020";

    public static final String URL_BLOOD_SUGAR_ANALYSIS = "2002";                       //血糖分析
    public static final String URL_BLOOD_SUGAR_ANALYSIS_MORE = "2003";                  //血糖分析des
    public static final String URL_BLOOD_SUGAR_ANALYSIS_DEL_COMMENT = "2007";            //删除血糖分析的评论
    public static final String URL_BLOOD_SUGAR_REPLY = "2006";
    public static final String URL_BLOOD_SUGAR_ANALYSIS_ZAN = "2004";                   //血糖点赞
    public static final String URL_RECORD_TOGETHER_BLOOD_SUGAR = "2001";
    public static final String URL_RECORD_TOGETHER_BLOOD_SUGAR_USER = "2005";             //血糖大家说列表
    public static final String URL_RECORD_TOGETHER_SPORTS = "2010";                        //运动大家说
    public static final String URL_RECORD_TOGETHER_SPORTS_RANK_ZAN = "2012";               //运动榜点赞
    public static final String URL_SPORTS_RANK = "2011";                                     //运动榜

    private static final List<String> postMethod = new ArrayList<>();

    /**
     * Each image path goes through UtilImage.save with 720 and 1080, and the returned path is
     * uploaded under "file_" plus its index, so two images give file_0 and file_1. A null or empty
     * list leaves the file map empty. The hashtable is serialized with Constants.gson into the
     * "data" param.
     */
    public static QryMethod getQryMethodFile(String apiId, Hashtable hashtable, List<Record.RecordImage> images) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.url = apiId;
        qryMethod.name = apiId;
        qryMethod.showDlg = true;
        qryMethod.httpMethod = 1;
        qryMethod.multiPartResPath = new Hashtable<String, String>();
        if(images != null && images.size() > 0){
            for (int i = 0; i < images.size(); i++) {
                final String path = UtilImage.save(images.get(i).path, 720, 1080);
                qryMethod.multiPartResPath.put("file_" + i,path);
            }
        }

        qryMethod.params = new Hashtable<String, String>();
        try {
            qryMethod.params.put("data", Constants.gson.toJson(hashtable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHeader(qryMethod);
        return qryMethod;
    }


    /**
     * Same as the Hashtable form, except the image paths are uploaded as given, with no
     * UtilImage.save step, and the JSON arrives already serialized.
     */
    public static QryMethod getQryMethodFile(String apiId, String jsonBody, List<Record.RecordImage> images) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.url = apiId;
        qryMethod.name = apiId;
        qryMethod.showDlg = true;
        qryMethod.httpMethod = 1;
        qryMethod.multiPartResPath = new Hashtable<String, String>();
        if(images != null && images.size() > 0){
            for (int i = 0; i < images.size(); i++) {
                qryMethod.multiPartResPath.put("file_" + i,images.get(i).path);
            }
        }

        qryMethod.params = new Hashtable<String, String>();
        try {
            qryMethod.params.put("data", jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHeader(qryMethod);
        return qryMethod;
    }

    /**
     * Photos go under file_0, file_1, and so on, while exam images go under examination0,
     * examination1, and so on. Because the prefixes differ, the two lists never overwrite each
     * other. For example, one photo and two exams give file_0, examination0 and examination1.
     */
    public static QryMethod getQryMethodFileRecord(String apiId, String jsonBody, List<Record.RecordImage> images, List<Record.RecordImage> exams) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.url = apiId;
        qryMethod.name = apiId;
        qryMethod.showDlg = true;
        qryMethod.httpMethod = 1;
        qryMethod.multiPartResPath = new Hashtable<String, String>();
        if(images != null && images.size() > 0){
            for (int i = 0; i < images.size(); i++) {
                qryMethod.multiPartResPath.put("file_" + i,images.get(i).path);
            }
        }

        if(exams != null && exams.size() > 0){
            for (int i = 0; i < exams.size(); i++) {
                qryMethod.multiPartResPath.put("examination" + i,exams.get(i).path);
            }
        }

        qryMethod.params = new Hashtable<String, String>();
        try {
            qryMethod.params.put("data", jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHeader(qryMethod);
        return qryMethod;
    }

    /**
     * At most one file is uploaded, under the key "file", and only when path is non-null. An empty
     * path is still added here, unlike in the three-argument getQryMethod.
     */
    public static QryMethod getQryMethodProfile(String apiId, String path, String jsonBody) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.name = apiId;
        qryMethod.url = apiId;
        qryMethod.showDlg = true;
        qryMethod.httpMethod = 1;
        qryMethod.multiPartResPath = new Hashtable<String, String>();

        if (path != null) {

            qryMethod.multiPartResPath.put("file", path);
        }

        qryMethod.params = new Hashtable<>();
        try {
            qryMethod.params.put("data", jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHeader(qryMethod);
        return qryMethod;
    }

    /**
     * Runs without a dialog. The file is added only for a non-empty path, and "data" is a JSON
     * object with a single user_id field.
     */
    public static QryMethod getQryMethod(String apiId, String path, String url_user_id) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.url = apiId;
        qryMethod.name = apiId;
        qryMethod.showDlg = false;
        qryMethod.httpMethod = 1;
        qryMethod.multiPartResPath = new Hashtable<String, String>();

        if (!TextUtils.isEmpty(path)){
            qryMethod.multiPartResPath.put("file", path);
        }
        qryMethod.params = new Hashtable<String, String>();
        try {
            JSONObject obj = new JSONObject();
            // With org.json, putting a null value removes the key, so a null id sends "{}".
            obj.put("user_id", url_user_id);
            qryMethod.params.put("data", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHeader(qryMethod);
        return qryMethod;
    }

    /**
     * The JSON goes into body rather than into params, and no file map is created. The id and the
     * body are logged under the tag "body".
     */
    public static QryMethod getQryMethod(String methodName_url, String jsonBody, boolean showDlg) {
        QryMethod qryMethod = new QryMethod();
        Log.d("body", methodName_url + "====" + jsonBody);
        qryMethod.url = methodName_url;
        qryMethod.name = methodName_url;
        qryMethod.body = jsonBody;
        qryMethod.showDlg = showDlg;
        qryMethod.httpMethod = 1;
        addHeader(qryMethod);
        return qryMethod;
    }

    /**
     * Identical to the showDlg overload, but the dialog is always shown.
     */
    public static QryMethod getQryMethod(String methodName_url, String jsonBody) {
        QryMethod qryMethod = new QryMethod();
        Log.d("body", methodName_url + "====" + jsonBody);
        qryMethod.url = methodName_url;
        qryMethod.name = methodName_url;
        qryMethod.body = jsonBody;

        qryMethod.showDlg = true;
        qryMethod.httpMethod = 1;
        addHeader(qryMethod);
        return qryMethod;
    }


    /**
     * Version and device id are always collected, and the token is added only when a user exists.
     * The list is attached only when getCurrentUser returns non-null and the request name is not
     * URL_VCODE. So without a user, no header at all is sent, not even app_version.
     */
    private static void addHeader(QryMethod qryMethod) {
        List<BasicHeader> list = new ArrayList<>();
        User u = User.getCurrentUser();
        list.add(new BasicHeader("app_version", UtilBuild.BuildInfo.VersionName));
        list.add(new BasicHeader("device_id", UtilBuild.getDevId()));

        if (u != null) {
            list.add(new BasicHeader("token", u.token));
            if (!URL_VCODE.equals(qryMethod.name))
                qryMethod.addHeaders(list);
        }
    }


    /**
     * Serializes the table with Constants.gson and takes the two-argument path, so the dialog is
     * shown.
     */
    public static QryMethod getQryMethod(String methodName_url, Hashtable params) {
        return getQryMethod(methodName_url, Constants.gson.toJson(params));
    }

    /**
     * The same serialization, with the caller's dialog choice.
     */
    public static QryMethod getQryMethod(String methodName_url, Hashtable params, boolean showDlg) {
        return getQryMethod(methodName_url, Constants.gson.toJson(params), showDlg);
    }

    /**
     * Sends an empty body string, with the dialog shown and headers added.
     */
    public static QryMethod getQryMethod(String methodName_url) {
        return getQryMethod(methodName_url, "");
    }

    /**
     * Sets isLoadBaseUrl to false and gives a full URL. The code travels as the "code" param, and
     * httpMethod is 0 instead of the 1 used elsewhere. Headers are built here instead of through
     * addHeader, so no token or device id is sent, and name stays unset.
     */
    public static QryMethod getQryMethodtngou(String code) {
        QryMethod qryMethod = new QryMethod();
        qryMethod.isLoadBaseUrl = false;
        qryMethod.url = "http://apis.baidu.com/tngou/drug/code";
        qryMethod.params = new Hashtable<String, String>();
        qryMethod.params.put("code", code);

        qryMethod.headers = new ArrayList<BasicHeader>();
        BasicHeader basicHeader = new BasicHeader("apikey", "YOUR_API_KEY");

        qryMethod.headers.add(basicHeader);

        qryMethod.showDlg = true;
        qryMethod.httpMethod = 0;
        return qryMethod;

    }


    static {
        postMethod.add(URL_LOGIN);
    }

}
