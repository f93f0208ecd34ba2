/*
 * Plain holder for one saved timer, as returned by TimerManager.loadTimer.
 */
package com.galmera.scf.util;

public class TimerItem {
  public String address;
  public String name;
  public long time;
}
