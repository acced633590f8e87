package com.selbelor.modules.third.base.vo;

import java.util.Date;

import lombok.Data;

/**
 * 第三方接口实例（third_party_instance 的查询结果）
 */
@Data
public class ThirdPartyInstanceVO {
    /**主键ID（实例ID）*/
    private String id;
    /**els号*/
    private String elsAccount;
    /**第三方类型*/
    private String thirdType;
    /**通知状态*/
    private String noticeState;
    /**创建时间*/
    private Date createTime;
    /**更新时间*/
    private Date updateTime;
}
