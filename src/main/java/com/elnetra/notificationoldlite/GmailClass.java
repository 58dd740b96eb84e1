/*
 * Fetches the Gmail Atom feed with an OAuth bearer token on a background thread and parses each
 * entry with regular expressions into a MailEntry. On the UI thread it turns each entry into a
 * marked-up string and appends it to ServiceScreenOn.msgGmail. onPreExecute clears that list
 * first, doInBackground fills the static mailsArrayList through readMails and connect, and
 * onPostExecute hands the result to sendback. The token and the entry list are static, so every
 * instance shares them.
 */
package com.elnetra.notificationoldlite;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GmailClass extends AsyncTask<String, Void, ArrayList<MailEntry>> {
	  HttpResponse response;
	  Utilities utl = new Utilities();
	  static String token;


	  /**
	   * doInBackground returns this same list object, so onPostExecute receives the shared static
	   * list.
	   */
	  static ArrayList<MailEntry> mailsArrayList = new ArrayList<MailEntry>();

	  @Override
	  protected void onPreExecute() 
	  {
	  super.onPreExecute();
	  
	  	ServiceScreenOn.msgGmail.clear();
	  
	   }
	  
	  @Override
	  protected void onPostExecute(ArrayList<MailEntry> result) 
	  { 
	    
	   try
	   {
	    // Exceptions from sendback are swallowed. Strings already added to msgGmail before the
	    // failure stay there.
	    sendback(result); 
	   }catch (Exception e) 
	   {
	   }
	    
	   utl.toast_status("onPostExecute, size of mail- "+utl.getArrayListSize(ServiceScreenOn.msgGmail));
	   
	  }

	@Override
	protected ArrayList<MailEntry> doInBackground(String... params)
	{

		// params[0] must be the access token, since connect reads it from this static field.
		token = params[0];
		mailsArrayList.clear();
		readMails();
		return mailsArrayList;

	}
	
	public void sendback (ArrayList<MailEntry> result)
	{
		Iterator<MailEntry> it = null;
		try
		{
			it = result.iterator();
		}
		catch (Exception e) 
		{
		}		
	
		while(it.hasNext())
		{
	    	
		    	 MailEntry ME = it.next();
	        
	    	 // The received time in epoch milliseconds sits between two @ signs. Pairs of &c, &m
	    	 // and &d markers then wrap the sender, the subject plus summary, and the date in
	    	 // 12-hour form with AM/PM.
	    	 String EmailMessage = "@"+convertStringToMill(ME.getDateReceived())+"@&c"+"DDEmailDD - " + ME.getFromName()+"("+ME.getFromEmail()+")&c"+"\n&m"+ME.getSubject()+"\n"+ME.getSummary() + "&m\n&d"+ getDate(convertStringToMill(ME.getDateReceived()), "dd/MM/yyyy hh:mm aa") + "&d";	        
	    	
	    	
	    	 ServiceScreenOn.msgGmail.add(EmailMessage);			 
		}
			
	}
	
	   /**
	    * Formats in the device's default time zone, while convertStringToMill parses in GMT.
	    */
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
		   
		   // The Z is quoted as a literal, so the zone is set to GMT to read the feed's UTC time.
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		   formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		    
		   Date date = null;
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

	    // Any exception in this block is swallowed and ends parsing, so the list keeps only the
	    // entries added before it.
	    try {
	      connect();
	      HttpEntity resEntity = response.getEntity();
	      InputStream instream = resEntity.getContent();
	      BufferedReader reader = new BufferedReader(
	        new InputStreamReader(instream));
	      String contents = "";
	      String line = "";
	      while ((line = reader.readLine()) != null) {
	        // Lines are joined without separators so the whole feed is one line, because '.' in
	        // these patterns does not match line terminators.
	        contents += line;
	      }

	      // The reluctant quantifier makes each match a single entry. A greedy one would span from
	      // the first entry to the last.
	      String regEx = "<entry>(.*?)</entry>";
	      final Pattern pat = Pattern.compile(regEx);
	      final Matcher m = pat.matcher(contents);
	      while (m.find()) {
	        MailEntry currentMailEntry = new MailEntry();

	        String matchedEntry = m.group(1);

	        // Within one entry, these greedy groups run from the first opening tag to the last
	        // closing tag of that name.
	        Pattern pattern = Pattern.compile("<title>(.*)</title>");
	        Matcher matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setSubject(matcher.group(1));
	        }
	        pattern = Pattern.compile("<summary>(.*)</summary>");
	        matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setSummary(matcher.group(1));
	        }
	        // The group takes everything after href= up to the last '/>', quotes included.
	        pattern = Pattern.compile("<link.*href=(.*).*/>");
	        matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setLink(matcher.group(1));
	        }
	        pattern = Pattern.compile("<name>(.*)</name>");
	        matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setFromName(matcher.group(1));
	        }
	        pattern = Pattern.compile("<email>(.*)</email>");
	        matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setFromEmail(matcher.group(1));
	        }
	        pattern = Pattern.compile("<modified>(.*)</modified>");
	        matcher = pattern.matcher(matchedEntry);
	        while (matcher.find()) {
	          currentMailEntry.setDateReceived(matcher.group(1));
	        }


	        
	       // Entries are added even when a tag is missing, and that field is then left unset.
	       mailsArrayList.add(currentMailEntry);
	      }
	    } catch (Exception e) {
	    }
	  }

	  private void connect() throws Exception {
	    HttpClient httpclient = new DefaultHttpClient();

	    HttpGet httpget = new HttpGet("https://mail.google.com/mail/feed/atom/");
	    httpget.addHeader("Authorization", "Bearer " + token);
	    try
	    {
	    // The response is kept in the field so readMails can read its entity.
	    response = httpclient.execute(httpget);
	    }
	    catch (Exception e)
	    {
	    	 response.getStatusLine().getStatusCode(); 
	    	
	    }

	  }

}
