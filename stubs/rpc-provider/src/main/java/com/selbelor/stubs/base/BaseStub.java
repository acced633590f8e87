package com.selbelor.stubs.base;

import com.alibaba.fastjson.JSON;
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
import com.selbelor.modules.base.api.service.BaseRpcService;
import com.selbelor.modules.supplier.api.dto.SupplierInvitationCodeDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stand-in of the base module's general service: dictionaries, i18n texts, serial codes, settings, connectors and
 * interface config answer from the seed (stub-seed.sql); message records, export/import tasks, files, status logs,
 * licence alerts and interface params are stored as sent and read back. Per account, the platform account 100000
 * serves as the fallback where the base module falls back to it.
 */
@DubboService
public class BaseStub implements BaseRpcService {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)}");

    @Autowired
    private StubDb db;

    @Autowired
    private TransactionTemplate transaction;

    // ---------------- dictionaries ----------------

    @Override
    public List<DictDTO> queryDictItemsByCode(String dictCode, String elsAccount) {
        return StubDb.ownOrPlatform(elsAccount, account -> db.list(DictDTO.class, "select item_value as value, item_text as text, text_i18n_key "
                + "from stub_dict_item where dict_code = :code and els_account = :account order by sort_order", "code", dictCode, "account", account));
    }

    @Override
    public List<DictItemDTO> findByDictCode(String elsAccount, String dictCode) {
        return StubDb.ownOrPlatform(elsAccount, account -> db.list(DictItemDTO.class, "select * from stub_dict_item where dict_code = :code "
                + "and els_account = :account order by sort_order", "code", dictCode, "account", account));
    }

    @Override
    public List<DictDTO> findOpenbusinessType() {
        return queryDictItemsByCode("openBusinessType", StubDb.callerAccount());
    }

    // ---------------- i18n ----------------

    @Override
    public String getI18nValue(String key, String lang) {
        return StubDb.first(StubDb.ownOrPlatform(StubDb.callerAccount(), account -> db.list(String.class, "select i18n_value from stub_i18n "
                + "where i18n_key = :key and language = :lang and els_account = :account", "key", key, "lang", lang, "account", account)));
    }

    @Override
    public JSONObject findAllListCache(String cacheKey, String lang) {
        JSONObject texts = new JSONObject(new LinkedHashMap<>());
        // platform texts first, overridden by the account's (cacheKey is the tenant)
        for (I18nDTO row : db.list(I18nDTO.class, "select * from stub_i18n where language = :lang and els_account in ('100000', :account) "
                + "order by els_account = :account", "lang", lang, "account", cacheKey)) {
            texts.put(row.getI18nKey(), row.getI18nValue());
        }
        return texts;
    }

    @Override
    public List<I18nDTO> findI18Key(String key, String lang) {
        return db.list(I18nDTO.class, "select * from stub_i18n where i18n_key = :key and (:lang is null or language = :lang) order by els_account, language",
                "key", key, "lang", lang);
    }

    @Override
    public List<I18nDTO> initI18Key() {
        return db.list(I18nDTO.class, "select * from stub_i18n order by i18n_key, els_account, language");
    }

    // ---------------- serial codes ----------------

    @Override
    public String getNextCode(String ruleCode, Object model) {
        return getNextCodes(ruleCode, model, 1, null).get(0);
    }

    @Override
    public String getNextCode(String ruleCode, Object model, String elsAccount) {
        return getNextCodes(ruleCode, model, 1, elsAccount).get(0);
    }

    @Override
    public List<String> getNextCodes(String ruleCode, Object model, int number) {
        return getNextCodes(ruleCode, model, number, null);
    }

    /** prefix (its ${field} taken from the business object) + date + the rule's counter, counted up by number */
    private List<String> getNextCodes(String ruleCode, Object model, int number, String elsAccount) {
        JSONObject fields = model == null ? new JSONObject() : (JSONObject) JSON.toJSON(model);
        String account = elsAccount != null ? elsAccount : fields.getString("elsAccount") != null ? fields.getString("elsAccount") : StubDb.callerAccount();
        return transaction.execute(status -> {
            String sql = "select * from stub_code_rule where rule_code = :code and els_account = :account for update";
            Map<String, Object> rule = StubDb.first(StubDb.ownOrPlatform(account, own -> db.rows(sql, "code", ruleCode, "account", own)));
            if (rule == null) {
                throw new IllegalArgumentException("no code rule " + ruleCode + " for " + account);
            }
            long current = ((Number) rule.get("current_value")).longValue();
            db.update("update stub_code_rule set current_value = :value where id = :id", "value", current + number, "id", rule.get("id"));
            StringBuffer prefix = new StringBuffer();
            Matcher matcher = PLACEHOLDER.matcher(rule.get("prefix") == null ? "" : (String) rule.get("prefix"));
            while (matcher.find()) {
                Object value = matcher.group(1).equals("elsAccount") ? account : fields.get(matcher.group(1));
                matcher.appendReplacement(prefix, Matcher.quoteReplacement(value == null ? "" : value.toString()));
            }
            matcher.appendTail(prefix);
            if (rule.get("date_format") != null) {
                prefix.append(new SimpleDateFormat((String) rule.get("date_format")).format(new Date()));
            }
            List<String> codes = new ArrayList<>();
            for (long i = 1; i <= number; i++) {
                codes.add(prefix + String.format("%0" + rule.get("seq_length") + "d", current + i));
            }
            return codes;
        });
    }

    // ---------------- settings ----------------

    @Override
    public ElsBusinessRuleDTO getBusinessRule(String businessType, String enhanceConfig, String elsAccount) {
        return db.one(ElsBusinessRuleDTO.class, "select * from stub_business_rule where business_type = :type and els_account = :account "
                + "and (:config is null or enhance_config = :config)", "type", businessType, "config", enhanceConfig, "account", elsAccount);
    }

    @Override
    public List<SensitiveFieldDTO> findSensitiveFieldByGroup(String group, String createElsAccount) {
        return db.list(SensitiveFieldDTO.class, "select * from stub_sensitive_field where field_group = :group and els_account = :account order by field_name",
                "group", group, "account", createElsAccount);
    }

    @Override
    public EnhanceConfigDTO findEnhanceConfig(String elsAccount, String enhanceConfigCode) {
        return StubDb.first(StubDb.ownOrPlatform(elsAccount, account -> db.list(EnhanceConfigDTO.class, "select * from stub_enhance_config "
                + "where enhance_config_code = :code and els_account = :account", "code", enhanceConfigCode, "account", account)));
    }

    @Override
    public ElsSystemSetDTO getElsSystemSetByElsAccountAndItemCode(String elsAccount, String paramCode) {
        return db.one(ElsSystemSetDTO.class, "select * from stub_setting where kind = 'system' and els_account = :account and item_code = :code",
                "account", elsAccount, "code", paramCode);
    }

    @Override
    public ElsCompanySetDTO getElsCompanySetByElsAccountAndItemCode(String elsAccount, String paramCode) {
        return db.one(ElsCompanySetDTO.class, "select * from stub_setting where kind = 'company' and els_account = :account and item_code = :code",
                "account", elsAccount, "code", paramCode);
    }

    @Override
    public void addElsCompanySet(ElsCompanySetDTO dto) {
        db.update("delete from stub_setting where kind = 'company' and els_account = :account and item_code = :code",
                "account", dto.getElsAccount(), "code", dto.getItemCode());
        db.insert("stub_setting", dto, "kind", "company");
    }

    @Override
    public String getTenantParamConfigByCode(String tenantId, String configCode) {
        return db.one(String.class, "select item_value from stub_setting where kind = 'tenant' and els_account = :account and item_code = :code",
                "account", tenantId, "code", configCode);
    }

    @Override
    public List<ElsEmailConfigDTO> getEmailConfigs(String elsAccount) {
        return db.list(ElsEmailConfigDTO.class, "select * from stub_email_config where els_account = :account order by config_code", "account", elsAccount);
    }

    @Override
    public ElsEmailConfigDTO getEmailConfig(String configCode) {
        return db.one(ElsEmailConfigDTO.class, "select * from stub_email_config where config_code = :code", "code", configCode);
    }

    // ---------------- supplier relations ----------------

    @Override
    public SupplierInvitationCodeDTO getSupplierInvitationCodeInfoByCode(String invitationCode) {
        return db.one(SupplierInvitationCodeDTO.class, "select * from stub_invitation_code where invitation_code = :code", "code", invitationCode);
    }

    @Override
    public List<String> getSupplierListByElsAccount(String purchaseAccount) {
        return db.list(String.class, "select supplier_account from stub_supplier_relation where purchase_account = :account order by supplier_account",
                "account", purchaseAccount);
    }

    @Override
    public List<String> getPurchaseListByElsAccount(String supplierAccount) {
        return db.list(String.class, "select purchase_account from stub_supplier_relation where supplier_account = :account order by purchase_account",
                "account", supplierAccount);
    }

    // ---------------- status logs ----------------

    @Override
    public void addStatusLog(String businessType, String businessId, String content, String tenantId) {
        db.insert("stub_status_log", null, "els_account", tenantId, "business_type", businessType, "business_id", businessId,
                "content", content, "create_time", StubDb.now());
    }

    @Override
    public List<ElsStatusLogDTO> listStatusLog(String businessId) {
        return db.list(ElsStatusLogDTO.class, "select * from stub_status_log where business_id = :id order by create_time", "id", businessId);
    }

    // ---------------- import/export tasks ----------------

    @Override
    public void saveImportErrorTask(String businessType, String businessName, String taskId, String elsAccount) {
        db.update("delete from stub_file_task where id = :id", "id", taskId);
        db.insert("stub_file_task", null, "id", taskId, "kind", "import", "els_account", elsAccount, "business_type", businessType,
                "business_name", businessName, "task_name", businessName, "task_status", "0", "create_time", StubDb.now());
    }

    @Override
    public void saveExportTask(JSONObject param, String businessType, String title, String taskId, String elsAccount) {
        db.update("delete from stub_file_task where id = :id", "id", taskId);
        db.insert("stub_file_task", null, "id", taskId, "kind", "export", "els_account", elsAccount, "business_type", businessType,
                "task_name", title, "task_status", "0", "param", param == null ? null : param.toJSONString(), "create_time", StubDb.now());
    }

    @Override
    public BackgroundFileTaskDTO getExportTask(String taskId) {
        return db.one(BackgroundFileTaskDTO.class, "select * from stub_file_task where id = :id", "id", taskId);
    }

    @Override
    public void updateExportTaskById(BackgroundFileTaskDTO task) {
        db.update("update stub_file_task set task_status = coalesce(:status, task_status), task_file_path = coalesce(:path, task_file_path), "
                        + "expiration_time = coalesce(:expiration, expiration_time), fail_times = coalesce(:failTimes, fail_times), "
                        + "error_message = coalesce(:error, error_message), task_name = coalesce(:name, task_name) where id = :id",
                "status", task.getTaskStatus(), "path", task.getTaskFilePath(), "expiration", task.getExpirationTime(),
                "failTimes", task.getFailTimes(), "error", task.getErrorMessage(), "name", task.getTaskName(), "id", task.getId());
    }

    @Override
    public List<ExcelDetailDTO> loadExcelConfig(String importModelName) {
        return db.list(ExcelDetailDTO.class, "select * from stub_excel_detail where import_model_name = :name order by sort_order", "name", importModelName);
    }

    // ---------------- message records ----------------

    /** a message the program sent (MqUtil passes account, message id, body, type); status "1" = stored */
    @Override
    public void saveRecord(String elsAccount, String msgId, String msgBody, String msgType) {
        db.update("delete from stub_message_record where id = :id", "id", msgId);
        db.insert("stub_message_record", null, "id", msgId, "els_account", elsAccount, "msg_body", msgBody, "msg_type", msgType,
                "status", "1", "create_time", StubDb.now());
    }

    /** sets the status (recordType) of the record businessId of type businessType */
    @Override
    public void updateRecord(String businessType, String businessId, String recordType) {
        db.update("update stub_message_record set status = :status where id = :id and msg_type = :type",
                "status", recordType, "id", businessId, "type", businessType);
    }

    @Override
    public void clearRecord(int days) {
        db.update("delete from stub_message_record where create_time < date_sub(now(), interval :days day)", "days", days);
    }

    @Override
    public String getMsgStatusById(String id) {
        return db.one(String.class, "select status from stub_message_record where id = :id", "id", id);
    }

    // ---------------- licence alert ----------------

    @Override
    public void sendLicenseAlert(String alertEmail, String expireDate) {
        db.insert("stub_license_alert", null, "alert_email", alertEmail, "expire_date", expireDate, "create_time", StubDb.now());
    }

    // ---------------- files ----------------

    @Override
    public String getSignature(String fileId, String fileType, String tenantId) {
        List<byte[]> content = db.jdbc().query("select content from stub_file where id = :id and (tenant_id = :tenant or els_account = :tenant)",
                StubDb.params("id", fileId, "tenant", tenantId), (rs, i) -> rs.getBytes(1));
        return content.isEmpty() ? null : fileType + ":" + sha256(content.get(0));
    }

    private static String sha256(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String uploadFiles(byte[] bytes, String fileBizPath, String tenantId) {
        return uploadFiles(bytes, fileBizPath, tenantId, null);
    }

    /** stores the bytes under fileBizPath (the third argument is stored as sent) and returns the path */
    @Override
    public String uploadFiles(byte[] bytes, String fileBizPath, String tenantId, String elsTenantId) {
        db.update("delete from stub_file where file_path = :path", "path", fileBizPath);
        db.insert("stub_file", null, "file_path", fileBizPath, "file_name", fileBizPath.substring(fileBizPath.replace('\\', '/').lastIndexOf('/') + 1),
                "tenant_id", tenantId, "els_tenant_id", elsTenantId, "file_size", bytes.length, "content", bytes, "create_time", StubDb.now());
        return fileBizPath;
    }

    @Override
    public StorageFileInfoDTO storeFile(byte[] bytes, String fileSuffix, String fileBizPath, String fileObjectType, String elsAccount) {
        String id = StubDb.newId();
        String name = id + (fileSuffix == null || fileSuffix.isEmpty() ? "" : fileSuffix.startsWith(".") ? fileSuffix : "." + fileSuffix);
        String path = (fileBizPath == null ? "" : fileBizPath.endsWith("/") ? fileBizPath : fileBizPath + "/") + name;
        db.insert("stub_file", null, "id", id, "file_path", path, "file_name", name, "file_suffix", fileSuffix, "object_type", fileObjectType,
                "els_account", elsAccount, "tenant_id", elsAccount, "file_size", bytes.length, "content", bytes, "create_time", StubDb.now());
        StorageFileInfoDTO info = new StorageFileInfoDTO();
        info.setFileId(id);
        info.setFileName(name);
        info.setFilePath(path);
        info.setFileSize(String.valueOf(bytes.length));
        return info;
    }

    /** the path the file is stored under; the stand-in serves no files, so there is no domain to put before it */
    @Override
    public String getRealPath(String fileId, String tenantId, boolean isShowDomainPath) {
        return db.one(String.class, "select file_path from stub_file where id = :id", "id", fileId);
    }

    // ---------------- connectors ----------------

    /** by id (the connector config id the program holds) or config code */
    @Override
    public ConnectorConfigDTO loadConnectorConfig(String configCode) {
        return db.one(ConnectorConfigDTO.class, "select * from stub_connector_config where id = :code or config_code = :code", "code", configCode);
    }

    @Override
    public ConnectorConfigDTO loadConnectorConfig(String elsAccount, String systemCode, String systemVersion) {
        return db.one(ConnectorConfigDTO.class, "select * from stub_connector_config where els_account = :account and system_code = :system "
                + "and system_version = :version", "account", elsAccount, "system", systemCode, "version", systemVersion);
    }

    @Override
    public ConnectorInterfaceDTO loadConnectorInterface(String elsAccount, String systemCode, String systemVersion, String srmInterfaceCode, String interfaceCode) {
        return db.one(ConnectorInterfaceDTO.class, "select i.* from stub_connector_interface i join stub_connector_config c on c.id = i.head_id "
                        + "where c.els_account = :account and c.system_code = :system and c.system_version = :version "
                        + "and i.srm_interface_code = :srm and (:code is null or i.interface_code = :code)",
                "account", elsAccount, "system", systemCode, "version", systemVersion, "srm", srmInterfaceCode, "code", interfaceCode);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tenantId) {
        return db.list(ConnectorFieldMappingDTO.class, "select * from stub_connector_field_mapping where els_account = :account "
                + "and srm_interface_code = :srm and (:tenant is null or tenant_id = :tenant) order by id", "account", elsAccount, "srm", srmInterfaceCode, "tenant", tenantId);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tableName, String tenantId) {
        return db.list(ConnectorFieldMappingDTO.class, "select * from stub_connector_field_mapping where els_account = :account "
                        + "and srm_interface_code = :srm and table_name = :table and tenant_id = :tenant order by id",
                "account", elsAccount, "srm", srmInterfaceCode, "table", tableName, "tenant", tenantId);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCodeAndTable(String elsAccount, String srmInterfaceCode, String tableName) {
        return db.list(ConnectorFieldMappingDTO.class, "select * from stub_connector_field_mapping where els_account = :account "
                + "and srm_interface_code = :srm and table_name = :table order by id", "account", elsAccount, "srm", srmInterfaceCode, "table", tableName);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findConnectorFieldMappingByHeadId(String headId, String interfaceType) {
        return db.list(ConnectorFieldMappingDTO.class, "select * from stub_connector_field_mapping where head_id = :head "
                + "and (:type is null or :type = '' or interface_type = :type) order by id", "head", headId, "type", interfaceType);
    }

    /** the mapping tree of the interface: its root node (node_parent [root]) with children by node_parent */
    @Override
    public ConnectorFieldMappingDTO findByInterfaceCode(String elsAccount, String interfaceCode) {
        List<ConnectorFieldMappingDTO> nodes = db.list(ConnectorFieldMappingDTO.class, "select * from stub_connector_field_mapping "
                + "where els_account = :account and srm_interface_code = :code order by id", "account", elsAccount, "code", interfaceCode);
        ConnectorFieldMappingDTO root = null;
        for (ConnectorFieldMappingDTO node : nodes) {
            node.setChildren(new ArrayList<>());
        }
        for (ConnectorFieldMappingDTO node : nodes) {
            if ("[root]".equals(node.getNodeParent())) {
                root = root == null ? node : root;
                continue;
            }
            nodes.stream().filter(p -> p.getNodeKey().equals(node.getNodeParent())).findFirst().ifPresent(p -> p.getChildren().add(node));
        }
        return root;
    }

    @Override
    public void pullData(String code, JSONObject integrateJsonData) {
        db.insert("stub_interface_call", null, "kind", "pullData", "interface_code", code,
                "request", integrateJsonData == null ? null : integrateJsonData.toJSONString(), "create_time", StubDb.now());
    }

    /** {interfaceParam, convertConfig} of the param's elsAccount, businessCode and pullModelName */
    @Override
    public JSONObject getQueryParam(JSONObject param) {
        JSONObject result = new JSONObject();
        result.put("interfaceParam", getInterfaceParam(param.getString("businessCode"), param.getString("pullModelName")));
        result.put("convertConfig", getInterfaceConvertConfig(param.getString("elsAccount"), param.getString("businessCode")));
        return result;
    }

    /** the convert-config tree of the business code, root parent [root] (InterfaceConvertUtils passes the account first) */
    @Override
    public ElsInterfaceConvertConfigDTO getInterfaceConvertConfig(String elsAccount, String businessCode) {
        List<ElsInterfaceConvertConfigDTO> nodes = db.list(ElsInterfaceConvertConfigDTO.class, "select * from stub_interface_convert_config "
                + "where els_account = :account and business_code = :code order by id", "account", elsAccount, "code", businessCode);
        ElsInterfaceConvertConfigDTO root = null;
        for (ElsInterfaceConvertConfigDTO node : nodes) {
            node.setChildren(new ArrayList<>());
        }
        for (ElsInterfaceConvertConfigDTO node : nodes) {
            if ("[root]".equals(node.getParent())) {
                root = root == null ? node : root;
                continue;
            }
            nodes.stream().filter(p -> p.getId().equals(node.getParent())).findFirst().ifPresent(p -> p.getChildren().add(node));
        }
        return root;
    }

    @Override
    public ElsInterfaceParamDTO getInterfaceParam(String businessCode, String pullModelName) {
        return db.one(ElsInterfaceParamDTO.class, "select * from stub_interface_param where business_code = :code and pull_model_name = :model",
                "code", businessCode, "model", pullModelName);
    }

    @Override
    public ElsInterfaceParamDTO saveOrUpdateElsInterfaceParam(ElsInterfaceParamDTO params) {
        db.update("delete from stub_interface_param where id = :id or (business_code = :code and pull_model_name = :model)",
                "id", params.getId(), "code", params.getBusinessCode(), "model", params.getPullModelName());
        db.insert("stub_interface_param", params);
        return params;
    }

    /** the rows become dictionary items of the account (dictionary code: the row's, else the interface code) */
    @Override
    public void batchSaveMain(String tableName, String interCode, String elsAccount, List<DictItemDTO> rows) {
        for (DictItemDTO row : rows) {
            row.setElsAccount(elsAccount);
            row.setDictCode(row.getDictCode() == null ? interCode : row.getDictCode());
            row.setId(null);
            db.insert("stub_dict_item", row);
        }
    }
}
