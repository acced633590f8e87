/*
 * Serves an HTTPS EWS endpoint that records the mail the program sends instead of delivering it.
 * Each call goes through handle, then answer, which stores drafts and sent messages in memory.
 */
package com.selbelor.stubs.ews;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for an Exchange server's Web Services (EWS), not a real Exchange: an HTTPS endpoint at
 * {@code /ews/Exchange.asmx} that answers the SOAP calls ews-java-api makes to send a message and keeps what it was sent.
 * <ul>
 * <li>{@code CreateItem} with {@code SendOnly}: the message is sent (kept in {@link #sent()});
 * with {@code SaveOnly} it becomes a draft and its new ItemId is answered.</li>
 * <li>{@code CreateAttachment}: file attachments are added to the draft named by ParentItemId.</li>
 * <li>{@code SendItem}: the named drafts are sent.</li>
 * </ul>
 * Requests without HTTP Basic credentials get a 401 challenge; the user name of the credentials is the sender.
 * The certificate is a self-signed one for 127.0.0.1/localhost, made with the JDK's keytool at start.
 * Start for a run: {@code java -cp stubs/ews/target/classes com.selbelor.stubs.ews.EwsStub [port]} (default 8443).
 */
public final class EwsStub {

    static final String M = "http://schemas.microsoft.com/exchange/services/2006/messages";
    static final String T = "http://schemas.microsoft.com/exchange/services/2006/types";
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    /** a message as the stand-in holds it */
    public static final class Message {
        public final String id = "AAMk" + UUID.randomUUID().toString().replace("-", "");
        public int version = 1;
        public String sender;
        public String subject;
        public String bodyType;
        public String body;
        public final List<String> to = new ArrayList<>();
        public final List<String> cc = new ArrayList<>();
        public final List<String> bcc = new ArrayList<>();
        /** attachment name to content */
        public final Map<String, byte[]> attachments = new LinkedHashMap<>();

        String changeKey() {
            return "CK" + version;
        }
    }

    private final HttpsServer server;
    private final Map<String, Message> drafts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Message> sent = Collections.synchronizedList(new ArrayList<>());

    private EwsStub(HttpsServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        EwsStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("EWS stand-in on https://127.0.0.1:" + stub.port() + "/ews/Exchange.asmx");
    }

    /** starts on 127.0.0.1 at the port (0: a free one) */
    public static EwsStub start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        EwsStub stub = new EwsStub(server);
        server.createContext("/ews/Exchange.asmx", stub::handle);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** the messages sent so far, oldest first */
    public List<Message> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String sender = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
            if (sender == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ews\"");
                // Any password is accepted, because only the user name of the Basic credentials is
                // read. Exchange, unlike this stub, checks the password.
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            byte[] request = exchange.getRequestBody().readAllBytes();
            String answer;
            int status = 200;
            try {
                answer = answer(sender, parse(request));
            } catch (Exception e) {
                status = 500;
                answer = "<s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>"
                        + esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault></s:Body></s:Envelope>";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private String answer(String sender, Document request) {
        Element body = child(request.getDocumentElement(), SOAP, "Body");
        Element call = body == null ? null : firstElement(body);
        if (call == null) {
            throw new IllegalArgumentException("no SOAP body");
        }
        StringBuilder out = new StringBuilder();
        switch (call.getLocalName()) {
            case "CreateItem":
                String disposition = call.getAttribute("MessageDisposition");
                for (Element item : elements(child(call, M, "Items"))) {
                    Message message = read(item);
                    message.sender = sender;
                    if ("SaveOnly".equals(disposition)) {
                        drafts.put(message.id, message);
                        out.append(success("CreateItem", "<m:Items><t:Message><t:ItemId Id=\"" + message.id + "\" ChangeKey=\""
                                + message.changeKey() + "\"/></t:Message></m:Items>"));
                    } else if ("SendOnly".equals(disposition)) {
                        sent.add(message);
                        out.append(success("CreateItem", "<m:Items/>"));
                    } else {
                        // SendAndSaveCopy lands here as an error, although Exchange accepts it and
                        // keeps a copy in Sent Items.
                        out.append(error("CreateItem", "ErrorInvalidRequest", "MessageDisposition " + disposition));
                    }
                }
                break;
            case "CreateAttachment":
                Message parent = drafts.get(child(call, M, "ParentItemId").getAttribute("Id"));
                for (Element attachment : elements(child(call, M, "Attachments"))) {
                    if (parent == null) {
                        out.append(error("CreateAttachment", "ErrorItemNotFound", "The specified object was not found in the store."));
                        continue;
                    }
                    String name = text(attachment, "Name");
                    String content = text(attachment, "Content");
                    parent.attachments.put(name, Base64.getDecoder().decode(content == null ? "" : content.trim()));
                    parent.version++;
                    out.append(success("CreateAttachment", "<m:Attachments><t:" + attachment.getLocalName() + "><t:AttachmentId Id=\""
                            + parent.id + "_" + parent.attachments.size() + "\" RootItemId=\"" + parent.id + "\" RootItemChangeKey=\""
                            + parent.changeKey() + "\"/></t:" + attachment.getLocalName() + "></m:Attachments>"));
                }
                break;
            case "SendItem":
                for (Element itemId : elements(child(call, M, "ItemIds"))) {
                    // Only the Id is matched. The ChangeKey is not compared, and no copy is saved
                    // to a folder whatever SendItem asks, unlike Exchange.
                    Message draft = drafts.remove(itemId.getAttribute("Id"));
                    if (draft == null) {
                        out.append(error("SendItem", "ErrorItemNotFound", "The specified object was not found in the store."));
                    } else {
                        sent.add(draft);
                        out.append(success("SendItem", ""));
                    }
                }
                break;
            default:
                // Any other operation, such as GetItem or FindItem, gets a SOAP fault with status
                // 500 here, although Exchange answers these operations.
                throw new IllegalArgumentException("the stand-in does not answer " + call.getLocalName());
        }
        // The server version header is always Exchange2010_SP2, whatever version the request names
        // in its header.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Header>"
                + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\""
                + " Version=\"Exchange2010_SP2\" xmlns:h=\"" + T + "\"/></s:Header><s:Body><m:" + call.getLocalName()
                + "Response xmlns:m=\"" + M + "\" xmlns:t=\"" + T + "\"><m:ResponseMessages>" + out
                + "</m:ResponseMessages></m:" + call.getLocalName() + "Response></s:Body></s:Envelope>";
    }

    private static Message read(Element item) {
        Message message = new Message();
        message.subject = text(item, "Subject");
        Element body = child(item, T, "Body");
        if (body != null) {
            message.bodyType = body.getAttribute("BodyType");
            message.body = body.getTextContent();
        }
        addresses(child(item, T, "ToRecipients"), message.to);
        addresses(child(item, T, "CcRecipients"), message.cc);
        addresses(child(item, T, "BccRecipients"), message.bcc);
        return message;
    }

    private static void addresses(Element recipients, List<String> into) {
        for (Element mailbox : elements(recipients)) {
            into.add(text(mailbox, "EmailAddress"));
        }
    }

    private static String success(String call, String content) {
        return "<m:" + call + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>" + content
                + "</m:" + call + "ResponseMessage>";
    }

    private static String error(String call, String code, String text) {
        return "<m:" + call + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>" + esc(text) + "</m:MessageText>"
                + "<m:ResponseCode>" + code + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:" + call
                + "ResponseMessage>";
    }

    private static String basicUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon <= 0 ? null : pair.substring(0, colon);
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element firstElement(Element parent) {
        List<Element> all = elements(parent);
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    private static Element child(Element parent, String ns, String name) {
        for (Element e : elements(parent)) {
            if (ns.equals(e.getNamespaceURI()) && name.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, T, name);
        return e == null ? null : e.getTextContent();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** a self-signed certificate for 127.0.0.1 and localhost, made by the JDK's keytool */
    private static SSLContext sslContext() throws Exception {
        File dir = Files.createTempDirectory("ews-stub").toFile();
        File store = new File(dir, "ews-stub.p12");
        char[] password = "ews-stub".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ews",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext",
                "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
                new String(password), "-keypass", new String(password)).redirectErrorStream(true).start();
        byte[] output = keytool.getInputStream().readAllBytes();
        if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
            throw new IllegalStateException("keytool: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
