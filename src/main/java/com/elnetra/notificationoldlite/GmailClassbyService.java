package com.elnetra.notificationoldlite;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reads one label's Gmail Atom feed and compares entry times against _LastEmailChecked.
 */
public class GmailClassbyService {
	  HttpResponse response;
	  Utilities utl = new Utilities();
	  String _token;
	Context _context;

	  boolean bNewGmail;
	Long _LastEmailChecked;
	String _Lable;


	public GmailClassbyService(String token,Long LastEmailChecked,Context mycontext,String label)
	{

		_token = token;
		_LastEmailChecked = LastEmailChecked;
		_context=mycontext;
		_Lable=label;
		// The constructor does the network fetch synchronously, so it has to run off the main
		// thread, where Android forbids network calls.
		readMails();


		
	}

	
	   public static String getDate(long milliSeconds, String dateFormat)
	    {
	        // Create a DateFormatter object for displaying date in specified format.
	        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
	 
	        // Create a calendar object that will convert the date and time value in milliseconds to date. 
	         Calendar calendar = Calendar.getInstance();
	         calendar.setTimeInMillis(milliSeconds);
	        
	         return formatter.format(calendar.getTime());
	    }
	   
	   public static long convertStringToMill(String PassedinDate)
	   {
		   
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		    
		   Date date = null;
			
			// The trailing Z is a literal, so the zone is set to GMT to get UTC epoch
			// milliseconds.
			TimeZone tz = TimeZone.getTimeZone("GMT");

			// parse the date in GMT
			formatter.setTimeZone(tz);
			
			
			try
			{
				date = formatter.parse(PassedinDate);
			}
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			return date.getTime();
	   }
	 
	  public void readMails() {

	    try {
	      connect();
	      HttpEntity resEntity = response.getEntity();
	      InputStream instream = resEntity.getContent();
	      BufferedReader reader = new BufferedReader(
	        new InputStreamReader(instream));

	      String dateRecieved ="";
	      String contents = "";
	      String line = "";
	      while ((line = reader.readLine()) != null) {
	        contents += line;
	      }

	      String regEx = "<entry>(.*?)</entry>";
	      Pattern pat = Pattern.compile(regEx);
	      Matcher m = pat.matcher(contents);
	      while (m.find()) {


	        String matchedEntry = m.group(1);

	    	      Pattern pattern = Pattern.compile("<modified>(.*)</modified>");
	    	      Matcher matcher = pattern.matcher(matchedEntry);
	    	      // If an entry has no modified tag, dateRecieved keeps the previous entry's
	    	      // value.
	    	      while (matcher.find()) 
	    	      {
	    	    	  dateRecieved=matcher.group(1);
	    	      }
		
	    	      utl.toast_status("dateRecieved --- "+convertStringToMill(dateRecieved));
	    	      utl.toast_status("_LastEmailChecked at the time of checking email --- "+_LastEmailChecked);


	    	      // Stops at the first entry, in feed order, whose modified time is later than
	    	      // _LastEmailChecked, and tells GmailMain that new mail has arrived.
	    	      if (convertStringToMill(dateRecieved)>_LastEmailChecked)
              {
              	GmailMain.bnewEmail = true;
              	return;
              }
	      
	       
	      }
	    } catch (Exception e) {
	    }
	  }

	  private void connect() throws Exception {
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpGet httpget = null;
	    try
	    {
	    	// The label is URL-encoded into the path, and the "+" that form encoding gives a space
	    	// becomes "%20", since a path reads "+" as itself: "a b" gives "a%20b".
	    	httpget = new HttpGet("https://mail.google.com/mail/feed/atom/"+ URLEncoder.encode(_Lable, "UTF-8").replace("+", "%20"));
	    }
	    catch (Exception e) 
	    {
		}
	    httpget.addHeader("Authorization", "Bearer " + _token);
	
	    try
	    {
	    response = httpclient.execute(httpget);


	     
	    // On a 401 the rejected token is passed to GmailToken.invalidatetoken. The response is
	    // kept, so readMails still reads its body.
	    if (response.getStatusLine().getStatusCode()==HttpStatus.SC_UNAUTHORIZED)
	    {
	    	utl.personallogging("Gmail - Token Failed with Error message 401", _context);
	    	
	    	GmailToken gmailtoken = new GmailToken(_context);
	        gmailtoken.invalidatetoken (_token);
	    }
	    
	    }
	   
	    catch (Exception e)
	    {
	    	utl.toast_status("Error in exception "+ e.fillInStackTrace());
	    }
	    
	   
	  }

}
