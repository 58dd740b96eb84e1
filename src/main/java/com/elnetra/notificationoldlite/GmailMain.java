/*
 * Drives one Gmail check. It confirms a connected network and API level 14 or higher, picks the
 * labels stored for the account slot that triggered the check, reads each label's feed, and opens
 * MainActivity when mail text was collected. RunGmailTriggeredByAlarm runs mainTask on a Timer
 * thread, and mainTask calls getEmail. getEmail depends on the shared ServiceScreenOn slot
 * counters. When the triggering slot differs from the current one, it records the new slot and
 * requests that account's token instead of reading. GmailToken's callback then builds a fresh
 * GmailMain, whose getEmail finds the slots equal and reads the mail.
 */
package com.elnetra.notificationoldlite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;

public class GmailMain {

	/**
	 * Loaded once in the constructor from "lastEmailChecked2". The default of 0 makes every entry
	 * count as new on a first run.
	 */
	long lastEmailChecked;
	Context _context;
	Utilities util = new Utilities();
	int currentapiVersion = Build.VERSION.SDK_INT;
	HttpResponse response;
	/**
	 * Static and shared. checkNewGmail resets it to false, then reads it after each
	 * GmailClassbyService call.
	 */
	static boolean bnewEmail;
	String gmailtoken;
	boolean bNetworkOk;
	/**
	 * Static, so each schedule call replaces the reference to the previous Timer.
	 */
	private static Timer timer;
	
	public GmailMain(Context mycontext,String token)
	{
		_context = mycontext;
		lastEmailChecked = util.getLongFromShared("lastEmailChecked2", 0, _context);
		gmailtoken = token;
	}
	
	
	public void RunGmailTriggeredByAlarm()
	{
		timer = new Timer();
		// The delay of 0 makes the task run at once, but on the Timer's own thread rather than the
		// caller's.
		timer.schedule(new mainTask(), 0);
	}
	
	public void getEmails(String Label)
	{
		// The constructor fetches, parses and formats in one go, and the object is then discarded.
		new GmailClassbyService_ReadGmails(gmailtoken, lastEmailChecked, _context, Label);
		
		if (bTokenError()==true)
			getnewtoken();
	}
		
	
	public boolean bTokenError()
	{
		// Only an empty token counts as an error. This class sets the token once, in the
		// constructor.
		return gmailtoken.length()==0;
	}
	
	public void RunMainActivity()
	{	
		Intent dialogIntent = new Intent(_context, MainActivity.class);
        dialogIntent.putExtra("reciever","gmail");
        util.AddFlagToIntent(dialogIntent);
        _context.startActivity(dialogIntent);
	}
	
	/**
	 * Returns true only when an active network is connected and the platform is API 14 or later.
	 * bNetworkOk keeps the network part of that result.
	 */
	public boolean OkayToRunGmail()
	{
		boolean bFlagForResult;
		ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            bNetworkOk = true;
        } else {
            bNetworkOk = false;
        }
        util.toast_status("bNetworkOk - " + bNetworkOk);
        if (bNetworkOk == true){
    		//If the Api is greater than or 14 it can run on any device, em, model, version (greater than or = 14) which is Ice cream
            //If it isnt we will need to guarantee it doesnt crash so cut out anything thats less than 14
            util.toast_status("currentapiVersion -" + currentapiVersion);
	        if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	             bFlagForResult = true;
	        else
	            bFlagForResult = false;
        }
        else
        {
        	bFlagForResult = false;
        }
		
