package com.fenrarex.diabetes.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.act.StartAct;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.user.certificate.CertificateAct_;
import com.fenrarex.diabetes.act.user.certificate.CertificateDctorAct_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 友盟推送消息
 */

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = MyPushIntentService.class.getName();
    /**
     * Next notification id, shared by all instances. It cycles through 0–20; see showNotif_edu.
     */
    static int index = 1;

    /**
     * Shape of the push payload. Gson fills these fields by name, so renaming one stops it being
     * read.
     */
    public static class PushModel {
        public String ticker;//	通知栏提示文字
        public String title;//	通知标题
        public String text;//	通知文字描述
        public Custom custom;//用户自定义内容
        public String after_open;//后续操作


        /**
         * notice_type chooses which unread counter is bumped, and record_type chooses the screen.
         * Unlisted values fall to the default branch or leave the target intent null.
         */
        public static class Custom {
            public int notice_type;//1=分享点赞 2=分享评论 3=分享转发 4=系统通知
            public int record_type;//记录类型，2=血糖分析 3=话题 5=认证
            public int record_id;//分享id
            public int range;
            public int share_id;
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            Log.e(TAG, "推送来了啊" + message);
            // The extra is itself JSON, and its 'body' field holds the payload string, hence the
            // two-step parse.
            JSONObject jsonObject=new JSONObject(message);
            PushModel model = Constants.gson.fromJson(jsonObject.getString("body"), PushModel.class);
            String title = model.title;
            String content = model.text;
            // Stays null when no screen fits. showNotification then falls back to StartAct.
            Intent i = null;
            switch (model.custom.notice_type) {
                case 1:
                    /***
                     分享点赞 jump 到共享点赞详情页面
                     */
                    if (model.custom.record_type == 2) {
                        // -1 asks the analysis screen for all ranges.
                        i = BloodSugarAnalysisAct_.intent(context).range(-1).record_id(model.custom.record_id).get();
                    } else {
                        // Only record_id is filled in, so the detail screen receives a bare entity
                        // carrying just that id.
                        ShareListEntity shareListEntit = new ShareListEntity();
                        shareListEntit.record_id = model.custom.record_id;
                        i = DynamicAct_.intent(context).dynamicBean(shareListEntit).get();
                    }
                    // The counter is saved before the broadcast, so listeners reload the new
                    // total.
                    MsgCount msgCount = MsgCount.getMsgCount();
                    msgCount.praise++;
                    MsgCount.saveMsgCount(msgCount);
                    sendFlushMsg(context);
                    break;
                case 2:
                    /***
                     分享评论 jump 到分享详情
                     */
                    if (model.custom.record_type == 2) {
                        i = BloodSugarAnalysisAct_.intent(context).range(-1).record_id(model.custom.record_id).get();
                    } else {
                        ShareListEntity shareListEntit = new ShareListEntity();
                        shareListEntit.record_id = model.custom.record_id;
                        i = DynamicAct_.intent(context).dynamicBean(shareListEntit).get();
                    }
                    msgCount = MsgCount.getMsgCount();
                    msgCount.comment++;
                    MsgCount.saveMsgCount(msgCount);
                    sendFlushMsg(context);

                    break;
                case 3:
                    /***
                     分享转发 jump 到分享详情
                     */
                    ShareListEntity shareListEntit = new ShareListEntity();
                    shareListEntit.record_id = model.custom.record_id;
                    i = DynamicAct_.intent(context).dynamicBean(shareListEntit).get();
                    msgCount = MsgCount.getMsgCount();
                    msgCount.forward++;
                    MsgCount.saveMsgCount(msgCount);
                    sendFlushMsg(context);

                    break;
                case 4:
                    /***
                     系统通知 类型为3的进入话题详情  类型为5的按用户角色进入个人认证页或医生认证页
                     */

                    if (model.custom.record_type == 3) {
                        i = TopicAct_.intent(context).topicId(model.custom.record_id).get();
                    } else if (model.custom.record_type == 5) {
                        User user = User.getCurrentUser();
                        if (user != null) {
                            // Roles 3 and 5 open the doctor certification page, every other role
                            // the personal one. With no current user, i stays null.
                            if (user.user_role == 3 || user.user_role == 5) {
                                i = CertificateDctorAct_.intent(context).get();
                            } else {
                                i = CertificateAct_.intent(context).get();
                            }
                        }
                    }
                    msgCount = MsgCount.getMsgCount();
                    msgCount.system++;
                    MsgCount.saveMsgCount(msgCount);
                    sendFlushMsg(context);
                    break;
                default:
                    break;
            }
            showNotification(context, title, content, i);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Asks receivers of ACTION_FLUSH_UNREAD_MSG to reload unread counts. The intent names no
     * package or component.
     */
    public void sendFlushMsg(Context context) {
        Log.e("count", "send action");
        context.sendBroadcast(new Intent(UtilsBroadcast.ACTION_FLUSH_UNREAD_MSG));
    }


    /**
     * 显示通知栏的广播
     */
    public void showNotification(Context context, String title, String content, Intent i) {
        // Fallback so that every notification opens some screen.
        if (i == null) {
            i = new Intent(context, StartAct.class);
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean b = (hour >= 11) && (hour < 14);
        if (b) {
            showNotif_edu(context, title, content, i);
        } else if (!b) {
            showNotif_edu(context, title, content, i);
        }
    }

    private void showNotif_edu(Context context, String title, String content, Intent i) {
        {
            NotificationManager notifMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
            // brings back an existing instance of the target by clearing the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Ids run 1–20, then 0–20 again and again. The 22nd notification reuses id 1.
            if (index > 20) {
                index = 0;
            }
            // The request code is the notification's id, so each showing notification keeps its own
            // PendingIntent; FLAG_UPDATE_CURRENT only refreshes the one whose id is reused.
            PendingIntent m_PendingIntent = PendingIntent.getActivity(context, index, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder n = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content).setSmallIcon(R.mipmap.icon)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentIntent(m_PendingIntent).setDefaults(
                            Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_LIGHTS);
            Notification notif = n.getNotification();
            // Posting under a reused id replaces that notification. setOnlyAlertOnce keeps the
            // replacement silent only while the old one is still showing.
            notifMgr.notify(index, notif);
            index++;
        }
    }
}
