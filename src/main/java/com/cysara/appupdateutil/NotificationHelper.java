/*
 * Maintains one download notification under a fixed id, so every notify call replaces the same
 * entry. The constructor fetches the manager and prepares a builder with an empty content intent
 * and a 0% custom view. updateProgress rebuilds that view and reposts it.
 * setFinishNotificationView swaps the view for a titled notification that opens the downloaded
 * file.
 */
package com.cysara.appupdateutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;

public class NotificationHelper {
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private final Context context;
    private String name="app_release.apk";
    private static final int NOTIFICATION_ID = 0;
    private int logo=R.mipmap.ic_launcher;

    public NotificationHelper(final Context context) {
        this.context = context;
        setUpNotificationRelative();
        setNotificationView(0);
    }
    /**
     * The new name and logo only reach views built after this call, through updateProgress.
     */
    public void setName(String name){
        this.name=name;
    }
    public void setLogo(int logo){this.logo=logo;}
    public void showNotification() {
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void updateProgress(final int progess) {
        setNotificationView(progess);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dismissNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
    private void setUpNotificationRelative(){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentIntent(PendingIntent.getActivity(
                context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT
        ));
    }
    private void setNotificationView(int progress){
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, name+"正在下载...");
        contentView.setTextViewText(R.id.tv_progress, progress+"%");
        contentView.setImageViewResource(R.id.image,logo);
        // A maximum of 100 with the raw percent makes the bar determinate, so a progress of 40
        // fills it to 40 percent.
        contentView.setProgressBar(R.id.progressbar, 100, progress, false);
        builder.setContent(contentView);
    }
    public void setFinishNotificationView(String file){
        // Clearing the custom view lets the default layout show the title set below.
        builder.setContent(null);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkfile = new File(file);
        // If the file is missing, the intent gets no data or type, so only the action is set.
        if(apkfile.exists()){
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
        }
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(name);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
