/*
 * Runs the main screen, where the user enters a caller number or picks one from contacts, can
 * choose a time of day, and then starts a simulated incoming-call screen either at once or through
 * TimerManager. onCreate wires the input form, the menu grid and the ad view, shows one randomly
 * chosen promotion in portrait only, and then runs the update check. The update check reads stored
 * version data and may start a background server query, which writes its results back to
 * preferences for use on a later launch. The fields _isSetTimer, _calendar and _selectedTime are
 * shared between the time picker callback and fakeCall, so a time picked earlier decides whether
 * Go starts the call screen or schedules it.
 */
package com.galmera.scf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.admob.android.ads.AdView;
import com.galmera.ad.AdInfo;
import com.galmera.ad.AdMgr;
import com.galmera.logger.AndroidLogger;
import com.galmera.logger.LoggerFactory;
import com.galmera.rpc.config.Config;
import com.galmera.rpc.update.CheckVersionData;
import com.galmera.rpc.update.UpdateBase;
import com.galmera.scf.preference.PreferenceMgr;
import com.galmera.scf.util.TimerManager;
import com.galmera.scf.view.MenuPanel;
import com.galmera.scf.view.MenuPanelAdapter;
import com.galmera.util.ContactHelper;
import com.galmera.util.DialogAction;
import com.galmera.util.DialogHelper;
import com.galmera.util.ToastUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CallFakeActivity extends Activity implements MenuPanel {
    /**
     * Result code that ContactFilterList sets when it returns a number; onActivityResult checks
     * for this value rather than RESULT_OK.
     */
    public static final int GET_NUMBER_SUCCESS = 11;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public static final int REQ_NUMBER = 1;

    private EditText _address;
    private Button _setTimerButton;
    private Button _setCancelButton;
    private TextView _timerDescTextView;

    /**
     * True from the moment a time is picked until cancelTimer; fakeCall uses it to choose a
     * scheduled call over an immediate one.
     */
    private boolean _isSetTimer = false;
    /**
     * Reused on each pick: setTimer resets it to now, onTimeSet replaces the hour and minute, and
     * sendDelayFakeCall reads its millis as the trigger time.
     */
    private Calendar _calendar = Calendar.getInstance();
    /**
     * The "HH:mm" text of the chosen time, shown in the label and in the scheduling toast.
     */
    private String _selectedTime;

    private TextView _nameView;
    /**
     * Static, so the picked contact name outlives this instance; init writes it back into the name
     * view when the activity is created again in the same process.
     */
    private static String name = "";
    private PreferenceMgr _preferenceMgr;

    /** menu Panel start */
    private GridView _menuPanelGrid;
    private MenuPanelAdapter _menuPanelAdapter;
    /**
     * Icons and labels are parallel arrays indexed by grid position, and their order must match
     * the switch in initShortcut: 0 go, 1 setting, 2 feedback, 3 about.
     */
    private Integer[] _menuPanelIcons = {
            R.drawable.go, R.drawable.setting, R.drawable.feedback, R.drawable.about_green
    };
    private Integer[] _menuPanelStrings = {
            R.string.go, R.string.setting, R.string.feedback, R.string.about
    };
    /** menu Panel end */

    private static int SDK_DONUT = Build.VERSION_CODES.DONUT;
    /**
     * Build.VERSION.SDK holds the API level as a string; it is parsed once and compared with DONUT
     * to choose the call screen class.
     */
    private static int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_main);

        init();
        initShortcut();
        initAdView();

        // The logger must be installed before checkUpdate, which logs through
        // LoggerFactory.logger.
        LoggerFactory.setLogger(new AndroidLogger());
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the promotion list is never given an adapter.
        if (!isLandscape) {
            initListView();
        }

        // Created before checkUpdate, which reads and writes the stored version data.
        _preferenceMgr = new PreferenceMgr(this);
        checkUpdate();
    }

    /**
     * Compares this build's version code with the latest code that an earlier server check stored.
     * Example: build 5 with stored 7 takes the dialog path, while stored 5 takes the server path.
     */
    private void checkUpdate() {
        // The version_code string resource must parse as an int; otherwise this throws
        // NumberFormatException.
        int versionCode = Integer.valueOf(getString(R.string.version_code));
        int latestVersionCode = _preferenceMgr.getLatestVersionCode();
        if (versionCode < latestVersionCode) {
            LoggerFactory.logger.error(getClass(), "versionCode < latestVersionCode", versionCode,
                    latestVersionCode);
            // remind about a newer version at most every three days
            if (_preferenceMgr.getLastPopNewVersionTime() + PreferenceMgr.POP_NEW_VERSION_INTERVAL < System
                    .currentTimeMillis()) {
                popNewVersion();
                _preferenceMgr.setLastPopNewVersionTime(System.currentTimeMillis());
            }
        } else {
            // ask the server at most every six days
            if (_preferenceMgr.getLastCheckTime() + PreferenceMgr.CHECK_VERSION_INTERVAL < System
                    .currentTimeMillis()) {
                LoggerFactory.logger.error(getClass(), "checkUpdateFromServer");
                checkUpdateFromServer();
            }
        }
    }

    /**
     * Runs the RPC on a plain thread to keep it off the UI thread, and only writes preferences, so
     * a newer version is announced by checkUpdate on a later launch. Only the already-newest case
     * saves the check time, so after an RPC error the check is due again on the next launch.
     */
    private void checkUpdateFromServer() {
        // Declared final so the anonymous thread can read it.
        final int versionCode = Integer.valueOf(getString(R.string.version_code));
        new Thread() {
            @Override
            public void run() {
                CheckVersionData result = UpdateBase.chechUpdate(Config.APP_ID_SCF, versionCode);
                // Any other value is ignored.
                switch (result.checkResult) {
                case CheckVersionData.ALREADY_NEWEST_VERSION:
                    LoggerFactory.logger.error(CallFakeActivity.class, "ALREADY_NEWEST_VERSION");
                    _preferenceMgr.setLastCheckTime(System.currentTimeMillis());
                    break;
                case CheckVersionData.HAS_NEWER_VERSION:
                    LoggerFactory.logger.error(CallFakeActivity.class, "HAS_NEWER_VERSION");
                    _preferenceMgr.setApkDownloadLink(result.apkDownloadLink);
                    _preferenceMgr.setChangeLog(result.changeLog);
                    // Once this is stored, later launches take the reminder branch of checkUpdate
                    // instead of asking the server again.
                    _preferenceMgr.setLatestVersionCode(result.latestVersionCode);
                    break;
                case CheckVersionData.RPC_ERROR:
                    LoggerFactory.logger.error(CallFakeActivity.class, "RPC_ERROR");
                    break;
                }
            }
        }.start();
    }

    /**
     * Joins the stored change log with the stored download link, then shows a two-button dialog;
     * the positive action opens a market search for this app's package, and the negative one has
     * no action because null is passed.
     */
    private void popNewVersion() {
        String message = _preferenceMgr.getChangeLog();
        message += "\n\nYou can download it at google market by clicking 'Update' button below." + "\n\nOr you can download it by the web link:\n"
                + _preferenceMgr.getApkDownloadLink();
        DialogHelper.showInfoDialog(CallFakeActivity.this,
                message, R.string.newer_version_available, R.string.check_it_on_market,
                R.string.remind_me_later, new DialogAction() {
                    @Override
                    public void doAction() {
                        Uri uri = Uri.parse("market://search?q=pname:com.galmera.scf");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }, null);
    }

    private void initAdView() {
        AdView ad = (AdView) findViewById(R.id.ad);
        ad.setRequestInterval(60);
    }

    /**
     * Shows one randomly chosen promotion as the only row of the list; tapping it opens a market
     * search for that product's package name.
     */
    private void initListView() {
        About about = new About();
        ArrayList<About.Product> products = new ArrayList<About.Product>();
        // Final so the click listener can read it; because the list holds only this product, the
        // listener ignores the position.
        final About.Product pdt;
        AdInfo[] adinfo = new AdInfo[] {
                new AdInfo(R.string.spc_title, R.string.spc_detail, R.string.spc_package,
                        R.drawable.logo_spc),
                new AdInfo(R.string.list_title, R.string.list_detail, R.string.list_package,
                        R.drawable.logo_stl),
                        new AdInfo(R.string.ssf_title, R.string.ssf_detail, R.string.ssf_package,
                                R.drawable.ssf_logo),
                new AdInfo(R.string.sqd_title, R.string.sqd_detail, R.string.sqd_package,
                        R.drawable.logo_sqd),
                new AdInfo(R.string.aqd_title, R.string.aqd_detail, R.string.aqd_package,
                        R.drawable.logo_aqd),
         };
        // the first ad appears in two of the six slots
        int[] index = new int[] {
                0, 0, 1, 2, 3, 4
        };
        // The random slot is mapped through index to an adinfo entry; for example, slot 1 maps to
        // entry 0 and slot 5 maps to entry 4.
        AdInfo selectAdInfo = adinfo[index[AdMgr.getRandom(index.length)]];
        pdt = about.new Product(selectAdInfo.logoRes, getString(selectAdInfo.titleRes),
                getString(selectAdInfo.detailRes), getString(selectAdInfo.packageNameRes));
        products.add(pdt);
        final ListView adList = (ListView) findViewById(R.id.ad_list_view);
        About.ProductAdapter adapter = about.new ProductAdapter(this, products);
        adList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                String packageName = pdt.getPackageName();
                Uri uri = Uri.parse("market://search?q=pname:" + packageName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }

        });

        adList.setAdapter(adapter);
    }

    private void initShortcut() {
        _menuPanelGrid = (GridView) findViewById(R.id.menu_grid);
        _menuPanelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Positions follow the order of _menuPanelIcons and _menuPanelStrings; any other
                // position does nothing.
                switch (position) {
                case 0:
                    fakeCall();
                    break;
                case 1:
                    setting(false);
                    break;
                case 2:
                    feedback();
                    break;
                case 3:
                    about();
                    break;
                }
            }
        });
        // The adapter is given this activity, which implements MenuPanel's count, icon and label
        // methods below.
        _menuPanelAdapter = new MenuPanelAdapter(this);
        _menuPanelGrid.setAdapter(_menuPanelAdapter);
    }

    /**
     * Binds the form's views and buttons, then shows any contact name kept in the static field.
     */
    private void init() {
        _address = (EditText) findViewById(R.id.address);

        Button contactButton = (Button) findViewById(R.id.from_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContactView();
            }

        });

        _setCancelButton = (Button) findViewById(R.id.cancel);
        _setCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelTimer();
            }
        });

        _setTimerButton = (Button) findViewById(R.id.set_timer);
        _setTimerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTimer();
            }
        });

        _timerDescTextView = (TextView) findViewById(R.id.timer_desc);

        _nameView = (TextView) findViewById(R.id.contact_name);

        _nameView.setText(name);

    }

    /**
     * Clears only the flag and the label; _calendar keeps the old time, but nothing reads it while
     * the flag is false.
     */
    private void cancelTimer() {
        _isSetTimer = false;
        _timerDescTextView.setText("");
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute.
     */
    private void setTimer() {
        int hour;
        int minute;

        _calendar.setTimeInMillis(System.currentTimeMillis());

        hour = _calendar.get(Calendar.HOUR_OF_DAY);
        minute = _calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Reset to now first so the date part is today; picking 14:05 then gives today at
                // 14:05:00.000.
                _calendar.setTimeInMillis(System.currentTimeMillis());
                _calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                _calendar.set(Calendar.MINUTE, minute);
                _calendar.set(Calendar.SECOND, 0);
                _calendar.set(Calendar.MILLISECOND, 0);
                long time = _calendar.getTimeInMillis();
                // Shown in 24-hour form, as the picker gives it. For example, 14:05 shows as "14:05".
                DateFormat format = new SimpleDateFormat("HH:mm");
                _selectedTime = format.format(new Date(time));
                _timerDescTextView.setText("At: " + _selectedTime);
                // Set only when a time is confirmed, so dismissing the picker leaves the earlier
                // state as it was.
                _isSetTimer = true;

                ToastUtil.alertShort(CallFakeActivity.this, R.string.press_go);
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * The picker's answer comes back through onActivityResult under REQ_NUMBER.
     */
    private void showContactView() {
        Intent i = new Intent(CallFakeActivity.this, ContactFilterList.class);
        startActivityForResult(i, REQ_NUMBER);
    }

    /**
     * Reads the trimmed number, and if it is empty shows a toast and stays on screen. Otherwise it
     * looks up a contact name, then either schedules the call or starts it, and finishes the
     * activity in both cases.
     */
    private void fakeCall() {
        String address = _address.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            ToastUtil.alertShort(CallFakeActivity.this, R.string.empty_address);
        } else {
            String name = ContactHelper.getContactInstance().getNameByNumber(this, address);

            // With no matching contact, the typed text becomes the caller name and the number is
            // blanked; for example, typing "555" sends name "555" and number "".
            if (TextUtils.isEmpty(name)) {
                name = address;
                address = "";
            }

            if (_isSetTimer) {
                // The scheduled path rereads the field and does its own name lookup, so it does
                // not use the name and address prepared above.
                sendDelayFakeCall();
            } else {
                sendFakeCall(name, address);
            }

            finish();
        }
    }

    private void sendFakeCall(String name, String address) {
        Intent i;
        // Versions above DONUT use InCallScreen20; DONUT and below use InCallScreen15, which reads
        // the "name" and "number" extras set here.
        if (SDK_VERSION > SDK_DONUT) {
            i = new Intent(CallFakeActivity.this, InCallScreen20.class);
        } else {
            i = new Intent(CallFakeActivity.this, InCallScreen15.class);
        }
        i.putExtra("name", name);
        i.putExtra("number", address);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_NUMBER:
            // Only a successful pick changes the fields; backing out of the picker leaves them as
            // they were.
            if (resultCode == GET_NUMBER_SUCCESS) {
                Bundle bundle = data.getExtras();
                _address.setText(bundle.getString("number"));
                _nameView.setText(bundle.getString("name"));
                // Kept in the static field so init can restore it when the activity is created
                // again.
                name = bundle.getString("name");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public int getMenuIconResId(int position) {
        // The position must be 0 to 3, the length of the arrays; any other value throws
        // ArrayIndexOutOfBoundsException.
        return _menuPanelIcons[position];
    }

    @Override
    public int getMenuItemsCount() {
        return _menuPanelIcons.length;
    }

    @Override
    public int getMenuTextResId(int position) {
        return _menuPanelStrings[position];
    }

    private void about() {
        Intent i = new Intent(this, About.class);
        startActivity(i);
    }

    private void feedback() {
        Intent i = new Intent(this, FeedBack.class);
        startActivity(i);
    }

    /**
     * The flag is passed as the "isfirst" extra; the menu always passes false.
     */
    private void setting(boolean isFirst) {
        Intent i = new Intent(this, Setting.class);
        i.putExtra("isfirst", isFirst);
        startActivity(i);
    }

    /**
     * Rereads the number, looks up a name, and hands both to TimerManager together with the
     * trigger time in _calendar.
     */
    private void sendDelayFakeCall() {
        String address = _address.getText().toString().trim();
        String name = ContactHelper.getContactInstance().getNameByNumber(this, address);
        TimerManager.sendDelayFakeCall(this, address, name, _calendar.getTimeInMillis());

        // _selectedTime is always set when this runs, because onTimeSet sets it together with
        // _isSetTimer.
        ToastUtil.alertShort(CallFakeActivity.this, "Incoming call will be: " + _selectedTime);
    }

}
