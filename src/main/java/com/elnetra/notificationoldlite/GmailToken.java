/*
 * Obtains an OAuth2 access token for the Gmail Atom feed from the Android AccountManager and
 * starts a Gmail check when one arrives. newtoken picks the Google account for the current
 * ServiceScreenOn slot and saves its name as GmailAccountName for the formatter. It then asks for
 * a token asynchronously, and the callback creates a GmailMain with that token and schedules its
 * check. invalidatetoken first removes a rejected token from the account manager's cache, so the
 * request that follows does not get the cached token back.
 */
package com.elnetra.notificationoldlite;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import org.apache.http.HttpResponse;

public class GmailToken {
	long lastEmailChecked;
	Context _context;
	Utilities util = new Utilities();
	int currentapiVersion = Build.VERSION.SDK_INT;
	HttpResponse response;
	static boolean bnewEmail;
	String gmailtoken;
	boolean bNetworkOk;
	/**
	 * Static, so the latest token received is visible to every instance.
	 */
	static String authToken = "";
	/**
	 * Kept per instance and starting at 6; each callback adds one.
	 */
	int retrytoken = 6;
	static String strEmails = "";
	/**
	 * The "oauth2:" prefix asks the Google authenticator for an OAuth2 access token for the scope
	 * that follows.
	 */
	String AUTH_TOKEN_TYPE = "oauth2:https://mail.google.com/mail/feed/atom";
	
	public GmailToken(Context mycontext)
	{
		_context = mycontext;
	}


    public void invalidatetoken(String _token){
        //lets invalidate this token
        util.personallogging("Gmail -  Invalidating a token", _context);
        AccountManager accountManager = AccountManager.get(_context);
        // "com.google" is the account type of Google accounts on Android.
        accountManager.invalidateAuthToken("com.google", _token);
        util.personallogging("Gmail - Calling new token", _context);
        newtoken(_context);
    }
    
    public void newtoken(Context ctx){
      
        AccountManager am = AccountManager.get(ctx);
        Account[] accts = am.getAccountsByType("com.google");
		
		Account acct = null;
		
        try
		{
			// With no Google accounts, acct stays null and the method returns before any token
			// request.
			if (accts.length > 0)
			{
				if (accts.length == 1)
				{
					// We honly have one so can only be that one hence use it
					acct = accts[0];
				}else
				{
					for (int i = 0; i < accts.length; i++) 
					{
						
						String UserEmailAddressValueStored = "";
						
						// Slot 1 and any value below 1 read "EmailAddress", while a slot n above 1
						// reads "EmailAddress" + n, e.g. "EmailAddress3". The match against
						// account names ignores letter case.
						if (ServiceScreenOn.iWhoTriggeredITContentObserver == 1)
						{
							UserEmailAddressValueStored = util.getStringFromShared("EmailAddress", "", ctx);
						}
						else if (ServiceScreenOn.iWhoTriggeredITContentObserver > 1)
						{
							UserEmailAddressValueStored = util.getStringFromShared("EmailAddress" + ServiceScreenOn.iWhoTriggeredITContentObserver, "", ctx);
						}
						else
						{
							UserEmailAddressValueStored = util.getStringFromShared("EmailAddress", "", ctx);
						}
						
						
						if (accts[i].name.toUpperCase().equals(UserEmailAddressValueStored.toUpperCase())) 
						{
							acct = accts[i];
							break;
						}
					}
				}
			}
		} catch (Exception e) 
		{
			util.toast_status("Exception - im here5 - " +  e.getMessage());
	    }

        // No account on the device matches the stored address: there is no token to ask for.
        if (acct == null) return;
        // Saved before the request, so the formatter's later read of this preference names the
        // account chosen here.
        util.setStringIntoShared("GmailAccountName", acct.name, ctx);
        // With a null handler the callback runs on the main thread. Passing true lets the system
        // post a notification when the user must grant access.
        am.getAuthToken(
                acct,                             // Account retrieved using getAccountsByType()
                AUTH_TOKEN_TYPE,                  // Auth scope
                null,                             // Authenticator-specific options
                true,                             // Notify on auth failure
                new AccountManagerCallback<Bundle>()
                {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {

                            authToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            
                            // The debug toasts show only on the first callback after the flag is
                            // set, because the flag is cleared right away.
                            if (util.getBooleanFromShared("RunningGmailDebug", false, _context))
        					{
                            util.ToastMessage(_context, true, "Token Recieved - " + authToken) ;
                            if (authToken == null)
                                util.ToastMessage(_context, true, "Please wait...") ;
                            else
                                util.ToastMessage(_context, true, "Retrieving Gmails Now...") ;
        					util.setBooleanIntoShared("RunningGmailDebug", false, _context);
        					}

                            // On a fresh instance the first success raises the counter to 7, well
                            // under 30. A non-null token therefore starts a check, and a null
                            // token starts nothing.
                            retrytoken = retrytoken + 1;


                            if (retrytoken < 30) {
                                if (authToken!=null)
                                {
                                GmailMain gmailmain = new GmailMain(_context, authToken);
                            gmailmain.RunGmailTriggeredByAlarm();
                                }
                            }
                            else
                                util.ToastMessage(_context, true, "Failed to get Gmail Token");
                            
                        } catch (Exception e) {
                            // Get the auth token failed, invoke getAuthToken to issue a new Token
                        	retrytoken = retrytoken + 1;
                        	
                        	
                        	if (retrytoken < 6)
                        	{
                        		             	
                        		newtoken(_context);
                        		
                        	}

                        }
                    }
                },null);
        
    }
    
}
