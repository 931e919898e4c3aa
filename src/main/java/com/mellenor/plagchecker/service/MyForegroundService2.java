/*
 * Runs a plagiarism check as an Android foreground service and stores the result in the local Room
 * database. A start action promotes the service with an ongoing notification that has a Stop
 * button, then sends the user's text, or a demo string, through the Retrofit client. The
 * asynchronous callback inserts one PlagRecord row, then its Source rows and one matched-sentence
 * row per detail, all keyed by the new record's id. Each outcome ends with stopForeground and
 * stopSelf. All but the early return also post a status notification that opens the result screen
 * for the record or the demo screen.
 */
package com.mellenor.plagchecker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.activities.DemoActivity;
import com.mellenor.plagchecker.activities.ResultActivity;
import com.mellenor.plagchecker.database.database;
import com.mellenor.plagchecker.models.others.CommonModel;
import com.mellenor.plagchecker.models.others.utils;
import com.mellenor.plagchecker.models.retrofit.ApiClient;
import com.mellenor.plagchecker.models.retrofit.DetailModel;
import com.mellenor.plagchecker.models.retrofit.PlagModel;
import com.mellenor.plagchecker.models.retrofit.SourceModel;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyForegroundService2 extends Service {

    private static final String TAG = "MyForegroundService2";
    /**
     * Singleton holding the user's API key and name; fetched in onCreate and again before each
     * check.
     */
    private CommonModel commonModel;

    @Override
    public void onCreate() {
        super.onCreate();
        commonModel = CommonModel.getInstance(getApplicationContext());
        // Channels exist only from Android O, and on those versions a notification is only shown
        // on an existing channel, so the id here must match the one every builder below uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("exampleServiceChannel", "Plagiarism check", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // Only the stop and start actions do anything. Any other action, or the null intent of a
        // sticky restart, just returns START_STICKY.
        if (intent == null) return START_STICKY;
        // Stopping posts a notification that opens the demo screen, since -1 means there is no
        // report.
        if (intent.getAction().equals(CommonModel.STOP_SERVICE_ACTION)) {
            stopForeground(true);
            stopSelf();
            reportCreatedNotification(-1, "Plagiarism checking stopped");
        } else if (intent.getAction().equals(CommonModel.START_SERVICE_ACTION)) {
            // The service enters the foreground before the network call, so it is promoted for the
            // whole time the check runs.
            startForegroundService();
            String text = intent.getStringExtra("userContent");
            // Without text of the user's, the demo text is checked.
            checkPlagiarismMethod(text != null ? text : getString(R.string.demo_string));
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundService() {
        Intent notificationIntent = new Intent(this, DemoActivity.class);
        // Tapping the notification body opens DemoActivity; request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent across starts.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // tapping "Stop" sends the stop action back to this service
        Intent stopIntent = new Intent(getApplicationContext(), MyForegroundService2.class);
        stopIntent.setAction(CommonModel.STOP_SERVICE_ACTION);
        // FLAG_CANCEL_CURRENT drops any earlier stop PendingIntent before this one is created.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                .setContentTitle("Checking Plagiarism...")
                .setContentText("wait we are checking")
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(new NotificationCompat.Action(R.drawable.ic_vec_email, "Stop", stopPendingIntent))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("please wait we are checking plagiarism in depth will inform through notification when report will be ready"))
                .setContentIntent(contentIntent)
                .build();

        // Id 1 is the ongoing notification; stopForeground(true) later removes it.
        startForeground(1, notification);
    }

    /**
     * Builds and posts a status notification plus a group summary. A report_id of -1 means no
     * stored report, so the tap opens DemoActivity. Any other value opens ResultActivity with that
     * id as the report_id extra.
     */
    private void reportCreatedNotification(int report_id, String msg) {

        Intent notificationIntent = null;

        if (report_id == -1) {
            notificationIntent = new Intent(getApplicationContext(), DemoActivity.class);
        }

        if (report_id != -1) {
            notificationIntent = new Intent(getApplicationContext(), ResultActivity.class);
            notificationIntent.putExtra("report_id", report_id);
        }


        // use System.currentTimeMillis() to have a unique ID for the pending intent
        int eventId = (int) (System.currentTimeMillis() & 0xfffffff);

        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), eventId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // build notification
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "exampleServiceChannel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Report status")
                .setContentText(msg)
                .setGroup("com.mellenor.plagchecker.service")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        // The summary carries the same group key, so Android bundles the report notifications
        // under it.
        Notification summary = new NotificationCompat.Builder(this, "exampleServiceChannel")
                .setContentTitle("Summary")
                .setContentText("Report summary")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.InboxStyle()
                        .addLine(commonModel.getUserName().concat(" Your report is ready to view"))
                        .setBigContentTitle("More then one report is pending to open")
                        .setSummaryText("Report Summary"))
                .setGroup("com.mellenor.plagchecker.service")
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();

        // nextInt(8999) gives 0 to 8998, so ids fall in 1000 to 9998, apart from the foreground id
        // 1 and the summary id 0. A repeated id replaces an earlier report notification.
        int notificationId = new Random().nextInt(8999) + 1000;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(notificationId, notification);
        // The summary always uses id 0, so each call replaces the previous summary instead of
        // adding another.
        notificationManagerCompat.notify(0, summary);

    }

    /**
     * Sends the text for checking and handles the reply asynchronously. Nothing after enqueue
     * waits for the result, and every branch of the callback ends the service.
     */
    private void checkPlagiarismMethod(String content) {

        commonModel = CommonModel.getInstance(getApplicationContext());
        // Collects every detail query in order with no separator, so "A." and "B." become "A.B.",
        // which is stored as the record's full query.
        StringBuilder totalSourceQuery = new StringBuilder();
        Call<PlagModel> call = ApiClient.getInstance().getApi().checkPlagiarism(commonModel.getUserAPIKey(), content, "false");
        call.enqueue(new Callback<PlagModel>() {
            @Override
            public void onResponse(Call<PlagModel> call, Response<PlagModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PlagModel plagModel = response.body();
                    // No record is written when the server says queries are finished or the stored
                    // API key is empty; the service still leaves the foreground.
                    if ("true".equals(plagModel.getIsQueriesFinished()) || commonModel.getUserAPIKey().equals("")) {
                        stopForeground(true);
                        stopSelf();
                        return;
                    }
                    if (plagModel.getDetailModels() != null) {
                        for (int i = 0; i < plagModel.getDetailModels().size(); i++) {
                            totalSourceQuery.append(plagModel.getDetailModels().get(i).getQuery());
                        }
                    }
                    // The date comes from utils.cDate_string rather than being computed at insert
                    // time.
                    RoomDbModel roomDbModel = new RoomDbModel(commonModel.getUserAPIKey(), totalSourceQuery.toString(), plagModel.getPlagPercent(), plagModel.getParaphrasePercent(), plagModel.getUniquePercent(), utils.cDate_string);

                    // The new row id returned here is the parent key for both the Source rows and
                    // the matched-sentence rows, so this insert must come first.
                    long parrentId = database.getInstance(getApplicationContext()).dbDAO().insert(roomDbModel);

                    if (plagModel.getSourceModels() != null) {
                        for (int i = 0; i < plagModel.getSourceModels().size(); i++) {
                            SourceModel sourceModel = plagModel.getSourceModels().get(i);
                            // Each source row stores the link, count and percent as received,
                            // linked to the new record.
                            RoomSourceModel roomSourceModel = new RoomSourceModel(parrentId, sourceModel.getLink(), sourceModel.getCount(), sourceModel.getPercent());
                            database.getInstance(getApplicationContext()).sourceDAO().insert(roomSourceModel);
                        }
                    }

                    // With no details, the record and its sources stay stored, and the service stops
                    // and posts the completion notification here.
                    if (plagModel.getDetailModels() == null || plagModel.getDetailModels().isEmpty()) {
                        stopForeground(true);
                        stopSelf();
                        reportCreatedNotification((int) parrentId, "Report created successfully click here to view");
                        return;
                    }

                    // Inserts one matched row per detail, in the server's order. The completion
                    // notification waits for the last index, so with 3 details it fires after i ==
                    // 2.
                    for (int i = 0; i < plagModel.getDetailModels().size(); i++) {

                        DetailModel detailModel = plagModel.getDetailModels().get(i);

                        String is_unique = detailModel.getUnique();
                        String is_paraphrase = detailModel.getParaphrase();

                        // a sentence is plagiarised when it is neither unique nor paraphrased
                        String is_plag = "false";
                        // The comparison is on exact strings, so only a lowercase "false" for both
                        // flags marks a sentence as plagiarised.
                        if (is_unique.equals("false") && is_paraphrase.equals("false")) {
                            is_plag = "true";
                        }

                        RoomMatchSourceModel master = new RoomMatchSourceModel(parrentId, detailModel.getQuery(), is_unique, is_paraphrase);
                        master.setIsPlag(is_plag);

                        // A detail without a display block gets an empty url and description
                        // rather than null.
                        if (detailModel.getDisplayModel() == null) {
                            master.setDesc("");
                            master.setUrl("");
                        } else {
                            master.setUrl(detailModel.getDisplayModel().getUrl());
                            master.setDesc(detailModel.getDisplayModel().getDes());
                        }

                        database.getInstance(getApplicationContext()).matchedDAO().insert(master);

                        if (plagModel.getDetailModels().size() - 1 == i) {
                            Log.d(TAG, "onResponse: " + parrentId);
                            for (int j = 0; j < 3; j++) {
                                Log.d(TAG, "onResponse:  hello world");
                            }
                        }

                        // The record id is narrowed to int for the notification extra.
                        if (i == plagModel.getDetailModels().size() - 1) {
                            stopForeground(true);
                            stopSelf();
                            reportCreatedNotification((int) parrentId, "Report created successfully click here to view");
                        }


                    }


                } else {
                    // A failed status or empty body is logged, and the service stops and tells the
                    // user.
                    Log.d(TAG, "onResponse: server not responding");
                    stopForeground(true);
                    stopSelf();
                    reportCreatedNotification(-1, "Plagiarism checking failed");
                }
            }

            @Override
            public void onFailure(Call<PlagModel> call, Throwable t) {
                // Retrofit calls onFailure on a network error or when the reply cannot be
                // converted; this is reported the same way as a failed status.
                stopForeground(true);
                stopSelf();
                reportCreatedNotification(-1, "Plagiarism checking failed");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
