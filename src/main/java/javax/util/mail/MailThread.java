/*
 * Sends one HTML e-mail through Apache Commons Email on a background thread. The fluent setters
 * store the SMTP settings, sender, subject, body and recipient lists on the instance, and each
 * returns the same object so the calls can be chained. sendMail starts a thread that runs run,
 * which copies every field into a new HtmlEmail and sends it. Everything should be set before
 * sendMail, because run reads the fields only when the thread executes. Send failures are logged
 * and never reach the caller.
 */
package javax.util.mail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * Class MailThread
 * <p>
 * This class sends an HTML e-mail in a separate thread.
 * 
 */
public class MailThread implements Runnable {

    private String smtpHost;
    private int smtpPort;
    private String username;
    private String password;
    /**
     * SSLOnConnect and debug start as false, and smtpPort stays 0 unless it is set.
     */
    private boolean SSLOnConnect = false;
    private boolean debug = false;
    private String fromMail;
    private String fromName;
    /**
     * Recipients accumulate across calls, and duplicates are kept. The send thread iterates a
     * snapshot, so recipients added meanwhile do not break it.
     */
    private final List<String> toMail = new CopyOnWriteArrayList<>();
    private String subject;
    private String message;
    /**
     * Blind-copy recipients accumulate the same way as toMail, duplicates included.
     */
    private final List<String> bcc = new CopyOnWriteArrayList<>();

    /**
     * getInstance is the public way to create one; each call gives a new object with its own empty
     * recipient lists.
     */
    protected MailThread() {
    }

    public static MailThread getInstance() {
        return new MailThread();
    }

    public MailThread setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
        return this;
    }

    public MailThread setSmtpPort(int smtpPort) {
        this.smtpPort = smtpPort;
        return this;
    }

    public MailThread setUsername(String username) {
        this.username = username;
        return this;
    }

    public MailThread setPassword(String password) {
        this.password = password;
        return this;
    }

    public MailThread setSSLOnConnect(boolean SSLOnConnect) {
        this.SSLOnConnect = SSLOnConnect;
        return this;
    }

    public MailThread setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MailThread setFromMail(String fromMail, String fromName) {
        this.fromMail = fromMail;
        this.fromName = fromName;
        return this;
    }

    public MailThread addToMail(String toMail) {
        this.toMail.add(toMail);
        return this;
    }

    public MailThread addToBcc(String toBcc) {
        this.bcc.add(toBcc);
        return this;
    }

    public MailThread setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MailThread setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Returns at once without waiting for the send. Calling it twice on the same instance starts
     * two threads that each send the message.
     */
    public void sendMail() {
        new Thread(this, "EmailThread").start();
    }

    protected String getSubject() {
        return subject;
    }

    protected String getMessage() {
        return message;
    }

    @Override
    public void run() {
        try {
            Email email = new HtmlEmail();
            email.setDebug(debug);
            email.setHostName(smtpHost);
            email.setSmtpPort(smtpPort);
            // An authenticator is always attached, even when username and password were never set
            // and both are still null.
            DefaultAuthenticator auth = new DefaultAuthenticator(username, password);
            email.setAuthenticator(auth);
            email.setSSLOnConnect(SSLOnConnect);
            email.setFrom(fromMail, fromName);
            email.setSubject(subject);
            email.setMsg(message);
            for (String mail : toMail) {
                email.addTo(mail);
            }
            for (String mail : bcc) {
                email.addBcc(mail);
            }
            email.send();
        } catch (EmailException ex) {
            Logger.getLogger(MailThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Example use: chains the setters and sends over port 465 with SSL on connect. main returns as
     * soon as the thread starts.
     */
    public static void main(String[] args) throws EmailException {
        MailThread.getInstance().setSmtpHost("smtp.gmail.com").setSmtpPort(465).setUsername("mailuser")
                .setPassword("*******").setSSLOnConnect(true)
                .setFromMail("sender@mail.example", "Sender").setSubject("[MailThread] Teste de Email")
                .setMessage("This is a test mail ... :-)").addToMail("recipient1@mail.example")
                .addToMail("recipient2@mail.example").addToBcc("hidden@mail.example")
                .sendMail();
    }

}
