/*
 * Starts and stops the fake call's ringing. One shared MediaPlayer loops the ringtone chosen in
 * default preferences, and a Vibrator runs when the vibrate preference is on. stopPlay halts both
 * through the same static fields that startPlay set.
 */
package com.galmera.scf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.galmera.logger.LoggerFactory;

import java.io.IOException;

public class CallUtil {
    private static final int EMG_VIBRATE_LENGTH = 1000;
    private static final int EMG_VIBRATE_PAUSE = 1000;
    private static MediaPlayer mp = new MediaPlayer();
    private static Vibrator _vibrator = null;
    private static final long[] mVibratePattern = new long[] {
        EMG_VIBRATE_LENGTH, EMG_VIBRATE_PAUSE};

    public static void startPlay(Context ctx)  {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
      String soundRes = sp.getString("scf_incoming_ringtone",
                "content://settings/system/ringtone");
      LoggerFactory.logger.error(CallUtil.class, "soundRes=", soundRes);
      // reset returns a player that was used before to its idle state, which setDataSource
      // requires.
      mp.reset();

        try {
            mp.setDataSource(soundRes);
            mp.prepare();
            mp.setLooping(true);
            mp.start();
        } catch (IllegalArgumentException e) {
          LoggerFactory.logger.error(CallUtil.class, "IllegalArgumentException");
        } catch (IllegalStateException e) {
          LoggerFactory.logger.error(CallUtil.class, "IllegalStateException");
        } catch (IOException e) {
          LoggerFactory.logger.error(CallUtil.class, "IOException");
        }

        boolean vibrate = sp.getBoolean("scf_incoming_vibrate", false);

        if(vibrate) {
            _vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 loops the pattern until cancel: 1000 ms off, then 1000 ms on.
            _vibrator.vibrate(mVibratePattern, 0);
        }
    }

    public static void stopPlay() {
      mp.stop();

      if(_vibrator != null) {
        _vibrator.cancel();
      }
    }
}
