/*
 * Uniform response envelope. The defaults mean success with code 200, an empty message and the
 * creation time in milliseconds; each factory changes only what it sets.
 */
package com.selbelor.common.api.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 接口返回数据格式
 */
@Data
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success = true;

    private String message = "";

    private Integer code = 200;

    private T result;

    /**
     * Set when the object is built, not when it is serialized.
     */
    private long timestamp = System.currentTimeMillis();

    public static <T> Result<T> ok(String message) {
        Result<T> r = new Result<>();
        r.setMessage(message);
        return r;
    }

    /**
     * A String argument selects ok(String) above as the more specific overload, so
     * Result.ok("text") puts the text in message, not in result.
     */
    public static <T> Result<T> ok(T data) {
        Result<T> r = new Result<>();
        r.setResult(data);
        return r;
    }

    /**
     * Overrides both the success flag and the code, so an error result is distinguishable by
     * either.
     */
    public static <T> Result<T> error(String message) {
        Result<T> r = new Result<>();
        r.setSuccess(false);
        r.setCode(500);
        r.setMessage(message);
        return r;
    }
}