		return bFlagForResult;
	}
	
	
	
	private class mainTask extends TimerTask
	{
	    @Override
	    public void run()
	    {		    	
	    	if (OkayToRunGmail()==true)
	    	{
		    	getEmail();
	    	}
	    }
	}
	
	
	/**
	 * Labels are split on "|". Any value containing "All" anywhere, such as "Inbox|All", is
	 * checked as the single label "All". The loop stops early on an empty token, which requests a
	 * new one, or once bnewEmail turns true. Only then does getEmail do the full read.
	 */
	public void checkNewGmail(){
 
	    bnewEmail = false;
	    
	    if (gmailtoken != null && gmailtoken.length() != 0) {

	        //STOP THERE BEING NO GMAIL
	        if (gmailtoken != null && gmailtoken.length() > 0) {
            
                
	    	//If we have a default gmail label we cant be just checking the inbox
	    	if (util.getStringFromShared("gmailLabel", "", _context).length()>0 &&
	    			!util.getStringFromShared("gmailLabel", "", _context).contains("All"))
	            {
	    		String[] strLabels = util.getStringFromShared("gmailLabel", "", _context).split("\\|");
				
	    		for (int i = 0; i<strLabels.length;i++){
	    			
	    			new GmailClassbyService(gmailtoken,lastEmailChecked,_context, strLabels[i]);
	    			
	    			if (bTokenError()==true)
	    			{
	                    util.personallogging("Gmail - Token Error",_context);
	    				getnewtoken();	    				
	    				break;
	    			}
	    			else if (bnewEmail == true)
	    			{
	                    util.personallogging("Gmail - New Email Arrived",_context);
	    				break;
	    			}
	    				
	    		}
	    }
	    	else if (util.getStringFromShared("gmailLabel", "", _context).length()>0 && util.getStringFromShared("gmailLabel", "", _context).contains("All"))
	        {
	    	new GmailClassbyService(gmailtoken,lastEmailChecked,_context,"All");
		    	if (bTokenError()==true)
		    	{
					getnewtoken();
					return;
		    	}
	        }
	    else
	    {
	    	new GmailClassbyService(gmailtoken,lastEmailChecked,_context,"Inbox");
	    	
	    	 if (bTokenError()==true)
	    	{
				getnewtoken();
				return;
	    	}
	        
	    	}
	    
            util.toast_status("***bnewEmail " + bnewEmail);	
	    	if (bnewEmail == true)
	    	{
	    		getEmail();
	    	}

	    }
	    }
	    else {
	    	util.personallogging("Gmail - Geting new token",_context);
	    	
	    	getnewtoken();
	    }
	}
	
	public void getnewtoken()
	{
		
		GmailToken gmailtoken = new GmailToken(_context);
        gmailtoken.newtoken(_context);
	}
	
	public void getEmail()
	{
        util.toast_status("new Email arrived");
	    
	    // A changed slot makes this pass only record the slot and ask GmailToken for the token of
	    // the account stored for it. The read happens when that token's callback starts a new
	    // GmailMain.
	    if (ServiceScreenOn.iCurrentWhoTriggeredITContentObserver != ServiceScreenOn.iWhoTriggeredITContentObserver)
	    {
	        ServiceScreenOn.iCurrentWhoTriggeredITContentObserver = ServiceScreenOn.iWhoTriggeredITContentObserver;
	        getnewtoken();
	        
	    }
	    else
	    {
		
    		if (OkayToRunGmail()==true)
    		{
    				// Cleared first because the list is static and would otherwise still hold
    				// entries from an earlier run, which ConvertIntoString would format again.
    				GmailClassbyService_ReadGmails.mailsArrayList.clear();
    	    
    		        String strGmailLabel = "";
    		        if (ServiceScreenOn.iWhoTriggeredITContentObserver == 1)
    		            strGmailLabel = "gmailLabel";
    		        else
    		        {
    		            // Slots 2 to 5 append their number, so 2 gives "gmailLabel2".
    		            strGmailLabel = "gmailLabel" + ServiceScreenOn.iWhoTriggeredITContentObserver;
    		        }
    		        
    				    //If we have a default gmail label we cant be just checking the inbox
    				    if (util.getStringFromShared(strGmailLabel, "", _context).length()>0 && !util.getStringFromShared(strGmailLabel, "", _context).contains("All"))
    				    {
    				    		String[] strLabels =  util.getStringFromShared(strGmailLabel, "", _context).split("\\|");
    							
    				    		for (int i = 0; i<strLabels.length;i++){
    				    		getEmails(strLabels[i]);
    				    		}
    				    }
    				    else if (util.getStringFromShared(strGmailLabel, "", _context).length()>0 && util.getStringFromShared(strGmailLabel, "", _context).contains("All"))
    				    {   
    				    	getEmails("All");
    				    }
    				    else
    				    {
    				    	getEmails("Inbox");
    				    }
    							   
    							 
    							// We have some email
    							if (ServiceScreenOn.strEmails.length() > 0)
    							{
    							  // Reached only when some reader appended text to strEmails. With
    							  // none, the slot stays as it was and no screen opens.
    							  ServiceScreenOn.iWhoTriggeredITContentObserver = 1;
    						      RunMainActivity();        
    							}
    			
    		}
	    }
	}
}
