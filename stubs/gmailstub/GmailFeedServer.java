/*
 * Stand-in for Gmail's Atom feed server, which can't be reached here. A Robolectric shadow of
 * HttpClient's DefaultRequestDirector, so every DefaultHttpClient request lands here (applied to
 * every test and run through robolectric.properties). It keeps the mails and the valid tokens a
 * test or run gives it and answers GET https://mail.google.com/mail/feed/atom/<label> with the
 * feed built from the token's account's mails under that label, or 401 for an unknown token.
 */
package gmailstub;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = DefaultRequestDirector.class, isInAndroidSdk = false)
public class GmailFeedServer {
	static final String FEED_PATH = "/mail/feed/atom/";

	/** One mail: its labels, subject, summary, time and people (name, email pairs; author first). */
	public static class Mail {
		final List<String> labels;
		final String subject, summary;
		final long time;
		final String[] people;
		/** The feed's modified text, from time unless a test sets another. */
		public String modified;

		public Mail(List<String> labels, String subject, String summary, long time, String... people)
		{
			this.labels = labels;
			this.subject = subject;
			this.summary = summary;
			this.time = time;
			this.people = people;
			this.modified = atomTime(time);
		}
	}

	static final Map<String, String> accountsByToken = new HashMap<>();
	static final Map<String, List<Mail>> mailsByAccount = new HashMap<>();
	/** Each request's path and bearer token, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized void addToken(String token, String account)
	{
		accountsByToken.put(token, account);
	}

	public static synchronized void addMail(String account, Mail mail)
	{
		mailsByAccount.computeIfAbsent(account, a -> new ArrayList<>()).add(mail);
	}

	@Resetter
	public static synchronized void reset()
	{
		accountsByToken.clear();
		mailsByAccount.clear();
		requests.clear();
	}

	@Implementation
	protected HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws Exception
	{
		String path = request.getRequestLine().getUri();
		if (path.startsWith("http"))
			path = new java.net.URI(path).getRawPath();
		Header auth = request.getFirstHeader("Authorization");
		String token = auth == null ? "" : auth.getValue().replaceFirst("^Bearer ", "");
		requests.add(path + " " + token);
		String account;
		synchronized (GmailFeedServer.class)
		{
			account = accountsByToken.get(token);
		}
		if (!"mail.google.com".equals(target.getHostName()) || !path.startsWith(FEED_PATH))
			return response(404, "Not Found", "");
		if (account == null)
			return response(401, "Unauthorized", "<HTML><TITLE>Unauthorized</TITLE></HTML>");
		// A path reads "+" as itself; only %XX escapes stand for other characters.
		String label = URLDecoder.decode(path.substring(FEED_PATH.length()).replace("+", "%2B"), "UTF-8");
		// The feed without a label is the inbox's.
		return response(200, "OK", feed(account, label.isEmpty() ? "Inbox" : label));
	}

	static synchronized String feed(String account, String label)
	{
		List<Mail> mails = new ArrayList<>();
		for (Mail mail : mailsByAccount.getOrDefault(account, Collections.<Mail>emptyList()))
			if (mail.labels.contains(label))
				mails.add(mail);
		mails.sort(Comparator.comparingLong((Mail m) -> m.time).reversed());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed version=\"0.3\" xmlns=\"http://purl.org/atom/ns#\">\n");
		xml.append("<title>Gmail - ").append(label).append(" for ").append(account).append("</title>\n");
		xml.append("<tagline>New messages in your Gmail ").append(label).append("</tagline>\n");
		xml.append("<fullcount>").append(mails.size()).append("</fullcount>\n");
		xml.append("<modified>").append(atomTime(System.currentTimeMillis())).append("</modified>\n");
		for (Mail mail : mails)
		{
			xml.append("<entry>\n<title>").append(mail.subject).append("</title>\n");
			xml.append("<summary>").append(mail.summary).append("</summary>\n");
			xml.append("<link rel=\"alternate\" href=\"https://mail.google.com/mail?account_id=").append(account)
					.append("&amp;message_id=").append(mail.time).append("\" type=\"text/html\" />\n");
			xml.append("<modified>").append(mail.modified).append("</modified>\n");
			xml.append("<issued>").append(atomTime(mail.time)).append("</issued>\n");
			xml.append("<author>\n<name>").append(mail.people[0]).append("</name>\n<email>").append(mail.people[1]).append("</email>\n</author>\n");
			for (int i = 2; i + 1 < mail.people.length; i += 2)
				xml.append("<contributor>\n<name>").append(mail.people[i]).append("</name>\n<email>").append(mail.people[i + 1]).append("</email>\n</contributor>\n");
			xml.append("</entry>\n");
		}
		return xml.append("</feed>\n").toString();
	}

	public static String atomTime(long millis)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	static HttpResponse response(int code, String reason, String body) throws Exception
	{
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, reason);
		response.setEntity(new StringEntity(body, "UTF-8"));
		return response;
	}

	public static List<String> labels(String... labels)
	{
		return Arrays.asList(labels);
	}
}
