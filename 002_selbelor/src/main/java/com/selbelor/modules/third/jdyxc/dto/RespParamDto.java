/*
 * Result of handling one callback, built through the two static factories rather than by hand.
 */
package com.selbelor.modules.third.jdyxc.dto;

import lombok.Data;

/**
 * @desc: 星辰云市场回调的处理结果
 */
@Data
public class RespParamDto {

    /** 是否处理成功 */
    private Boolean success;

    /** 业务类型，如 app_authorize */
    private String businessType;

    /** 说明 */
    private String message;

    /**
     * Success always carries the message "success".
     */
    public static RespParamDto bulidSuccess(String businessType) {
        RespParamDto dto = new RespParamDto();
        dto.setSuccess(Boolean.TRUE);
        dto.setBusinessType(businessType);
        dto.setMessage("success");
        return dto;
    }

    /**
     * Failure keeps the caller's message as given, null included.
     */
    public static RespParamDto bulidFailure(String businessType, String message) {
        RespParamDto dto = new RespParamDto();
        dto.setSuccess(Boolean.FALSE);
        dto.setBusinessType(businessType);
        dto.setMessage(message);
        return dto;
    }
}
