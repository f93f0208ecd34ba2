/*
 * Shows the in-call screen for a caller whose name and number come from the launching intent. It
 * fills the call card, adds a contact photo when a contact matches, and then calls
 * CallUtil.startPlay. Key presses move the screen on: the call key switches it to the connected
 * look and the back key to the ended look. Each key stops playback first.
 */
package com.galmera.scf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galmera.scf.util.CallUtil;
import com.galmera.util.ContactHelper;
import com.galmera.util.ContactInfo;

public class InCallScreen20 extends Activity {
    CallCard20 mCallCard;
    
    ViewGroup mMainFrame;
    
    /**
     * Either extra is null when the intent omits it, and both are passed unchanged to the call
     * card.
     */
    String _name, _number;
    
    Button _dialpadButton;
    
    ImageView mRotate;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incall_screen20);
        
        _name = getIntent().getStringExtra("name");
        _number = getIntent().getStringExtra("number");

        init();
    }

    private void init()
    {
        _dialpadButton = (Button) findViewById(R.id.dialpad_button);
        mCallCard = (CallCard20) findViewById(R.id.callCard);
        mMainFrame = (ViewGroup) findViewById(R.id.mainFrame);
        mRotate = (ImageView) findViewById(R.id.rotate);
        // This must come after mMainFrame is found, because the method sets that view's
        // background. Type 0 selects the unidentified gradient.
        updateInCallBackground(0);

        mCallCard.setCallerInfo(_name, _number);
        
        // fall back to the name when no number was passed
        String contactNumber = _number;
        if(TextUtils.isEmpty(contactNumber))
        {
            contactNumber = _name;
        }
        
        // The lookup uses the number, or the name when the number is empty. With no match, no
        // photo is set here.
        ContactInfo cinfo = ContactHelper.getContactInstance().getContactInfoByNumber(this, contactNumber);
        if(cinfo != null)
        {
            mCallCard.setPhoto(this, cinfo.personId);
        }
        
        CallUtil.startPlay(this);
    }

    private void updateInCallBackground(int type)
    {
        int resId;
        // Type 1 gives the connected gradient and 2 the ended one. 0 and any other value, such as
        // 5, fall to the unidentified gradient.
        switch(type)
        {
            case 2:
                resId = R.drawable.bg_in_call_gradient_ended;
                break;
            case 1:
                resId = R.drawable.bg_in_call_gradient_connected;
                break;
            case 0:
            default:
                resId = R.drawable.bg_in_call_gradient_unidentified;
                break;
        }
        
        mMainFrame.setBackgroundResource(resId);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        
        if(keyCode == KeyEvent.KEYCODE_CALL)
        {
            CallUtil.stopPlay();
            updateInCallBackground(1);
            mCallCard.active();
            _dialpadButton.setVisibility(View.VISIBLE);
            mRotate.setVisibility(View.GONE);
            handled = true;
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            CallUtil.stopPlay();
            updateInCallBackground(2);
            _dialpadButton.setVisibility(View.GONE);
            mCallCard.disconnected();
            mRotate.setVisibility(View.GONE);
        }

        return handled || super.onKeyDown(keyCode, event);
    }
}
