/*
 * Holds a connector's identifiers and its response-parsing conventions in one serializable bean.
 * The defaults name the result, status and message fields as "result", "status" and "message",
 * give the success value as the Integer 200, and set the shape to "array". Lombok adds the
 * accessors and constructors, and its chained setters return this.
 */
package com.selbelor.common.connector;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 *	连接器详情装载数据
 */
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class ConnectorLoaderDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 系统编码
     */
    private String systemCode;
    /**
     * 系统版本
     */
    private String systemVersion;
    /**
     * 接口ID
     */
    private String interfaceId;
    /**
     * 接口参数配置ID
     */
    private String connectConfigId;
    /**
     * 系统业务类型
     */
    private String systemBusinessType;
    /**
     * 连接器模板ID
     */
    private String systemTemplateId;
    /**
     * srm表接口code
     */
    private String srmInterfaceCode;
    /**
     * 连接器接口code
     */
    private String interfaceCode;
    /**
     * 接口实现服务
     */
    private String implementBean;


    /* 返回值相关 */
    /**
     * 结果数据参数，默认为result
     */
    private String resultParam = "result";
    /**
     * 方法是否成功标记，默认为status
     */
    private String responseCode = "status";
    /**
     * 方法成功标记值，默认为200
     */
    private Object responseCodeOkValue = 200;
    /**
     * 响应的报文参数，默认为message
     */
    private String responseMsgParam = "message";

    /**
     * 第三方返回数据类型
     */
    private String responseType = "array";

    /**
     * Typed counterpart of the responseType string; it has no default, so it stays null unless
     * set.
     */
    private ResponseDataType responseDataType;
    /**
     * @description: 数据装载类
     */
    private Class<?> responseDataTypeClass;


}
