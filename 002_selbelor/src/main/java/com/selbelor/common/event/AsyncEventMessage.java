/*
 * Payload handed to AsyncEventHandler.doHandle: the event type, the company, user and sub-account
 * involved, the linked record and business type, and optional extra JSON.
 */
package com.selbelor.common.event;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class AsyncEventMessage {

    private AsyncEventType type;

    // 消息所属公司
    private String elsAccount;

    // 当事人用户Id
    private String accountId;

    // 当事人子账号
    private String subAccount;

    // 关联业务Id
    private String dataId;

    // 业务类型
    private String businessType;

    // 业务类型名称
    private String businessTypeName;

    private JSONObject additional;
}
