/*
 * Callback base: subclasses must handle the chosen Date, while cancel does nothing unless
 * overridden.
 */
package com.melsarel.green.one.custom.view.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

  public abstract void onDateTimeSet(Date date);

  public void onDateTimeCancel(){

  };


}
