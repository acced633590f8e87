/*
 * Sends mail through an EWS ExchangeService by turning the config into an EmailMessage.
 * doSendEmailWithThrowException gathers To, BCC and CC into sets that drop repeats and the
 * sender's own address. It then fills the message, lets the optional enhancer replace it and sends
 * it, wrapping any failure in an ELSBootException. doSendEmail turns that exception into a failed
 * SendResult and, for configs with an account and no enhancer, evicts the cached sender entry.
 */
package com.selbelor.common.email.sender;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.common.email.EmailSenderCacheManager;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.base.api.enumerate.MailProtocolType;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import lombok.extern.slf4j.Slf4j;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

@Slf4j
public class ExchangeMailSender extends AbstractElsMailSender<EmailMessage>  {

    private final ExchangeService exchangeService;

    public ExchangeMailSender(ExchangeService exchangeService) {
        this.exchangeService = exchangeService;
    }

    @Override
    protected SendResult doSendEmail(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, EmailMessage,EmailMessage> messageEnhancer) {
        SendResult sendResult = new SendResult();
        try{
            doSendEmailWithThrowException(config,messageEnhancer);
            sendResult.setResult(true);
        }catch (Exception e){
            sendResult.setResult(false);
            //失败，可以删除
            if(CharSequenceUtil.isNotEmpty(config.getElsAccount()) && null == messageEnhancer){
                String key = config.getElsAccount()+"_"+config.getEmailHost()+"_"+config.getEmailUsername()+"_"+config.getType();
                EmailSenderCacheManager.remove(key);
            }
        }
        return sendResult;
    }

    @Override
    protected void doSendEmailWithThrowException(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, EmailMessage, EmailMessage> messageEnhancer) {
        try {
            // The sets remove repeats and the sender's address, so To of a, me, a with username me
            // becomes just a. A HashSet keeps no order, so recipients may be added in any order.
            Set<String> to = new HashSet<>();
            if(null != config.getTo()){
                to = Sets.newHashSet(config.getTo());
                to.remove(config.getEmailUsername());
                log.warn("发送邮件移除了和自己相同的收件人");
            }
            Set<String> bcc = new HashSet<>();
            if(null != config.getBcc()){
                bcc = Sets.newHashSet(config.getBcc());
                bcc.remove(config.getEmailUsername());
                log.warn("发送邮件移除了和自己相同的BCC");
            }
            Set<String> cc = new HashSet<>();
            // CC is parsed from the comma-separated string whenever it is not empty, but it is
            // added to the message below only if needCc is true.
            if(CharSequenceUtil.isNotEmpty(config.getEmailCc())){
                cc = Sets.newHashSet(config.getEmailCc().split(","));
                cc.remove(config.getEmailUsername());
                log.warn("发送邮件移除了和自己相同的CC");
            }
            //初始化邮件消息实体类
            EmailMessage emailMessage= new EmailMessage(exchangeService);
            emailMessage.setSubject(config.getSubject());
            //收件人
            for(String t:to){
                emailMessage.getToRecipients().add(t);
            }
            if (BooleanUtil.isTrue(config.isNeedCc())){
                //抄送
                for(String t : cc){
                    emailMessage.getCcRecipients().add(t);
                }
            }
            //密送
            for(String t : bcc){
                emailMessage.getBccRecipients().add(t);
            }
            //附件
            if (null != config.getAttachmentFiles() && config.getAttachmentFiles().length > 0) {
                for (File file : config.getAttachmentFiles()) {
                    emailMessage.getAttachments().addFileAttachment(file.getName(), file.getPath());
                }
            }
            //写入邮件内容
            emailMessage.setBody(MessageBody.getMessageBodyFromText(config.getContent()));
            if(null != messageEnhancer){
                // Unlike the MIME sender, the message the enhancer returns is the one sent, so it
                // may return a different EmailMessage.
                emailMessage = messageEnhancer.apply(config,emailMessage);
            }
            //发送邮件
            emailMessage.send();
        } catch (Exception e) {
            // Only the message text survives this wrapping, and unlike the MIME sender nothing is
            // logged here.
            throw new ELSBootException(e.getMessage());
        }
    }

    @Override
    protected List<MailProtocolType> supportType() {
        // Only the exchange protocol type is listed for this sender.
        return Lists.newArrayList(MailProtocolType.exchange);
    }

}
