/*
 * Sends a plain-text e-mail through SMTP, authenticated as the given account. The server is taken
 * from the system properties mail.smtp.host and mail.smtp.port when they are set; otherwise the
 * submission port of a public provider is used with STARTTLS.
 */
package pelvaro.alex.comanderistobarpay;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mail {
	private final String user;
	private final String pass;
	private String[] to;
	private String from;
	private String subject;
	private String body;

	public Mail(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws MessagingException {
		Properties props = new Properties();
		String host = System.getProperty("mail.smtp.host");
		if (host == null) {
			host = "smtp.gmail.com";
			props.put("mail.smtp.starttls.enable", "true");
		}
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pass);
			}
		});
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		InternetAddress[] addresses = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			addresses[i] = new InternetAddress(to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addresses);
		msg.setSubject(subject);
		msg.setText(body);
		Transport.send(msg);
	}
}
