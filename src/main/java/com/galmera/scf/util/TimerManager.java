/*
 * Schedules the delayed fake-call broadcast with AlarmManager and mirrors it in default
 * preferences under time, address and name keys, so the boot receiver can rearm it through
 * loadTimer. When the alarm fires, the receiver calls cleanTimer, which resets only the time to
 * TIMER_NOT_SET. Callers treat that time alone as the sign that no timer is pending.
 */
package com.galmera.scf.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TimerManager {
 
  public static final int TIMER_NOT_SET = -1;

  /*
   * Load timer from SharedPreferences
   */
  public final static TimerItem loadTimer(Context ctx) {
    TimerItem item = new TimerItem();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    // A missing time reads as -1, the same as a cleaned timer.
    item.time = pref.getLong("time", TIMER_NOT_SET);
    item.address = pref.getString("address", "");
    item.name = pref.getString("name", "");
    return item;
  }
  
  /*
   * Save the timer for reboot use
   */
  public final static void saveTimer(Context ctx, String address, String name,
      long time) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor editor = pref.edit();
    editor.putLong("time", time);
    editor.putString("address", address);
    editor.putString("name", name);
    editor.commit();
  }

  /*
   * Clean the timer and set the time in SharedPreferences to -1
   */
  public final static void cleanTimer(Context ctx) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    SharedPreferences.Editor editor = pref.edit();
    editor.putLong("time", TIMER_NOT_SET);
    editor.commit();
  }

  /*
   * Set a timer with AlarmManager and save this timer for later use after
   * shutdown
   */
  public final static void sendDelayFakeCall(Context ctx, String address,
      String name, long time) {
    Intent intent = new Intent("com.galmera.ssf.SEND_DELAY_CALL");
    intent.putExtra("address", address);
    intent.putExtra("name", name);

    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this action,
    // so a new schedule supersedes the old one.
    PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager am = (AlarmManager)ctx.getSystemService(
        Context.ALARM_SERVICE);

    // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device to deliver the
    // broadcast.
    am.set(AlarmManager.RTC_WAKEUP, time, sender);

    saveTimer(ctx, address, name, time);
  }
}
