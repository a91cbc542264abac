/*
 * Sends one HTML mail through the MailThread singleton to a local GreenMail SMTP server on a free
 * port with authentication turned off. It then checks that both To recipients and the Bcc
 * recipient each get one copy, with subject and body intact.
 */
package javax.util.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class MailThreadTest {

    @Test
    void sendsTheHtmlMailToEachRecipientInTheBackground() throws Exception {
        GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        server.start();
        try {
            MailThread.getInstance().setSmtpHost("127.0.0.1").setSmtpPort(server.getSmtp().getPort())
                    .setUsername("mailuser").setPassword("secret")
                    .setFromMail("sender@one.test", "Sender").setSubject("[MailThread] Teste")
                    .setMessage("<b>Hello</b>").addToMail("ana@two.test").addToMail("bia@three.test")
                    .addToBcc("hidden@four.test").sendMail();

            // sendMail delivers in the background, so this loop polls every 50 ms, for up to 10 s,
            // until all three copies have arrived.
            long deadline = System.currentTimeMillis() + 10000;
            while (server.getReceivedMessages().length < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            for (String to : new String[]{"ana@two.test", "bia@three.test", "hidden@four.test"}) {
                List<MimeMessage> got = server.findReceivedMessages(u -> u.getEmail().equals(to), m -> true)
                        .collect(Collectors.toList());
                assertEquals(1, got.size(), to);
                assertEquals("[MailThread] Teste", got.get(0).getSubject());
                assertTrue(GreenMailUtil.getBody(got.get(0)).contains("<b>Hello</b>"));
            }
            // The first copy must carry no Bcc header, since that header would show the hidden
            // recipient.
            assertNull(server.getReceivedMessages()[0].getHeader("Bcc"));
        } finally {
            server.stop();
        }
    }
}
