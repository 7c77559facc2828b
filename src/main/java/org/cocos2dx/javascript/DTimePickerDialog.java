/*
 * A time picker dialog that shows the chosen time in its title and reports it to a
 * CompleteBtnListener. The constructors record the starting hour and minute, and onTimeChanged
 * keeps them and the title in step with the picker. onClick hands the values to the listener on
 * the positive button. If the picker changes before setTitleLang runs, the title prefix is the
 * text "null".
 */
package org.cocos2dx.javascript;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

public class DTimePickerDialog extends TimePickerDialog {
   int hour = 12;
   int min = 0;
   String titleStr;
   CompleteBtnListener completeListener;
   
   public DTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
		   int hourOfDay, int minute, boolean is24HourView) {
	   super(context, theme, callBack, hourOfDay, minute, is24HourView);
	   hour = hourOfDay;
	   min = minute;
   }
   
   public DTimePickerDialog(Context context, OnTimeSetListener callBack,
                   int hourOfDay, int minute, boolean is24HourView) {
    super(context, callBack, hourOfDay, minute, is24HourView);
    hour = hourOfDay;
    min = minute;
   }
   
   public void setTitleLang(String lang)
   {
	   titleStr = lang;
	   String hourStr ="0"+hour;
	   String minStr ="0"+min;
	   
	   // Keeps the last two characters of the zero-prefixed value: 7 gives "07", and 12 gives
	   // "012" and then "12".
	   hourStr  = hourStr.substring(hourStr.length() - 2);
	   minStr  = minStr.substring(minStr.length() - 2);
	   setTitle(titleStr+hourStr+":"+minStr);
   }
   
   public void setCompleteBtnClick(CompleteBtnListener listener)
   {
	   completeListener = listener;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which) {
	   // super.onClick is not called, so the callBack given to the constructor is not run here.
	   // completeListener must be set before the positive button is pressed.
	   if(which == BUTTON_POSITIVE) completeListener.completeBtnListener(hour,min);
   }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
  	String hourStr ="0"+hourOfDay;
	String minStr ="0"+minute;
	
	hourStr  = hourStr.substring(hourStr.length() - 2);
	minStr  = minStr.substring(minStr.length() - 2);
    setTitle(titleStr+hourStr+":"+minStr);
    hour = hourOfDay;
    min = minute;
  }

  public abstract static class CompleteBtnListener
  {
	  abstract void completeBtnListener(int hourOfDay,int min);
  }
}
