package com.selbelor.common.system.base.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;

import java.util.List;
import java.util.Map;

/**
 * 服务接口
 */
public interface BaseService<T> extends IService<T> {

    /**
     * 未处理工作委托
     * @param elsAccount
     * @param userId
     */
    void workDeliverTo(String elsAccount, String userId);

    /**
     * 业务流程委托
     * @param elsAccount
     * @param userId
     */
    void businessDeliverTo(String elsAccount, String userId);


    /**
     * 发送消息(多个用户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param businessNo 二级单号（用于跳转提醒链接）
     * @param userIds 消息接收用户
     * @param object 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, List<String> userIds, Object object, String messageTemplate, String busiType, String businessNo);

    /**
     * 发送消息(单用户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param businessNo 二级单号（用于跳转提醒链接）
     * @param userId 消息接收用户
     * @param object 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, Object object, String messageTemplate, String busiType, String businessNo);

    /**
     * 发送消息(多人员多租户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param userIdMap 消息接收用户map <消息租户id,人员即消息接收用户接>
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致);
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     * @param businessNo 二级单号（用于跳转提醒链接）
     */
    @Deprecated
    void sendMsg(String elsAccount, Map<String, List<String>> userIdMap, Object paramObj, String messageTemplate, String busiType, String businessNo);

    /**
     * 发送消息(单人员多租户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccount 消息发送小程序租户 中间表中的租户id
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     * @param businessNo 消息跳转二级单号(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, String senderAccount, Object paramObj, String messageTemplate, String busiType, String businessNo);

    /**
     * 发送消息(单人员多租户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccountList 消息发送小程序租户列表
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     * @param businessNo 消息跳转二级单号(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, List<String> senderAccountList, Object paramObj, String messageTemplate, String busiType, String businessNo);


    /**
     * 发送消息(多人员多租户)
     * @param elsAccount 消息租户id
     * @param userIdMap 消息接收用户map <消息租户id,人员即消息接收用户接>
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, Map<String, List<String>> userIdMap, Object paramObj, String messageTemplate, String busiType);

    /**
     * 发送消息(单人员多租户)
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccount 消息发送小程序租户 中间表中的租户id
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, String senderAccount, Object paramObj, String messageTemplate, String busiType);


    /**
     * 发送消息(单人员多租户)
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccountList 消息发送小程序租户列表
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, List<String> senderAccountList, Object paramObj, String messageTemplate, String busiType);


    /**
     * 发送消息(多个用户)（消息体内容动态）带附件
     * @param elsAccount 消息租户id
     * @param userIds 消息接收用户
     * @param object 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param attachments 附件（需包含附件名称及附件下载路径）
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, List<String> userIds, Object object, Map<String, JSONObject> attachments, String messageTemplate, String busiType);

    /**
     * 发送消息(单用户)（消息体内容动态）带附件
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param object 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param attachments 附件（需包含附件名称及附件下载路径）
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, Object object, Map<String, JSONObject> attachments, String messageTemplate, String busiType);

    /**
     * 发送消息(多人员多租户)（消息体内容动态）带附件
     * @param elsAccount 消息租户id
     * @param userIdMap 消息接收用户map <消息租户id,人员即消息接收用户接>
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param attachments 附件（需包含附件名称及附件下载路径）
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, Map<String, List<String>> userIdMap, Object paramObj, Map<String, JSONObject> attachments, String messageTemplate, String busiType);

    /**
     * 发送消息(单人员多租户)（消息体内容动态）带附件
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccount 消息发送小程序租户 中间表中的租户id
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param attachments 附件（需包含附件名称及附件下载路径）
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, String senderAccount, Object paramObj, Map<String, JSONObject> attachments, String messageTemplate, String busiType);

    /**
     * 发送消息(单人员多租户)（消息体内容动态）带附件
     * @param elsAccount 消息租户id
     * @param userId 消息接收用户
     * @param senderAccountList 消息发送小程序租户列表
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param attachments 附件（需包含附件名称及附件下载路径）
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, String userId, List<String> senderAccountList, Object paramObj, Map<String, JSONObject> attachments, String messageTemplate, String busiType);


     /**
     * 发送消息(单人员单租户)（消息体内容动态）
     * @param elsAccount 消息发送者
     * @param sender 消息发送子账号
     * @param userId 消息接收用户
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致)
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     */
    @Deprecated
    void sendMsg(String elsAccount, ElsSubAccountDTO sender, String userId, Object paramObj, String messageTemplate, String busiType);

    /**
     * 发送消息(多人员多租户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param userIdMap 消息接收用户map <消息租户id,人员即消息接收用户接>
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致);
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     * @param businessNo 二级单号（用于跳转提醒链接）
     */
    @Deprecated
    void sendMsgToSubAccount(String elsAccount, Map<String, List<String>> userIdMap, Object paramObj, String messageTemplate, String busiType, String businessNo);

    /**
     * 发送消息(多人员多租户)（消息体内容动态）
     * @param elsAccount 消息租户id
     * @param subAccountList 消息接收子账号列表
     * @param paramObj 发送对象实体类(选填,注意实体类内字段需与发送模板内定义字段一致);
     * @param messageTemplate 模板code(不可为空)
     * @param busiType 业务类型(不可为空)
     * @param businessNo 二级单号（用于跳转提醒链接）
     */
    @Deprecated
    void sendMsgToSubAccount(String elsAccount, List<ElsSubAccountDTO> subAccountList, Object paramObj, String messageTemplate, String busiType, String businessNo);

    /**
     * 按模板发送消息
     *
     * @param busiType 业务类型
     * @param bsTitle 标题
     * @param elsAccount 租户
     * @param data 数据
     * @param url 跳转链接
     * @param sendUserList 用户id
     */
    void sendMessage(String busiType,
                     String bsTitle, String elsAccount,
                     String data, String url, List<String> sendUserList);

    /**
     *批量插入，只插入不为null的字段
     * @param entityList 实体列表
     * @return 插入数量
     */
    int insertBatchSomeColumn(List<T> entityList);

}
