/*
 * Runs the app's settings screen. It inflates one of four preference layouts, chosen by the
 * version checks and the package name, then fills several list preferences at runtime: Gmail
 * accounts and labels, font sizes, popup styles, animations and message order. It also wires
 * preference clicks to previews, pickers, dialogs and external intents. getPrefs runs at the end
 * of onCreate: it reads stored values into fields, registers the activity as a shared-preference
 * listener and syncs enabled states and summaries. onSharedPreferenceChanged then handles each
 * changed key and may set bRunGmailCheck or bStartService, which only applychangesandfinish acts
 * on, just before it finishes the activity.
 */
package com.elnetra.notificationoldlite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The same instance shows the preferences and listens for changes to the default shared
 * preferences. getPrefs registers it and onDestroy unregisters it, so callbacks arrive only
 * between those two points.
 */
public class AlertPopupSettingsMain_Pref extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Snapshots of the private "myCustomSharedPrefs" file, taken in getPrefs. Each is an empty
	 * string when its key is unset, except popupstylePref, which falls back to "red".
	 */
	String headercolorPref, bodycolorPref, footercolorPref, resetcolorPref, backgroundcolorPref, customPref;
	/**
	 * Checkbox states cached from the default preferences by getPrefs, each false when its key is
	 * missing. The Gmail, SMS and missed-call fields are read only when utl.IsMeVersion2 is false.
	 * The Gmail field is also forced to false when the device has no account of type "com.google".
	 */
	boolean CheckboxPreferenceEnableAlertBox, 
				CheckboxPreferenceEnableScreenOn, 
				CheckboxPreferenceEnableVibration, 
				CheckboxPreferenceEnableGmail,
				CheckboxPreferenceEnableSMS,
				CheckboxPreferenceEnableMissedCall,
				CheckboxPreferenceOverLockScreen,
				CheckboxPreferenceEnableRound,
				CheckboxPreferenceEnableQuietTime,
				CheckboxPreferenceEnableVibQuietTime;
								
	String ListPreference;
	String editTextPreference,  secondEditTextPreference;
    String  popupstylePref;
	/**
	 * Ringtone choices as stored strings. A missing key yields the literal text
	 * "DEFAULT_NOTIFICATION_URI", not a parsed URI.
	 */
	String ringtonePreference,ringtonePreference_sms,ringtonePreference_gmail,ringtonePreference_reminder;
	/**
	 * Holds the ColorPickerDialog created most recently by the header, body or footer color click
	 * handler; each click replaces the previous reference.
	 */
	Dialog dialog;
	/**
	 * Helper used for most shared-preference reads and writes, for the version checks
	 * (IsMeVersion2, IsMeFullVersion, IsICSorAbove) and for toasts and intent flags.
	 */
	Utilities utl = new Utilities();
	/**
	 * Set in onCreate when no first-launch date is stored. It only decides whether onCreate runs
	 * checkGmailConfiguredCheck.
	 */
	boolean bfirsttime=false;
	/**
	 * Set by changes that need a Gmail rerun. Consumed and cleared in applychangesandfinish.
	 */
	boolean bRunGmailCheck=false;
	/**
	 * Set by changes that need ServiceScreenOn started. Consumed and cleared in
	 * applychangesandfinish.
	 */
	boolean bStartService=false;
	/**
	 * Cleared by the exclusion and ringtone click handlers and set back to true at the start of
	 * every onSharedPreferenceChanged call.
	 */
	boolean bRingtonePressed=true;
	/**
	 * Must run after a preference layout is inflated: it calls findPreference for keys of that
	 * layout and uses the results without null checks. Besides setting fields, enabled states and
	 * summaries, it can write to shared storage. It stores "GmailStatus" = "OFF" when no Google
	 * account exists, and "listviewanimation" = "0" when utl.IsMeFullVersion is false.
	 */
	private void getPrefs()
	     {
	         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	         // Registering here and unregistering in onDestroy keeps onSharedPreferenceChanged
	         // active for the activity's lifetime. Every write to the default preferences then
	         // reaches it, including writes made by the preference widgets on this screen.
	         prefs.registerOnSharedPreferenceChangeListener(this); 
	         
	         CheckboxPreferenceEnableAlertBox = prefs.getBoolean("checkboxalertpopup", false);
	         CheckboxPreferenceEnableQuietTime = prefs.getBoolean("checkboxquiettime", false);
	         CheckboxPreferenceEnableVibQuietTime = prefs.getBoolean("checkboxallowvibquiettime", false);
	         CheckboxPreferenceEnableVibration = prefs.getBoolean("checkboxvibrations", false);
	         CheckboxPreferenceOverLockScreen = prefs.getBoolean("checkboxoverlockscreen", false);
	         CheckboxPreferenceEnableRound = prefs.getBoolean("checkboxroundpic", false);
	         
	       
	       
	         // In this method the Gmail, SMS and missed-call values are read, and their
	         // preferences looked up, only when utl.IsMeVersion2 is false.
	         if (!utl.IsMeVersion2(getApplicationContext()) ){
	        	 CheckboxPreferenceEnableGmail = prefs.getBoolean("checkboxgmail", false);
		         CheckboxPreferenceEnableSMS = prefs.getBoolean("checkboxsms", false);
		         CheckboxPreferenceEnableMissedCall = prefs.getBoolean("checkboxmissedcall", false);
		         // The five account and label picker pairs follow the Gmail checkbox: all are
		         // disabled when it is off and enabled when it is on.
		         if (prefs.getBoolean("checkboxgmail", false)==false) DisableGmailRelated();
		         else  EnableGmailRelated();
	        	 
	         }
	       
	         // With the master switch off, both receivers are disabled and the SMS, missed-call
	         // and Gmail options are greyed out. With it on, each receiver whose own checkbox is on
	         // is enabled.
	         if (prefs.getBoolean("checkboxalertpopup", false)==false) {
	        	 DisableBroadcasts();
	        	
	        	 if (!utl.IsMeVersion2(getApplicationContext()) ){
	        		 // Disables slot 1's account picker, the Gmail checkbox and, in the full
	        		 // version, slot 1's label list. The next lines also disable the Gmail,
	        		 // missed-call and SMS checkboxes, so the user cannot turn features on under a
	        		 // disabled master switch.
	        		 TotalDisableGmailRelated();
	        		 
			         CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
			         ckboxPreferenceCategory.setEnabled(false);
			         CheckBoxPreference ckboxPreferenceCategoryMissed = (CheckBoxPreference)findPreference("checkboxmissedcall");
			         ckboxPreferenceCategoryMissed.setEnabled(false);
			         CheckBoxPreference ckboxPreferenceCategorySMS = (CheckBoxPreference)findPreference("checkboxsms");
			         ckboxPreferenceCategorySMS.setEnabled(false);
		             
	        	 }
	             
	
	         }else {
	        	 
	        	
	        	 // Asks for a service start only when ServiceScreenOn's static flag says it is not
	        	 // running. The start itself happens later, in applychangesandfinish. If reading
	        	 // the flag throws, the exception is swallowed and bStartService keeps its value.
	        	 try {if (ServiceScreenOn.bServiceStarted==false) bStartService=true;} catch (Exception ee){
	        	}
	        	 
		         EnableBroadcasts();
		         if (!utl.IsMeVersion2(getApplicationContext()) ){
		        	 if (prefs.getBoolean("checkboxgmail", false)) EnableGmailRelated();
		        	 
			         CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
			         ckboxPreferenceCategory.setEnabled(true);
			         CheckBoxPreference ckboxPreferenceCategoryMissed = (CheckBoxPreference)findPreference("checkboxmissedcall");
			         ckboxPreferenceCategoryMissed.setEnabled(true);
			         CheckBoxPreference ckboxPreferenceCategorySMS = (CheckBoxPreference)findPreference("checkboxsms");
			         ckboxPreferenceCategorySMS.setEnabled(true);
		         }
	        
	         }
	         // Colors, style and preview choices come from a separate private preferences file.
	         // Changes to that file do not reach the listener, which is registered on the default
	         // preferences only.
	         SharedPreferences mySharedPreferences = getSharedPreferences("myCustomSharedPrefs",
	        	      Context.MODE_PRIVATE);    
	         	customPref = mySharedPreferences.getString("preview", "");
	         	headercolorPref = mySharedPreferences.getString("headercolor", "");
		        backgroundcolorPref = mySharedPreferences.getString("backgroundcolor", "");
		        bodycolorPref = mySharedPreferences.getString("bodycolor", "");
		        popupstylePref = mySharedPreferences.getString("popupstyle", "red");
		        footercolorPref = mySharedPreferences.getString("footercolor", "");
		        resetcolorPref = mySharedPreferences.getString("resetcolor", "");
		        
		        ringtonePreference = prefs.getString("ringtonePref", "DEFAULT_NOTIFICATION_URI");
		        ringtonePreference_sms = prefs.getString("ringtonePref_sms", "DEFAULT_NOTIFICATION_URI");
		        ringtonePreference_reminder = prefs.getString("ringtonePref_reminder", "DEFAULT_NOTIFICATION_URI");
		        ringtonePreference_gmail = prefs.getString("ringtonePref_gmail", "DEFAULT_NOTIFICATION_URI");
		        
	           if (!utl.IsMeVersion2(getApplicationContext()) ){
	        	    
		        	// The quiet-time summaries show the stored start and end strings as they are;
		        	// an unset value shows as an empty summary.
		        	Preference customPrefstartTimePref = findPreference("customPrefStartTime");
		        	customPrefstartTimePref.setSummary(prefs.getString("starttime",""));
		        	Preference customPrefEndTimePref = findPreference("customPrefEndTime");
		        	customPrefEndTimePref.setSummary(prefs.getString("endtime",""));
		        	Preference NotificationReminder = findPreference("notificationreminder");
		        	// The reminder summary is fixed help text here. It does not show the stored
		        	// value.
		        	NotificationReminder.setSummary("When do you want this app to remind you if have missed the notification(s)?");
		        	
		        	
	          }
		        // Each font and size summary shows the raw stored value, empty when none is
		        // stored. The message-order summary falls back to "Grouped".
		        Preference HeaderFontPref = findPreference("headerfont");
					HeaderFontPref.setSummary(prefs.getString("headerfont",""));
				Preference BodyFontPref = findPreference("bodyfont");
					BodyFontPref.setSummary(prefs.getString("bodyfont",""));
				Preference DateFontPref = findPreference("datefont");
					DateFontPref.setSummary(prefs.getString("datefont",""));
				Preference DateFontSizePref = findPreference("datefontsize");
					DateFontSizePref.setSummary(prefs.getString("datefontsize",""));
				Preference BodyFontSizePref = findPreference("bodyfontsize");
					BodyFontSizePref.setSummary(prefs.getString("bodyfontsize",""));
				Preference HeaderFontSizePref = findPreference("headerfontsize");
					HeaderFontSizePref.setSummary(prefs.getString("headerfontsize",""));
				Preference messagesorderPref = findPreference("messagesorder");
					messagesorderPref.setSummary(prefs.getString("messagesorder","Grouped"));
					
				Preference ListViewAnimationPref = findPreference("listviewanimation");
				    // The stored value is a digit string written by the list that
				    // PopulateAnimationList fills, mapped back to the same labels; "3", for
				    // example, becomes "Curtain down". An integer outside 0 to 4 keeps its digits
				    // as the summary. A non-numeric value makes Integer.valueOf throw
				    // NumberFormatException.
				    String animation = prefs.getString("listviewanimation", "0");
				    switch (Integer.valueOf(animation)) {
	                case 0: animation ="No Animation"; break;
	                case 1: animation ="Wave"; break;
	                case 2: animation ="Running up"; break;
	                case 3: animation ="Curtain down"; break;
	                case 4: animation ="Flash"; break;
					
				    }
					ListViewAnimationPref.setSummary(animation);
					
	        if (!utl.IsMeVersion2(getApplicationContext()) ){
					
		        	// Account picker summaries show the address chosen for each slot: listPref for
		        	// slot 1, then listPref2 to listPref5.
		        	Preference EmailPref = findPreference("listPref");
			        EmailPref.setSummary(prefs.getString("listPref",""));
			        
					EmailPref = findPreference("listPref2");
					EmailPref.setSummary(prefs.getString("listPref2",""));
					 EmailPref = findPreference("listPref3");
					 EmailPref.setSummary(prefs.getString("listPref3",""));
					 EmailPref = findPreference("listPref4");
					 EmailPref.setSummary(prefs.getString("listPref4",""));
					 EmailPref = findPreference("listPref5");
					 EmailPref.setSummary(prefs.getString("listPref5",""));
				
		           
					// With no account of type "com.google", Gmail is forced off: pickers are
					// disabled, "GmailStatus" becomes "OFF", and the checkbox summary gives the
					// reason, chosen by utl.IsICSorAbove. Only the cached field is cleared; the
					// stored checkbox value is left as it is.
					if (AnyGmailAccounts()==false) {   
						TotalDisableGmailRelated();
			    		utl.setStringIntoShared("GmailStatus", "OFF", getApplicationContext());
			    		
			    		CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
			    		
					        if (utl.IsICSorAbove()==false) {
					        	ckboxPreferenceCategory.setSummary("Gmail is supported only for android devices running on ICS or above");
					             
					        }else {
					        	ckboxPreferenceCategory.setSummary("There is no any gmail account found on this device");
					             
					        }
					        CheckboxPreferenceEnableGmail=false;
					}
	        }    
			 
        // When utl.IsMeFullVersion is false, the quiet-time, style, color, font, animation and
        // icon options are disabled. The round-picture checkbox is unchecked; as a persistent
        // CheckBoxPreference this also stores false. The stored animation is reset to "0", so the
        // popup uses no animation.
        if (utl.IsMeFullVersion(getApplicationContext())==false) {
        	 if (!utl.IsMeVersion2(getApplicationContext()) ){
	        	 CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxquiettime");
				 ckboxPreferenceCategory.setEnabled(false);
				 CheckBoxPreference ckboxPreferenceVibQuietTime = (CheckBoxPreference)findPreference("checkboxallowvibquiettime");
				 ckboxPreferenceVibQuietTime.setEnabled(false);
				 
				 Preference startTimePref = findPreference("customPrefStartTime");
				 startTimePref.setEnabled(false);
				 Preference endTimePref = findPreference("customPrefEndTime");
				 endTimePref.setEnabled(false);
				 Preference exclusionPref = findPreference("customPrefExclusion");
				 exclusionPref.setEnabled(false);
        	 }
		     
		     ListPreference listPreferenceCategory = (ListPreference)findPreference("popupstyle");
			 listPreferenceCategory.setEnabled(false);
			 CheckBoxPreference ckboxPreferenceRoundPic = (CheckBoxPreference)findPreference("checkboxroundpic");
			 ckboxPreferenceRoundPic.setChecked(false);
			 ckboxPreferenceRoundPic.setEnabled(false);
			 
			 ListPreference ListPreferenceAnimation = (ListPreference)findPreference("listviewanimation");
			 ListPreferenceAnimation.setEnabled(false);
			 utl.setStringIntoShared("listviewanimation", "0", getApplicationContext());
			 
			 // These locals reuse the names of the String fields and hide them inside this block;
			 // they hold Preference objects, not stored values.
			 Preference bodycolorPref = findPreference("bodycolor");
			 bodycolorPref.setEnabled(false);
			 Preference headercolorPref = findPreference("headercolor");
			 headercolorPref.setEnabled(false);
			 
			 Preference bodyfontPref = findPreference("bodyfont");
			 bodyfontPref.setEnabled(false);
			 
			 Preference bodyfontsizePref = findPreference("bodyfontsize");
			 bodyfontsizePref.setEnabled(false);
			 
			 Preference changeiconPref = findPreference("changeicon");
			 changeiconPref.setEnabled(false);

		}
	     }
		/**
		 * Returns false without querying accounts when utl.IsMeVersion2 is true. Otherwise it
		 * returns true only when AccountManager lists at least one account of type "com.google".
		 */
		public boolean AnyGmailAccounts(){
			boolean bReturn = false;
			if (!utl.IsMeVersion2(getApplicationContext()) ){
				android.accounts.Account[] accts = AccountManager.get(this).getAccountsByType("com.google");
				if (accts.length!=0) bReturn = true;
			}
    		return bReturn;
    	}
		/**
		 * Formats an epoch-millisecond time with a SimpleDateFormat pattern, in the default locale
		 * and time zone, building a new formatter on each call. With "dd/MM/yyyy hh:mm aa" the
		 * result has a two-digit day, month and hour on a 12-hour clock, followed by an AM or PM
		 * marker.
		 */
		public static String getDate(long milliSeconds, String dateFormat)
	    {
	        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
	 
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(milliSeconds);
	        return formatter.format(calendar.getTime());
	    }
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menuoptions, menu);
			return true;
		}
		  /**
		   * Shows a light-themed dialog with a single OK button. That button has no listener, so
		   * pressing it only dismisses the dialog.
		   */
		  void alert (String message) {
			    AlertDialog.Builder bld = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			    bld.setInverseBackgroundForced(true);
			    bld.setMessage(message);
			    bld.setNeutralButton("OK", null);
			    bld.create().show();
			  }
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle item selection
		    switch (item.getItemId()) {
		        case R.id.text:
		        	previewmessage();
		            return true;
		        // Forces a fresh Gmail fetch. It sets the debug flag, zeroes slot 1's last-check
		        // time and clears the message lists held statically by ServiceScreenOn. It then
		        // requests a new token only if a first-slot address is stored; otherwise a toast
		        // asks the user to set one up.
		        case R.id.text1:
		        	utl.setBooleanIntoShared("RunningGmailDebug", true, getApplicationContext());
		        	utl.setLongIntoShared("lastEmailChecked2",  0, getApplicationContext());
		        	ServiceScreenOn.strEmails ="";
		    		ServiceScreenOn.msgList.clear();
		    		if (ServiceScreenOn.msgListSorted!=null) ServiceScreenOn.msgListSorted.clear();
		    		ServiceScreenOn.msgGmail.clear();
		        	utl.ToastMessage(getApplicationContext(), true,"Getting Gmail Token...");
		        	String EmailAddress = utl.getStringFromShared("EmailAddress", "", getApplicationContext());
		    		if (EmailAddress.length() >0){
		    			GmailToken gmailtoken = new GmailToken(getApplicationContext());
			    		gmailtoken.newtoken(getApplicationContext());
		    		}else utl.ToastMessage(getApplicationContext(), true,"# No Gmail account found.Please setup one.");
		    		
		            return true;
		        case R.id.text2:
		        	RateMyApp.app_launched(AlertPopupSettingsMain_Pref.this);
		            return true;
		        // All personal log entries are kept in one shared string: text3 shows it in a
		        // dialog, text4 empties it, and text5 and text6 turn logging on and off.
		        case R.id.text3:
		        	DisplayPopupWithMessage(utl.getStringFromShared("PersonalLogging", "", getApplicationContext()));
		            return true;
		        case R.id.text4:
		        	utl.setStringIntoShared("PersonalLogging", "",getApplicationContext());
		            return true;
		        case R.id.text5:
		        	utl.setBooleanIntoShared("EnabledLogging", true, getApplicationContext());
		            return true;
		        case R.id.text6:
		        	utl.setBooleanIntoShared("EnabledLogging", false, getApplicationContext());
		            return true;
		        // Builds a sample SMS popup string: an '@'-framed timestamp, then a title, body
		        // and formatted date, each wrapped in its own pair of &c, &m and &d markers.
		        // MainActivity receives it with a sample number and the "sms" receiver tag.
		        case R.id.text7:
		        	  // The timestamp is a constant, so the sample shows the same date each time
		        	  // for a given locale and time zone.
		        	  long TimeStamp = 1407073826074L;
		              String Message1 = "@" + TimeStamp + 
		          			"@&cDDSMSDD - NameHere" + 
		          			"&c\n&mHey mate, what is the plan tonight, are we going to that place?&m" + 
		          			"\n&d" + getDate(TimeStamp,"dd/MM/yyyy hh:mm aa") +
		          			"&d";
		              Intent intent = new Intent(getBaseContext(), MainActivity.class);
				      intent.putExtra("msg", Message1); 
				      intent.putExtra("number", "123457");
				      intent.putExtra("reciever", "sms"); 
				      utl.AddFlagToIntent(intent);
				      getApplication().startActivity(intent);
		        	return true;
		         // Same missed-call sample as previewmessageMissedCall, reached from the menu
		         // instead of a preference.
		         case R.id.text8:
				      Intent intent2 = new Intent(getBaseContext(), MainActivity.class);
					  intent2.putExtra("incomingphonenumber", "123456"); 
					  intent2.putExtra("reciever", "missedcall"); 
					  utl.AddFlagToIntent(intent2);
					  getApplication().startActivity(intent2);
			          return true;
		            
		        default:
		            return super.onOptionsItemSelected(item);
		    }
		}
