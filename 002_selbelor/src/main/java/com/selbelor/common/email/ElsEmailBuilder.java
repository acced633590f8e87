/*
 * Builds mail senders from an ElsEmailConfigDTO and sends messages through them. The two send
 * methods copy the message fields into the DTO and fill the current account from the logged-in
 * user. They then call buildElsMailSender, which parses the protocol type and the JSON props,
 * returns a cached sender when allowed, and otherwise builds either a Spring JavaMailSender or an
 * EWS ExchangeService and wraps it. Both builders validate the config with configCheck and let an
 * optional enhancer adjust the finished client object before it is returned.
 */
package com.selbelor.common.email;

import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.common.email.sender.CommonMailSender;
import com.selbelor.common.email.sender.ElsMailSender;
import com.selbelor.common.email.sender.ExchangeMailSender;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.base.api.enumerate.MailProtocolType;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiConsumer;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.credential.WebCredentials;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * 邮件构造器
 *
 */
public class ElsEmailBuilder {

    private static final Logger log = LoggerFactory.getLogger(ElsEmailBuilder.class);

    /**
     * Returns whatever the sender's sendEmail reports. The caller's DTO is changed in place, and
     * its recipient list is replaced by the single address to, so any earlier recipients in that
     * DTO are gone after the call.
     */
    public static boolean sendEmail(ElsEmailConfigDTO dto, String to, String title, String content, String cc, boolean needCc){
        dto.setContent(content);
        dto.setEmailCc(cc);
        dto.setNeedCc(needCc);
        dto.setSubject(title);
        dto.setTo(new String[]{to});

        LoginUser loginUser = SysUtil.getLoginUser();
        // The account is filled only when the DTO leaves it empty and a user is logged in; an
        // account already set on the DTO is kept as given.
        if(null != loginUser && CharSequenceUtil.isEmpty(dto.getCurrentElsAccount())){
            dto.setCurrentElsAccount(loginUser.getElsAccount());
        }

        // Passing a null enhancer allows a cached sender to be reused for this config.
        ElsMailSender mailSender = buildElsMailSender(dto,null,null);

        return mailSender.sendEmail(dto, null);
    }

    /**
     * Prepares the DTO the same way as sendEmail, but delivers through sendEmailWithThrowException
     * and returns nothing, so a send failure reaches the caller as an exception rather than as a
     * boolean.
     */
    public static void sendEmailWithEp(ElsEmailConfigDTO dto, String to, String title, String content, String cc, boolean needCc){
        dto.setContent(content);
        dto.setEmailCc(cc);
        dto.setNeedCc(needCc);
        dto.setSubject(title);
        dto.setTo(new String[]{to});

        LoginUser loginUser = SysUtil.getLoginUser();
        if(null != loginUser && CharSequenceUtil.isEmpty(dto.getCurrentElsAccount())){
            dto.setCurrentElsAccount(loginUser.getElsAccount());
        }

        ElsMailSender mailSender = buildElsMailSender(dto,null,null);
        mailSender.sendEmailWithThrowException(dto, null);
    }

