/*
 * Each test signs in, then push() starts MyPushIntentService with a JSON body and fetches the
 * notification it posted from the shadow NotificationManager. The tests check four things: the
 * title and text, the Intent saved inside the content PendingIntent, the MsgCount tallies per
 * kind, and the unread badge on MainAct_. The badge is updated through the main looper, so it
 * changes only after that looper is idled. MsgCount tallies build up across every push() in one
 * test, so the counts asserted at the end depend on how many pushes came before.
 */
package com.fenrarex.diabetes.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrarex.diabetes.AppTest;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.MainAct_;
import com.fenrarex.diabetes.act.StartAct;
import com.fenrarex.diabetes.act.message.model.MsgCount;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.user.certificate.CertificateAct_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A push reaching MyPushIntentService (the push stand-in's intent): notification, its target, MsgCount, badge. */
public class MyPushIntentServiceTest extends AppTest {

    @Test
    public void commentPushNotifiesOpensThePostAndRaisesTheBadge() {
        signIn();
        TextView badge = Robolectric.buildActivity(MainAct_.class).setup().get().findViewById(R.id.tv_unread_msg);
        // The badge starts empty, before any push has been counted.
        assertEquals("", badge.getText().toString());
        // Notice type 2 with record type 1 and id 4 must open DynamicAct_ with a ShareListEntity
        // whose record_id is 4, and must raise the comment count to 1.
        Notification n = push(2, 1, 4);
        assertEquals("新评论", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("老王控糖记评论了你的分享", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DynamicAct_.class.getName(), open.getComponent().getClassName());
        assertEquals(4, ((ShareListEntity) open.getSerializableExtra("dynamicBean")).record_id);
        assertEquals(1, MsgCount.getMsgCount().comment);
        // The badge text is set by work posted to the main looper, so without this idle the badge
        // would still read "" while MsgCount already holds 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void eachNoticeTypeOpensItsTargetAndCounts() {
        signIn();
        // push() is called twice with (1, 2, 7), on this line and the next, so each call posts
        // another notification and counts another praise.
        assertEquals(BloodSugarAnalysisAct_.class.getName(), target(push(1, 2, 7)).getComponent().getClassName());
        assertEquals(7, target(push(1, 2, 7)).getIntExtra("record_id", 0));
        assertEquals(DynamicAct_.class.getName(), target(push(3, 1, 9)).getComponent().getClassName());
        Intent topic = target(push(4, 3, 2));
        assertEquals(TopicAct_.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, topic.getIntExtra("topicId", 0));
        assertEquals(CertificateAct_.class.getName(), target(push(4, 5, 0)).getComponent().getClassName());
        // Notice type 4 with record type 0 matches none of the topic or certificate cases, so the
        // notification opens StartAct.
        assertEquals(StartAct.class.getName(), target(push(4, 0, 0)).getComponent().getClassName());
        // Tallies from the six pushes above: praise 2 (the two type-1 pushes), forward 1 (type 3),
        // system 3 (the three type-4 pushes), and allCount 2+1+3 = 6.
        MsgCount count = MsgCount.getMsgCount();
        assertEquals(2, count.praise);
        assertEquals(1, count.forward);
        assertEquals(3, count.system);
        assertEquals(6, count.allCount());
    }

    @Test
    public void twoPushesToOneScreenEachOpenTheirOwnPost() {
        signIn();
        Notification like = push(1, 1, 9);
        Notification forward = push(3, 1, 4);
        // Both pushes carry a ShareListEntity extra, and each notification must keep its own
        // record id (9 and 4). This holds only if the second notification's PendingIntent does not
        // overwrite the first one's extras.
        assertEquals(9, ((ShareListEntity) target(like).getSerializableExtra("dynamicBean")).record_id);
        assertEquals(4, ((ShareListEntity) target(forward).getSerializableExtra("dynamicBean")).record_id);
    }

    private static Intent target(Notification n) {
        // Robolectric's shadow records the Intent that the content PendingIntent wraps. That
        // Intent is what tapping the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Starts the service as the push stand-in does, with a push body; answers the notification it posted, under the id it took. */
    private static Notification push(int noticeType, int recordType, int recordId) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The body is nested. The outer "body" string holds the payload serialized as text, not as
        // an object, and the payload's "custom" object carries the three numbers that choose the
        // target.
        JsonObject custom = new JsonObject(), payload = new JsonObject(), body = new JsonObject();
        custom.addProperty("notice_type", noticeType);
        custom.addProperty("record_type", recordType);
        custom.addProperty("record_id", recordId);
        payload.addProperty("title", "新评论");
        payload.addProperty("text", "老王控糖记评论了你的分享");
        payload.add("custom", custom);
        body.addProperty("body", payload.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPushIntentService.class).putExtra("body", body.toString());
        // The service is created and given one start command, with flags 0 and startId 1.
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
        // The test reads the notification posted under the id one below MyPushIntentService.index,
        // so the service must advance that static counter after it posts. A null here means
        // nothing was posted under that id.
        Notification posted = shadowOf(nm).getNotification(MyPushIntentService.index - 1);
        assertNotNull(posted);
        return posted;
    }
}
