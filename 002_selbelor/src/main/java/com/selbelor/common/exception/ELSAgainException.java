/*
 * Unchecked exception carrying only a message, signalling that the operation should be retried.
 */
package com.selbelor.common.exception;

/**
 * 再次重试异常
 */
public class ELSAgainException extends RuntimeException {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    public ELSAgainException( String message) {
        super(message);
    }


}
