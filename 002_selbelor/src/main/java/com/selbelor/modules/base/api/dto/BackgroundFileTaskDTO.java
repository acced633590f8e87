/*
 * Serializable record of a background import or export job. It holds the job's tenant, business
 * type and name, a status where 1 means success and 0 failure, the path of the produced file, when
 * that file expires, a failure count, and an error message.
 */
package com.selbelor.modules.base.api.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 后台文件任务(导入导出)
 */
@Data
public class BackgroundFileTaskDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主键 */
    private String id;

    /** 租户号 */
    private String elsAccount;

    /** 业务类型 */
    private String businessType;

    /** 任务名称 */
    private String taskName;

    /** 任务状态 1成功 0失败 */
    private String taskStatus;

    /** 文件路径 */
    private String taskFilePath;

    /** 过期时间 */
    private Date expirationTime;

    /** 失败次数 */
    private Integer failTimes;

    /** 失败信息 */
    private String errorMessage;

}
