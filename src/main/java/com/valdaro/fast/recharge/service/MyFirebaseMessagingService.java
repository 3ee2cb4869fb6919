/*
 * Saves each incoming push message to the message database, then broadcasts DISPLAY_MESSAGE_ACTION
 * so that an open messages screen reloads its list.
 */
package com.valdaro.fast.recharge.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valdaro.fast.recharge.database.GcmMessageDataSource;
import com.valdaro.fast.recharge.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Stores each push message's title, message and sender with the time it arrived. */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The time on this device when the message arrives, as day-month-year with 12-hour time
        // and AM or PM; Locale.US keeps the digits and the AM/PM marker the same on every device.
        String dateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
        GcmMessageDataSource dataSource = new GcmMessageDataSource(this);
        dataSource.open();
        // A key missing from the data map gives null, which is stored as a NULL column.
        dataSource.addMessage(data.get("title"), data.get("message"), dateTime, data.get("sender"));
        dataSource.close();
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(new Intent(AppUtils.DISPLAY_MESSAGE_ACTION).setPackage(getPackageName()));
    }
}
