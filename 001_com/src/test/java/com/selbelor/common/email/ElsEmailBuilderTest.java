/*
 * Sends mail through ElsEmailBuilder over two transports: SMTP to an in-process GreenMail server
 * and EWS to EwsStub, both started once per class. Each test builds an ElsEmailConfigDTO with
 * config, which also empties the account's send log. It then checks the delivered message, the
 * sender cached per account, host and user, and the rows the asynchronous logger writes, read back
 * by log. A failed send returns false, or throws from sendEmailWithEp, and the next build makes a
 * new sender.
 */
package com.selbelor.common.email;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.common.email.sender.CommonMailSender;
import com.selbelor.common.email.sender.ElsMailSender;
import com.selbelor.common.email.sender.ExchangeMailSender;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.stubs.ews.EwsStub;
import com.tencent.supersonic.StandaloneLauncher;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** Mail through the program's builder: SMTP to GreenMail, Exchange to the EWS stand-in; the send log to the base stand-in. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ElsEmailBuilderTest {

    /**
     * Both the mail account name and the From address. GreenMail's user and every config use it
     * with password "secret".
     */
    private static final String SENDER = "sender@mail.test";
    private static GreenMail smtp;
    private static EwsStub ews;

    @Autowired
    private JdbcTemplate jdbc;

    @TempDir
    File dir;

    @BeforeAll
    static void servers() throws Exception {
        // Port 0 lets GreenMail bind a free port, read back later through getSmtp().getPort().
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        smtp.setUser(SENDER, SENDER, "secret");
        ews = EwsStub.start(0);
    }

    @AfterAll
    static void stop() {
        smtp.stop();
        ews.stop();
    }

    /**
     * Empties the account's send log first, so log sees only rows written afterwards. Every config
     * sets protocol smtp, whatever its type.
     */
    private ElsEmailConfigDTO config(String account, String type, String host, Integer port) {
        jdbc.update("delete from stub_email_send_log where els_account = ?", account);
        ElsEmailConfigDTO config = new ElsEmailConfigDTO();
        config.setElsAccount(account);
        config.setConfigCode("mail-" + type);
        config.setType(type);
        config.setProtocol("smtp");
        config.setEmailHost(host);
        config.setEmailPort(port);
        config.setEmailUsername(SENDER);
        config.setEmailPassword("secret");
        return config;
    }

    /** the send log rows of the account, once the asynchronous logger has written them; then removed */
    private List<Map<String, Object>> log(String account, int expected) throws InterruptedException {
        // Polls up to 50 times, 100 ms apart, until at least the expected number of rows exist,
        // then deletes them so the next check starts at zero. After about five seconds it returns
        // whatever it found, possibly fewer.
        List<Map<String, Object>> rows = Collections.emptyList();
        for (int i = 0; i < 50 && rows.size() < expected; i++) {
            Thread.sleep(100);
            rows = jdbc.queryForList("select * from stub_email_send_log where els_account = ? order by send_time", account);
        }
        jdbc.update("delete from stub_email_send_log where els_account = ?", account);
        return rows;
    }

    /**
     * Written as UTF-8 into the per-test temporary directory, so the text can be compared after
     * delivery.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    void smtpDeliversHtmlWithCcBccAttachmentAndInlineLogsAndReusesSender() throws Exception {
        smtp.purgeEmailFromAllMailboxes();
        ElsEmailConfigDTO config = config("mailsmtp", "smtp", "127.0.0.1", smtp.getSmtp().getPort());
        config.setBcc(new String[]{"bcc@mail.test"});
        config.setAttachmentFiles(new File[]{file("order.txt", "PO-1001")});
        config.setInlineMap(Collections.singletonMap("logo", file("logo.txt", "LOGO")));

        // The last argument true keeps the cc address. The body refers to the inline part as
        // cid:logo.
        assertThat(ElsEmailBuilder.sendEmail(config, "to@mail.test", "Order PO-1001", "<p>See <img src=\"cid:logo\"></p>", "cc@mail.test", true)).isTrue();

        // one delivery per recipient: to, cc and bcc
        assertThat(smtp.waitForIncomingEmail(5000, 3)).isTrue();
        // SMTP hands a copy to each of to, cc and bcc, hence three arrivals; the first one is
        // checked.
        MimeMessage mail = smtp.getReceivedMessagesForDomain("mail.test")[0];
        assertThat(mail.getSubject()).isEqualTo("Order PO-1001");
        assertThat(mail.getFrom()[0].toString()).isEqualTo(SENDER);
        assertThat(mail.getRecipients(Message.RecipientType.TO)[0].toString()).isEqualTo("to@mail.test");
        assertThat(mail.getRecipients(Message.RecipientType.CC)[0].toString()).isEqualTo("cc@mail.test");
        // bcc must not show in the headers; its delivery is shown below instead.
        assertThat(mail.getHeader("Bcc")).isNull();
        // text/html body, the file as attachment, the inline part under its content id
        assertThat(parts(mail)).contains("text/html|null|null|<p>See <img src=\"cid:logo\"></p>", "text/plain|order.txt|null|PO-1001",
                "text/plain|null|<logo>|LOGO");
        // GreenMail creates a user for each address it delivers to, so this user shows the bcc
        // copy arrived.
        assertThat(smtp.getUserManager().getUserByEmail("bcc@mail.test")).isNotNull();

        // the send is logged by the base module
        List<Map<String, Object>> log = log("mailsmtp", 1);
        assertThat(log).hasSize(1);
        assertThat(log.get(0)).containsEntry("send_status", "1").containsEntry("email_to", "to@mail.test")
                .containsEntry("subject", "Order PO-1001").containsEntry("email_cc", "cc@mail.test");

        // same account, host, user and protocol: the cached sender; cc only when asked
        Object sender = EmailSenderCacheManager.get("mailsmtp_127.0.0.1_" + SENDER + "_smtp");
        assertThat(sender).isInstanceOf(CommonMailSender.class);
        ElsEmailConfigDTO again = config("mailsmtp", "smtp", "127.0.0.1", smtp.getSmtp().getPort());
        // A second config with equal values gets back the very same object, not an equal copy.
        assertThat(ElsEmailBuilder.buildElsMailSender(again, null, null)).isSameAs(sender);
        smtp.purgeEmailFromAllMailboxes();
        assertThat(ElsEmailBuilder.sendEmail(again, "to@mail.test", "Reminder", "<p>r</p>", "cc@mail.test", false)).isTrue();
        assertThat(smtp.waitForIncomingEmail(5000, 1)).isTrue();
        // The short wait gives any extra delivery time to arrive, so a count of one shows cc was
        // dropped with the flag false.
        Thread.sleep(300);
        assertThat(smtp.getReceivedMessages()).hasSize(1);
        assertThat(smtp.getReceivedMessages()[0].getRecipients(Message.RecipientType.CC)).isNull();
        // That send's log row holds null in email_cc.
        assertThat(log("mailsmtp", 1)).singleElement().satisfies(row -> assertThat(row).containsEntry("email_cc", null));
    }

    @Test
    void wrongPortReturnsFalseEvictsSenderAndLogsOnlyWhenAsked() throws Exception {
        int closed;
        // Binds a free port and closes it at once, so nothing listens there and connecting to it
        // fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ElsEmailConfigDTO config = config("mailfail", "smtps", "127.0.0.1", closed);
        ElsMailSender failing = ElsEmailBuilder.buildElsMailSender(config, null, null);
        assertThat(ElsEmailBuilder.sendEmail(config, "to@mail.test", "Lost", "<p>x</p>", null, false)).isFalse();
        // evicted: the next send builds a sender anew
        ElsMailSender next = ElsEmailBuilder.buildElsMailSender(config, null, null);
        // A different instance shows the failed send removed the cached sender.
        assertThat(next).isNotSameAs(failing);

        ElsEmailConfigDTO asked = config("mailfail", "smtps", "127.0.0.1", closed);
        asked.setPersistenceWhileFailed(true);
        assertThat(ElsEmailBuilder.sendEmail(asked, "to@mail.test", "Lost, logged", "<p>x</p>", null, false)).isFalse();
        // Gives the asynchronous logger time before log starts polling.
        Thread.sleep(300);
        assertThat(log("mailfail", 1)).singleElement().satisfies(row -> assertThat(row).containsEntry("send_status", "0")
                .containsEntry("subject", "Lost, logged"));

        ElsEmailConfigDTO thrown = config("mailfail", "smtps", "127.0.0.1", closed);
        thrown.setPersistenceWhileFailed(true);
        ElsMailSender before = ElsEmailBuilder.buildElsMailSender(thrown, null, null);
        // sendEmailWithEp throws instead of returning false. Its message, like the logged
        // error_message, names the refused port.
        assertThatThrownBy(() -> ElsEmailBuilder.sendEmailWithEp(thrown, "to@mail.test", "Lost, thrown", "<p>x</p>", null, false))
                .isInstanceOf(ELSBootException.class).hasMessageContaining(String.valueOf(closed));
        // The sender is evicted here too, although the send threw.
        assertThat(ElsEmailBuilder.buildElsMailSender(thrown, null, null)).isNotSameAs(before);
        assertThat(log("mailfail", 1)).singleElement().satisfies(row -> {
            assertThat(row).containsEntry("send_status", "0").containsEntry("subject", "Lost, thrown");
            assertThat(row.get("error_message")).asString().contains(String.valueOf(closed));
        });
    }

    @Test
    void exchangeSendsThroughEwsStandIn() throws Exception {
        // For EWS the port travels inside the host string and the port field stays null.
        ElsEmailConfigDTO config = config("mailews", "exchange", "127.0.0.1:" + ews.port(), null);
        config.setBcc(new String[]{"bcc@mail.test"});
        config.setAttachmentFiles(new File[]{file("invoice.txt", "INV-7")});
        // The EWS server is shared across the class, so only messages after this count belong to
        // this send.
        int before = ews.sent().size();

        assertThat(ElsEmailBuilder.sendEmail(config, "to@mail.test", "Invoice INV-7", "<p>Invoice</p>", "cc@mail.test", true)).isTrue();

        // The key ends in "exchange", the config's type, although the protocol field says smtp.
        assertThat(EmailSenderCacheManager.get("mailews_127.0.0.1:" + ews.port() + "_" + SENDER + "_exchange")).isInstanceOf(ExchangeMailSender.class);
        List<EwsStub.Message> sent = ews.sent();
        assertThat(sent).hasSize(before + 1);
        EwsStub.Message message = sent.get(before);
        assertThat(message.sender).isEqualTo(SENDER);
        assertThat(message.subject).isEqualTo("Invoice INV-7");
        assertThat(message.bodyType).isEqualTo("HTML");
        assertThat(message.body).isEqualTo("<p>Invoice</p>");
        assertThat(message.to).containsExactly("to@mail.test");
        assertThat(message.cc).containsExactly("cc@mail.test");
        assertThat(message.bcc).containsExactly("bcc@mail.test");
        assertThat(message.attachments).containsOnlyKeys("invoice.txt");
        assertThat(new String(message.attachments.get("invoice.txt"), StandardCharsets.UTF_8)).isEqualTo("INV-7");
        assertThat(log("mailews", 1)).singleElement().satisfies(row -> assertThat(row).containsEntry("send_status", "1"));
    }

    /** each leaf part as "type|file name|content id|content" */
    private static List<String> parts(Part part) throws Exception {
        // Walks nested multiparts depth first and lists only the leaves, so the order follows the
        // MIME tree.
        List<String> all = new ArrayList<>();
        if (part.getContent() instanceof Multipart) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                all.addAll(parts(multipart.getBodyPart(i)));
            }
        } else {
            String[] id = part.getHeader("Content-ID");
            // The content type is cut at the first ";" to drop parameters such as charset. A part
            // with no Content-ID shows "null" there; the attachment gives
            // "text/plain|order.txt|null|PO-1001".
            all.add(part.getContentType().split(";")[0] + "|" + part.getFileName() + "|" + (id == null ? null : id[0]) + "|" + part.getContent());
        }
        return all;
    }
}
