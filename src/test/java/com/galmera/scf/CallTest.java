/*
 * Robolectric tests of the fake-call flow. They cover both in-call screens as they ring, are
 * answered and hang up with their elapsed-time display, and a timer set on the main screen that
 * schedules an alarm instead of calling at once. They also cover the alarm opening the call and
 * boot rescheduling it. State passes through default preferences, inserted contacts, the alarm and
 * vibrator shadows, and the player kept in CallUtil's static field.
 */
package com.galmera.scf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.scf.util.CallUtil;
import com.galmera.scf.util.TimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

/** The timer, the scheduled call and boot, and both in-call screens. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galmera") // so that the app's clock is the host's
public class CallTest {

    /**
     * Stored as the ringtone preference and registered with the shadow player, so the call's
     * player can load it and reach STARTED.
     */
    private static final String RINGTONE = "content://media/internal/audio/media/7";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores the settings the call reads, and gives the host a playable ringtone. */
    private void settings(boolean vibrate) {
        // commit writes synchronously, so the values are in place before any screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("scf_incoming_ringtone", RINGTONE)
                .putBoolean("scf_incoming_vibrate", vibrate).commit();
        // MediaInfo gives this source a 1000 ms duration and no preparation delay, so preparing it
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RINGTONE),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(ringer());
    }

    /**
     * Reads the private static player field by reflection, returning whichever player the call
     * code last stored there.
     */
    private static MediaPlayer ringer() {
        return ReflectionHelpers.getStaticField(CallUtil.class, "mp");
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the background drawable was created from, so frame states are
     * compared as ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Calls onKeyDown directly rather than dispatching through the window; the result is whether
     * the screen handled the key.
     */
    private static boolean press(android.app.Activity screen, int keyCode) {
        return screen.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static Intent call(Class<?> screen, String name, String number) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", name)
                .putExtra("number", number);
    }

    @Test
    public void inCallScreen20RingsAnswersAndHangsUp() throws Exception {
        // Vibration is on, so ringing must also start the vibrator.
        settings(true);
        StartApp.addContacts();
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, "Bob Brown");
        contact.put("photo", Files.readAllBytes(Paths.get("res/drawable/logo_spc.png")));
        ContentValues phone = new ContentValues();
        // The inserted contact's URI ends in its new id, which links the phone row to that
        // contact.
        phone.put(Phone.CONTACT_ID, ContentUris.parseId(
                app.getContentResolver().insert(Contacts.CONTENT_URI, contact)));
        phone.put(Phone.NUMBER, "5550102");
        app.getContentResolver().insert(Phone.CONTENT_URI, phone);
        // setup runs create, start, resume and visible, so the screen is already ringing when get
        // returns.
        InCallScreen20 screen = Robolectric.buildActivity(InCallScreen20.class,
                call(InCallScreen20.class, "Bob Brown", "5550102")).setup().get();
        View card = screen.findViewById(R.id.callCard);
        assertEquals("Bob Brown", text(card, R.id.name));
        assertEquals("5550102", text(card, R.id.phoneNumber));
        ImageView photo = card.findViewById(R.id.photo);
        // the contact's own photo is 48 pixels wide, picture_unknown20 96
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        View frame = screen.findViewById(R.id.mainFrame);
        assertEquals(R.drawable.bg_in_call_gradient_unidentified, background(frame));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertTrue(ringer().isLooping());
        assertTrue(vibrating());

        // The call key answers, and true means the screen consumed it.
        assertTrue(press(screen, KeyEvent.KEYCODE_CALL));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
        assertFalse(vibrating());
        assertEquals(R.drawable.bg_in_call_gradient_connected, background(frame));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialpad_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rotate).getVisibility());
        // a tick that falls on a frame waits for it, hence the extra half second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Elapsed time shows as minutes and seconds, and 3500 ms counts as 3 whole seconds, giving
        // 00:03.
        assertEquals("00:03", text(card, R.id.elapsedTime));

        // Back on an answered call hangs up: the frame turns to the ended background and the
        // dialpad button hides.
        press(screen, KeyEvent.KEYCODE_BACK);
        assertEquals(R.drawable.bg_in_call_gradient_ended, background(frame));
        assertEquals(View.GONE, screen.findViewById(R.id.dialpad_button).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds leave the display at 00:03, so the count stopped at hang-up.
        assertEquals("00:03", text(card, R.id.elapsedTime));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inCallScreen15ShowsIncomingActiveAndEndedFramesWithoutVibrating() {
        // Vibration is off, so this screen must ring without starting the vibrator.
        settings(false);
        StartApp.addContacts();
        InCallScreen15 screen = Robolectric.buildActivity(InCallScreen15.class,
                call(InCallScreen15.class, "5559999", "")).setup().get();
        View card = screen.findViewById(R.id.callCard);
        View frame = card.findViewById(R.id.mainCallCard);
        assertEquals("Incoming call", text(card, R.id.upperTitle));
        assertEquals("5559999", text(card, R.id.name));
        assertEquals(R.drawable.incall_frame_normal_tall_port, background(frame));
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertFalse(vibrating());

        assertTrue(press(screen, KeyEvent.KEYCODE_CALL));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
        assertEquals("Current call", text(card, R.id.lowerTitle));
        assertEquals(R.drawable.incall_frame_connected_tall_port, background(frame));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialpad_button).getVisibility());
        // 2500 ms gives 2 whole seconds, so the display reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(card, R.id.elapsedTime));

        press(screen, KeyEvent.KEYCODE_BACK);
        // The titles follow the state: upper reads Incoming call while ringing, lower reads
        // Current call once answered and Call ended after back.
        assertEquals("Call ended", text(card, R.id.lowerTitle));
        assertEquals(R.drawable.incall_frame_ended_tall_port, background(frame));
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the main screen, types the number, opens the time picker from set_timer and confirms
     * the given hour and minute. The main screen is returned still open.
     */
    private static CallFakeActivity setTimer(String number, int hour, int minute) {
        CallFakeActivity main = MainScreenTest.launch();
        ((EditText) main.findViewById(R.id.address)).setText(number);
        main.findViewById(R.id.set_timer).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return main;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void goWithATimerSchedulesTheCallAtThePickedTime() {
        StartApp.addContacts("Alice Adams", "5550101");
        CallFakeActivity main = setTimer("5550101", 14, 5);
        assertEquals("At: 14:05", text(main.getWindow().getDecorView(), R.id.timer_desc));
        assertEquals("Time set. Press Go to schedule the call.", ShadowToast.getTextOfLatestToast());

        // With a timer set, menu(main, 0) returns null, so no screen is started and one alarm is
        // scheduled instead.
        assertNull(MainScreenTest.menu(main, 0));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // %tT prints HH:MM:SS and %<tL prints the same instant's milliseconds, so the alarm falls
        // at 14:05 with seconds and milliseconds zeroed.
        assertEquals("14:05:00.000", String.format("%tT.%<tL", at));
        // The saved timer holds the same instant as the alarm.
        assertEquals(alarm.triggerAtTime, TimerManager.loadTimer(app).time);
        assertEquals("Incoming call will be: 14:05", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelledTimerLetsGoCallAtOnce() {
        StartApp.addContacts();
        CallFakeActivity main = setTimer("5550101", 14, 5);
        // Cancel clears the description and the pending timer, so Go opens InCallScreen20 at once
        // and no alarm is left.
        main.findViewById(R.id.cancel).performClick();
        assertEquals("", text(main.getWindow().getDecorView(), R.id.timer_desc));
        assertEquals(InCallScreen20.class.getName(),
                MainScreenTest.menu(main, 0).getComponent().getClassName());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmOpensTheCallCancelsTheAlarmAndClearsTheTimer() throws Exception {
        // Schedules a call one minute ahead; the next line sends the alarm's PendingIntent
        // directly, as if it had fired.
        TimerManager.sendDelayFakeCall(app, "5550101", "Alice Adams",
                System.currentTimeMillis() + 60000);
        alarms().peekNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the broadcast so its receiver can start the screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallScreen20.class.getName(), call.getComponent().getClassName());
        assertEquals("Alice Adams", call.getStringExtra("name"));
        assertEquals("5550101", call.getStringExtra("number"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // After the alarm fires, no alarm remains and the saved timer reads TIMER_NOT_SET.
        assertEquals(TimerManager.TIMER_NOT_SET, TimerManager.loadTimer(app).time);
    }

    /**
     * Sends the boot broadcast and idles the main looper so receivers run before the next
     * assertion.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootReschedulesAFutureCallAndDropsAPastOrClearedOne() {
        // the receiver reads the app's clock, which is Robolectric's, not this class's
        long now = ShadowSystem.currentTimeMillis();
        // A timer one millisecond in the past is dropped at boot, so no alarm is scheduled.
        TimerManager.saveTimer(app, "5550101", "Alice Adams", now - 1);
        boot();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        TimerManager.cleanTimer(app);
        boot();
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        TimerManager.saveTimer(app, "5550101", "Alice Adams", now + 60000);
        boot();
        // A timer a minute ahead is scheduled again at exactly its saved time.
        assertEquals(now + 60000, alarms().getNextScheduledAlarm().triggerAtTime);
    }
}