/**
 * Unlike the SMS sample, this one is not passed as an intent extra. It is placed in the static
 * ServiceScreenOn.strEmails, and MainActivity starts with only "reciever" = "preview".
 * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context rather
 * than this activity.
 */
public void previewmessage(){
 	        
  	  long CurrentTimeStamp = System.currentTimeMillis();
  	  // The prefix is five '@' characters followed by the current time in milliseconds, unlike the
  	  // single '@' framing of the SMS sample.
  	  String testmessage = "@@@@@" + CurrentTimeStamp + 
  			"@&cDDEmailDD - Android " + 
  			"&c\n&mHi, How you doing?\n*This is a test message" + 
  			"&m\n&d" + getDate(CurrentTimeStamp,"dd/MM/yyyy hh:mm aa") +
  			"&d";
  	 ServiceScreenOn.strEmails = testmessage;
  	 
		Intent dialogIntent = new Intent(getBaseContext(), MainActivity.class);
		dialogIntent.putExtra("reciever", "preview"); 
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(dialogIntent);
}
/**
 * Opens MainActivity as a missed-call popup for a sample number. utl.AddFlagToIntent adds the
 * flags before the start through the application context.
 */
public void previewmessageMissedCall(){
	  Intent intent = new Intent(getBaseContext(), MainActivity.class);
	  intent.putExtra("incomingphonenumber", "123456"); 
	  intent.putExtra("reciever", "missedcall"); 
	  utl.AddFlagToIntent(intent);
	  getApplication().startActivity(intent);
}
/**
 * Same payload layout as the SMS menu item, with a longer body; the constant timestamp keeps the
 * shown date fixed.
 */
public void previewmessageSMS(){
	  long TimeStamp = 1407073826074L;
      String Message1 = "@" + TimeStamp + 
  			"@&cDDSMSDD - NameHere" + 
  			"&c\n&mHello, This is a test message. You can reply back, call back or even add this into your calendar to action later - touch me to see options&m" + 
  			"\n&d" + getDate(TimeStamp,"dd/MM/yyyy hh:mm aa") +
  			"&d";
      Intent intent = new Intent(getBaseContext(), MainActivity.class);
      intent.putExtra("msg", Message1); 
      intent.putExtra("number", "123457");
      intent.putExtra("reciever", "sms"); 
      utl.AddFlagToIntent(intent);
      getApplication().startActivity(intent);
}
/**
 * Same reset as the debug menu item, but it also stores "All" as slot 1's label selection before
 * requesting a token. When no first-slot address is stored it shows an alert instead of a toast.
 */
