/*
 * Preference screen built from the setting XML resource, with the keys its entries are stored
 * under.
 */
package com.galmera.scf;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class Setting extends PreferenceActivity {

	public static final String PREF_ENABLE_NOTI = "ssf_noti";
	public static final String PREF_NOTI_RINGTONE = "ssf_noti_ringtone";
	public static final String PREF_ENOTI_VIBRATE = "ssf_noti_vibrate";
	public static final String KEY_SELECT_ICON = "ssf_noti_select_icon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		setTitle(R.string.setting_title);
		// The normal title is replaced only when the intent carries isfirst as true; a missing
		// extra counts as false.
		boolean isFirst = this.getIntent().getBooleanExtra("isfirst", false);
		if (isFirst) {
			setTitle(R.string.setting_title_first);
		}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Adds nothing to the default click handling.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
