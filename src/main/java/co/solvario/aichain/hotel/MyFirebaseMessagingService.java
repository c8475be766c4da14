/*
 * Handles Firebase Cloud Messaging callbacks: incoming messages become system notifications, and
 * new registration tokens are saved. A data payload is shown from its "title" and "body" entries
 * and also schedules a job for MyJobService; a notification payload is shown from its own title
 * and body, so a message that carries both posts two notifications. New tokens are stored in the
 * default shared preferences under "fcm_id". Tapping any notification opens SplashActivity in a
 * new task.
 */
package co.solvario.aichain.hotel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import co.solvario.aichain.hotel.ui.SplashActivity;
import co.solvario.aichain.hotel.utils.NotificationID;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Missing "title" or "body" keys give null, which is passed on as is.
        if (remoteMessage.getData().size() > 0) {
            String title =remoteMessage.getData().get("title");
            String body =remoteMessage.getData().get("body");
            sendNotification(body,title);
            scheduleJob();
        }
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // apply writes the token asynchronously, so a read right after may still see the old
        // value.
        editor.putString("fcm_id", token);
        editor.apply();
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void scheduleJob() {
        // Each call builds a new dispatcher; the job always uses the same tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
    }

    private void sendNotification(String messageBody, String title) {
try{
        Intent intent = new Intent(this, SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one PendingIntent,
    // which is updated in place rather than created again.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


    // Big text style lets a long body expand instead of being cut to one line.
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(messageBody);

    NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_push)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher_cl))
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(this,R.color.push_color));


    NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }
        // A notification posted with an id already in use replaces the earlier one, so the value
        // from NotificationID decides whether messages stack or overwrite.
        notificationManager.notify(NotificationID.getID() /* ID of notification */, notificationBuilder.build());
}catch (Exception e){

}
    }
}
