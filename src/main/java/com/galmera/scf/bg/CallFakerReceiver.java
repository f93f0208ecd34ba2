/*
 * Handles two kinds of broadcast. The scheduled fake-call alarm opens the in-call screen and
 * clears the alarm and its saved record. Any other action reloads the saved timer and reschedules
 * it if it is still in the future.
 */
package com.galmera.scf.bg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galmera.logger.LoggerFactory;
import com.galmera.scf.InCallScreen15;
import com.galmera.scf.InCallScreen20;
import com.galmera.scf.util.TimerItem;
import com.galmera.scf.util.TimerManager;

public class CallFakerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context ctx, Intent intent) {
    
    if (intent.getAction().equals("com.galmera.ssf.SEND_DELAY_CALL")) {
      String address = intent.getStringExtra("address");
      String name = intent.getStringExtra("name");
      
      LoggerFactory.logger.error(CallFakerReceiver.class, "Get fake incoming call.");  
  
      sendFakeCall(ctx, name, address);
      
      // Request code 0 and the received action match the PendingIntent built in
      // TimerManager.sendDelayFakeCall, so cancel drops that alarm; cleanTimer then marks the
      // record unset so a reboot does not rearm it.
      PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
          PendingIntent.FLAG_CANCEL_CURRENT);
      AlarmManager am = (AlarmManager)ctx.getSystemService(
          Context.ALARM_SERVICE);
      
      am.cancel(sender); 
      TimerManager.cleanTimer(ctx);
    } else { //Handle the ACTION_BOOT_COMPLETED Broadcast
      
      LoggerFactory.logger.error(CallFakerReceiver.class, "Start CallFakerReceiver after boot complete");
      
      TimerItem item = TimerManager.loadTimer(ctx);
      
      // A saved time of 10:05 seen at a 10:00 boot is rearmed; seen at 10:10 it is dropped, as is
      // the unset value -1.
      if (item.time != TimerManager.TIMER_NOT_SET && item.time >= System.currentTimeMillis()) { //The Timer has not been cancelled.
        //Create the SEND_DELAY_CALL intent and re-start the timer.
        
        TimerManager.sendDelayFakeCall(ctx, item.address, item.name, item.time);
      }
    }
  }

  private void sendFakeCall(Context ctx, String name, String address) {
    Intent i;
    if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
      i = new Intent(ctx, InCallScreen20.class);
    } else {
      i = new Intent(ctx, InCallScreen15.class);
    }
    // NEW_TASK is needed because the activity is started from a receiver context, not an activity.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.putExtra("name", name);
    i.putExtra("number", address);
    ctx.startActivity(i);
  }
}