public void previewmessageGmail(){
	
    utl.setBooleanIntoShared("RunningGmailDebug", true, getApplicationContext());
	utl.setLongIntoShared("lastEmailChecked2",  0, getApplicationContext());
	ServiceScreenOn.strEmails ="";
	ServiceScreenOn.msgList.clear();
	if (ServiceScreenOn.msgListSorted!=null) ServiceScreenOn.msgListSorted.clear();
	ServiceScreenOn.msgGmail.clear();
	utl.ToastMessage(getApplicationContext(), true,"Getting Gmail Token...");
	String EmailAddress = utl.getStringFromShared("EmailAddress", "", getApplicationContext());
	if (EmailAddress.length()>0){
		utl.setStringIntoShared("gmailLabel", "All", getApplicationContext());
		
		GmailToken gmailtoken = new GmailToken(getApplicationContext());
		gmailtoken.newtoken(getApplicationContext());
	}else
		alert("# Gmail Account (1) hasn't been setup yet. Please setup that first. \nFor testing Gmail Account(1) is used.\n\nGo to Configure Gmail Accounts - > Setup first Gmail Account (number 1)");
}
    /**
     * Unregisters the listener that getPrefs registered, so a destroyed activity receives no more
     * preference callbacks.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
	}
   
    
    /**
     * Order matters here. A layout must be inflated before any findPreference call. The list
     * preferences are filled before getPrefs reads their summaries. Click listeners are attached
     * to preferences that must exist in the chosen layout, since lookups are not null-checked.
     */
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A stored value of 0, which is also the default when the key is absent, marks this as the
        // first launch.
        Long date_firstLaunch = utl.getLongFromShared("date_firstlaunch", 0L, getApplicationContext());
        if (date_firstLaunch==0) bfirsttime=true;
          
        
        WhatsNew.app_launched(AlertPopupSettingsMain_Pref.this);
        RateMyApp.app_launched(AlertPopupSettingsMain_Pref.this);
        // Title choice: "Settings" when utl.IsMeFullVersion2 holds; otherwise "Settings (Promo)"
        // when utl.IsThisPromoTestAccount returns 1, else "Settings (Lite)".
        if (utl.IsMeFullVersion2(getApplicationContext())==true) this.setTitle("Settings");
        else{
        	if ( utl.IsThisPromoTestAccount(getApplicationContext())==1) this.setTitle("Settings (Promo)");
        	else this.setTitle("Settings (Lite)");
        }
        
        // In the full version, if the package checked by CheckIfLiteVersionExists is installed,
        // the user is offered its uninstall before going on.
        if (utl.IsMeFullVersion2(getApplicationContext())==true) {
            if (CheckIfLiteVersionExists() == true) 
            showdialogliteVersionExists();
        }
         // Four layouts are possible: the utl.IsMeVersion2 pair or the other pair, and within each
         // pair the lite layout when the package name contains "lite".
         if (utl.IsMeVersion2(getApplicationContext())){
		        if (getApplicationContext().getPackageName().contains("lite"))
		        	 addPreferencesFromResource(R.layout.preferences_2_lite);
		        else addPreferencesFromResource(R.layout.preferences_2);
        }
		else{
			  if (getApplicationContext().getPackageName().contains("lite"))
			  addPreferencesFromResource(R.layout.preferences_lite);
				else addPreferencesFromResource(R.layout.preferences);
			
	    }   
       
        // Lists are filled before getPrefs reads their stored values into summaries. Each Gmail
        // slot gets its account list. Its label list is filled only in the full version, and only
        // when that slot's EmailAddress key holds a non-empty address.
        PopulateMessageOrderList();
        if (!utl.IsMeVersion2(getApplicationContext()) ){
			populateGmails("1");
			if (utl.getStringFromShared("EmailAddress", "",getApplicationContext()).length()>0  && utl.IsMeFullVersion(getApplicationContext())) 
			 PopulateGmailLabel("1");
        }
        if (!utl.IsMeVersion2(getApplicationContext()) ){
        	
			populateGmails("2");
			
			if (utl.getStringFromShared("EmailAddress2", "",getApplicationContext()).length()>0 && utl.IsMeFullVersion(getApplicationContext())) {
				 
				 PopulateGmailLabel("2");
			}
			
			populateGmails("3");
			if (utl.getStringFromShared("EmailAddress3", "",getApplicationContext()).length()>0  && utl.IsMeFullVersion(getApplicationContext())) {
				 
				 PopulateGmailLabel("3");
			}
			populateGmails("4");
			if (utl.getStringFromShared("EmailAddress4", "",getApplicationContext()).length()>0  && utl.IsMeFullVersion(getApplicationContext())) {
				 
				PopulateGmailLabel("4");
			}
			populateGmails("5");
			if (utl.getStringFromShared("EmailAddress5", "",getApplicationContext()).length()>0  && utl.IsMeFullVersion(getApplicationContext())) {
				 
				PopulateGmailLabel("5");
			}
        }
		PopulateFontSizesList();
		PopulatePopupStyles();
		PopulateAnimationList();
		PopulateNotificationType();
		
		// The three preview entries start MainActivity with sample data: previewmessageSMS,
		// previewmessageMissedCall and previewmessageGmail hold the details.
		Preference customPrefSMS = findPreference("customPrefSMS");
		 customPrefSMS
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				
				previewmessageSMS();
				   
				
	             return true;
	         }

	     });
	     Preference customPrefMissedCall = findPreference("customPrefMissedCall");
	     customPrefMissedCall
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				
				previewmessageMissedCall();
				   
				
	             return true;
	         }

	     });
	     Preference customPrefGmail = findPreference("customPrefGmail");
		 customPrefGmail
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				
				previewmessageGmail();
				   
	             return true;
	         }

	     });
         // The exclusion, start time, reminder and end time entries are wired only in this branch.
         // Each opens its own activity through the application context with
         // FLAG_ACTIVITY_NEW_TASK.
         if (!utl.IsMeVersion2(getApplicationContext()) ){
        	
		     Preference customPrefExclusion = findPreference("customPrefExclusion");
		     customPrefExclusion
			 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
				 			
				 @Override
				 public boolean onPreferenceClick(Preference preference) {
		                
	
					 Intent dialogIntent = new Intent(getBaseContext(), QuietTimeFilter.class);
			         dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			         getApplication().startActivity(dialogIntent);
					 // Like the ringtone handlers, this clears bRingtonePressed; the next
					 // onSharedPreferenceChanged sets it back to true.
					 bRingtonePressed = false;
					 
	
		             return true;
		         }
	
		     });
	     
	     
        	Preference customPrefstart = findPreference("customPrefStartTime");
   		customPrefstart
   				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

   					@Override
   					public boolean onPreferenceClick(Preference preference) {

   						Intent dialogIntent = new Intent(getBaseContext(),
   								TimerPicker.class);
   						 // TimerPicker is given "start" here and "end" from the end-time entry, so
   						 // one activity serves both times.
   						 dialogIntent.putExtra("reciever", "start"); 
   						// NO_HISTORY drops the picker from the stack once the user leaves it, and
   						// EXCLUDE_FROM_RECENTS keeps it out of the recents list. CLEAR_TOP clears
   						// activities above an existing instance, and NO_USER_ACTION suppresses the
   						// user-leaving callback on the activity being left.
   						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
   								| Intent.FLAG_ACTIVITY_CLEAR_TOP
   								| Intent.FLAG_ACTIVITY_NO_HISTORY
   								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
   								| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
   						getApplication().startActivity(dialogIntent);

   						return true;
   					}

   				});
        	// NumberPicker is started with the same "start" extra and flags as the time pickers.
        	Preference NotificationReminder = findPreference("notificationreminder");
        	NotificationReminder
   				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

   					@Override
   					public boolean onPreferenceClick(Preference preference) {

   						Intent dialogIntent = new Intent(getApplicationContext(),
   								NumberPicker.class);
   						 dialogIntent.putExtra("reciever", "start"); 
   						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
   								| Intent.FLAG_ACTIVITY_CLEAR_TOP
   								| Intent.FLAG_ACTIVITY_NO_HISTORY
   								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
   								| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
   						getApplication().startActivity(dialogIntent);

   						return true;
   					}

   				});
        	Preference customPrefEnd = findPreference("customPrefEndTime");	
          	customPrefEnd
   				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

   					@Override
   					public boolean onPreferenceClick(Preference preference) {

   						Intent dialogIntent = new Intent(getBaseContext(),
   								TimerPicker.class);
   						 dialogIntent.putExtra("reciever", "end"); 
   						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
   								| Intent.FLAG_ACTIVITY_CLEAR_TOP
   								| Intent.FLAG_ACTIVITY_NO_HISTORY
   								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
   								| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
   						getApplication().startActivity(dialogIntent);

   						return true;
   					}

   				});
          	
        }
          	
          	// The header, body and footer color entries each open a ColorPickerDialog. The five
          	// flags differ only in position: the header entry passes true first, the body entry
          	// second and the footer entry third.
          	Preference headercolorPref = findPreference("headercolor");
		 headercolorPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				dialog= new ColorPickerDialog(AlertPopupSettingsMain_Pref.this, true, false, false, false, false);
				dialog.show();
				
				   
				
	             return true;
	         }

	     });
		  // Opens the troubleshooting web page in a browser through showdialogtroubleshooting.
		  Preference TroubleShootingPref = findPreference("Troubleshooting");
			 TroubleShootingPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				 			
				 @Override
				 public boolean onPreferenceClick(Preference preference) {
		             
					 showdialogtroubleshooting();
					 return true;
		         }

		     });
	 // The three font entries share one chooser and pass their own key, so the chosen font name is
	 // stored under that key.
	 Preference FontPref = findPreference("bodyfont");
	 FontPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 showfontList("bodyfont"); 
				   
	             return true;
	         }

	     });
	 Preference HeaderFontPref = findPreference("headerfont");
	 HeaderFontPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 showfontList("headerfont"); 
				   
	             return true;
	         }

	     });
	 Preference DateFontPref = findPreference("datefont");
	 DateFontPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 showfontList("datefont"); 
				   
	             return true;
	         }

	     });
	 
	
		  // Starts the feedback mail flow in SendEmail, which first looks for a Gmail client.
		  Preference LeaveFeedbackPref = findPreference("Leavefeedback");
		  LeaveFeedbackPref
			 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
				 			
				 @Override
				 public boolean onPreferenceClick(Preference preference) {
		                SendEmail();
					 
		             return true;
		         }
	
		     });
	     Preference bodycolorPref = findPreference("bodycolor");
		 bodycolorPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				dialog= new ColorPickerDialog(AlertPopupSettingsMain_Pref.this, false, true, false, false, false);
				dialog.show();
				
				   
	             return true;
	         }

	     });
	    // The ringtone click handlers only clear bRingtonePressed and return true.
	    RingtonePreference RingtonePref = (RingtonePreference) findPreference("ringtonePref");
		 RingtonePref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				
			
					 bRingtonePressed = false;
				
				   
	             return true;
	         }

	     });
		 // The SMS, reminder and Gmail ringtone entries exist in this branch only.
		 if (!utl.IsMeVersion2(getApplicationContext()) ){
		 RingtonePreference RingtonePref2 = (RingtonePreference) findPreference("ringtonePref_sms");
		 RingtonePref2
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 bRingtonePressed = false;
				 return true;
	         }

	     });
		 RingtonePreference RingtonePref10 = (RingtonePreference) findPreference("ringtonePref_reminder");
		 RingtonePref10
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 bRingtonePressed = false;
				
	             return true;
	         }

	     });
	       	
		 RingtonePreference RingtonePref3 = (RingtonePreference) findPreference("ringtonePref_gmail");
		 RingtonePref3
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 bRingtonePressed = false;
	            
	             return true;
	         }

	     });
		 
		 }
	     
		 Preference footercolorPref = findPreference("footercolor");
		 footercolorPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				dialog= new ColorPickerDialog(AlertPopupSettingsMain_Pref.this, false, false, true, false, false);
				dialog.show();
	             
	             return true;
	         }

	     });
		 // Both reset entries ask for confirmation before clearing any stored values.
		 Preference resetcolorPref = findPreference("resetcolor");
		 resetcolorPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 showdialog();
	             
	             return true;
	         }

	     });
		 Preference resetfontPref = findPreference("resetfont");
		 resetfontPref
		 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
			 			
			 @Override
			 public boolean onPreferenceClick(Preference preference) {
	                
				 showdialogfonts();
	             
	             return true;
	         }

	     });	  
		 
		 
		  // The download entry is wired only when the package name contains "lite".
		  // DownloadFullVersion picks which market page to open.
		  if (getApplicationContext().getPackageName().contains("lite")){
		  Preference DownloadFullVersionPref = findPreference("DownloadFullVersion");
		  DownloadFullVersionPref
			 .setOnPreferenceClickListener(new OnPreferenceClickListener() {
				 			
				 @Override
				 public boolean onPreferenceClick(Preference preference) {
		                
					 DownloadFullVersion();
		             
		             return true;
		         }
	
		     });
		  }
    	// getPrefs runs after the layout, list contents and listeners are in place. On first
    	// launch the Gmail setup check is skipped and bMessageShown stays false, so the first back
    	// press runs the check instead of closing.
    	getPrefs();
    	if (bfirsttime==false) checkGmailConfiguredCheck();
    }
    /**
     * Shows a warning when Gmail is enabled but all five slots store exactly "Not set"; an empty
     * or missing slot does not equal "Not set", so it counts as configured. bMessageShown becomes
     * false when the warning shows and true otherwise. onKeyDown relies on it: a press after the
     * warning reruns the check and marks it shown, and only the next press finishes.
     */
    public void checkGmailConfiguredCheck(){
    	if (utl.getStringFromShared("listPref", "",getApplicationContext()).equals("Not set") && 
    		utl.getStringFromShared("listPref2", "",getApplicationContext()).equals("Not set") && 
    		utl.getStringFromShared("listPref3", "",getApplicationContext()).equals("Not set") && 
    		utl.getStringFromShared("listPref4", "",getApplicationContext()).equals("Not set") && 
    		utl.getStringFromShared("listPref5", "",getApplicationContext()).equals("Not set") && 
    		utl.getBooleanFromShared("checkboxgmail", false,getApplicationContext())){
    		bMessageShown=false;
    		alert("Looks like you have enabled Gmail but hasn't configured any Gmail account yet. \n\nTo setup Gmails, click on 'Configure Gmail Accounts' option");
    		
    		
    	}
    	else bMessageShown=true;
    	
    }
    

	private void DownloadFullVersion(){
	    Intent intent = new Intent(Intent.ACTION_VIEW);
		if (getApplicationContext().getPackageName().equals("com.elnetra.notificationoldlite"))
	     intent.setData(Uri.parse("market://details?id=" + "com.elnetra.notificationold"));
	    else intent.setData(Uri.parse("market://details?id=" + "com.elnetra.notificationoldbasics"));
	    startActivity(intent);
	}
    /**
     * First tries a Gmail client. Among the activities that handle ACTION_SEND for text/plain, the
     * last one whose package ends with ".gm", or whose class name contains "gmail", is targeted
     * directly. With no match it falls back to the system chooser. Only ActivityNotFoundException
     * is caught, and it shows a toast.
     */
    private void SendEmail(){
    	
    	try {
    	Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@apps.example" });
		// This subject adds the package name in parentheses; the chooser fallback below uses a
		// plain "Feedback" subject.
		intent.putExtra( Intent.EXTRA_SUBJECT, "Feedback" + " (" + getBaseContext().getPackageName() + ")");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		
		
		List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
		ResolveInfo best = null;
		// prefer the last Gmail client found
		for (final ResolveInfo info : matches)
			
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
		if (best != null) {
			intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			startActivity(intent);
			return;
		}
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@apps.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		i.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(i, "Send mail..."));
    	} catch (ActivityNotFoundException ex) {
    		     Toast.makeText(this, 
    		       "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    		}
    	
    }
    /**
     * Asks for confirmation, then clears the stored header, body, footer and background selections
     * to empty strings; No leaves them unchanged. gmailEnabled reaches this dialog too.
     */
    private void showdialog(){
    	
        
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	            //Yes button clicked	
    	        utl.setStringIntoShared("headercolor", "", getApplicationContext());
			 	utl.setStringIntoShared("bodycolor", "",getApplicationContext());
				utl.setStringIntoShared("footercolor", "",getApplicationContext());
				utl.setStringIntoShared("BackGroundSelected", "", getApplicationContext());
				
    	            break;

    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Are you sure you want to reset to default colors?").setPositiveButton("Yes", dialogClickListener)
    	    .setNegativeButton("No", dialogClickListener).show();
    }
    /**
     * Asks for confirmation, then clears all six font face and size keys to empty strings; No
     * leaves them unchanged.
     */
    private void showdialogfonts(){
        
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	            //Yes button clicked	
    	        	utl.setStringIntoShared("headerfont", "", getApplicationContext());
    			 	utl.setStringIntoShared("bodyfont", "",getApplicationContext());
    				utl.setStringIntoShared("datefont", "",getApplicationContext());
    				
    				utl.setStringIntoShared("headerfontsize", "", getApplicationContext());
    			 	utl.setStringIntoShared("bodyfontsize", "",getApplicationContext());
    				utl.setStringIntoShared("datefontsize", "",getApplicationContext());
    				
    	            break;

    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Are you sure you want to reset to default fonts?").setPositiveButton("Yes", dialogClickListener)
    	    .setNegativeButton("No", dialogClickListener).show();
    }
     /**
      * Offers two tappable 150 by 150 pixel images in one horizontal row. Tapping one stores "2"
      * or "1" under "gmailIcon" and dismisses the dialog. The vertical layout ll is configured but
      * never shown; the dialog shows only ll2.
      */
     private void showGmailIcon(){
    	 final Dialog dialog = new Dialog(this);
         dialog.setTitle("Change Icon");
         
         TextView TextArray= new TextView(this);
         LinearLayout ll= new LinearLayout(this);
         LinearLayout ll2= new LinearLayout(this);
    	
         
    	
         ll.setOrientation(LinearLayout.VERTICAL);
         ll2.setOrientation(LinearLayout.HORIZONTAL);
         ll.setBackgroundResource(R.drawable.buttonbackground_black);
         ll2.setBackgroundResource(R.drawable.buttonbackground_black);
         
         ImageView IV = new ImageView(this);
         
         IV.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
             	
             	
             	utl.setStringIntoShared("gmailIcon", "2", getApplicationContext());
                
                	dialog.dismiss();
              	
         
             }
         });
        
         Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.gmailanother2);
    	 bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
	     IV.setImageBitmap(bmp);
	     ll2.addView(IV);
	     
	     ImageView IV2 = new ImageView(this);
         
         IV2.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
             	utl.setStringIntoShared("gmailIcon", "1", getApplicationContext());
              	dialog.dismiss();
              	
         
             }
         });
        
         Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.gmailanother2);
    	 bmp2 = Bitmap.createScaledBitmap(bmp2, 150, 150, true);
	     IV2.setImageBitmap(bmp2);
	     ll2.addView(IV2);
	     
       dialog.setContentView(ll2);
       dialog.show();
    	
    }
      /**
       * Returns true for any argument.
       */
      public boolean ShowmeiNred(String From) {
      return true;
      }
      /**
       * Sets the text size to 22 scaled pixels and returns the same view, so callers can reassign
       * it in one line.
       */
      public TextView settextsize(TextView TV){
    	
    	TV.setTextSize(22);
  		
    	return TV;
    	
       }
    /**
     * Builds a scrolling list of font names, each drawn in its own bundled typeface, and stores
     * the chosen name under the key passed as From before dismissing. "Default" stores an empty
     * string. All typefaces load from assets when the dialog is built, so a missing font file
     * fails while the list is being built, not when a font is picked.
     */
    private void showfontList(final String From){
    	 final Dialog dialog = new Dialog(this);
         dialog.setTitle("Choose Font");
         
      
         LinearLayout ll= new LinearLayout(this);
         ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);         
         ll.setLayoutParams(params); 
         ll.setOrientation(LinearLayout.VERTICAL);
         ll.setBackgroundResource(R.drawable.titlepreferences_black);
          
         TextView TV= new TextView(this);
         TV.setText("Default");
         
         TV = settextsize(TV);
			
	     Typeface fontbody = Typeface.createFromAsset(getAssets(), "fonts/helveticalight.ttf");
		 // The Default row uses the system serif face; the Typeface loaded just above is not
		 // applied to this row.
		 TV.setTypeface(Typeface.SERIF);
     
         TV.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 
                 
                 utl.setStringIntoShared(From, "" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         
         ll.addView(TV);
         
        
         
         TextView TV2= new TextView(this);
         TV2 = settextsize(TV2);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");
		 TV2.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV2.setText("Helvetica");
         
         TV2.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 // Each stored value is the asset file name without ".ttf": tapping "Ocean" stores
            	 // "ocean", which matches fonts/ocean.ttf.
            	 utl.setStringIntoShared(From, "helvetica" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV2);
         
         
         TextView TV3= new TextView(this);
         TV3 = settextsize(TV3);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/helveticalight.ttf");
		 TV3.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV3.setText("Helvetica Light");
         
         TV3.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "helveticalight" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV3);
         
         TextView TV4= new TextView(this);
         TV4 = settextsize(TV4);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/amazing.ttf");
		 TV4.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV4.setText("Amazing");
         
         TV4.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "amazing" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV4);
         
         TextView TV5= new TextView(this);
         TV5 = settextsize(TV5);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/barbara.ttf");
		 TV5.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV5.setText("Barbara");
         
         TV5.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "barbara" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV5);
         
         
         TextView TV6= new TextView(this);
         TV6 = settextsize(TV6);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/birdman.ttf");
		 TV6.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV6.setText("Birdman");
         
         TV6.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "birdman" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV6);
         
         TextView TV7= new TextView(this);
         TV7 = settextsize(TV7);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/girlsareweird.ttf");
		 TV7.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV7.setText("Girlsareweird");
         
         TV7.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "girlsareweird" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV7);
         
         TextView TV166= new TextView(this);
         TV166 = settextsize(TV166);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/nickelodeon.ttf");
		 TV166.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV166.setText("Nickelodeon");
         
         TV166.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "nickelodeon" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV166);
         
         TextView TV8= new TextView(this);
         TV8 = settextsize(TV8);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/kinderg.ttf");
		 TV8.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV8.setText("Kinderg");
         
         TV8.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "kinderg" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV8);
        
         
         TextView TV9= new TextView(this);
         TV9 = settextsize(TV9);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/notepad.ttf");
		 TV9.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV9.setText("Notepad");
         
         TV9.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "notepad" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV9);
        
         TextView TV10= new TextView(this);
         TV10 = settextsize(TV10);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/ocean.ttf");
		 TV10.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV10.setText("Ocean");
         
         TV10.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "ocean" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV10);
         
         
         TextView TV11= new TextView(this);
         TV11 = settextsize(TV11);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/breeze.ttf");
		 TV11.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV11.setText("Breeze");
         
         TV11.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "breeze" , getApplicationContext());
                 
                 dialog.dismiss();
                 
              	
                 
             }
         });
         ll.addView(TV11);
         
         TextView TV12= new TextView(this);
         TV12 = settextsize(TV12);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/cool.ttf");
		 TV12.setTypeface(fontbody, Typeface.NORMAL);
    	 
		 TV12.setText("Cool");
         
         TV12.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "cool" , getApplicationContext());
                 
                 dialog.dismiss();
                 
              	
                 
             }
         });
         ll.addView(TV12);
      
        TextView TV13= new TextView(this);
        TV13 = settextsize(TV13);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
		 TV13.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV13.setText("Impact");
         
         TV13.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "impact" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV13);
        
         TextView TV14= new TextView(this);
         TV14 = settextsize(TV14);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/impact2.ttf");
		 TV14.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV14.setText("Impact2");
         
         TV14.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "impact2" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV14);
         
         TextView TV15= new TextView(this);
         TV15 = settextsize(TV15);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/monotype.ttf");
		 TV15.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV15.setText("Monotype");
         
         TV15.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "monotype" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV15);
         
         
         TextView TV16= new TextView(this);
         TV16 = settextsize(TV16);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/nature.ttf");
		 TV16.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV16.setText("Nature");
         
         TV16.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "nature" , getApplicationContext());
                 
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV16);
         
         TextView TV17= new TextView(this);
         TV17 = settextsize(TV17);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/train.ttf");
		 TV17.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV17.setText("Train");
         
         TV17.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "train" , getApplicationContext());
                
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV17);
         
         TextView TV18= new TextView(this);
         TV18 = settextsize(TV18);
			
	     fontbody = Typeface.createFromAsset(getAssets(), "fonts/van.ttf");
		 TV18.setTypeface(fontbody, Typeface.NORMAL);
   	 
		 TV18.setText("Van");
         
         TV18.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 utl.setStringIntoShared(From, "van" , getApplicationContext());
                
                 dialog.dismiss();
              	
                 
             }
         });
         ll.addView(TV18);
         
         // The nineteen rows at 22sp are wrapped in a ScrollView so that all of them stay
         // reachable in the dialog.
         ScrollView sv = new ScrollView(this);
         sv.addView(ll);
         
        
         dialog.setContentView(sv);
         dialog.show();
   	
    }
    /**
     * Opens the fixed troubleshooting page with ACTION_VIEW. No catch is present, so a device
     * without a browser gets an ActivityNotFoundException.
     */
    private void showdialogtroubleshooting(){
     	 Uri uri=Uri.parse("http://help.example/troubleshooting.html");
    	 Intent intent=new Intent("android.intent.action.VIEW",uri);
     	  startActivity(intent);
    }
    /**
     * Adds a blank line, then the image scaled to the display width and 1200 pixels high (the
     * aspect ratio is not kept), then another blank line. It returns the same layout for chaining.
     */
    public LinearLayout AddImageToTroubleshooting(LinearLayout ll, Context ctx, int ImgId){
    	ll = addheading(ll, "\n", ctx, false);
    	ImageView IV = new ImageView(ctx);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), ImgId);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		bmp = Bitmap.createScaledBitmap(bmp, screenWidth, 1200, true);
		IV.setImageBitmap(bmp);
		ll.addView(IV);
    	return addheading(ll, "\n", ctx, false);
   }
    /**
     * Appends the image scaled to 200 by 200 pixels and returns the same layout.
     */
    public LinearLayout AddImage(LinearLayout ll, Context ctx, int ImgId){
    	
    	ImageView IV = new ImageView(ctx);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), ImgId);
		 bmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		IV.setImageBitmap(bmp);
		ll.addView(IV);
    	return ll;
   }
    /**
     * Appends a TextView with the message and returns the same layout for chaining. Headings get
     * the title drawable, a blue color and 20sp; other text is black at 15sp. Every row is 240
     * pixels wide and uses the cool.ttf asset font.
     */
    public LinearLayout addheading(LinearLayout ll, String Message,Context ctx, boolean bHeading){

    	TextView tv= new TextView(ctx);
        tv.setText(Message);
        tv.setMovementMethod(new ScrollingMovementMethod());
        if (bHeading==true){
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlepreferences_black));
			tv.setTextColor(getResources().getColor(R.color.holo_blue_dark));
			tv.setTextSize(20);
        } 
        else{ 
        	tv.setTextSize(15);
			tv.setTextColor(getResources().getColor(R.color.black));
        } 
		tv.setWidth(240);
		
			
		Typeface fontbody = Typeface.createFromAsset(ctx.getAssets(), "fonts/cool.ttf");
		tv.setTypeface(fontbody);
       
        tv.setPadding(19,0,16,10); 
    	ll.addView(tv); 
    	return ll;
    }
    /**
     * Uninstall starts the system uninstall screen for the lite package and finishes this
     * activity. Cancel leaves the user in settings with both packages installed.
     */
    private void showdialogliteVersionExists(){
    	
        
    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	            UninstallLiteVersion();
    	            finish();
    	            break;

    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String HelpMessage ="Lite version of this app is detected on your device. Please click uninstall here below to uninstall the lite version before using full version";
    	builder.setMessage(HelpMessage).setPositiveButton("Uninstall", dialogClickListener)
    	    .setNegativeButton("Cancel", dialogClickListener).show();
    }
   /**
    * Picks one of two lite packages depending on utl.IsMeVersion2 and starts ACTION_DELETE for it.
    * The system then shows its own confirmation before anything is removed.
    */
   public void UninstallLiteVersion(){
	    Uri packageURI;
	    if (utl.IsMeVersion2(getApplicationContext()))
	        packageURI = Uri.parse("package:com.elnetra.notificationoldbasicslite");
	    else packageURI = Uri.parse("package:com.elnetra.notificationoldlite");
	    Intent uninstallIntent =
	            new Intent(Intent.ACTION_DELETE, packageURI);
	            startActivity(uninstallIntent);
   }
   /**
    * Only shows the reset-colors confirmation from showdialog.
    */
   public void gmailEnabled(){
      showdialog();
   }
   /**
    * Runs for each write to the default preferences while registered. Keys outside the list below
    * are ignored, apart from resetting bRingtonePressed. Results take several forms: immediate
    * receiver component changes, summary updates, mirrored writes, and the bRunGmailCheck and
    * bStartService requests that wait for applychangesandfinish.
    */
   @Override
   public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		  	
		bRingtonePressed =true;
		
		// Vibration counts only when utl.IsMeFullVersion holds. The Gmail checkbox and account
		// keys count only when utl.IsMeVersion2 is false, and startsWith("listPref") matches all
		// five slot keys.
		if ( key.equals("listviewanimation") || 
				key.equals("checkboxoverlockscreen") || 
				key.equals("notificationtype") || 
				key.equals("checkboxsms") || 
				key.equals("checkboxmissedcall") || 
				key.equals("popupstyle") ||
				key.equals("starttime") || 
				key.equals("endtime") || 
				key.equals("checkboxalertpopup") || 
				key.equals("gmailLabel") || 
				key.equals("gmailLabel2") || 
				key.equals("gmailLabel3") || 
				key.equals("gmailLabel4") || 
				key.equals("gmailLabel5") ||
				key.equals("headerfont") ||
				key.equals("bodyfont") ||
				key.equals("datefont") ||
				key.equals("headerfontsize") ||
				key.equals("bodyfontsize") ||
				key.equals("datefontsize") ||
				(key.equals("checkboxvibrations") && utl.IsMeFullVersion(getApplicationContext())) ||
				(!utl.IsMeVersion2(getApplicationContext())  && key.equals("checkboxgmail")) ||
				key.equals("messagesorder") ||
				(!utl.IsMeVersion2(getApplicationContext())  && key.startsWith("listPref")) 
				
				)
	    	
	    	{
	           
	            // Turning SMS or missed calls on requests a Gmail rerun, while turning either off
	            // does not. The receiver component switch takes effect at once, with
	            // DONT_KILL_APP.
	            if (key.equals("checkboxsms")){ 
	            	if (prefs.getBoolean(key, false)) bRunGmailCheck = true; 
	       		 	if (prefs.getBoolean(key, false)==true) EnableBroadcastsSMS();
	       		 	else DisableBroadcastsSMS();
	       	 }
	            if (key.equals("checkboxmissedcall")){ 
	            	if (prefs.getBoolean(key, false)) bRunGmailCheck = true; 
	       		 	if (prefs.getBoolean(key, false)==true)  EnableBroadcastsMissedCall();
	       		 	else DisableBroadcastsMissedCall();
	       	 }
	            
	        // A new style clears the stored header, body and footer colors to empty strings.
	        // Unlike showdialog, it keeps the background selection.
	        if (key.equals("popupstyle")){
	           utl.ToastMessage(getApplicationContext(), true, "New Popup Style have been applied");
	          	utl.setStringIntoShared("headercolor","",getApplicationContext());
				utl.setStringIntoShared("bodycolor","",getApplicationContext());
				utl.setStringIntoShared("footercolor","",getApplicationContext());
	         }	
	         
	         if (key.equals("starttime")){ 
   					
   					Preference customPrefstartTimePref = findPreference("customPrefStartTime");
   					customPrefstartTimePref.setSummary(prefs.getString("starttime",""));
	           }
	         if (key.equals("notificationreminder")){ 
					
 					Preference NotificationReminder = findPreference("notificationreminder");
 					NotificationReminder.setSummary(prefs.getString("notificationreminder",""));
	           }
	           if (key.equals("endtime")){ 
   					
   					Preference customPrefEndTimePref = findPreference("customPrefEndTime");
   					customPrefEndTimePref.setSummary(prefs.getString("endtime",""));
   			         }
	           if (key.equals("headerfont")){ 
  					
  					Preference HeaderFontPref = findPreference("headerfont");
  					HeaderFontPref.setSummary(prefs.getString("headerfont",""));
	           }
	           if (key.equals("bodyfont")){ 
 					
 					Preference bodyFontPref = findPreference("bodyfont");
 					bodyFontPref.setSummary(prefs.getString("bodyfont",""));
	           }
	           if (key.equals("datefont")){ 
					
					Preference DateFontPref = findPreference("datefont");
					DateFontPref.setSummary(prefs.getString("datefont",""));
	           }
	           if (key.equals("headerfontsize")){ 
					
			  	   Preference HeaderFontsizePref = findPreference("headerfontsize");
				   HeaderFontsizePref.setSummary(prefs.getString("headerfontsize",""));
				   
	           }
	           // Same digit-to-label mapping as in getPrefs; an integer outside 0 to 4 shows its
	           // raw digits.
	           if (key.equals("listviewanimation")){
					
				    Preference ListViewAnimationPref = findPreference("listviewanimation");
				    String animation = prefs.getString("listviewanimation", "0");
				    switch (Integer.valueOf(animation)) {
				    case 0: animation ="No Animation"; break;
	                case 1: animation ="Wave";break;
	                case 2: animation ="Running up";break;
	                case 3: animation ="Curtain down";break;
	                case 4: animation ="Flash"; break;
					
				    }
					ListViewAnimationPref.setSummary(animation);
				   
	            }
	           // Maps "0" to "popup" and "1" to "notification" for the summary; other integers
	           // show their raw digits.
	           if (key.equals("notificationtype")){
					
				    Preference NotificationTypePref = findPreference("notificationtype");
				    String notificationtype = prefs.getString("notificationtype", "0");
				    switch (Integer.valueOf(notificationtype)) {
				    case 0: notificationtype ="popup"; break;
	                case 1: notificationtype ="notification";break;
	               
					
				    }
					NotificationTypePref.setSummary(notificationtype);
				   
	            }
	           if (key.equals("bodyfontsize")){ 
					
			  	   Preference BodyFontsizePref = findPreference("bodyfontsize");
				   BodyFontsizePref.setSummary(prefs.getString("bodyfontsize",""));
				   
	           }
	           if (key.equals("datefontsize")){ 
					
			  	   Preference DateFontsizePref = findPreference("datefontsize");
				   DateFontsizePref.setSummary(prefs.getString("datefontsize",""));
				   
	           }
	           if (key.equals("headerfontsize")){ 
					
			  	   Preference HeaderFontsizePref = findPreference("headerfontsize");
				   HeaderFontsizePref.setSummary(prefs.getString("headerfontsize",""));
				   
	           }
	           if (key.equals("messagesorder")){ 
					
			  	   Preference messageorderPref = findPreference("messagesorder");
				   messageorderPref.setSummary(prefs.getString("messagesorder","Grouped"));
				   
	           }
	           
	         // A change to any of the five label keys, gmailLabel through gmailLabel5, requests a
	         // Gmail rerun.
	         if (key.startsWith("gmailLabel")){ 
					
			  bRunGmailCheck = true;
	           }
	         if (key.equals("checkboxalertpopup")){ 
					
	        		 if (prefs.getBoolean(key, false)==false) {
	        			 
	        			 // Switching the master option off disables both receivers at once and
	        			 // greys out the Gmail, missed-call and SMS options; their stored values
	        			 // stay as they were.
	        			 DisableBroadcasts();
	        			 
	        			 if (!utl.IsMeVersion2(getApplicationContext()) ){
		        			 DisableGmailRelated();
		        				 
				             // The default of true here differs from the false used elsewhere; it
				             // only matters when the key is missing.
				             CheckboxPreferenceEnableGmail = prefs.getBoolean("checkboxgmail", true);
				        	 CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
				             ckboxPreferenceCategory.setEnabled(false);
				             CheckBoxPreference ckboxPreferenceCategoryMissed = (CheckBoxPreference)findPreference("checkboxmissedcall");
				             ckboxPreferenceCategoryMissed.setEnabled(false);
				             CheckBoxPreference ckboxPreferenceCategorySMS = (CheckBoxPreference)findPreference("checkboxsms");
				             ckboxPreferenceCategorySMS.setEnabled(false);
	        			 }
	                     
	
	        		 }
	        		 else{
	        			 
	        			 // EnableBroadcasts enables each receiver whose own checkbox is already true.
	        			 EnableBroadcasts();
	        			
	        			 // The SMS and missed-call options come back in any case. Without Gmail support
	        			 // nothing else does, and bRunGmailCheck is left untouched.
	        			 if (!utl.IsMeVersion2(getApplicationContext())) { findPreference("checkboxmissedcall").setEnabled(true); findPreference("checkboxsms").setEnabled(true); }
	        			 if (utl.IsICSorAbove()==false || AnyGmailAccounts()==false || utl.IsMeVersion2(getApplicationContext())) return;
	        				 
	        				 if (!utl.IsMeVersion2(getApplicationContext()) ){
			        			 // The account and label pickers come back only when the Gmail
			        			 // checkbox is on; the three feature checkboxes are enabled in any
			        			 // case.
			        			 if (prefs.getBoolean("checkboxgmail", false)) EnableGmailRelated();
				        			 CheckboxPreferenceEnableGmail = prefs.getBoolean("checkboxgmail", false);
					        		 CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
					                 ckboxPreferenceCategory.setEnabled(true);
					                 CheckBoxPreference ckboxPreferenceCategoryMissed = (CheckBoxPreference)findPreference("checkboxmissedcall");
					                 ckboxPreferenceCategoryMissed.setEnabled(true);
					                 CheckBoxPreference ckboxPreferenceCategorySMS = (CheckBoxPreference)findPreference("checkboxsms");
					                 ckboxPreferenceCategorySMS.setEnabled(true);
	        				 }
	        		 }
	        		
	        		 // Also reached when the switch is turned off, so both directions request a
	        		 // rerun.
	        		 bRunGmailCheck = true;
	           }
	         
	         // Mirrors the new value, true or false, through utl under the same key.
	         if (key.equals("checkboxoverlockscreen")){ 
					
					
	        	
	        		 if (prefs.getBoolean(key, false)==false) {
	        			utl.setBooleanIntoShared("checkboxoverlockscreen", false, getApplicationContext());	
	
	        		 }
	        		 else {
	        			 utl.setBooleanIntoShared("checkboxoverlockscreen", true, getApplicationContext());
	        		 }
	                
	           }
	         
		 if (!utl.IsMeVersion2(getApplicationContext()) ){
	         
	        // Records "GmailStatus" as "ON" or "OFF" along with the checkbox, switches the picker
	        // pairs to match, and requests a rerun in both directions.
	        if (key.equals("checkboxgmail")){ 
					
			  	 if (prefs.getBoolean(key, false)==false) {
			  		 utl.setStringIntoShared("GmailStatus", "OFF", getApplicationContext());
			  		 DisableGmailRelated();
			  	 }
	    		 else { 
	    			 utl.setStringIntoShared("GmailStatus", "ON", getApplicationContext());
	    			 EnableGmailRelated();
	    		 }
	    		 
				bRunGmailCheck = true;
	        }
			
			 // Picking an account for a slot copies it to that slot's EmailAddress key and zeroes
			 // the slot's two stored check times. It refreshes the label list (full version only)
			 // and the summary, shows a sync reminder and requests a service start. Slot 1 uses
			 // unnumbered keys, while slot 2 writes "EmailAddress2", "lastEmailChecked22" and
			 // "getLatestGmailMessageTime2".
			 if (key.equals("listPref2")){ 
					
					
				
				    utl.setStringIntoShared("EmailAddress2", prefs.getString(key, ""), getApplicationContext());
				    
				    utl.setLongIntoShared("lastEmailChecked22",  0, getApplicationContext());
				    utl.setLongIntoShared("getLatestGmailMessageTime2",  0, getApplicationContext());
				    if ( utl.IsMeFullVersion(getApplicationContext()))
				    PopulateGmailLabel("2");
				    Preference EmailPref = findPreference("listPref2");
				    EmailPref.setSummary(prefs.getString(key, ""));
				    
					 
			        	// The spinner fragment is shown and dismissed within this one call, around
			        	// the reminder dialog. Any exception from that block is swallowed, so the
			        	// service start request below is still made.
			        	try {
							FragmentManager fm = getFragmentManager();
				            MySpinnerDialog myInstance = new MySpinnerDialog();
				            myInstance.show(fm, "some_tag");
				            DisplayPopupWithMessage("Make sure Gmail sync is enabled for this gmail account\n[" + prefs.getString(key, "") + "]" + "\n(See Settings-> Accounts and sync)");
							myInstance.dismiss();
						} catch (Exception PMM) {

						}
						
					bStartService = true;
		        }
			// Slot 1 follows the same steps with the unnumbered keys "EmailAddress",
			// "lastEmailChecked2" and "getLatestGmailMessageTime".
			if (key.equals("listPref")){ 
						
						
					
					    utl.setStringIntoShared("EmailAddress", prefs.getString(key, ""), getApplicationContext());
					    utl.setLongIntoShared("lastEmailChecked2",  0, getApplicationContext());
					    utl.setLongIntoShared("getLatestGmailMessageTime",  0, getApplicationContext());
					    if ( utl.IsMeFullVersion(getApplicationContext()))
					    PopulateGmailLabel("1");
				    	Preference EmailPref = findPreference("listPref");
					    EmailPref.setSummary(prefs.getString(key, ""));
					    
					    
						 
				        	try {
								FragmentManager fm = getFragmentManager();
					            MySpinnerDialog myInstance = new MySpinnerDialog();
					            myInstance.show(fm, "some_tag");
					            DisplayPopupWithMessage("Make sure Gmail sync is enabled for this gmail account\n[" + prefs.getString(key, "") + "]" + "\n(See Settings-> Accounts and sync)");
								myInstance.dismiss();
							} catch (Exception PMM) {

							}
					bStartService = true;
			    }
			// Slot 3 uses suffix 3 on all of its keys, the same way slot 2 uses suffix 2.
			if (key.equals("listPref3")){ 
					
					
				
				    utl.setStringIntoShared("EmailAddress3", prefs.getString(key, ""), getApplicationContext());
				    utl.setLongIntoShared("lastEmailChecked23",  0, getApplicationContext());
				    utl.setLongIntoShared("getLatestGmailMessageTime3",  0, getApplicationContext());
				    if ( utl.IsMeFullVersion(getApplicationContext()))
				    PopulateGmailLabel("3");
				    Preference EmailPref = findPreference("listPref3");
				    EmailPref.setSummary(prefs.getString(key, ""));
				    
				    
					 
			        	try {
							FragmentManager fm = getFragmentManager();
				            MySpinnerDialog myInstance = new MySpinnerDialog();
				            myInstance.show(fm, "some_tag");
				            DisplayPopupWithMessage("Make sure Gmail sync is enabled for this gmail account\n[" + prefs.getString(key, "") + "]" + "\n(See Settings-> Accounts and sync)");
							myInstance.dismiss();
						} catch (Exception PMM) {

						}
				bStartService = true;
		        }
			// Slot 4 follows the same steps with suffix 4.
			if (key.equals("listPref4")){ 
					
					
				
				    utl.setStringIntoShared("EmailAddress4", prefs.getString(key, ""), getApplicationContext());
				    
				    utl.setLongIntoShared("lastEmailChecked24",  0, getApplicationContext());
				    utl.setLongIntoShared("getLatestGmailMessageTime4",  0, getApplicationContext());
				    if ( utl.IsMeFullVersion(getApplicationContext()))
				    PopulateGmailLabel("4");
				    Preference EmailPref = findPreference("listPref4");
				    EmailPref.setSummary(prefs.getString(key, ""));
				    
					 
			        	try {
							FragmentManager fm = getFragmentManager();
				            MySpinnerDialog myInstance = new MySpinnerDialog();
				            myInstance.show(fm, "some_tag");
				            DisplayPopupWithMessage("Make sure Gmail sync is enabled for this gmail account\n[" + prefs.getString(key, "") + "]" + "\n(See Settings-> Accounts and sync)");
							myInstance.dismiss();
						} catch (Exception PMM) {

						}
				bStartService = true;
		        }
			// Slot 5 follows the same steps with suffix 5; its reminder text has extra blank lines
			// before the settings hint.
			if (key.equals("listPref5")){ 
					
					
				
				    utl.setStringIntoShared("EmailAddress5", prefs.getString(key, ""), getApplicationContext());
				    
				    utl.setLongIntoShared("lastEmailChecked25",  0, getApplicationContext());
				    utl.setLongIntoShared("getLatestGmailMessageTime5",  0, getApplicationContext());
				    if ( utl.IsMeFullVersion(getApplicationContext()))
				    PopulateGmailLabel("5");
				    Preference EmailPref = findPreference("listPref5");
				    EmailPref.setSummary(prefs.getString(key, ""));
				    
				    
					 
			        	try {
							FragmentManager fm = getFragmentManager();
				            MySpinnerDialog myInstance = new MySpinnerDialog();
				            myInstance.show(fm, "some_tag");
				            DisplayPopupWithMessage("Make sure Gmail sync is enabled for this gmail account\n[" + prefs.getString(key, "") + "]" + "\n\n\n(See Settings-> Accounts and sync)");
							myInstance.dismiss();
						} catch (Exception PMM) {

						}
				bStartService = true;
			}
		 }		
	   	
	 }
		
		
		
}
/**
 * Shows a dialog with one Ok button. The listener's cases do nothing, so Ok only dismisses. The
 * account-slot branches and the log menu item call it.
 */
