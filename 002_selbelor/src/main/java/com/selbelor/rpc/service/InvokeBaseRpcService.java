package com.selbelor.rpc.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsInterfaceConvertConfigDTO;
import com.selbelor.api.dto.ElsInterfaceParamDTO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.BackgroundFileTaskDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigItemDTO;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.ConnectorInterfaceDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.base.api.dto.DictItemDTO;
import com.selbelor.modules.base.api.dto.ElsBusinessRuleDTO;
import com.selbelor.modules.base.api.dto.ElsBusinessTransferHisDTO;
import com.selbelor.modules.base.api.dto.ElsCompanySetDTO;
import com.selbelor.modules.base.api.dto.ElsInitialTableDTO;
import com.selbelor.modules.base.api.dto.ElsStatusLogDTO;
import com.selbelor.modules.base.api.dto.ElsSystemSetDTO;
import com.selbelor.modules.base.api.dto.ElsTaxDTO;
import com.selbelor.modules.base.api.dto.EnhanceConfigDTO;
import com.selbelor.modules.base.api.dto.ExcelDetailDTO;
import com.selbelor.modules.base.api.dto.I18nDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.SensitiveFieldDTO;
import com.selbelor.modules.base.api.dto.StorageFileInfoDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedBusinessDataDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedDocumentDTO;
import com.selbelor.modules.supplier.api.dto.SupplierInvitationCodeDTO;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface InvokeBaseRpcService {

    /**
     * 获取抬头字段字典表
     *
     * @param elsAccount 子账号
     * @param templateNumber  模板编号
     * @param templateVersion  模板版本
     * @return 抬头字段字典表
     */
    @Deprecated
    Map<String,String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion);

    /**
     * 获取抬头字段默认值Map
     * 优先取子账号，子账号没有取企业账号
     * @param elsAccount 子账号
     * @param templateNumber 模板编号
     * @param templateVersion 模板版本
     * @return Map<字段名，默认值id>
     */
    Map<String,String> getHeadDefaultValuetMap(String elsAccount, String templateNumber, String templateVersion);

    /**
     * 获取行项目字段字典表
     *
     * @param elsAccount 子账号
     * @param templateNumber  模板编号
     * @param templateVersion  模板版本
     * @return 行项目字段字典表
     */

    @Deprecated
    Map<String,String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion);

    /**
     * 获取抬头字段字典表
     *
     * @param elsAccount 子账号
     * @param templateNumber  模板编号
     * @param templateVersion  模板版本
     * @param groupCode  分组编码
     * @return 抬头字段字典表
     */

    Map<String,String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode);

    /**
     * 获取行项目字段字典表
     *
     * @param elsAccount 子账号
     * @param templateNumber  模板编号
     * @param templateVersion  模板版本
     * @return 行项目字段字典表v
     */

    Map<String,String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode);

    /**
     * 查询字典表
     *
     * @param dictCode 字段Code
     * @param key 字段key
     * @return 字典值
     */
    String queryDictTextByKey(String dictCode,String key, String tenantId);

    /**
     * 查询字典表
     *
     * @param dictCode 字段Code
     * @param tenantId 租户id
     * @param text 字段text
     * @return 字典值
     */
    String queryDictCodeByText(String dictCode,String text, String tenantId);

    /**
     * 数据字典（表加过滤语句）
     * @param elsAccount 子账号
     * @param table 表名数据对应的表。
     * @param text 前台显示字典值字段。
     * @param value 传到后台保存的字典键字段。
     * @param filterSql 过滤语句
     * @return
     */

    String queryTableDictTextByFilterSql(String elsAccount, String key, String table, String text, String value, String filterSql);

    /**
     * 数据字典（表加过滤语句）
     * @param table 表名
     * @param text 文本字段
     * @param value 值字段
     * @param filterSql 过滤条件
     * @return 字典列表
     */
    List<DictDTO> queryTableDictListByFilterSql(String elsAccount, String table, String text, String value, String filterSql);

    /**
     * 根据key查询国际化信息并反馈
     *
     * @param key  字典值key
     * @param lang i18n国际化语言
     * @return 字典集合
     */
    String getI18nValue(String key, String lang);

    /**
     * 根据cacheKey查询缓存信息并反馈
     *
     * @param cacheKey  缓存key
     * @param lang i18n国际化语言
     * @return 字典集合
     */
    JSONObject findAllListCache(String cacheKey, String lang);

    /**
     * 根据key查询国际化信息列表
     *
     * @param key  字典值key
     * @param lang i18n国际化语言
     * @return 字典集合
     */
    List<I18nDTO> findI18Key(String key,String lang);

    /**
     * 查询i18n
     * @return 字典集合
     */
    List<I18nDTO> initI18Key();

    /**
     * 获取流水号
     *
     * @param ruleCode  规则编码
     * @param model     单据Model
     */
    String getNextCode(String ruleCode, Object model);

    /**
     * 获取流水号
     *
     * @param ruleCode    规则编码
     * @param model       单据Model
     * @param elsAccount 供应商elsAccount
     */
    String getNextCode(String ruleCode, Object model,String elsAccount);

    /**
     * Reads the purchase attachment demands that belong to one main record, passed here as id.
     */
    List<PurchaseAttachmentDemandDTO> selectPurchaseAttachmentDemandByMainId(String id);

    /**
     * Batch insert of demand rows from a list; removal is a separate call,
     * deletePurchaseAttachmentDemandByMainId.
     */
    void insertPurchaseAttachmentDemandBatchSomeColumn(List<PurchaseAttachmentDemandDTO> purchaseAttachmentDemands);

    /**
     * Removes every purchase attachment demand under one main record id.
     */
    void deletePurchaseAttachmentDemandByMainId(String id);

    /**
     * Attachments of a single main record; selectPurchaseAttachmentByMainIds covers several
     * records in one call.
     */
    List<PurchaseAttachmentDTO> selectPurchaseAttachmentByMainId(String mainId);

    /**
     * 查询采购附件信息
     * @param mainIds
     * @return
     */
    List<PurchaseAttachmentDTO> selectPurchaseAttachmentByMainIds(List<String> mainIds);

    /**
     * 查询采购获取附件路径
     * @param ids
     * @return
     */
    List<PurchaseAttachmentDTO> listPurchaseFiles(List<String> ids);

    /**
     * 查询销售获取附件路径
     * @param ids
     * @return
     */
    List<SaleAttachmentDTO> listSaleFiles(List<String> ids);

    /**
     * 根据业务主键获取签名信息
     *
     * @param fileId 业务主键
     * @param fileType  文件类型
     * @param tenantId  租户id
     * @return 签名集合
     */
    String getSignature(String fileId, String fileType, String tenantId);

    /**
     * Batch insert of purchase attachments from a list.
     */
    void insertPurchaseAttachmentBatchSomeColumn(List<PurchaseAttachmentDTO> purchaseAttachments);

    /**
     * Removes all purchase attachments under one main record.
     * deletePurchaseAttachmentByMainIdAndBusinessType narrows this to one business type.
     */
    void deletePurchaseAttachmentByMainId(String id);

    /**
     * 根据主表和附件类型id删除采购附件
     * @param id 业务主表id
     * @param businessType  业务类型
     */
    void deletePurchaseAttachmentByMainIdAndBusinessType(String id, String businessType);

    /**
     * 附件发送功能
     * @param attachmentSendDTO
     * @param isDeleteOld
     */
    void sendPurchaseFile(AttachmentSendDTO attachmentSendDTO, boolean isDeleteOld);

    /**
     * 发送更新附件
     * @param attachmentSendDTO
     */
    void updateSaleFile(AttachmentSendDTO attachmentSendDTO);

    /**
     * Sale-side counterpart of selectPurchaseAttachmentDemandByMainId, keyed by the main record
     * id.
     */
    List<SaleAttachmentDemandDTO> selectSaleAttachmentDemandByMainId(String mainId);

    /**
     * Batch insert of sale attachment demands from a list.
     */
    void insertSaleAttachmentDemandBatchSomeColumn(List<SaleAttachmentDemandDTO> saleAttachmentDemands);

    /**
     * Removes every sale attachment demand under one main record id.
     */
    void deleteSaleAttachmentDemandByMainId(String mainId);

    /**
     * Sale attachments of a single main record; selectSaleAttachmentByIds takes a list instead.
     */
    List<SaleAttachmentDTO> selectSaleAttachmentByMainId(String mainId);

    /**
     * Batch insert of sale attachments from a list.
     */
    void insertSaleAttachmentBatchSomeColumn(List<SaleAttachmentDTO> saleAttachments);

    /**
     * Removes all sale attachments under one main record id.
     */
    void deleteSaleAttachmentByMainId(String mainId);

    //发送销售附件
    void sendSaleFile(AttachmentSendDTO attachmentSendDTO);

    /**
     * 将销售附件转换为采购附件
     * @param ids
     * @return
     */
    List<PurchaseAttachmentDTO> toPurchaseAttachment(String ids);

    /**
     * 根据code查询字典项
     * @param typeCode
     * @param tenantId
     * @return
     */
    List<DictDTO> queryDictItemsByCode(String typeCode, String tenantId);

    /**
     * 批量更新采购附件
     * @param updateList
     */
    void updatePurchaseAttachmentBatchById(List<PurchaseAttachmentDTO> updateList);

    /**
     * Deletes by a list of ids, unlike the ByMainId deletes, which take one owning record's id.
     */
    void deletePurchaseAttachmentByBatchId(List<String> ids);

    /**
     * 查询首次启用表信息
     * @param elsAccount 子账号
     * @return 首次启用表对象
     */
    ElsInitialTableDTO selectElsInitialTableOne(String elsAccount);

    /**
     * 获取首次启用表信息
     * @param elsAccount 子账号
     * @param tenantId 租户id
     * @return 首次启用表对象
     */
    ElsInitialTableDTO selectElsInitialTableOne(String elsAccount, String tenantId);

    /**
     * 添加或更新启用表信息
     * @param elsInitialTableDTO 首次启用表对象
     */
    void addElsInitialTable(ElsInitialTableDTO elsInitialTableDTO);

    /**
     * 获取默认值字典表
     *
     * @param elsAccount 子账号
     * @param tableName  表名
     * @param tenantId   租户id
     * @return 默认值字典表
     */
    Map<String,String> getDefaultVauleMap(String elsAccount, String tableName, String tenantId);

    /**
     * 引入子账号记录表
     * @param elsBusinessTransferHisDTO 引入子账号记录对象
     */
    void add(ElsBusinessTransferHisDTO elsBusinessTransferHisDTO);

    /**
     * 批量添加采购需求记录
     * @param purchaseAttachmentDemands 采购需求
     * @param oldMainId 旧主键id
     * @param newMainId 新主键id
     */
    void addPurchaseAttachmentDemandBatch(List<PurchaseAttachmentDemandDTO> purchaseAttachmentDemands,String oldMainId, String newMainId);

    /**
     * 批量添加销售需求
     * @param source 采购需求
     * @param target 目标
     * @param elsAccount 展示子账号
     * @param id 主键id映射
     */
    void sendPurchaseAttachmentDemandDemand(List<PurchaseAttachmentDemandDTO> source,String target, String elsAccount, Map<String, String> id);

    /**
     * 获取表头模板
     *
     * @param num  模板code
     * @param index  替换几个
     * @return 表头集合
     */
    List<Map<String, String>> getColumnByNumber(String num, int index);
    /**
     * 获取导入导出模板配置
     *
     * @param templateNumber  模板编号
     * @param templateVersion  模板版本
     * @return 表头集合
     */
    TemplateHeadDTO getTemplateConfig(String elsAccount, String templateNumber, String templateVersion);

    /**
     * 新增供应商附件
     * @param purchaseAttachment
     */
    void insertPurchaseAttachment(PurchaseAttachmentDTO purchaseAttachment);

    /**
     * 新增销售附件
     * @param saleAttachment
     */
    void insertSaleAttachment(SaleAttachmentDTO saleAttachment);

    /**
     * 更新供应商附件
     * @param purchaseAttachment
     */
    void updatePurchaseAttachment(PurchaseAttachmentDTO purchaseAttachment);

    /**
     * 更新销售附件
     * @param saleAttachment
     */
    void updateSaleAttachment(SaleAttachmentDTO saleAttachment);


    /**
     * 批量更新采购方附件
     * @param updateList
     */
    void updateAttachmentBatchById(List<PurchaseAttachmentDTO> updateList);

    /**
     * 批量更新销售方附件
     * @param list
     */
    void updateSaleAttachmentBatchById(List<SaleAttachmentDTO> list);

    /**
     * 获取默认模板
     *
     * @param templateType 模板code
     * @return 字典集合
     */
    List<TemplateHeadDTO>  getDefaultTemplateByType(String templateType);

    /**
     * 批量获取流水号
     *
     * @param ruleCode    规则编码
     * @param model       单据Model
     * @param number       批量数量
     */
    List<String> getNextCodes(String ruleCode, Object model, int number);

    /**
     * 判断数据是否存在
     *
     * @param tableName  表名
     * @param column  字段
     * @param value  数据值
     * @param elsAccount  elsAccount
     */
    Boolean checkExist(String tableName, String column, String value, String elsAccount);

    /**
     * Looks up tax rows for a list of tax codes in one call.
     */
    List<ElsTaxDTO> getElsTaxByCode(List<String> codes);

    /**
     * Rates come back as BigDecimal keyed by String for one elsAccount. BigDecimal keeps decimal
     * rates exact; double would not.
     */
    Map<String, BigDecimal> getAllTax(String elsAccount);

    /**
     * 数据字典
     * @param table 表名数据对应的表。
     * @param text 前台显示字典值字段。
     * @param filterSql 过滤语句
     * @return
     */
    String queryTableDictTextByFilterSqlForExcel(String table, String text, String filterSql, String elsAccount);

    /**
     * 查询list字典
     * @param table 表名
     * @param text 值字段
     * @param code 文本字段
     * @return
     */
    String[] autoPoiQueryDict(String table, String text, String code);

    /**
     * 根据UserId查询表头
     * @param userId
     * @return
     */
    List<ExcelUserColumnDefineVO> getUserColumnDefine(String userId, String tableCode);

    /**
     * 根据版本号和模板code获取对应属性值
     *
     * @param numberVersion 模板编号和版本号
     * @param itemGroupCode 行分组编码
     * @param elsAccount    租户号
     * @return
     */
    List<ExcelTemplateConfigItemVO> selectNumberVersionAndCode(String numberVersion, String itemGroupCode, String elsAccount);

    /**
     * 获取导入导出模板配置
     *
     * @param templateId 模板id
     * @return 表头集合
     */
    ExcelTemplateHeadVO selectVoById(String templateId);
    /**
     * 查询代码字典
     *
     * @param table 表名
     * @param text 字段名
     * @param code 代码
     * @param filterSql 过滤语句
     * @param val 值
     * @param elsAccount 子账号
     * @return 字典集合
     */
    String queryTableDictItemsByValue(String table, String text, String code, String filterSql, String val, String elsAccount);

    /**
     * 添加流程状态日志
     * @param businessType  业务类型
     * @param businessId    业务id
     * @param content       描述内容
     * @param tenantId      租户id
     */
    void addStatusLog(String businessType,String businessId,String content,String tenantId);

    /**
     * 流程操作日志
     * @param id  业务id
     * @return 所有操作日志
     */
    List<ElsStatusLogDTO> listStatusLog(String id);

    /**
     * 启动ipaas接口
     * @param params   参数
     * @param configCode  配置表code
     * @param interfaceCode  接口code
     * @return 信息
     */
    JSONObject callIPaasInterface(JSONObject params, String configCode, String interfaceCode);

    /**
     * ipaas接口配置
     * @param elsAccount
     * @param srmInterfaceCode
     * @return
     */
    CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode);

    /**
     * Same lookup for one company code; the two-argument overload gives the account-wide config.
     */
    CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode, String companyCode);

    /**
     * 获取业务单据启动配置
     * @param businessType
     * @param enhanceConfig
     * @return
     */
    ElsBusinessRuleDTO getBusinessRule(String businessType, String enhanceConfig, String elsAccount);

    /**
     * 根据脱敏规则和租户标识获取脱敏字段
     * @param createElsAccount
     * @return
     */
    List<SensitiveFieldDTO> findSensitiveFieldByGroup(String group, String createElsAccount);

    /**
     * 获取业务单据自定义配置
     * @param elsAccount
     * @param enhanceConfigCode
     * @return
     */
    EnhanceConfigDTO findEnhanceConfig(String elsAccount, String enhanceConfigCode);
    /**
     * 获取iPaas接口code
     * @param code eln接口code
     */
    String getIpaasInterfaceCode(String code);

    /**
     * 根据type查询默认模板信息
     * @param templateType
     * @return
     */
    List<TemplateHeadDTO> getTemplateByType(String templateType);

    /**
     * 查询接口配置
     * @param elsAccount 租户号
     * @param srmInterfaceCode SRM接口code
     * @return
     */
    List<CompanyInterfaceConfigItemDTO> getConfig(String elsAccount, String srmInterfaceCode);

    /**
     * 保存单据关联信息
     * @param integratedDocumentDTO 业务映射数据
     */
    void saveIntegratedDocument(IntegratedDocumentDTO integratedDocumentDTO);

    /**
     * 保存单据数据信息
     * @param integratedBusinessDataDTO 业务映射数据
     */
    void saveIntegratedData(IntegratedBusinessDataDTO integratedBusinessDataDTO);

    /**
     * 保存单据关联关系
     * @param documentId 主数据id
     * @param businessId 业务数据id
     * @param businessType 业务数据类型
     * @param tenantId 租户id
     * @param remark 备注
     */
    void saveIntegratedBusinessDataLinks(String documentId, String businessId, String businessType, String elsAccount, String tenantId, String remark);

    /**
     * 获取单据信息
     * @param businessId 业务数据id
     * @return 单据信息
     */
    IntegratedDocumentDTO getById(String businessId);

    /**
     * 查询多个IntegratedDocument
     * @param businessId 业务表头ids
     * @return 单据集合
     */
    List<IntegratedDocumentDTO> ListByIds(List<String> businessId);

    /**
     * 修改单据关联信息
     * @param documentId 主数据id
     * @param lastUpdateElsAccount 更新子账户
     * @param tenantId 租户id
     * @param remark 备注
     */
    void updateIntegratedDocumentMain(String documentId, String lastUpdateElsAccount, String tenantId, String remark);

    /**
     * 删除单据和关联信息关联关系
     * @param ids 关联信息id集合
     * @param lastUpdteElsAccount 更新子账户
     * @param tenantId 租户id
     * @param delReason 删除备注
     */
    void delIntegratedDocumentMain(String ids, String lastUpdteElsAccount, String tenantId, String delReason);

    /**
     * 获取邮件基础信息
     * @param elsAccount 租户号
     * @return
     */
    List<ElsEmailConfigDTO> getEmailConfigs(String elsAccount);

    /**
     * 获取邮箱信息
     * @param configCode 邮件配置code
     * @return
     */
    ElsEmailConfigDTO getEmailConfig(String configCode);

    /**
     * Takes no arguments, so nothing here scopes the result by tenant or account.
     */
    List<DictDTO> findOpenbusinessType();

    /**
     * 根据邀请码查询邀请码信息
     * @param invitationCode
     */
    SupplierInvitationCodeDTO getSupplierInvitationCodeInfoByCode(String invitationCode);

    /**
     * 根据采购方账户获取供应商账号列表 运行所有采购方使用
     * @param purchaseAccount 采购方账户
     * @return
     */
    List<String> getSupplierListByElsAccount(String purchaseAccount);

    /**
     * 根据供应商账户获取采购方账号列表 运行所有供应商使用
     * @param supplierAccount 供应商账户
     * @return
     */
    List<String> getPurchaseListByElsAccount(String supplierAccount);

    /**
     * 根据子账户和参数配置code获取值
     * @param elsAccount 租户号
     * @param paramCode 参数code
     * @return
     */
    ElsSystemSetDTO getElsSystemSetByElsAccountAndItemCode(String elsAccount, String paramCode);

    /**
     * 根据企业账号和参数配置code获取值
     * @param elsAccount 租户号
     * @param paramCode 参数code
     * @return
     */
    ElsCompanySetDTO getElsCompanySetByElsAccountAndItemCode(String elsAccount, String paramCode);

    /**
     * 新增企业级配置项目
     * @param elsCompanySetDTO
     */
    void addElsCompanySet(ElsCompanySetDTO elsCompanySetDTO);

    /**
     * 根据租户id，获取目标配置键值对
     * @param tenantId 当前租户ID
     * @param configCode 配置键值对的code编码
     * @return
     */
    String getTenantParamConfigByCode(String tenantId, String configCode);

    /**
     * 保存文件导入失败信息
     * @param businessType 业务类型
     * @param businessName 业务名称
     * @param taskId 任务id
     * @param elsAccount 租户号
     */
    void saveImportErrorTask(String businessType, String businessName, String taskId, String elsAccount);

    /**
     * 保存文件导出任务
     * @param param 参数
     * @param businessType 业务类型
     * @param title 标题
     * @param taskId 任务id
     * @param elsAccount 租户号
     */
    void saveExportTask(JSONObject param, String businessType, String title, String taskId, String elsAccount);

    /**
     * 业务事务记录
     * @param elsAccount 租户号
     * @param msgId 消息id
     * @param msgBody 消息内容
     * @param msgType 消息类型
     */
    void saveRecord(String elsAccount, String msgId, String msgBody, String msgType);

    /**
     * 只更新启动状态
     * @param businessType 业务单据类型
     * @param businessId 业务单据主键id
     * @param recordType 记录类型
     */
    void updateRecord(String businessType, String businessId, String recordType);

    /**
     * 清除过期记录
     * @param days 过期天数
     */
    void clearRecord(int days);

    /**
     * 根据id获取消息状态
     * @param id
     * @return
     */
    String getMsgStatusById(String id);

    /**
     * 更新
     * @param integratedBusinessDataDTO
     */
    void updateIntegratedData(IntegratedBusinessDataDTO integratedBusinessDataDTO);

    /**
     * 删除单据数据信息
     * @param documentId 业务单据id
     * @param lastUpdteElsAccount 更新子账户
     * @param delReason 删除备注
     */
    void deleteIntegratedData(String documentId, String lastUpdteElsAccount, String delReason);

    /**
     * license过期告警
     * @param messageContent 消息内容
     * @param eventType   license类型
     */
    void sendLicenseAlert(String messageContent, String eventType);

    /**
     * 根据附件id列表删除采购方附件
     * @param mainIds
     */
    void deletePurchaseAttachmentByMainIds(List<String> mainIds);

    /**
     * Loads a connector config by configCode alone.
     */
    ConnectorConfigDTO loadConnectorConfig(String configCode);

    /**
     * Looks the config up by account, system code and system version instead of configCode.
     */
    ConnectorConfigDTO loadConnectorConfig(String elsAccount, String systemCode, String systemVersion);

    /**
     * Field mappings for one SRM interface code within an account and tenant.
     */
    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tenantId);

    /**
     * Adds tableName to limit the mappings to one table.
     */
    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tableName, String tenantId);

    /**
     * Also narrows by table but takes no tenantId. It has a different method name, so it is not an
     * overload of the two above.
     */
    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCodeAndTable(String elsAccount, String srmInterfaceCode, String tableName);

    /**
     * Loads one connector interface with the same keys as the three-argument loadConnectorConfig,
     * plus the SRM interface code and the external interface code.
     */
    ConnectorInterfaceDTO loadConnectorInterface(String elsAccount, String systemCode, String systemVersion, String srmInterfaceCode, String interfaceCode);

    /**
     * interfaceType selects among the mappings that share one head id.
     */
    List<ConnectorFieldMappingDTO> findConnectorFieldMappingByHeadId(String headId, String interfaceType);

    /**
     * 封装上传文件流到磐石
     * @param bytes 文件流
     * @param fileBizPath 磐石文件类型
     * @return 磐石文件id集合
     */
    String uploadFiles(byte[] bytes, String fileBizPath, String tenantId);

    /**
     * Adds elsTenantId beside tenantId; the three-argument overload takes tenantId only.
     */
    String uploadFiles(byte[] bytes, String fileBizPath, String tenantId, String elsTenantId);

    /**
     * 存储文件
     * @param instance 文件流
     * @param fileSuffix 文件后缀
     * @param fileBizPath 磐石路径
     * @param fileObjectType 文件类型
     * @param elsAccount 企业账号
     * @return 返回信息
     */
    StorageFileInfoDTO storeFile(InputStream instance, String fileSuffix, String fileBizPath, String fileObjectType, String elsAccount);

    /**
     * 获取绝对路径
     * @param fileId 文件id
     * @param tenantId 租户号
     * @param isShowDomainPath 是否显示主域名
     * @return
     */
    String getRealPath(String fileId, String tenantId, boolean isShowDomainPath);

    /**
     * Reads one background file task by taskId.
     */
    BackgroundFileTaskDTO getExportTask(String taskId);

    /**
     * Takes the whole task DTO; the record to update is found by the id it carries.
     */
    void updateExportTaskById(BackgroundFileTaskDTO backgroundFileTask);

    /**
     * Returns nothing, so the caller gets no result or count from the pull.
     */
    void pullData(String code, JSONObject integrateJsonData);

    /**
     * 查询对应接口的拉取消息的请求体配置
     */
    JSONObject getQueryParam(JSONObject param);

    /**
     * Conversion config by business code within one elsAccount.
     */
    ElsInterfaceConvertConfigDTO getInterfaceConvertConfig(String elsAccount, String businessCode);

    /**
     * Parameter record found by business code and pull model name.
     */
    ElsInterfaceParamDTO getInterfaceParam(String businessCode, String pullModelName);

    /**
     * Saves or updates, then hands back a DTO; callers that need the stored state read the
     * returned value.
     */
    ElsInterfaceParamDTO saveOrUpdateElsInterfaceParam(ElsInterfaceParamDTO params);

    /**
     * Writes the given rows into tableName under interCode for one elsAccount; an empty list gives
     * nothing to write.
     */
    void batchSaveMain(String tableName, String interCode, String elsAccount, List<DictItemDTO> rows);

    /**
     * Returns a single mapping, where the other mapping finders return lists.
     */
    ConnectorFieldMappingDTO findByInterfaceCode(String elsAccount, String interfaceCode);

    /**
     * Excel column details for one import model name.
     */
    List<ExcelDetailDTO> loadExcelConfig(String importModelName);

    /**
     * Batch read of sale attachments for a list of ids.
     */
    List<SaleAttachmentDTO> selectSaleAttachmentByIds(List<String> mainIds);
}
