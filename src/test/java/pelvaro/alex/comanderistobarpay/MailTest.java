/*
 * Runs a GreenMail SMTP server on a free loopback port before each test and points mail sending at
 * it through system properties. The account, password and company name are stored in the app's
 * preferences. Each test takes an order or a booking on comande, types the recipient into the
 * app's dialog, and waits for GreenMail to receive the one message sent, checking its subject,
 * sender and body. Sending runs on AsyncTask's pool, so teardown waits for that pool before
 * clearing the properties and stopping the server.
 */
package pelvaro.alex.comanderistobarpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvaro.alex.comanderistobarpay.TestSupport.*;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.concurrent.ThreadPoolExecutor;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E-mail of the order, the takeaway and the booking, received by GreenMail on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	private GreenMail greenMail;

	@Before
	public void startMailServer() {
		// Port 0 with dynamicPort lets the server pick a free port, so the real one is read back
		// from getSmtp after start.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		// The server's login matches the emailacc and passacc preferences below, so authentication
		// succeeds unless a test changes the password.
		greenMail.setUser("cassa@bar.test", "cassa@bar.test", "segreta");
		// These are process-wide properties, which is why stopMailServer clears them again.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		prefs().edit().putString("emailacc", "cassa@bar.test").putString("passacc", "segreta")
				.putString("datiditta", "Bar Roma").commit();
		addProduct("Caffe", "BAR", "1.5");
		addProduct("Pasta", "RISTORANTE", "8");
	}

	@After
	public void stopMailServer() throws InterruptedException {
		// the mail task ends its SMTP session (QUIT) after the message is delivered: let it finish
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// At most 100 waits of 100 ms, 10 s in all, ending early once no pool thread is active.
		for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) {
			Thread.sleep(100);
		}
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		greenMail.stop();
	}

	@Test
	public void sendMailsTheOrderToTheTypedAddress() throws Exception {
		comande screen = orderedScreen();
		shadowOf(screen).clickMenuItem(R.id.send);
		MimeMessage mail = typeAddressAndReceive();
		assertEquals("... COMANDA ...", mail.getSubject());
		assertEquals("cassa@bar.test", mail.getFrom()[0].toString());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Bar Roma"));
		// Quantity 2 at price 1.5 gives the line total 3.0.
		assertTrue(body, body.contains("2 : Caffe 3.0 E"));
		assertTrue(body, body.contains("1 : Pasta 8.0 E"));
		// The typed recipient is remembered in the email preference.
		assertEquals("cliente@casa.test", prefs().getString("email", ""));
	}

	@Test
	public void sendTellsTheUserWhenTheAccountPasswordIsWrong() throws Exception {
		// This differs from the server's password for the account, so SMTP authentication is
		// refused.
		setting("passacc", "sbagliata");
		comande screen = orderedScreen();
		shadowOf(screen).clickMenuItem(R.id.send);
		typeAddress();
		// Polls for up to 10 s, idling the main looper each time so a toast posted when the task
		// ends gets shown.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("Email non inviata", ShadowToast.getTextOfLatestToast());
		// A refused login must leave the server with no message at all.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void takeawayWithMailBoxMailsHeaderAndOrder() throws Exception {
		comande screen = orderedScreen();
		takeaway(screen, R.id.cbaspemail);
		// The takeaway mail must carry both the takeaway details and the order rows taken above.
		MimeMessage mail = typeAddressAndReceive();
		assertEquals("... Prenotazione/Asporto ...", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Via Po 3"));
		assertTrue(body, body.contains("Ora : 20:30"));
		assertTrue(body, body.contains("Telefono : 3331234"));
		assertTrue(body, body.contains("2 : Caffe 3.0 E"));
	}

	@Test
	public void bookingWithMailBoxMailsNameTimeAndCovers() throws Exception {
		// A booking needs no order, so a fresh screen is used.
		comande screen = openComande();
		booking(screen, R.id.cbprenemail);
		MimeMessage mail = typeAddressAndReceive();
		assertEquals("... Prenotazione/Asporto ...", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Rossi"));
		assertTrue(body, body.contains("Ora : 21:15"));
		assertTrue(body, body.contains("Coperti : 3"));
	}

	private static comande orderedScreen() {
		comande screen = openComande();
		order(screen, R.id.btnbar, "Caffe", 2, 0, "");
		order(screen, R.id.btnristo, "Pasta", 1, 0, "");
		return screen;
	}

	/** The address typed in the app's e-mail dialog, then the mail it sent there. */
	private MimeMessage typeAddressAndReceive() throws Exception {
		typeAddress();
		return received("cliente@casa.test");
	}

	private static void typeAddress() {
		// The address dialog's content view is itself the EditText.
		AlertDialog ask = dialog();
		((EditText) content(ask)).setText("cliente@casa.test");
		ok(ask);
	}

	/** The one message GreenMail received within 10 s, checked to be addressed to the given address. */
	private MimeMessage received(String to) throws Exception {
		// Waits up to 10 s for at least one message; the next check then requires exactly one.
		assertTrue("no mail within 10 s", greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		// Only the first TO recipient is compared.
		assertEquals(to, mails[0].getRecipients(Message.RecipientType.TO)[0].toString());
		return mails[0];
	}
}
