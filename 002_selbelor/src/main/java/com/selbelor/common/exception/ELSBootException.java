/*
 * Unchecked business exception. Its message is given directly, translated through I18nUtil from a
 * key and default text, or copied from a wrapped cause.
 */
package com.selbelor.common.exception;

import com.selbelor.common.util.I18nUtil;

/**
 * 业务异常
 */
public class ELSBootException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ELSBootException(String message) {
        super(message);
    }

    /**
     * @param i18nKey      国际化key
     * @param defaultValue 默认提示
     */
    public ELSBootException(String i18nKey, String defaultValue) {
        super(I18nUtil.translate(i18nKey, defaultValue));
    }

    /**
     * cause must be non-null; its message, which may itself be null, becomes this exception's
     * message.
     */
    public ELSBootException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
