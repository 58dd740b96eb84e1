/*
 * Plain holder of six strings for one mail: subject, summary, link, sender name and address, and
 * received date. Each is read and written only through its getter and setter, with no checks, so
 * an unset field stays null.
 */
package com.elnetra.notificationoldlite;

/**
 * One Gmail feed entry as the feed readers fill it.
 */
public class MailEntry {
	private String Subject, Summary, Link, FromName, FromEmail, DateReceived;

	public String getSubject() { return Subject; }
	public void setSubject(String subject) { Subject = subject; }
	public String getSummary() { return Summary; }
	public void setSummary(String summary) { Summary = summary; }
	public String getLink() { return Link; }
	public void setLink(String link) { Link = link; }
	public String getFromName() { return FromName; }
	public void setFromName(String fromName) { FromName = fromName; }
	public String getFromEmail() { return FromEmail; }
	public void setFromEmail(String fromEmail) { FromEmail = fromEmail; }
	public String getDateReceived() { return DateReceived; }
	public void setDateReceived(String dateReceived) { DateReceived = dateReceived; }
}
