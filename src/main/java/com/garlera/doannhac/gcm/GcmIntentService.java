/*
 * Handles incoming Google Cloud Messaging intents on the IntentService worker thread. For a data
 * message it reads the title, message, optional sound, badge and command extras. It posts a system
 * notification and updates the badge only when GcmManager.isAppRunning is false, then wakes the
 * screen if it is off and rebroadcasts the payload to in-app receivers. Send-error and deleted
 * messages, and intents with empty extras, go straight to the closing
 * GcmBroadcastReceiver.completeWakefulIntent call. Static helpers write a badge string to a fixed
 * file and read it back.
 */
package com.garlera.doannhac.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garlera.doannhac.activity.MainActivity;
import com.lukedeighton.wheelview.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GcmIntentService extends IntentService {
    /**
     * Used as a broadcast action, not as a package name: publishResults reaches any receiver
     * registered for this exact string.
     */
    public static final String PACKETNAME_RECEIVER = "com.garlera.doannhac.activity";

    /**
     * These keys name the extras read from the GCM payload and are reused in both the rebroadcast
     * intent and the MainActivity intent, so senders and listeners must agree on them.
     */
    public static final String NOTIF_SOUND = "sound";
    public static final String NOTIF_BADGE = "badge";
    public static final String NOTIF_TITLE = "title";
    public static final String NOTIF_CONTENT = "message";
    public static final String NOTIF_COMMAND = "command";

    public static final String TAG = "GcmIntentService";
    /**
     * Only sendNotification posts under this id, while pushNotification uses 0, so each kind of
     * notification replaces only its own kind.
     */
    public static final int NOTIFICATION_ID = 6121989;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public static final String BADGE = "badge.dat";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // getMessageType separates a real data message from GCM's send-error and deleted-messages
        // notices, and only MESSAGE_TYPE_MESSAGE is acted on.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String title = extras.getString(NOTIF_TITLE);
                String message = extras.getString(NOTIF_CONTENT);
                String sound = null;
                if (extras.containsKey(NOTIF_SOUND)) {
                    String sTemp = extras.getString(NOTIF_SOUND);
                    // Reduces a sound path to a bare resource name. For 'sounds/ding.mp3' the
                    // slash is at 6 and the dot at 11, so substring(7, 11) gives 'ding'. With no
                    // slash the start becomes -1 + 1 = 0, and with no dot the name runs to the
                    // end.
                    int dot = sTemp.indexOf(".");
                    sound = sTemp.substring(sTemp.indexOf("/") + 1,
                            dot < 0 ? sTemp.length() : dot);
                }
                String sBadgeCount = null;
                if (extras.containsKey(NOTIF_BADGE)) {
                    sBadgeCount = extras.getString(NOTIF_BADGE);
                }
                String command = null;
                if (extras.containsKey(NOTIF_COMMAND)) {
                    command = extras.getString(NOTIF_COMMAND);
                }
                // When the app is in the foreground, no system notification or badge change is
                // made, but the screen wake and in-app broadcast below still happen.
                if (!GcmManager.isAppRunning) {
                    pushNotification(title, message, command, sound);
                    if (sBadgeCount != null) {
                        // The badge extra must be a decimal integer string, since Integer.parseInt
                        // throws NumberFormatException on anything else.
                        GcmManager.updateBadge(Integer.parseInt(sBadgeCount),
                                this);
                    }
                }
                lightUpScreen();
                publishResults(title, message, command);
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void publishResults(String title, String message, String command) {
        // The action string alone selects receivers, and the command extra is added only when
        // present so listeners can test for its absence.
        Intent intent = new Intent(PACKETNAME_RECEIVER);
        intent.putExtra(NOTIF_TITLE, title);
        intent.putExtra(NOTIF_CONTENT, message);
        if (command != null) {
            intent.putExtra(NOTIF_COMMAND, command);
        }
        sendBroadcast(intent);
    }

    private void pushNotification(String title, String msg, String command,
                                  String sound) {
        // getIdentifier returns 0 when no raw resource has that name. A 0 id, or no sound extra,
        // leaves the Uri null, so the notification gets no custom sound.
        int soundResourceId = sound == null ? 0 : getResources().getIdentifier(sound, "raw",
                getPackageName());
        Uri uri = soundResourceId == 0 ? null : Uri.parse("android.resource://" + getPackageName() + "/"
                + soundResourceId);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(msg).setAutoCancel(true)
                .setSound(uri);

        Intent resultIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
        // intent to it instead of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (command != null) {
            Bundle bundle = new Bundle();
            bundle.putString(NOTIF_COMMAND, command);
            bundle.putString(NOTIF_CONTENT, msg);
            bundle.putString(NOTIF_TITLE, title);
            // Command, message and title travel together as one Bundle stored under the command
            // key, so MainActivity has to read it as a Bundle extra.
            resultIntent.putExtra(NOTIF_COMMAND, bundle);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens the most recent payload.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Briefly wakes the screen if it is off.
     */
    private void lightUpScreen() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and
            // ON_AFTER_RELEASE resets the user-activity timer at release so the screen stays lit
            // for the usual timeout.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(7000);
            wl.release();
        }
    }

    /**
     * Builds an expandable notification. BigTextStyle shows the whole message when expanded, and
     * the fixed NOTIFICATION_ID makes each call replace the previous one of this kind.
     */
    private void sendNotification(String title, String msg, String command,
                                  String sound) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (command != null) {
            Bundle bundle = new Bundle();
            bundle.putString(NOTIF_COMMAND, command);
            bundle.putString(NOTIF_CONTENT, msg);
            bundle.putString(NOTIF_TITLE, title);
            intent.putExtra(NOTIF_COMMAND, bundle);
        }

        int soundResourceId = getResources().getIdentifier(sound, "raw",
                getPackageName());

        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + soundResourceId);
        PendingIntent contentIntent = PendingIntent.getService(this, 887988, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        uri.toString();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSound(uri).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true).setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Overwrites the badge file with the given text, creating the file first if it is missing.
     * FileWriter truncates, so only the latest value remains. Any exception is printed and
     * swallowed, leaving the caller no signal.
     */
    public static void writeBadgeToSdCard(String badgeCount) {
        BufferedWriter wr = null;
        try {
            File badgeFile = new File("/data/data/musicgameonline/" + BADGE);
            if (!badgeFile.exists()) {
                Log.i("", "File " + BADGE + " chua ton tai");
                boolean bRet = badgeFile.createNewFile();
                if (bRet)
                    Log.i("", "Tao file thanh cong!!!");
                else
                    Log.i("", "Tao file khong thanh cong!!!");
            }
            wr = new BufferedWriter(new FileWriter(badgeFile));
            wr.write(badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the first line of the badge file. It returns null when the file is missing,
     * unreadable or empty, and errors are printed, not thrown.
     */
    public static String readBadgeFromSdCard() {
        BufferedReader br = null;
        String sBadge = null;
        try {
            br = new BufferedReader(new FileReader(
                    new File("/data/data/musicgameonline/" + BADGE)));
            sBadge = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sBadge;
    }
}
