/*
 * Maps a configured mail protocol name onto one of four constants and builds the JavaMail
 * Properties used to connect. buildMailProtocolType normalises the text, and
 * buildDefaultProperties writes auth, timeout and either SSL socket or STARTTLS keys under the
 * config's protocol prefix.
 */
package com.selbelor.modules.base.api.enumerate;

import com.selbelor.api.dto.ElsEmailConfigDTO;

import java.util.Properties;

/**
 * 邮件协议类型
 */
public enum MailProtocolType {

    smtp("smtp"),
    pop3("pop3"),
    imap("imap"),
    exchange("exchange");

    private final String type;

    MailProtocolType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 根据配置的type取协议, ssl写法(如smtps)归到同一协议; 不支持的返回null
     */
    public static MailProtocolType buildMailProtocolType(String type) {
        if (null == type) {
            return null;
        }
        String t = type.trim().toLowerCase();
        for (MailProtocolType value : values()) {
            // Matches the plain name or, for every constant except exchange, the name plus "s":
            // "SMTPS" gives smtp and "imaps" gives imap, but "exchanges" gives null.
            if (value.type.equals(t) || (value != exchange && (value.type + "s").equals(t))) {
                return value;
            }
        }
        return null;
    }

    /**
     * 默认的JavaMail属性: 认证、超时, ssl为true时启用SSL; properties为null时新建
     */
    public static Properties buildDefaultProperties(ElsEmailConfigDTO config, boolean ssl, Properties properties) {
        Properties prop = null == properties ? new Properties() : properties;
        // A null or empty protocol falls back to "smtp", giving keys such as mail.smtp.auth; any
        // other value is used as given, without trimming or lowercasing.
        String protocol = null == config.getProtocol() || config.getProtocol().isEmpty() ? smtp.type : config.getProtocol();
        String prefix = "mail." + protocol + ".";
        prop.put("mail.transport.protocol", protocol);
        prop.put(prefix + "auth", "true");
        // Timeouts are in milliseconds: 10 seconds to connect, 30 seconds for reads and for
        // writes.
        prop.put(prefix + "connectiontimeout", "10000");
        prop.put(prefix + "timeout", "30000");
        prop.put(prefix + "writetimeout", "30000");
        if (ssl) {
            prop.put(prefix + "ssl.enable", "true");
            prop.put(prefix + "socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            prop.put(prefix + "socketFactory.fallback", "false");
            if (null != config.getEmailPort()) {
                prop.put(prefix + "socketFactory.port", String.valueOf(config.getEmailPort()));
            }
        } else {
            prop.put(prefix + "starttls.enable", "true");
        }
        return prop;
    }
}
