/*
 * Shows a simulated incoming call for the "name" and "number" extras. It inflates a call card into
 * the panel, fills in the card, loads a photo when the number matches a contact, and starts
 * playback through CallUtil. The call key answers: it stops playback, marks the card active and
 * shows the dialpad button. The back key stops playback and marks the card disconnected before
 * normal back handling runs.
 */
package com.galmera.scf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galmera.scf.util.CallUtil;
import com.galmera.util.ContactHelper;
import com.galmera.util.ContactInfo;

public class InCallScreen15 extends Activity{

    CallCard15 mCallCard;

    Button _dialpadButton;

    String _name;
    String _number;

    private ViewGroup mInCallPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.incall_screen15);

        _name = getIntent().getStringExtra("name");
        _number = getIntent().getStringExtra("number");

        init();
    }

    private void init() {
        mInCallPanel = (ViewGroup) findViewById(R.id.inCallPanel);

        _dialpadButton = (Button) findViewById(R.id.dialpad_button);

        mCallCard = (CallCard15) getLayoutInflater().inflate(R.layout.call_card_popup15,
                mInCallPanel).findViewById(R.id.callCard);

        mCallCard.setUpperTitle(getString(R.string.card_title_incoming_call));

        mCallCard.setCallerInfo(_name, _number);

        // When the number is empty, as when the typed text matched no contact, the name is used
        // for the lookup instead; for example, name "555" with number "" looks up "555".
        String number = _number;
        if (TextUtils.isEmpty(number)) {
            number = _name;
        }

        ContactInfo cinfo = ContactHelper.getContactInstance().getContactInfoByNumber(this, number);
        // A null result means no contact matched, and the card keeps its default photo.
        if (cinfo != null) {
            mCallCard.setPhoto(this, cinfo.personId);
        }

        CallUtil.startPlay(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            CallUtil.stopPlay();
            mCallCard.displayMainCallStatus(CallCard15.STATE_ACTIVE);
            mCallCard.active();
            _dialpadButton.setVisibility(View.VISIBLE);
            // The call key is consumed, while back falls through to the default handling, which by
            // default finishes the activity.
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                CallUtil.stopPlay();
                mCallCard.displayMainCallStatus(CallCard15.STATE_DISCONNECTED);
                _dialpadButton.setVisibility(View.GONE);
                mCallCard.disconnected();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
