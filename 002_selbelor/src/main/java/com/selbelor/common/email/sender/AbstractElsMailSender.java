/*
 * Provides the shared send pipeline for mail senders that are generic in their message type M.
 * Both public entry points check the config with before, hand the actual send to a subclass hook,
 * then pass the outcome to after, which may persist it. sendEmail reports failure as a false
 * return, while sendEmailWithThrowException records the failure and then rethrows it.
 */
package com.selbelor.common.email.sender;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.BooleanUtil;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.common.email.EmailSenderCacheManager;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.enumerate.MailProtocolType;
import com.selbelor.rpc.service.EmailRpcPersistence;

import java.util.List;
import java.util.function.BiFunction;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class AbstractElsMailSender<M> implements ElsMailSender<M>{

    /**
     * Throws an ELSBootException before any send is tried if the recipient array is null or empty,
     * the subject or content is null or empty, or the sender username or password is null or
     * empty.
     */
    protected void before(ElsEmailConfigDTO config){
        if(null == config.getTo() || config.getTo().length == 0){
            throw new ELSBootException(I18nUtil.translate("",
                    "邮件收件人不能为空))"));
        }
        if(StringUtils.isEmpty(config.getSubject())){
            throw new ELSBootException(I18nUtil.translate("",
                    "邮件标题不能为空))"));
        }
        if(StringUtils.isEmpty(config.getContent())){
            throw new ELSBootException(I18nUtil.translate("",
                    "邮件正文不能为空))"));
        }

        if(StringUtils.isEmpty(config.getEmailUsername()) || StringUtils.isEmpty(config.getEmailPassword())){
            throw new ELSBootException(I18nUtil.translate("",
                    "邮件发送者信息不能为空))"));
        }
    }

    /**
     * Always logs the outcome, but hands it to persistence only when the send succeeded or
     * persistence on failure is switched on. For example, a failed send with that flag off is
     * logged and nothing more. The persistence bean is fetched from the Spring context on every
     * call.
     */
    protected void after(ElsEmailConfigDTO config, boolean result, String msg){
        log.info("发送邮件标题:{}给:{}，持久化:{},发送结果:{},信息:{}",
                config.getSubject(), config.getTo(), config.isPersistenceWhileFailed(), result, msg);
        if(result || BooleanUtil.isTrue(config.isPersistenceWhileFailed())){
            log.info("持久化邮件，发送邮件标题:{}给:{}，持久化:{},发送结果:{},信息:{}",
                    config.getSubject(), config.getTo(), config.isPersistenceWhileFailed(), result, msg);
            EmailRpcPersistence emailPersistence = SpringContextUtils.getBean(EmailRpcPersistence.class);
            emailPersistence.logger(config, result, msg);
        }
    }

    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @Setter
    @Getter
    public static class SendResult{
        /**
         * 发送成功？
         */
        private boolean result;
        /**
         * 信息
         */
        private String msg;
    }


    /**
     * Failures that the hook reports in its SendResult come back here as false rather than an
     * exception, while validation errors from before still propagate.
     */
    @Override
    public boolean sendEmail(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer) {
        //检测邮件信息完不完整
        before(config);
        //发邮件
        SendResult result = doSendEmail(config,messageEnhancer);
        //发完之后处理，主要是持久化已经发送的邮件
        after(config,result.isResult(), result.getMsg());
        return result.isResult();
    }

    protected abstract SendResult doSendEmail(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer);

    protected abstract void doSendEmailWithThrowException(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer);

    @Override
    public void sendEmailWithThrowException(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer) {
        //检测邮件信息完不完整
        before(config);
        // Both values start as success and the catch block flips them, so the finally block
        // reports the real outcome; msg stays null when the send succeeds.
        boolean result = true;
        String msg = null;
        //发邮件
        try {
            doSendEmailWithThrowException(config,messageEnhancer);
        } catch (Exception e) {
            result = false;
            msg = e.getMessage();
            //失败，可以删除
            if(CharSequenceUtil.isNotEmpty(config.getElsAccount()) && null == messageEnhancer){
                String key = config.getElsAccount()+"_"+config.getEmailHost()+"_"+config.getEmailUsername()+"_"+config.getType();
                EmailSenderCacheManager.remove(key);
            }
            throw e;
        } finally {
            //发完之后处理，主要是持久化已经发送的邮件
            AbstractElsMailSender.this.after(config,result, msg);
        }
    }

    protected abstract List<MailProtocolType> supportType();
}
