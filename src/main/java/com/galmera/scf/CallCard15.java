/*
 * In-call card view that shows the caller's name, number and photo, a status title with an icon,
 * and a running call timer. The constructor inflates the layout into this frame, creates a
 * SuperTimer that reports back through onTickForCallTimeElapsed, then looks up the child views and
 * shows the incoming-call background. Callers drive it by state: active() switches to the
 * ongoing-call look and starts the timer. disconnected() stops the timer and prints the total
 * duration measured from mCallStart, which both init and active() stamp.
 */
package com.galmera.scf;

import android.content.Context;
import android.content.res.Configuration;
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
public class CallCard15 extends FrameLayout
        implements
        // Listeners
        SuperTimer.OnTickListener
{

    public static final int STATE_INCOMING = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DISCONNECTED = 2;

    private TextView mName;
    private TextView mPhoneNumber;
    private TextView mLabel;
    private int mTextColorConnected;
    private int mTextColorEnded;
    private ViewGroup mMainCallCard;
    private TextView mElapsedTime;

    private TextView mUpperTitle;
    private TextView mLowerTitle;
    private ImageView mLowerTitleIcon;
    private TextView mMenuButtonHint;
    private SuperTimer mCallTime;
    private long mCallStart;

    public CallCard15(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflating with attachToRoot true puts the layout's views inside this FrameLayout, which
        // init's findViewById calls depend on; calling init first would leave every view field
        // null.
        LayoutInflater.from(context).inflate(R.layout.call_card15, this, // root
                true);
        mCallTime = new SuperTimer(this);

        // Look up the various UI elements we'll need.

        init();
    }

    /**
     * Only cancels the timer; the colors, labels and shown time are left as they are.
     */
    void stopTimer()
    {
        mCallTime.cancelTimer();
    }

    public void setCallerInfo(String name, String number)
    {
        mName.setText(name);
        mPhoneNumber.setText(number);

    }

    private void init()
    {
        mName = (TextView) findViewById(R.id.name);
        mPhoneNumber = (TextView) findViewById(R.id.phoneNumber);
        
        // The main block of info about the "current" or "ringing" call.
        mMainCallCard = (ViewGroup) findViewById(R.id.mainCallCard);

        mUpperTitle = (TextView) findViewById(R.id.upperTitle);
        mLowerTitle = (TextView) findViewById(R.id.lowerTitle);
        mLowerTitleIcon = (ImageView) findViewById(R.id.lowerTitleIcon);
        mElapsedTime = (TextView) findViewById(R.id.elapsedTime);

        Resources res = getResources();
        mTextColorConnected = res.getColor(R.color.incall_textConnected);
        mTextColorEnded = res.getColor(R.color.incall_textEnded);

        mLabel = (TextView) findViewById(R.id.label);
        mLabel.setVisibility(View.VISIBLE);

        mMenuButtonHint = (TextView) findViewById(R.id.menuButtonHint);

        mMainCallCard.setVisibility(View.VISIBLE);
        // Needs mMainCallCard to be looked up first, as it is above; the card shows the
        // incoming-call frame until a caller picks another state.
        displayMainCallStatus(STATE_INCOMING);
        // Initial start time, so a call that is disconnected without ever going active reports its
        // duration from the moment the card was created.
        mCallStart = System.currentTimeMillis();
    }


    /**
     * Sets the photo view to ContactHelper's bitmap for person_id, passing picture_unknown as the
     * drawable argument.
     */
    public void setPhoto(Context ctx, long person_id)
    {
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setImageBitmap(ContactHelper.getContactInstance().
        		fetchPeoplePhone(ctx, person_id, R.drawable.picture_unknown));
    }
    
    public void active()
    {

        // Set the Ongoing call UI.
        Context context = getContext();
        mUpperTitle.setText("");

        mLowerTitle.setText(context.getString(R.string.card_title_in_progress));
        mLowerTitleIcon.setImageResource(R.drawable.ic_incall_ongoing);
        mMenuButtonHint.setVisibility(View.VISIBLE);

        mLowerTitle.setTextColor(mTextColorConnected);
        mElapsedTime.setTextColor(mTextColorConnected);

        // Start the timer.
        mCallTime.reset();
        mCallTime.periodicUpdateTimer();

        // Restamped here so the total shown by disconnected() is measured from activation, not
        // from when the card was built.
        mCallStart = System.currentTimeMillis();
    }

    public void disconnected()
    {
        // Dim the texts and show the "Call ended" label in place of the
        // "Ongoing call" label.
        Context context = getContext();
        mLowerTitle.setTextColor(mTextColorEnded);
        mElapsedTime.setTextColor(mTextColorEnded);

        // Hide the menu button hint:
        mMenuButtonHint.setVisibility(View.GONE);

        mLowerTitle.setText(context.getString(R.string.card_title_call_ended));

        // Stop the timer and show the total call duration.
        mCallTime.cancelTimer();

        long callEnd = System.currentTimeMillis();
        // Milliseconds become whole seconds by truncating division; for example, 65,900 ms becomes
        // 65 and is shown as 01:05.
        mElapsedTime.setText(DateUtils.formatElapsedTime((callEnd - mCallStart) / 1000));
    }

    /**
     * 
     * update UI to match phone state
     * 
     * @param presentState
     *            a value for the STATE_*
     * 
     */
    public void displayMainCallStatus(int presentState)
    {
        mMainCallCard.setVisibility(View.VISIBLE);

        // The frame drawable is chosen by both the state and the current orientation, giving six
        // possible backgrounds.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Stays 0 for any value other than the three STATE_ constants, and
        // setBackgroundResource(0) then removes the card's background.
        int backgroundResId = 0;
        switch (presentState)
        {
        case STATE_INCOMING:
            backgroundResId = isLandscape ? R.drawable.incall_frame_normal_tall_land
                    : R.drawable.incall_frame_normal_tall_port;
            break;
        case STATE_ACTIVE:
            backgroundResId = isLandscape ? R.drawable.incall_frame_connected_tall_land
                    : R.drawable.incall_frame_connected_tall_port;
            break;

        case STATE_DISCONNECTED:
            backgroundResId = isLandscape ? R.drawable.incall_frame_ended_tall_land
                    : R.drawable.incall_frame_ended_tall_port;
            break;
        }

        setMainCallCardBackgroundResource(backgroundResId);
    }

    public TextView getMenuButtonHint()
    {
        return mMenuButtonHint;
    }

    private void setMainCallCardBackgroundResource(int resId)
    {
        mMainCallCard.setBackgroundResource(resId);
    }

    public void setUpperTitle(String title)
    {
        mUpperTitle.setText(title);
        // Clears any compound drawables so the title shows as plain text.
        mUpperTitle.setCompoundDrawables(null, null, null, null);
    }

    public void onTickForCallTimeElapsed(long timeElapsed)
    {
        // update timer UI
        updateElapsedTimeWidget(timeElapsed);
    }

    private void updateElapsedTimeWidget(long timeElapsed)
    {
        // A zero elapsed time blanks the field instead of showing 00:00; any other value is
        // formatted as seconds, so 3725 shows as 1:02:05.
        if (timeElapsed == 0)
        {
            mElapsedTime.setText("");
        }
        else
        {
            mElapsedTime.setText(DateUtils.formatElapsedTime(timeElapsed));
        }
    }

}
