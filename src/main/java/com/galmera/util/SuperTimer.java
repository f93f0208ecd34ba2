package com.galmera.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts whole seconds since reset() and tells its listener about once a second, on the main
 * thread, from periodicUpdateTimer() until cancelTimer().
 */
public class SuperTimer
{
    public interface OnTickListener
    {
        void onTickForCallTimeElapsed(long timeElapsed);
    }

    private static final long INTERVAL = 1000;

    private final OnTickListener _listener;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private long _start;

    private final Runnable _tick = new Runnable()
    {
        public void run()
        {
            periodicUpdateTimer();
        }
    };

    public SuperTimer(OnTickListener listener)
    {
        _listener = listener;
        reset();
    }

    public void reset()
    {
        _start = SystemClock.uptimeMillis();
    }

    /**
     * Reports the elapsed seconds now and schedules the next report on the next whole second.
     */
    public void periodicUpdateTimer()
    {
        long elapsed = SystemClock.uptimeMillis() - _start;
        _listener.onTickForCallTimeElapsed(elapsed / INTERVAL);
        _handler.removeCallbacks(_tick);
        _handler.postDelayed(_tick, INTERVAL - elapsed % INTERVAL);
    }

    public void cancelTimer()
    {
        _handler.removeCallbacks(_tick);
    }
}
