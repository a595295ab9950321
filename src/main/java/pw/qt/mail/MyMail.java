/*
 * Builds and sends one SMTP mail. The constructor keeps the login, and the setters fill in the
 * sender, recipients, subject and body. addAttachment queues one file part per call. send()
 * assembles a multipart with the text first and the attachments after it, in the order they were
 * added, then sends it. m_to must be set before send(), or m_to.length throws
 * NullPointerException.
 */
package pw.qt.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one mail with a text body and file attachments over SMTP, logging in as the user. The
 * server is read from the system properties mail.smtp.host and mail.smtp.port (localhost:25 when
 * unset).
 */
public class MyMail {

	private final String m_user;
	private final String m_password;
	private String[] m_to;
	private String m_from;
	private String m_subject;
	private String m_body;
	private boolean m_debuggable = false;
	/**
	 * Parts stay in add order and are never cleared. A second send() on the same object attaches
	 * all of them again.
	 */
	private final List<MimeBodyPart> m_attachments = new ArrayList<>();

	public MyMail(String user, String password) {
		m_user = user;
		m_password = password;
	}

	public void set_debuggable(boolean debuggable) {
		m_debuggable = debuggable;
	}

	public void set_to(String[] to) {
		m_to = to;
	}

	public void set_from(String from) {
		m_from = from;
	}

	public void set_subject(String subject) {
		m_subject = subject;
	}

	public void setBody(String body) {
		m_body = body;
	}

	/**
	 * The part takes its file name from the path. The test's getFileName checks show this:
	 * "pw_login_test.txt" comes back as the attachment name.
	 */
	public void addAttachment(String filename) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.attachFile(filename);
		m_attachments.add(part);
	}

	public boolean send() throws Exception {
		Properties props = new Properties();
		// The host and port are read from system properties on every send. A change between sends
		// therefore takes effect; unset properties fall back to localhost and 25.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		// With auth on, the session asks the Authenticator below for the login.
		props.put("mail.smtp.auth", "true");

		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// Reads the enclosing object's fields when the server asks, not when the session
				// is built.
				return new PasswordAuthentication(m_user, m_password);
			}
		});
		session.setDebug(m_debuggable);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(m_from));
		// One InternetAddress per entry. An empty array yields a message with no TO recipients.
		InternetAddress[] addressTo = new InternetAddress[m_to.length];
		for (int i = 0; i < m_to.length; i++) {
			addressTo[i] = new InternetAddress(m_to[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		msg.setSubject(m_subject);
		msg.setSentDate(new Date());

		MimeBodyPart text = new MimeBodyPart();
		text.setText(m_body);
		// Passing the text to the constructor makes it part 0, so attachments land at index 1
		// onward.
		Multipart multipart = new MimeMultipart(text);
		for (MimeBodyPart part : m_attachments) {
			multipart.addBodyPart(part);
		}
		msg.setContent(multipart);

		// A failed send throws instead of returning. true is therefore the only value this method
		// can return.
		Transport.send(msg);
		return true;
	}
}
