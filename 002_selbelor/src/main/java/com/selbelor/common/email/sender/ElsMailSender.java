/*
 * Defines mail sending that is generic in message type M, which an optional enhancer can adjust;
 * one method returns success, the other throws on failure.
 */
package com.selbelor.common.email.sender;

import com.selbelor.api.dto.ElsEmailConfigDTO;

import java.util.function.BiFunction;

public interface ElsMailSender<M> {

    /**
     * @param messageEnhancer 可以处理自己额外的需求
     */
    boolean sendEmail(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer);

    void sendEmailWithThrowException(ElsEmailConfigDTO config, BiFunction<ElsEmailConfigDTO, M,M> messageEnhancer);
}
