/*
 * Fetches the Gmail Atom feed for one label with an OAuth bearer token, pulls each entry's fields
 * out with regular expressions, and turns the new entries into text for the notification screen.
 * The constructor does all the work. readMails calls connect, which stores the HTTP reply in the
 * response field, then reads and parses that reply into the shared static list. ConvertIntoString
 * then formats the list and appends the result to ServiceScreenOn.strEmails. Only entries whose
 * modified time is later than the given last-check time are kept, and a 401 reply makes connect
 * invalidate the token through GmailToken, which asks for a fresh one.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GmailClassbyService_ReadGmails 
{
	
	/**
	 * Written by connect and read by readMails straight afterwards. If execute throws, it stays
	 * null and readMails ends in its own catch.
	 */
	HttpResponse response;
	/**
	 * This list is static, so entries from every instance collect here until a caller clears it.
	 * ConvertIntoString formats the whole list, not just this instance's entries. Checks on
	 * several threads read and change it at once, so it is copy-on-write: an iteration never
	 * meets another thread's change.
	 */
	static List<MailEntry> mailsArrayList = new CopyOnWriteArrayList<MailEntry>();
	Utilities utl = new Utilities();
	
	/**
	 * Epoch milliseconds. An entry counts as new only if its modified time is strictly greater
	 * than this value.
	 */
	Long _LastEmailChecked;
	Context _context;
	String _Label;
	String _token;
	
	
	public  GmailClassbyService_ReadGmails(String token, Long LastEmailChecked,Context context, String Label)
	{
		_token = token;
		_LastEmailChecked = LastEmailChecked;
		_context = context;
		_Label = Label;
			
		// go and get the emails from google
		readMails();
		ConvertIntoString();
	}
	
	public void ConvertIntoString()
	{
		String Email = "";
		Iterator<MailEntry> iterator = null;
		
		try
		{
			iterator = mailsArrayList.iterator();
		}
		catch(Exception ex)
		{
			
		}
		
		String strGmail = utl.getStringFromShared("GmailAccountName", "", _context);
		String[] strEmail = strGmail.split("@");
		
		while(iterator.hasNext())
		{
			try
			{
				
				MailEntry ME = iterator.next(); 
			
				// "DDEmailDD" is literal text. The sender block sits between &c markers, subject
				// and summary between &m markers, and the formatted date between &d markers. An
				// entry whose date will not parse throws here, and the catch skips only that
				// entry.
				String 	EmailMessage = "@" + convertStringToMill(ME.getDateReceived()) +"@&cDDEmailDD - " + ME.getFromName() + " ("+   ME.getFromEmail() +")&c\n&m" + ME.getSubject() + "\n" +  ME.getSummary() + "&m\n&d" +  getDate(convertStringToMill(ME.getDateReceived()),"dd/MM/yyyy hh:mm aa")+"&d";
								
				// Every record gets its own "@@@@" prefix, so two entries give "@@@@rec1@@@@rec2"
				// and an empty list adds nothing.
				Email = Email + "@@@@" +EmailMessage;
			}
			catch(Exception ex)
			{
				
			}
		}
		
		// Appends rather than replaces, so text from earlier labels in the same run stays.
		// GmailMain opens the screen only when this string is non-empty.
		ServiceScreenOn.strEmails = ServiceScreenOn.strEmails + Email;
		
	}
	
	/**
	 * Formats in the device's default time zone, since neither the Calendar nor the formatter is
	 * given one. "hh:mm aa" is a 12-hour clock with an AM/PM marker.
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
	
	 /**
	  * Parses Atom timestamps shaped like yyyy-MM-ddTHH:mm:ssZ. The Z is matched as a literal
	  * letter, so setting the formatter to GMT is what makes the text read as UTC. On a
	  * ParseException date stays null and getTime throws, which the callers' catch blocks absorb.
	  */
	 public  static long convertStringToMill(String PassedinDate) {
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        Date date = null;
	      
	        TimeZone tz = TimeZone.getTimeZone("GMT");
	        formatter.setTimeZone(tz);
	    
	        try {
	            date = formatter.parse(PassedinDate);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	       
	        return date.getTime();
	    }
	
	public void readMails()
	{
		try
		{
		
			connect();
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			// Lines are joined with no separator, so the whole feed becomes one line and the "."
			// in the patterns below can span what were line breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			String line, contents = "";
	
			while ((line = reader.readLine()) != null) {
				contents += line;
				
			}
			
				
			// Main Items before any entries
			Pattern entryMain = Pattern.compile("<feed(.*?)<tagline>");
			// Only the feed header before <tagline> is searched, so EmailName comes from the
			// feed's own <title> rather than from an entry's subject.
			Matcher entryMatcherMain = entryMain.matcher(contents);
				
			String EmailName = "";
			while (entryMatcherMain.find()) 
			{
				String matchedEntryMain = entryMatcherMain.group(1);
				
				
				//EmailName
				Pattern mainpattern = Pattern
						.compile("<title>(.*?)</title>");
				Matcher mainmatcher = mainpattern.matcher(matchedEntryMain);
				while (mainmatcher.find()) 
				{
					EmailName = mainmatcher.group(1);
				}
			}
			
			// The account follows the title's last " for ", as in "Gmail - Inbox for me@gmail.com".
			EmailName = EmailName.replaceFirst(".* for ", " ");
			
			
			// The lazy group yields one match per <entry>, so each pass of the loop sees only that
			// entry's XML.
			Pattern entryPat = Pattern.compile("<entry>(.*?)</entry>");
			Matcher entryMatcher = entryPat.matcher(contents);
			
			while (entryMatcher.find()) 
			{
				String EmailAll = "";
				String NameAll = "";
				String dateRecieved = "";			
				MailEntry currentMailEntry = new MailEntry();
				String matchedEntry = entryMatcher.group(1);
				
				
				Pattern fromDatePattern2 = Pattern.compile("<modified>(.*)</modified>");
				Matcher fromDateMatcher2 = fromDatePattern2.matcher(matchedEntry);
				while (fromDateMatcher2.find())
				{
					dateRecieved = fromDateMatcher2.group(1);
				}
						
				// Entries that are not newer than the last check are dropped before any other
				// field is parsed.
				if (convertStringToMill(dateRecieved) >  _LastEmailChecked)
				{
				//title
				Pattern titlePattern = Pattern
						.compile("<title>(.*)</title>");
				Matcher titleMatcher = titlePattern.matcher(matchedEntry);
				while (titleMatcher.find()) {
					currentMailEntry.setSubject(titleMatcher.group(1));
				}
	
				//summary
				Pattern summaryPattern = Pattern
						.compile("<summary>(.*)</summary>");
				Matcher summaryMatcher = summaryPattern.matcher(matchedEntry);
				while (summaryMatcher.find()) {
					// The account taken from the feed title is appended after a blank line, so the
					// summary shows which mailbox the mail came from.
					currentMailEntry.setSummary(summaryMatcher.group(1) + "\n" + "\n" + EmailName);
				}
				
				//link
				Pattern linkPattern = Pattern
						.compile("<link.*href=(.*).*/>");
				Matcher linkMatcher = linkPattern.matcher(matchedEntry);
				while (linkMatcher.find()) {
					currentMailEntry.setLink(linkMatcher.group(1));
				}
				
				//Get All Names 
				String Name = "";
				Pattern fromAuthorNamePattern = Pattern.compile("<author>(.*)</author>");
				Matcher fromAuthorNameMatcher = fromAuthorNamePattern.matcher(matchedEntry);
				while (fromAuthorNameMatcher.find())
				{
					Name = fromAuthorNameMatcher.group(1);
				}
				
				Pattern fromNamePattern = Pattern.compile("<name>(.*)</name>");
				Matcher fromNameMatcher = fromNamePattern.matcher(Name);
				while (fromNameMatcher.find())
				{
					NameAll = fromNameMatcher.group(1);
				}
				
				Pattern ContributorsNamePattern = Pattern.compile("<contributor>(.*)</contributor>");				
				Matcher ContributorsNameMatcher = ContributorsNamePattern.matcher(matchedEntry);
				String ContributorNameEmail = "";
					while (ContributorsNameMatcher.find())
					{
						ContributorNameEmail = ContributorsNameMatcher.group(1);
					}
					
				// The greedy match above captures every contributor at once, e.g.
				// "<name>A</name><email>x</email></contributor><contributor><name>B</name>…".
				// Splitting on "name>" gives "<", "A</", "<email>…<", "B</", so names sit at odd
				// indices 1, 3 and so on. j tracks the next odd index and the "</" tail is
				// stripped, giving NameAll "Author,A,B".
				String ContributorsNameEmail[] = ContributorNameEmail.split("name>");
				int z = 0; 
				int j = 1;
				
				
				for (z=0;z<ContributorsNameEmail.length;z++)
				{
					
					if (z == j)
					{
						NameAll = NameAll + "," + ContributorsNameEmail[z].replace("</", "");
						j = j + 2;						
					}
				}
				
				currentMailEntry.setFromName(NameAll);
				
				
				
				//Get All Emails
				String Email = "";
				Pattern fromAuthorPattern = Pattern.compile("<author>(.*)</author>");
				Matcher fromAuthorMatcher = fromAuthorPattern.matcher(matchedEntry);
				while (fromAuthorMatcher.find())
				{
					Email = fromAuthorMatcher.group(1);
				}
				
				Pattern fromEmailPattern = Pattern.compile("<email>(.*)</email>");
				Matcher fromEmailMatcher = fromEmailPattern.matcher(Email);
				while (fromEmailMatcher.find())
				{
					EmailAll = fromEmailMatcher.group(1);
				}
				
				Pattern ContributorsPattern = Pattern.compile("<contributor>(.*)</contributor>");				
				Matcher ContributorsMatcher = ContributorsPattern.matcher(matchedEntry);
				String ContributorEmail = "";
					while (ContributorsMatcher.find())
					{
						ContributorEmail = ContributorsMatcher.group(1);
					}
					
				// Uses the same odd-index walk as for names, but splits on "email>" and joins with
				// ";". An author plus two contributors therefore yields three addresses.
				String ContributorsEmail[] = ContributorEmail.split("email>");
				int k = 0; 
				int m = 1;
				
				for (k=0;k<ContributorsEmail.length;k++)
				{
					
					if (k == m)
					{
						EmailAll = EmailAll + ";" + ContributorsEmail[k].replace("</", "");
						m = m + 2;						
					}
				}
				
				currentMailEntry.setFromEmail(EmailAll);
				
				//dateRecieved
				Pattern fromDatePattern = Pattern.compile("<modified>(.*)</modified>");
				Matcher fromDateMatcher = fromDatePattern.matcher(matchedEntry);
				while (fromDateMatcher.find()) {
					currentMailEntry.setDateReceived(fromDateMatcher.group(1));
					dateRecieved = fromDateMatcher.group(1);
				}
				
					if (convertStringToMill(dateRecieved) >  _LastEmailChecked)
						mailsArrayList.add(currentMailEntry);
				}
			}
			
			
			
		}catch(Exception ex)
		{
		}
	}
	
	private void connect() throws Exception
	{
	
			// A new client is built on every call. The Authorization header carries the OAuth2
			// access token as a Bearer credential.
			HttpClient client = new DefaultHttpClient();
			HttpGet method = null;
			
			try
			{
				// The label is URL-encoded, with "%20" for a space, so "My Label" becomes "My%20Label".
				method = new HttpGet("https://mail.google.com/mail/feed/atom/" + URLEncoder.encode(_Label, "UTF-8").replace("+", "%20")); 
			}
			catch(Exception ex)
			{
			}
		
			method.addHeader("Authorization", "Bearer " + _token);
			try
			{
				response = client.execute(method);
				
				 // After a 401, response still holds that reply, so readMails goes on to parse
				 // whatever body it carries while GmailToken drops the token and requests another.
				 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
					 // Using when there is an HTTP error in 401 coming 
					 
			         GmailToken gmailtoken = new GmailToken(_context);
			         gmailtoken.invalidatetoken(_token);
				 }
			}
			catch(Exception ex)
			{
			}
	        
	}

}
