/*
 * Shows the stored push messages in a list and keeps that list current. onCreate opens the
 * database, binds the adapter to the messages list and loads it, then registers a receiver for
 * DISPLAY_MESSAGE_ACTION, which the messaging service sends after each insert. Each broadcast
 * reloads the whole list from the database, newest first. The receiver is unregistered in
 * onDestroy.
 */
package com.valdaro.fast.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.adapter.LazyAdapter;
import com.valdaro.fast.recharge.database.GcmMessageDataSource;
import com.valdaro.fast.recharge.model.FcmMessage;
import com.valdaro.fast.recharge.utils.AppUtils;

import java.util.LinkedList;

/** The stored push messages; the list reloads when a new one arrives. */
public class FCMmessageActivity extends AppCompatActivity {

    /**
     * Public and static, so the adapter and data source of the most recently created instance can
     * be reached from outside the activity.
     */
    public static LazyAdapter adaptermsg;
    public static GcmMessageDataSource gcmMessageDataSource;
    /**
     * The adapter is built on this same list object, so loadMessages refills it in place rather
     * than replacing it.
     */
    private final LinkedList<FcmMessage> messages = new LinkedList<>();

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcmmessage);
        gcmMessageDataSource = new GcmMessageDataSource(this);
        gcmMessageDataSource.open();
        adaptermsg = new LazyAdapter(this, messages, "M");
        ((ListView) findViewById(R.id.list_messages)).setAdapter(adaptermsg);
        loadMessages();
        // Registered after the first load; from then on, each broadcast runs loadMessages on the
        // main thread.
        registerReceiver(messageReceiver, new IntentFilter(AppUtils.DISPLAY_MESSAGE_ACTION));
    }

    private void loadMessages() {
        // Cleared first, so a reload does not show the same messages twice.
        messages.clear();
        messages.addAll(gcmMessageDataSource.getAllMessages());
        adaptermsg.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