    /**
     * Maps the type to a MailProtocolType first, so an unsupported type fails before any cache
     * lookup or config validation takes place.
     */
    public static ElsMailSender buildElsMailSender(ElsEmailConfigDTO dto, Properties properties, BiConsumer<ElsEmailConfigDTO,Object> enhanceBuilder) {

        MailProtocolType protocolType = MailProtocolType.buildMailProtocolType(dto.getType());
        if(null == protocolType){
            throw new ELSBootException(I18nUtil.translate("","不支持${0}邮箱协议配置",dto.getType()));
        }

        Map<String,String> prop = new HashMap<>();
        // Props is a JSON object string, and each value is read with getString into a string map;
        // a null props string leaves the map empty.
        if(null != dto.getProps()){
            JSONObject map = JSON.parseObject(dto.getProps(), JSONObject.class);
            prop = new HashMap<>();
            for(String k: map.keySet()){
                prop.put(k,map.getString(k));
            }
        }

        // The cache is used only with a non-empty account and no enhancer, since an enhancer can
        // make each sender differ. An example key is "A_h_u_smtps": the configured type, as the
        // senders use it to evict. Password and port are not in the key, so changing them needs
        // EmailSenderCacheManager.remove before a new sender is built.
        if(CharSequenceUtil.isNotEmpty(dto.getElsAccount()) && null == enhanceBuilder){
            String key = dto.getElsAccount()+"_"+dto.getEmailHost()+"_"+dto.getEmailUsername()+"_"+dto.getType();
            // A cache hit returns the shared instance as is, without rebuilding or re-validating
            // it against the current DTO.
            ElsMailSender sender = EmailSenderCacheManager.get(key);
            if(null != sender){
                return sender;
            }
        }
        ElsMailSender sender = null;
        switch (protocolType) {
            // Imap, pop3 and smtp all take the JavaMail path; the protocol the sender actually
            // uses comes from config.getProtocol, not from this enum value.
            case imap:
            case pop3:
            case smtp:
                JavaMailSender javaMailSender = buildJavaMailSender(dto, prop, enhanceBuilder);
                sender = new CommonMailSender(javaMailSender);
                break;
            case exchange:
                ExchangeService exchangeService = buildExchangeServiceSender(dto, prop, enhanceBuilder);
                sender = new ExchangeMailSender(exchangeService);
                break;
            default:
                throw new ELSBootException(I18nUtil.translate("","不支持${0}邮箱协议配置",dto.getType()));
        }
        // Uses the same condition as the lookup, so a sender built with an enhancer, or for a
        // config without an account, is never shared.
        if(CharSequenceUtil.isNotEmpty(dto.getElsAccount()) && null == enhanceBuilder){
            String key = dto.getElsAccount()+"_"+dto.getEmailHost()+"_"+dto.getEmailUsername()+"_"+dto.getType();
            EmailSenderCacheManager.put(key,sender);
        }
        return sender;
    }

    /**
     * Overload that builds the sender without an enhancer.
     */
    public static JavaMailSender buildJavaMailSender(ElsEmailConfigDTO dto, Map<String,String> prop){
        return buildJavaMailSender(dto,prop,null);
    }

    /**
     * 根据邮件配置创建邮件发送器
     *
     * @param config
     * @return
     */
    public static JavaMailSender buildJavaMailSender(ElsEmailConfigDTO config, Map<String,String> prop, BiConsumer<ElsEmailConfigDTO,Object> emailSenderEnhanceBuilder) {

        // The third argument is true when the type equals the protocol plus "s": type smtps with
        // protocol smtp gives true, while type smtp with protocol smtp gives false.
        Properties defaultProperties = MailProtocolType.buildDefaultProperties(config, config.getType().equals(config.getProtocol() + "s"),null);
        // Entries from the props map are put after the defaults, so a prop with the same key
        // overrides the default value.
        Iterator<String> iterator = prop.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            defaultProperties.put(key,prop.get(key));
        }
        // Validation runs after the properties are assembled but before any client object is
        // created.
        configCheck(config);
        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        // An empty protocol falls back to smtp and a null port falls back to 25, so a config with
        // only host and credentials still yields a sender.
        sender.setProtocol(CharSequenceUtil.isEmpty(config.getProtocol())?"smtp":config.getProtocol());
        sender.setHost(config.getEmailHost());
        sender.setUsername(config.getEmailUsername());
        sender.setPassword(config.getEmailPassword());
        sender.setPort(null==config.getEmailPort()? 25 :config.getEmailPort());
        sender.setDefaultEncoding("UTF-8");

        sender.setJavaMailProperties(defaultProperties);

