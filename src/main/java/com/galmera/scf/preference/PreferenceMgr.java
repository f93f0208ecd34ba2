/*
 * Keeps state for checking for newer app versions, such as the download link, change log, version
 * code and timestamps, in a private preferences file named SCF. That file is separate from the
 * default preferences used by TimerManager and CallUtil. Getters fall back to an empty string or
 * zero when a key was never written, and each setter commits its single key at once.
 */
package com.galmera.scf.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceMgr {
    
  private static final String SCF_PREF="SCF";
  private static final String CHANGE_LOG="changelog";
  private static final String APK_DOWNLOAD_LINK="apk_download_link";
  private static final String LAST_CHECK_TIME="last_check_time";
  private static final String LAST_POP_NEW_VERSION_TIME="last_pop_new_version_time";
  private static final String LATEST_VERSION_CODE="latest_version_code";
  
  /** The check version interval in milliseconds, default is 6 days */
  public static final long CHECK_VERSION_INTERVAL = 6 * 24 * 3600000L;
  
  /** The latest pop new version tip interval in milliseconds, default is 3 days */
  public static final long POP_NEW_VERSION_INTERVAL = 3 * 24 * 3600000L;
  
  private Context _context=null;
  SharedPreferences _pref=null;
  
  public PreferenceMgr(Context ctx) {
    _context = ctx;
    
    // MODE_PRIVATE limits the file to this app; the handle is fetched once and reused by every
    // accessor.
    _pref = _context.getSharedPreferences(SCF_PREF, Context.MODE_PRIVATE);
  }
  
  public String getApkDownloadLink() {
    return _pref.getString(APK_DOWNLOAD_LINK, "");
  }
  
  public void setApkDownloadLink(String downloadLink) {
    SharedPreferences.Editor editor = _pref.edit();
   
    editor.putString(APK_DOWNLOAD_LINK, downloadLink);
    
    // commit writes to disk before returning, on the calling thread, and its success flag is not
    // checked.
    editor.commit();
  }
  
  public String getChangeLog() {
    return _pref.getString(CHANGE_LOG, "");
  }
  
  public void setChangeLog(String changeLog) {
    SharedPreferences.Editor editor = _pref.edit();
    
    editor.putString(CHANGE_LOG, changeLog);
    
    editor.commit();
  }
  
  public long getLastCheckTime() {
    // The default of 0 is the epoch, so a time that was never stored reads as very old.
    return _pref.getLong(LAST_CHECK_TIME, 0);
  }
  
  public void setLastCheckTime(long time) {
    SharedPreferences.Editor editor = _pref.edit();
    
    editor.putLong(LAST_CHECK_TIME, time);
    
    editor.commit();
  }
      
  public long getLastPopNewVersionTime() {
    return _pref.getLong(LAST_POP_NEW_VERSION_TIME, 0);
  }
  
  public void setLastPopNewVersionTime(long time) {
    SharedPreferences.Editor editor = _pref.edit();
    
    editor.putLong(LAST_POP_NEW_VERSION_TIME, time);
    
    editor.commit();
  }
  
  public int getLatestVersionCode() {
    return _pref.getInt(LATEST_VERSION_CODE, 0);
  }
  
  public void setLatestVersionCode(int vcode) {
    SharedPreferences.Editor editor = _pref.edit();
    
    editor.putInt(LATEST_VERSION_CODE, vcode);
    
    editor.commit();
  }
}
