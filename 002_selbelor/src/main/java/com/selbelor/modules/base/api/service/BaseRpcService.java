/*
 * Declares the remote calls other modules make into the base module, grouped by the section
 * comments: dictionaries, i18n and caches, code rules, settings, supplier relations, status logs,
 * import and export tasks, message records, alerts, files and connectors. It fixes only
 * signatures, so changing one requires matching changes in every implementation and caller. Tenant
 * scope is passed explicitly as elsAccount, tenantId or createElsAccount wherever a method takes
 * it.
 */
package com.selbelor.modules.base.api.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsInterfaceConvertConfigDTO;
import com.selbelor.api.dto.ElsInterfaceParamDTO;
import com.selbelor.modules.base.api.dto.BackgroundFileTaskDTO;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.ConnectorInterfaceDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.base.api.dto.DictItemDTO;
import com.selbelor.modules.base.api.dto.ElsBusinessRuleDTO;
import com.selbelor.modules.base.api.dto.ElsCompanySetDTO;
import com.selbelor.modules.base.api.dto.ElsStatusLogDTO;
import com.selbelor.modules.base.api.dto.ElsSystemSetDTO;
import com.selbelor.modules.base.api.dto.EnhanceConfigDTO;
import com.selbelor.modules.base.api.dto.ExcelDetailDTO;
import com.selbelor.modules.base.api.dto.I18nDTO;
import com.selbelor.modules.base.api.dto.SensitiveFieldDTO;
import com.selbelor.modules.base.api.dto.StorageFileInfoDTO;
import com.selbelor.modules.supplier.api.dto.SupplierInvitationCodeDTO;

import java.util.List;

/**
 * base模块通用 rpc接口: 字典、国际化、编码规则、配置、连接器、文件、任务、消息记录等
 */
public interface BaseRpcService {

    // ---------------- 字典 ----------------

    List<DictDTO> queryDictItemsByCode(String dictCode, String elsAccount);

    /** 字典明细(含第三方id) */
    List<DictItemDTO> findByDictCode(String elsAccount, String dictCode);

    /** 已开通的业务类型 */
    List<DictDTO> findOpenbusinessType();

    // ---------------- 国际化/缓存 ----------------

    String getI18nValue(String key, String lang);

    /**
     * Returns the cached entries under cacheKey for language lang as one untyped fastjson
     * JSONObject, so callers read keys rather than DTO fields.
     */
    JSONObject findAllListCache(String cacheKey, String lang);

    List<I18nDTO> findI18Key(String key, String lang);

    List<I18nDTO> initI18Key();

    // ---------------- 编码规则 ----------------

    String getNextCode(String ruleCode, Object model);

    /**
     * Adds an explicit elsAccount to the two-argument form; model is an untyped Object handed to
     * the rule identified by ruleCode.
     */
    String getNextCode(String ruleCode, Object model, String elsAccount);

    /**
     * Batch form: number is how many codes are wanted and the result is a list; there is no
     * elsAccount variant of it.
     */
    List<String> getNextCodes(String ruleCode, Object model, int number);

    // ---------------- 配置 ----------------

    ElsBusinessRuleDTO getBusinessRule(String businessType, String enhanceConfig, String elsAccount);

    /**
     * Filtered by createElsAccount, the account that created the entries, rather than by a caller
     * account.
     */
    List<SensitiveFieldDTO> findSensitiveFieldByGroup(String group, String createElsAccount);

    EnhanceConfigDTO findEnhanceConfig(String elsAccount, String enhanceConfigCode);

    ElsSystemSetDTO getElsSystemSetByElsAccountAndItemCode(String elsAccount, String paramCode);

    /**
     * Company-level twin of the system-set lookup above: tenant plus paramCode in, one DTO out;
     * addElsCompanySet below writes the same DTO type.
     */
    ElsCompanySetDTO getElsCompanySetByElsAccountAndItemCode(String elsAccount, String paramCode);

    void addElsCompanySet(ElsCompanySetDTO dto);

    String getTenantParamConfigByCode(String tenantId, String configCode);

    List<ElsEmailConfigDTO> getEmailConfigs(String elsAccount);

