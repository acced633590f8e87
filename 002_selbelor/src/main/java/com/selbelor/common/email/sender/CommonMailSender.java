/*
 * Sends mail through a Spring JavaMailSender, building a multipart MIME message from the config's
 * recipients, attachments, HTML body and inline parts. doSendEmailWithThrowException does the work
 * and wraps any failure in an ELSBootException. doSendEmail calls it, turns that exception into a
 * failed SendResult and may evict the cached sender entry.
 */
package com.selbelor.common.email.sender;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.StrUtil;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.common.email.EmailSenderCacheManager;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.base.api.enumerate.MailProtocolType;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;
import java.util.function.BiFunction;

import javax.mail.internet.MimeMessage;

import lombok.extern.slf4j.Slf4j;

import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

@Slf4j
public class CommonMailSender extends AbstractElsMailSender<MimeMessageHelper> {

    private final JavaMailSender sender;

    @Override
    protected List<MailProtocolType> supportType() {
        return Lists.newArrayList(MailProtocolType.smtp, MailProtocolType.pop3, MailProtocolType.imap);
    }


    public CommonMailSender(JavaMailSender sender) {
        this.sender = sender;
    }

    @Override
    protected SendResult doSendEmail(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, MimeMessageHelper,MimeMessageHelper> messageEnhancer) {
        // A failed send leaves msg unset, so after receives null as the message, and the exception
        // text reaches only the error log.
        SendResult sendResult = new SendResult();
        try {
            doSendEmailWithThrowException(config,messageEnhancer);
            sendResult.setResult(true);
        } catch (Exception e) {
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
    protected  void doSendEmailWithThrowException(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, MimeMessageHelper,MimeMessageHelper> messageEnhancer){
        MimeMessage message = this.sender.createMimeMessage();
        try {
            // Multipart mode is needed for addAttachment and addInline to work on this message.
            MimeMessageHelper helper = new MimeMessageHelper(message, true);
            helper.setTo(config.getTo());
            helper.setSubject(config.getSubject());
            helper.setFrom(config.getEmailUsername());
            if (BooleanUtil.isTrue(config.isNeedCc())) {
                // CC is added only when needCc is true and the string is not empty. It is split on
                // commas with no trimming, so "a@x,b@y" yields two addresses.
                if (StrUtil.isNotEmpty(config.getEmailCc())) {
                    helper.setCc(config.getEmailCc().split(","));
                }
            }
            if (null != config.getBcc() && config.getBcc().length > 0) {
                helper.setBcc(config.getBcc());
            }
            if (null != config.getAttachmentFiles() && config.getAttachmentFiles().length > 0) {
                for (File file : config.getAttachmentFiles()) {
                    helper.addAttachment(file.getName(), file);
                }
            }
            // The content is sent as HTML. It is set before the inline parts, which would otherwise
            // be taken for the text part and overwritten.
            helper.setText(config.getContent(), true);
            if (CollUtil.isNotEmpty(config.getInlineMap())) {
                for (String documentId : config.getInlineMap().keySet()) {
                    try {
                        // Each map key becomes the content ID of an inline part. A failure here is
                        // wrapped once, then wrapped again by the outer catch with the same
                        // message.
                        helper.addInline(documentId, config.getInlineMap().get(documentId));
                    } catch (Exception e) {
                        throw new ELSBootException(e.getMessage());
                    }
                }
            }
            if(null != messageEnhancer){
                // The helper the enhancer returns is not what gets sent, because send uses the
                // original MimeMessage. An enhancer must therefore change that message in place
                // through the helper it is given.
                helper = messageEnhancer.apply(config,helper);
            }
            this.sender.send(message);
        } catch (Exception e) {
            CommonMailSender.log.error("CommonMailSender==>发送邮件失败:{}", e.getMessage());
            // Any failure, including a checked messaging exception, leaves this method as an
            // ELSBootException that carries only the original message text.
            throw new ELSBootException(e.getMessage());
        }
    }
}