        // The enhancer receives the finished JavaMailSenderImpl as an Object and runs last, so its
        // changes override every setting made above.
        if(null != emailSenderEnhanceBuilder){
            emailSenderEnhanceBuilder.accept(config,sender);
        }
        return sender;
    }


    /**
     * Overload that builds the Exchange client without an enhancer.
     */
    public static ExchangeService buildExchangeServiceSender(ElsEmailConfigDTO dto, Map<String,String> prop){
        return buildExchangeServiceSender(dto,prop,null);
    }

    public static ExchangeService buildExchangeServiceSender(ElsEmailConfigDTO dto, Map<String,String> prop, BiConsumer<ElsEmailConfigDTO,Object> emailSenderEnhanceBuilder) {
        configCheck(dto);
        // Exchange2010 is used unless the DTO names a version. The DTO enum is matched by name, so
        // a constant that is missing from ExchangeVersion makes valueOf throw
        // IllegalArgumentException; this happens outside the try block, so it is not wrapped.
        ExchangeVersion exchangeVersion = ExchangeVersion.Exchange2010;
        if(null != dto.getExchangeVersion()){
            exchangeVersion = ExchangeVersion.valueOf(dto.getExchangeVersion().name());
        }

        try {
            ExchangeService exchangeService = new ExchangeService(exchangeVersion);
            // A null or empty domain is passed as an empty string.
            ExchangeCredentials exchangeCredentials = new WebCredentials(dto.getEmailUsername(), dto.getEmailPassword(), CharSequenceUtil.isEmpty(dto.getDomain())?"":dto.getDomain());
            exchangeService.setCredentials(exchangeCredentials);
            exchangeService.setUrl(new URI("https://"+dto.getEmailHost()+"/ews/Exchange.asmx"));
            if(null != emailSenderEnhanceBuilder){
                emailSenderEnhanceBuilder.accept(dto,exchangeService);
            }
            return exchangeService;
        }catch (Exception e){
            // Any failure in this block, including a malformed URI or an exception from the
            // enhancer, is rethrown as ELSBootException carrying the original message.
            throw new ELSBootException(e.getMessage());
        }
    }

    /**
     * Checks the config itself, then the username and password, then the host, then the type, and
     * stops at the first missing value with that value's own message.
     */
    private static void configCheck(ElsEmailConfigDTO config){
        if(null == config){
            throw new ELSBootException(I18nUtil.translate("","邮件发送配置不能为空))"));
        }

        if(StringUtils.isEmpty(config.getEmailUsername()) || StringUtils.isEmpty(config.getEmailPassword())){
            throw new ELSBootException(I18nUtil.translate("","邮件发送者信息不能为空))"));
        }

        if(StringUtils.isEmpty(config.getEmailHost())){
            throw new ELSBootException(I18nUtil.translate("","邮件发送host不能为空))"));
        }

        if(StringUtils.isEmpty(config.getType())){
            throw new ELSBootException(I18nUtil.translate("","邮件发送协议type不能为空))"));
        }
    }

    /**
     * Copies Spring Boot MailProperties onto a sender. Port, encoding and extra properties are
     * overwritten only when they are set, while host, username and password are always copied,
     * even when null.
     */
    private static void applyProperties(MailProperties properties, JavaMailSenderImpl sender) {
        sender.setHost(properties.getHost());
        if (properties.getPort() != null) {
            sender.setPort(properties.getPort());
        }
        sender.setUsername(properties.getUsername());
        sender.setPassword(properties.getPassword());
        if (properties.getDefaultEncoding() != null) {
            sender.setDefaultEncoding(properties.getDefaultEncoding().name());
        }
        if (!properties.getProperties().isEmpty()) {
            sender.setJavaMailProperties(asProperties(properties.getProperties()));
        }
    }

    /**
     * Copies a string map into a new Properties object.
     */
    private static Properties asProperties(Map<String, String> source) {
        Properties properties = new Properties();
        properties.putAll(source);
        return properties;
    }



    public static void main(String[] args) {
        buildElsMailSender(null,null,null);
    }

}