    /**
     * Looks up a single config by configCode, while getEmailConfigs lists a tenant's configs;
     * MailProtocolType.buildDefaultProperties reads the protocol and port of such a DTO.
     */
    ElsEmailConfigDTO getEmailConfig(String configCode);

    // ---------------- 供应商关系 ----------------

    SupplierInvitationCodeDTO getSupplierInvitationCodeInfoByCode(String invitationCode);

    List<String> getSupplierListByElsAccount(String purchaseAccount);

    /**
     * Reverse of getSupplierListByElsAccount: given a supplier account it lists purchaser
     * accounts, where that method lists supplier accounts for a purchaser.
     */
    List<String> getPurchaseListByElsAccount(String supplierAccount);

    // ---------------- 流程状态日志 ----------------

    void addStatusLog(String businessType, String businessId, String content, String tenantId);

    List<ElsStatusLogDTO> listStatusLog(String businessId);

    // ---------------- 导入导出任务 ----------------

    /** 保存导入失败任务 */
    void saveImportErrorTask(String businessType, String businessName, String taskId, String elsAccount);

    /** 保存导出任务 */
    void saveExportTask(JSONObject param, String businessType, String title, String taskId, String elsAccount);

    BackgroundFileTaskDTO getExportTask(String taskId);

    /**
     * Writes back a BackgroundFileTaskDTO, such as one read by getExportTask using the taskId
     * given to saveExportTask.
     */
    void updateExportTaskById(BackgroundFileTaskDTO task);

    List<ExcelDetailDTO> loadExcelConfig(String importModelName);

    // ---------------- 消息记录 ----------------

    /** 保存消息记录 */
    void saveRecord(String elsAccount, String msgId, String msgBody, String msgType);

    void updateRecord(String businessType, String businessId, String recordType);

    void clearRecord(int days);

    /** 消息状态, null或"0"表示未存储 */
    String getMsgStatusById(String id);

    // ---------------- 告警 ----------------

    void sendLicenseAlert(String alertEmail, String expireDate);

    // ---------------- 文件 ----------------

    String getSignature(String fileId, String fileType, String tenantId);

    String uploadFiles(byte[] bytes, String fileBizPath, String tenantId);

    /**
     * Overload adding elsTenantId beside tenantId; both forms return the stored file as one
     * String.
     */
    String uploadFiles(byte[] bytes, String fileBizPath, String tenantId, String elsTenantId);

    StorageFileInfoDTO storeFile(byte[] bytes, String fileSuffix, String fileBizPath, String fileObjectType, String elsAccount);

    String getRealPath(String fileId, String tenantId, boolean isShowDomainPath);

    // ---------------- 连接器 ----------------

    ConnectorConfigDTO loadConnectorConfig(String configCode);

    /** 按系统编码和版本取连接器配置 */
    ConnectorConfigDTO loadConnectorConfig(String elsAccount, String systemCode, String systemVersion);

    /**
     * Narrows a connector system code and version to one interface, named by both srmInterfaceCode
     * and interfaceCode.
     */
    ConnectorInterfaceDTO loadConnectorInterface(String elsAccount, String systemCode, String systemVersion, String srmInterfaceCode, String interfaceCode);

    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tenantId);

    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tableName, String tenantId);

    /**
     * Third variant of the mapping lookup above: takes tableName like the four-argument overload
     * but no tenantId.
     */
    List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCodeAndTable(String elsAccount, String srmInterfaceCode, String tableName);

    List<ConnectorFieldMappingDTO> findConnectorFieldMappingByHeadId(String headId, String interfaceType);

    ConnectorFieldMappingDTO findByInterfaceCode(String elsAccount, String interfaceCode);

    /**
     * Returns void, so the caller sees the outcome only through side effects or a thrown
     * exception.
     */
    void pullData(String code, JSONObject integrateJsonData);

    /** 拉取请求体配置: {interfaceParam, convertConfig} */
    JSONObject getQueryParam(JSONObject param);

    ElsInterfaceConvertConfigDTO getInterfaceConvertConfig(String elsAccount, String businessCode);

    ElsInterfaceParamDTO getInterfaceParam(String businessCode, String pullModelName);

    ElsInterfaceParamDTO saveOrUpdateElsInterfaceParam(ElsInterfaceParamDTO params);

    void batchSaveMain(String tableName, String interCode, String elsAccount, List<DictItemDTO> rows);
}