public void DisplayPopupWithMessage(String Message){
	
			
	    	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch (which){
    	        case DialogInterface.BUTTON_POSITIVE:
    	            //Yes button clicked
    	            break;

    	        case DialogInterface.BUTTON_NEGATIVE:
    	            //No button clicked
    	            break;
    	        }
    	    }
    	};

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(Message).setPositiveButton("Ok", dialogClickListener).show();
    	
}
/**
 * getPackageInfo throws NameNotFoundException when the package is absent; that becomes false, and
 * any other result means it is installed.
 */
public boolean CheckIfLiteVersionExists() { 
    PackageManager packageManager = getPackageManager(); 
    boolean app_installed = false; 
    try { 
        packageManager.getPackageInfo("com.elnetra.notificationoldlite", PackageManager.GET_ACTIVITIES); 
        app_installed = true; 
    } catch (PackageManager.NameNotFoundException e) { 
        app_installed = false; 
    } 
    return app_installed; 
}
/**
 * Same check for the other lite package.
 */
public boolean CheckIfLiteVersionExists_2() { 
    PackageManager packageManager = getPackageManager(); 
    boolean app_installed = false; 
    try { 
        packageManager.getPackageInfo("com.elnetra.notificationoldbasicslite", PackageManager.GET_ACTIVITIES); 
        app_installed = true; 
    } catch (PackageManager.NameNotFoundException e) { 
        app_installed = false; 
    } 
    return app_installed; 
}

 /**
  * Stops ServiceScreenOn through the application context.
  */
 public void stopservice() {
	 stopService(new Intent(getApplicationContext(), ServiceScreenOn.class));
 }

 /**
  * Starts ServiceScreenOn through the application context; starting it again while it runs
  * delivers another start command rather than a second instance.
  */
 public void startservice() {
	 startService(new Intent(getApplicationContext(), ServiceScreenOn.class));

 }
 
   /**
    * Fills a slot's multi-select label list from the Gmail labels content provider, for the
    * address stored in that slot's listPref key; slot "1" uses the unsuffixed keys. The query runs
    * twice: once to count accepted labels and size the arrays, then again to fill them. Both
    * passes must therefore apply the same filter. Finally, a stored selection of "#ALL#" is
    * replaced with DefaultValue.
    */
   public void PopulateGmailLabel(String number){
	   ListPreferenceMultiSelect listPreferenceCategory;
	   String EmailAddress="";
	   String DefaultValue = "Inbox";
	   
	   if (number.equals("1")){ 
		   listPreferenceCategory = (ListPreferenceMultiSelect)findPreference("gmailLabel");
		   EmailAddress = utl.getStringFromShared("listPref","", getApplicationContext());
	   }else 
	   {
		    listPreferenceCategory = (ListPreferenceMultiSelect)findPreference("gmailLabel" + number);
		    EmailAddress = utl.getStringFromShared("listPref" + number,"", getApplicationContext());
		   
	   }
	   // Without an address for the slot, the list holds one placeholder entry whose value is an
	   // empty string, and no query runs.
	   if (listPreferenceCategory!=null && EmailAddress.length()==0){
		    CharSequence[] entries = new String[1];
     		CharSequence[] entryValues =new String[1];

     		entries[0] = "Please select Gmail Account first";
     		entryValues[0]="";
            listPreferenceCategory.setEntries(entries);
            listPreferenceCategory.setEntryValues(entryValues);
            listPreferenceCategory.setDefaultValue(entries[0]);
            return;
	   }
	   
	   
	   
       Cursor c;
       int Count=0;
    
       if (listPreferenceCategory!=null){
	       c = getContentResolver().query(
					GmailContract.Labels.getLabelsUri(EmailAddress), null, null,
					null, null);
				
		// first pass counts the labels that will be listed
		if (c != null ) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider returns no
			// canonicalName column.
			final int canonicalNameIndex = c.getColumnIndexOrThrow("canonicalName");
			while (c.moveToNext()) {
					// Any canonical name containing "imap" is skipped, and so are seven exact
					// names; every other row is counted.
					if (!c.getString(canonicalNameIndex).contains("imap") &&
						!c.getString(canonicalNameIndex).equals("^iim") &&
						!c.getString(canonicalNameIndex).equals("^b") && 
						!c.getString(canonicalNameIndex).equals("^f") && 
						!c.getString(canonicalNameIndex).equals("^^out") &&  
						!c.getString(canonicalNameIndex).equals("^r") && 
						!c.getString(canonicalNameIndex).equals("^s") && c.getString(canonicalNameIndex).equals("^k")==false) 
					{
						Count++;
					}
				}
				c.close();
			}	
				
       				// The second query only fills the arrays; a null cursor here leaves the list's
       				// entries as they were.
       				c = getContentResolver().query(
       								GmailContract.Labels.getLabelsUri(EmailAddress), null, null,
       								null, null);
       								
       				if (c != null ) {
       									
       									final int canonicalNameIndex = c.getColumnIndexOrThrow("canonicalName");
       					CharSequence[] entries = new String[Count];
       					CharSequence[] entryValues =new String[Count];
       					int i = 0;
       					
       					while (c.moveToNext()) {
       							if (!c.getString(canonicalNameIndex).contains("imap") &&
       								!c.getString(canonicalNameIndex).equals("^iim") &&
       								!c.getString(canonicalNameIndex).equals("^b") && 
       								!c.getString(canonicalNameIndex).equals("^f") && 
       								!c.getString(canonicalNameIndex).equals("^^out") &&  
       								!c.getString(canonicalNameIndex).equals("^r") &&
       								!c.getString(canonicalNameIndex).equals("^s") && c.getString(canonicalNameIndex).equals("^k")==false)
       									
       							{	
       								// Nine known canonical names get display text. The five
       								// category names keep the canonical name as their value, while
       								// inbox, important, all and starred store plain words;
       								// "^io_im", for example, becomes entry and value "Important".
       								// Other accepted labels appear under their canonical name.
       								if (c.getString(canonicalNameIndex).equals("^sq_ig_i_personal") || 
       								    c.getString(canonicalNameIndex).equals("^sq_ig_i_group") ||
       								    c.getString(canonicalNameIndex).equals("^sq_ig_i_social") ||
       								    c.getString(canonicalNameIndex).equals("^sq_ig_i_promo") ||
       								    c.getString(canonicalNameIndex).equals("^sq_ig_i_notification") ||
       								 	c.getString(canonicalNameIndex).equals("^t") ||
       								 	c.getString(canonicalNameIndex).equals("^io_im") ||
       								 	c.getString(canonicalNameIndex).equals("^i") ||
       								 	c.getString(canonicalNameIndex).equals("^all") ) 	
       								{
       								      
       										   if (c.getString(canonicalNameIndex).equals("^sq_ig_i_personal"))   {
       											entries[i] = "*PRIMARY"; 
       											entryValues[i] = "^sq_ig_i_personal"; 	
       											// When this label exists, it replaces "Inbox" as the
       											// value used for the "#ALL#" replacement below.
       											DefaultValue="^sq_ig_i_personal";
       											}
       										   if (c.getString(canonicalNameIndex).equals("^sq_ig_i_social"))  {  
       											entries[i] = "*SOCIAL"; 
       											entryValues[i] = "^sq_ig_i_social"; 
       											}
       										   if (c.getString(canonicalNameIndex).equals("^sq_ig_i_promo"))  {  
         		       							entries[i] = "*PROMOTIONS"; 
         		       							entryValues[i] = "^sq_ig_i_promo"; 
         		       							}
       										   if (c.getString(canonicalNameIndex).equals("^sq_ig_i_notification"))  {  
          		       							entries[i] = "*UPDATES"; 
          		       							entryValues[i] = "^sq_ig_i_notification"; 
          		       							}
       										   if (c.getString(canonicalNameIndex).equals("^sq_ig_i_group")){ 
          		       							entries[i] = "*FORUMS"; 
          		       							entryValues[i] = "^sq_ig_i_group"; 
       										}
       										 if  (c.getString(canonicalNameIndex).equals("^i")) {entries[i] = "Inbox"; entryValues[i] = "Inbox";}
       											if  (c.getString(canonicalNameIndex).equals("^io_im")) {entries[i] = "Important"; entryValues[i] = "Important";}
       											if  (c.getString(canonicalNameIndex).equals("^all")) {entries[i] = "All"; entryValues[i] = "All";}
 										
 								        if  (c.getString(canonicalNameIndex).equals("^t")) {entries[i] = "Starred"; entryValues[i] = "Starred";}
       						
       								}	
       								else 
       								{
       								 entries[i] = c.getString(canonicalNameIndex);
       								 entryValues[i] = c.getString(canonicalNameIndex);
       							}
       								// Advances once per accepted row, matching the count from the
       								// first pass.
       								i++;
       						}
       					}
       					c.close();
       					
       							
       								listPreferenceCategory.setEntries(entries);
       								listPreferenceCategory.setEntryValues(entryValues);
       								// The first accepted label becomes the default entry, when
       								// one passes the filter.
       								if (Count > 0) listPreferenceCategory.setDefaultValue(entries[0]);
       					
       		
       					// A stored "#ALL#" is swapped for DefaultValue, both in shared storage and
       					// in the list preference; any other stored selection is kept.
       					if (number.equals("1")){ 
       						if ( utl.getStringFromShared("gmailLabel","", getApplicationContext()).equals("#ALL#")){
       							utl.setStringIntoShared("gmailLabel",DefaultValue, getApplicationContext());
       							listPreferenceCategory.setValue(DefaultValue); 
       						}
       						
       					}else{
       						if ( utl.getStringFromShared("gmailLabel" + number,"", getApplicationContext()).equals("#ALL#")){	
       							utl.setStringIntoShared("gmailLabel" + number, DefaultValue, getApplicationContext());
       							listPreferenceCategory.setValue(DefaultValue); 	
       						}
       					}
       					
       					
       				}
         }
     }
    /**
     * Six styles whose display names and stored values differ: "Default" stores "black", and
     * "Black Classic" stores "default". setDefaultValue receives the display text at index 5.
     * getPrefs separately falls back to "red" when the private file holds no style.
     */
    public void PopulatePopupStyles(){
     	 
             
    	ListPreference listPreferenceCategory = (ListPreference)findPreference("popupstyle");
            
       	 if(listPreferenceCategory!=null){
       		 
        		CharSequence[] entries = new String[6];
        		CharSequence[] entryValues =new String[6];
        		
        		entries[0] = "Default";
        		entryValues[0]="black";
        		entries[1] = "Black Classic";
        		entryValues[1]="default";
        		entries[2] = "White";
        		entryValues[2]="white";
        		entries[3] = "Colored - Purple";
        		entryValues[3]="colored";
        		entries[4] = "Colored - Yellow";
        		entryValues[4]="yellow";
        		entries[5] = "Colored - Red";
        		entryValues[5]="red";
        		
               	
                       listPreferenceCategory.setEntries(entries);
                       listPreferenceCategory.setEntryValues(entryValues);
                       listPreferenceCategory.setDefaultValue(entries[5]);
           }
          
    }
    /**
     * Stores "1" under "notificationtype" on every onCreate; the summary code maps that value to
     * "notification".
     */
    public void PopulateNotificationType(){
    	
    	utl.setStringIntoShared("notificationtype","1", getApplicationContext());
    }
    /**
     * The values "0" to "4" are what getPrefs and onSharedPreferenceChanged map back to these
     * labels, so the three places must stay in step.
     */
    public void PopulateAnimationList(){
   	 
        
    	ListPreference listPreferenceCategory = (ListPreference)findPreference("listviewanimation");
       
   	 if(listPreferenceCategory!=null){
                  
           	CharSequence[] entries = new String[5];
           	CharSequence[] entryValues =new String[5];
           	
           	entries[0] = "No Animation";
           	entryValues[0]="0";
           	entries[1] = "Wave";
           	entryValues[1]="1";
           	
           	entries[2] = "Running up";
           	entryValues[2]="2";
           	entries[3] = "Curtain down";
           	entryValues[3]="3";
           	
           	entries[4] = "Flash";
           	entryValues[4]="4";
                 	
                   listPreferenceCategory.setEntries(entries);
                   listPreferenceCategory.setEntryValues(entryValues);
                   listPreferenceCategory.setDefaultValue(entries[0]);
       }
     }
    /**
     * Two modes, stored as "Grouped" or "LastOneOnTop"; the summaries show these stored words. Any
     * exception while filling the list is swallowed.
     */
    public void PopulateMessageOrderList(){
    	try{
			  	 ListPreference listPreferenceCategory = (ListPreference)findPreference("messagesorder");
				   
   			 	if(listPreferenceCategory!=null){
   			 		
   			 		CharSequence[] entries = new String[2];
   			 		CharSequence[] entryValues = new String[2];
   			 		
   			 		entries[0] = "Group by type\n(Group all new missed calls first (at top) and then group all new SMS's and at last all the Gmail(s))";
   			 		entryValues[0]="Grouped";
   			 		
   			 		entries[1] = "No Grouping is required, just display the latest notification (could be SMS Or Missed Call or Gmail) on top always";
   			 		entryValues[1]="LastOneOnTop";
               	 	
   			 		 listPreferenceCategory.setEntries(entries);
   			 		 listPreferenceCategory.setEntryValues(entryValues);
   			 		 listPreferenceCategory.setDefaultValue(entries[0]);
			 	}
			}catch (Exception e){}
    }
    /**
     * One array of 21 sizes, "10" to "30", with each entry equal to its value, is shared by the
     * header, body and date lists. Only the header list is null-checked; the other two are used
     * inside the same check.
     */
    public void PopulateFontSizesList(){
    	 
     	ListPreference listPreferenceCategory = (ListPreference)findPreference("headerfontsize");
     	ListPreference listPreferenceCategory2 = (ListPreference)findPreference("bodyfontsize");
     	ListPreference listPreferenceCategory3 = (ListPreference)findPreference("datefontsize");
            
       	 if(listPreferenceCategory!=null){
        	 CharSequence[] entries = new String[21];
          	 CharSequence[] entryValues = new String[21];
          		
        		entries[0] = "10";
        		entryValues[0]="10";
        		entries[1] = "11";
        		entryValues[1]="11";
        		entries[2] = "12"; 
        		entryValues[2]="12";
        		entries[3] = "13";
        		entryValues[3]="13";
        		entries[4] = "14";
        		entryValues[4]="14";
        		entries[5] = "15"; 
        		entryValues[5]="15";
        		entries[6] = "16";
        		entryValues[6]="16";
        		entries[7] = "17";
        		entryValues[7]="17";
        		entries[8] = "18"; 
        		entryValues[8]="18";
        		entries[9] = "19";
        		entryValues[9]="19";
        		entries[10] = "20";
        		entryValues[10]="20";
        		entries[11] = "21"; 
        		entryValues[11]="21";
        		entries[12] = "22";
        		entryValues[12]="22";
        		entries[13] = "23";
        		entryValues[13]="23";
        		entries[14] = "24"; 
        		entryValues[14]="24";
        		entries[15] = "25";
        		entryValues[15]="25";
        		entries[16] = "26"; 
        		entryValues[16]="26";
        		entries[17] = "27";
        		entryValues[17]="27";
        		entries[18] = "28";
        		entryValues[18]="28";
        		entries[19] = "29"; 
        		entryValues[19]="29";
        		entries[20] = "30";
        		entryValues[20]="30";
                      
               
                       listPreferenceCategory.setEntries(entries);
                       listPreferenceCategory.setEntryValues(entryValues);
                       listPreferenceCategory.setDefaultValue(entries[0]);
                       
                       listPreferenceCategory2.setEntries(entries);
                       listPreferenceCategory2.setEntryValues(entryValues);
                       listPreferenceCategory2.setDefaultValue(entries[0]);
                       
                       listPreferenceCategory3.setEntries(entries);
                       listPreferenceCategory3.setEntryValues(entryValues);
                       listPreferenceCategory3.setDefaultValue(entries[0]);
           }
        
    }
    /**
     * Lists the name of every account of type "com.google" in the slot's account picker, with the
     * first as the default. With none, the only entry is "Not Available" and the picker is
     * disabled. All five slots get the same list, so one account can be picked in several slots.
     */
    public void populateGmails(String number){
    
    	Account[] accts = AccountManager.get(this).getAccountsByType("com.google");
    	ListPreference listPreferenceCategory; 
    	if (number.equals("1")){ 
     		 listPreferenceCategory = (ListPreference)findPreference("listPref");
     	}else
     		listPreferenceCategory = (ListPreference)findPreference("listPref" + number);
     	
     	if (listPreferenceCategory!=null){ 
     		
     		if (accts.length>0){ 
        		CharSequence[] entries = new String[accts.length];
        		CharSequence[] entryValues =new String[accts.length];
        		for (int i = 0 ; i < accts.length ; i++ ) {
        		    Account acct=accts[i];
        		    entries[i] = acct.name;
                    entryValues[i]=acct.name;
        		}
        		
                       listPreferenceCategory.setEntries(entries);
                       listPreferenceCategory.setEntryValues(entryValues);
                       listPreferenceCategory.setDefaultValue(entries[0]);
     		}
     		else{
     			CharSequence[] entries = new String[1];
         		CharSequence[] entryValues =new String[1];
         		entries[0] = "Not Available";
         		entryValues[0]="Not Available";
                listPreferenceCategory.setEntries(entries);
                listPreferenceCategory.setEntryValues(entryValues);
                listPreferenceCategory.setDefaultValue(entries[0]);
                listPreferenceCategory.setEnabled(false);
     			
     		}
           }
     	
     }
    /**
     * Acts only on slot 1's account picker, the Gmail checkbox and, in the full version, slot 1's
     * label list; slots 2 to 5 are left as they are.
     */
    public void TotalDisableGmailRelated(){
    	ListPreference listPreferenceCategory; 
    	
    	if (!utl.IsMeVersion2(getApplicationContext()) ){
    		listPreferenceCategory = (ListPreference)findPreference("listPref");
            listPreferenceCategory.setEnabled(false);
            CheckBoxPreference ckboxPreferenceCategory = (CheckBoxPreference)findPreference("checkboxgmail");
    		ckboxPreferenceCategory.setEnabled(false);
         	if (utl.IsMeFullVersion(getApplicationContext())){
		    	ListPreferenceMultiSelect listPreferenceCategory2 = (ListPreferenceMultiSelect)findPreference("gmailLabel");
		        listPreferenceCategory2.setEnabled(false);
        	}
    	}
    }
    /**
     * i is incremented before use, so the loop visits slots 1 to 5 and disables each slot's
     * account picker and label list; slot 1's keys have no suffix. All ten preferences must exist,
     * since the lookups are used without null checks.
     */
    public void DisableGmailRelated(){
    	
    	int i = 0;
    	ListPreference listPreferenceCategory; 
    	ListPreferenceMultiSelect listPreferenceCategory2;
    	while (i<5){
    		
    		i++;
    		if (i==1){ 
         		 listPreferenceCategory = (ListPreference)findPreference("listPref");
         		 listPreferenceCategory2 = (ListPreferenceMultiSelect)findPreference("gmailLabel");
         	}
    		else{
	    		listPreferenceCategory = (ListPreference)findPreference("listPref" + i);
	    		listPreferenceCategory2 = (ListPreferenceMultiSelect)findPreference("gmailLabel" + i);
    		}
    		listPreferenceCategory.setEnabled(false);
    		listPreferenceCategory2.setEnabled(false);
    		
    	}
    }
    /**
     * Same loop as DisableGmailRelated, enabling the ten preferences instead.
     */
    public void EnableGmailRelated(){
    	
    	int i = 0;
    	ListPreference listPreferenceCategory; 
    	ListPreferenceMultiSelect listPreferenceCategory2;
    	while (i<5){
    		
    		i++;
    		if (i==1){ 
        		 listPreferenceCategory = (ListPreference)findPreference("listPref");
        		 listPreferenceCategory2 = (ListPreferenceMultiSelect)findPreference("gmailLabel");
        	}
    		else{
    		     listPreferenceCategory = (ListPreference)findPreference("listPref" + i);
    		     listPreferenceCategory2 = (ListPreferenceMultiSelect)findPreference("gmailLabel" + i);
    		}
    		listPreferenceCategory.setEnabled(true);
    		listPreferenceCategory2.setEnabled(true);
    		
    	}
    }
    
    /**
     * Disables the SMS and missed-call receiver components in the package manager. The setting
     * persists across restarts, and DONT_KILL_APP keeps this process alive. Stored checkbox values
     * are untouched, so EnableBroadcasts can later restore the receivers from them.
     */
    public void DisableBroadcasts(){
    	 PackageManager pm = getApplicationContext().getPackageManager();
    	    ComponentName componentName1 = new ComponentName(getApplicationContext(), SMSReceiver.class);
    	    ComponentName componentName2 = new ComponentName(getApplicationContext(), MissedCallReceiver.class);
    	    
    	    pm.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    	 
    	    pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    /**
     * Disables only the missed-call receiver component.
     */
    public void DisableBroadcastsMissedCall(){
   	 PackageManager pm = getApplicationContext().getPackageManager();
   	
   	    ComponentName componentName2 = new ComponentName(getApplicationContext(), MissedCallReceiver.class);
   	    
   	    pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    /**
     * Disables only the SMS receiver component.
     */
    public void DisableBroadcastsSMS(){
    	 PackageManager pm = getApplicationContext().getPackageManager();
    	    ComponentName componentName1 = new ComponentName(getApplicationContext(), SMSReceiver.class);
    	   
     	    pm.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    	 }
    /**
     * Back, home, power and volume-down go through the same gate. If no Gmail warning is pending,
     * the press applies changes and finishes. Otherwise it reruns checkGmailConfiguredCheck and
     * marks the warning shown, so the next such press finishes.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bMessageShown==true){
				   bReturn = true;
            	   applychangesandfinish();
            	   
              
            }
           
            else {
            	checkGmailConfiguredCheck();
            	bMessageShown=true;
            	// The press only runs the check: it is kept from the default handling, which would
            	// close the screen without the pending restarts.
            	bReturn = true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_HOME ) {
        	if (bMessageShown==true){
        		  bReturn = true;
             	  applychangesandfinish();
             	 
               
        	}
            else {
            	checkGmailConfiguredCheck();
            	bMessageShown=true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_POWER ) {
        	if (bMessageShown==true){
      		  bReturn = true;
           	  applychangesandfinish();
           	  return bReturn;
             
      	    }
          else {
          	checkGmailConfiguredCheck();
          	bMessageShown=true;
          }
             
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
        	if (bMessageShown==true){
        		  bReturn = true;
             	  applychangesandfinish();
             	  return bReturn;
               
        	}
            else {
            	checkGmailConfiguredCheck();
            	bMessageShown=true;
            }
        }
        
        // A key not consumed above gets the default handling: so does a home, power or
        // volume-down press that only ran the check, while such a back press is consumed.
        if (bReturn==false)
        	bReturn = super.onKeyDown(keyCode, event);
        
		return bReturn;
	}
    /**
     * False while the Gmail setup warning is pending, and also on a first launch, where the check
     * has not run yet. onKeyDown lets a press finish only when this is true.
     */
    boolean bMessageShown=false;
    /**
     * Finishes the activity. It first acts on the Gmail check and service start requested while
     * settings changed.
     */
    public void applychangesandfinish(){
  	  
  	

		// The success toast shows only when at least one change requested either.
		if (bRunGmailCheck==true || bStartService==true){
  		 
  		 Toast.makeText(getApplicationContext(), "Preference settings have been updated successfully",
				   Toast.LENGTH_LONG).show();
  		 
		  if (bRunGmailCheck == true) {
			  // only when a first Gmail account is set up
			  if (utl.getStringFromShared("EmailAddress", "",
						getApplicationContext()).length() > 0 ) {
					
					// Runs a Gmail check at once through GmailMain. The flag is cleared whether or
					// not the run happened.
					GmailMain gmailMain = new GmailMain(getApplicationContext(), "");
					gmailMain.RunGmailTriggeredByAlarm();
		      } 
		      bRunGmailCheck = false;
		  }
		  if (bStartService == true) {
			  // Started with this activity as context just before finish; the flag is reset once
			  // the start has been requested.
			  startService(new Intent(this, ServiceScreenOn.class));
		      bStartService=false;
		  }
  	   
  	  }
  	// finish runs in every case, even when no change requested anything.
  	finish();
    }
    /**
     * Each receiver is enabled only when its own checkbox ("checkboxsms", "checkboxmissedcall")
     * is stored as true. Otherwise its component state is left as it is.
     */
    public void EnableBroadcasts(){
    	 if (utl.getBooleanFromShared("checkboxsms", false,  getApplicationContext())) EnableBroadcastsSMS();
    	 if (utl.getBooleanFromShared("checkboxmissedcall", false,  getApplicationContext())) EnableBroadcastsMissedCall();
    }
    /**
     * Enables the missed-call receiver component at once, with DONT_KILL_APP.
     */
    public void EnableBroadcastsMissedCall(){
  	    PackageManager pm = getApplicationContext().getPackageManager();
  	    	    ComponentName componentName2 = new ComponentName(getApplicationContext(), MissedCallReceiver.class);
  	   	     pm.setComponentEnabledSetting(componentName2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);	 
   	 
    }
    /**
     * Enables the SMS receiver component at once, with DONT_KILL_APP.
     */
    public void EnableBroadcastsSMS(){
  	     PackageManager pm = getApplicationContext().getPackageManager();
  	   	    ComponentName componentName1 = new ComponentName(getApplicationContext(), SMSReceiver.class);
  	   	     pm.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);	 
	   	 
    }
}
