/*
 * Compact in-call card with the caller's name, number and photo, an upper title, a menu hint and a
 * call timer. The layout is inflated into this frame before init looks up its views, and the
 * SuperTimer created in the constructor feeds onTickForCallTimeElapsed. active() hides the upper
 * title, shows the hint and starts the timer. disconnected() stops the timer and prints the total
 * time since mCallStart.
 */
package com.galmera.scf;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.util.ContactHelper;
import com.galmera.util.SuperTimer;

/**
 * 
 * In-call card showing caller info and the elapsed call time.
 * 
 */
public class CallCard20 extends FrameLayout implements SuperTimer.OnTickListener
{

    public static final int STATE_INCOMING = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DISCONNECTED = 2;
    private int mTextColorConnected;
    private int mTextColorEnded;
    private ViewGroup mPrimaryCallInfo;
    private TextView mElapsedTime;
    private TextView mUpperTitle;
    private TextView mMenuButtonHint;
    private SuperTimer mCallTime;
    /**
     * Package-visible, unlike the other fields; it is set in init and again in active(), and
     * disconnected() reads it to compute the total duration.
     */
    long mCallStart;
    private TextView mName;
    private TextView mPhoneNumber;

    public CallCard20(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.call_card20, // resource
                this, // root
                true);

        // Created after inflation and before init; the timer reports its ticks to this card.
        mCallTime = new SuperTimer(this);
        init();
    }

    /**
     * Cancels the timer without touching the displayed time or its color.
     */
    void stopTimer()
    {
        mCallTime.cancelTimer();
    }

    private void init()
    {
        // Look up the various UI elements we'll need.

        mPrimaryCallInfo = (ViewGroup) findViewById(R.id.primaryCallInfo);

        // "Upper" title for the primary call card.
        mUpperTitle = (TextView) findViewById(R.id.upperTitle);

        // Elapsed time indication for a connected call.
        mElapsedTime = (TextView) findViewById(R.id.elapsedTime);

        Resources res = getResources();
        mTextColorConnected = res.getColor(R.color.incall_textConnected);
        mTextColorEnded = res.getColor(R.color.incall_textEnded);

        // Primary caller info
        mName = (TextView) findViewById(R.id.name);
        mPhoneNumber = (TextView) findViewById(R.id.phoneNumber);

        mMenuButtonHint = (TextView) findViewById(R.id.menuButtonHint);

        mPrimaryCallInfo.setVisibility(VISIBLE);
        // Start time until active() restamps it, so a call that ends before going active reports
        // the time since the card was created.
        mCallStart = System.currentTimeMillis();
    }

    public void setPhoto(Context ctx, long person_id)
    {
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setImageBitmap(ContactHelper.getContactInstance().fetchPeoplePhone(ctx, person_id,
                R.drawable.picture_unknown20));
    }

    public void setCallerInfo(String name, String phone)
    {
        mName.setText(name);
        mPhoneNumber.setText(phone);

    }

    public void active()
    {
        // Hidden once the call is active, so any text set through setUpperTitle is no longer
        // shown.
        mUpperTitle.setVisibility(View.GONE);
        mMenuButtonHint.setVisibility(View.VISIBLE);
        mElapsedTime.setTextColor(mTextColorConnected);
        // Start the timer.
        mCallTime.reset();
        mCallTime.periodicUpdateTimer();
        mCallStart = System.currentTimeMillis();
    }

    public void disconnected()
    {
        // Stops the ticks, then shows (now - mCallStart) / 1000 in whole seconds; for example,
        // 125,400 ms shows as 02:05.
        mCallTime.cancelTimer();
        mElapsedTime.setTextColor(mTextColorEnded);
        // show the total call duration
        long callEnd = System.currentTimeMillis();
        mElapsedTime.setText(DateUtils.formatElapsedTime((callEnd - mCallStart) / 1000));
    }

    public void setUpperTitle(String title)
    {
        mUpperTitle.setText(title);
        // Removes any icons drawn beside the title text.
        mUpperTitle.setCompoundDrawables(null, null, null, null);
    }

    public void onTickForCallTimeElapsed(long timeElapsed)
    {
        // update timer UI
        updateElapsedTimeWidget(timeElapsed);
    }

    /**
     * Updates the "elapsed time" widget based on the current elapsed time.
     *
     * @param timeElapsed
     *            the current elapsed time
     */
    private void updateElapsedTimeWidget(long timeElapsed)
    {
        // Show the elapsed time,
        // and hide it if timeElapsed == 0
        if (timeElapsed == 0)
        {
            mElapsedTime.setText("");
        }
        else
        {
            // timeElapsed is read as seconds, so 90 shows as 01:30.
            mElapsedTime.setText(DateUtils.formatElapsedTime(timeElapsed));
        }
    }

}
