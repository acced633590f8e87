/*
 * Implements InvokeBaseRpcService by forwarding calls to remote Dubbo services held as fields, so
 * local callers reach template, dictionary, attachment, tax, connector, file, task and
 * integrated-document functions through one Spring bean. Most methods pass their arguments through
 * unchanged and return the remote result as is. Table-dictionary lookups and the duplicate check
 * work differently: they map the table name to a service key through DictConfig or
 * DuplicateConfig, ask DubboRealReferenceUtil for that reference, and return a fallback when none
 * comes back. The interface-call helpers turn a remote JSONObject into a Result by its code field,
 * and the Excel-facing methods convert DTOs into Excel VO types with Hutool's Convert.
 */
package com.selbelor.rpc.service.impl;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsInterfaceConvertConfigDTO;
import com.selbelor.api.dto.ElsInterfaceParamDTO;
import com.selbelor.modules.base.api.dto.BackgroundFileTaskDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigItemDTO;
import com.selbelor.modules.base.api.dto.ConnectorConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.base.api.dto.ConnectorInterfaceDTO;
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
import com.selbelor.modules.base.api.service.IntegratedDocumentRpcService;
import com.selbelor.modules.integrated.api.dto.IntegratedBusinessDataDTO;
import com.selbelor.modules.integrated.api.dto.IntegratedDocumentDTO;
import com.selbelor.modules.supplier.api.dto.SupplierInvitationCodeDTO;
import com.selbelor.modules.base.api.dto.AttachmentSendDTO;
import com.selbelor.modules.base.api.dto.BusinessOperationHisDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.base.api.dto.ElsBusinessTransferHisDTO;
import com.selbelor.modules.base.api.dto.ElsInitialTableDTO;
import com.selbelor.modules.base.api.dto.ElsTaxDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDTO;
import com.selbelor.modules.base.api.dto.PurchaseAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDTO;
import com.selbelor.modules.base.api.dto.SaleAttachmentDemandDTO;
import com.selbelor.modules.base.api.dto.TemplateConfigItemDTO;
import com.selbelor.modules.base.api.dto.TemplateHeadDTO;
import com.selbelor.modules.base.api.dto.UserColumnDefineDTO;
import com.selbelor.modules.base.api.service.BaseRpcService;
import com.selbelor.modules.base.api.service.BusinessOperationHisRpcService;
import com.selbelor.modules.base.api.service.CallInterfaceRpcService;
import com.selbelor.modules.base.api.service.ElsBusinessTransferHisRpcService;
import com.selbelor.modules.base.api.service.ElsInitialTableRpcService;
import com.selbelor.modules.base.api.service.ElsTaxRpcService;
import com.selbelor.modules.base.api.service.PurchaseAttachmentDemandRpcService;
import com.selbelor.modules.base.api.service.PurchaseAttachmentRpcService;
import com.selbelor.modules.base.api.service.SaleAttachmentDemandRpcService;
import com.selbelor.modules.base.api.service.SaleAttachmentRpcService;
import com.selbelor.modules.base.api.service.TemplateRpcService;
import com.selbelor.modules.base.api.service.UserColumnRpcService;
import com.selbelor.common.api.service.DictRpcService;
import com.selbelor.common.api.service.DuplicateRpcService;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateConfigItemVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelTemplateHeadVO;
import com.selbelor.common.excel.poi.excel.entity.vo.ExcelUserColumnDefineVO;
import com.selbelor.common.excel.rpc.service.ExcelInvokeDictRpcService;
import com.selbelor.common.util.DubboRealReferenceUtil;
import com.selbelor.config.DictConfig;
import com.selbelor.config.DuplicateConfig;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.dubbo.config.annotation.DubboReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CoreInvokeBaseDubboServiceImpl implements InvokeBaseRpcService {

    /**
     * Used only by the table-dictionary methods, to log the table name and the service key that
     * DictConfig maps it to.
     */
    private static final Logger log = LoggerFactory.getLogger(CoreInvokeBaseDubboServiceImpl.class);

    /**
     * Template service behind the head and item dict maps, default values, columns, template heads
     * and config items.
     */
    @DubboReference
    private TemplateRpcService templateDubboService;

    /**
     * Fixed dictionary service for the code-based lookups queryDictTextByKey and
     * queryDictCodeByText. The table-based lookups do not use it; they resolve a per-table service
     * through dubboRealReferenceUtil instead.
     */
    @DubboReference
    private DictRpcService baseDictDubboService;

    /**
     * Widest delegate here, serving i18n, code numbering, status logs, email, connectors, file
     * storage, export and import tasks, message records and interface params.
     */
    @DubboReference
    private BaseRpcService baseRpcService;

    /**
     * Reads and adds initial-table rows, either by relation id or by account and tenant.
     */
    @DubboReference
    private ElsInitialTableRpcService elsInitialTableRpcService;

    /**
     * Target of add(ElsBusinessTransferHisDTO), which records one transfer history row.
     */
    @DubboReference
    private ElsBusinessTransferHisRpcService elsBusinessTransferHisRpcService;

    /**
     * Turns a service key from DictConfig or DuplicateConfig into a DictRpcService or
     * DuplicateRpcService reference. When it returns null, the methods here return their fallback
     * and make no remote call.
     */
    @Resource
    private DubboRealReferenceUtil dubboRealReferenceUtil;

    /**
     * getType() maps a table name to the key of the dictionary service that owns that table. A
     * table missing from the map yields a null key, which is passed to getDictDubboService as it
     * is.
     */
    @Resource
    private DictConfig dictConfig;

    /**
     * getType() maps a table name to the key of the service that runs checkExist for that table.
     */
    @Resource
    private DuplicateConfig duplicateConfig;

    /**
     * Attachment-demand rows on the purchase side: select, batch insert, delete by main id,
     * addBatch and sendDemand.
     */
    @DubboReference
    private PurchaseAttachmentDemandRpcService purchaseAttachmentDemandRpcService;

    /**
     * Purchase attachments. It also serves updateSaleFile, although that name refers to the sale
     * side.
     */
    @DubboReference
    private PurchaseAttachmentRpcService purchaseAttachmentRpcService;

    /**
     * Attachment-demand rows on the sale side, mirroring the purchase demand service.
     */
    @DubboReference
    private SaleAttachmentDemandRpcService saleAttachmentDemandRpcService;

    /**
     * Sale attachments. It also builds purchase attachment DTOs in toPurchaseAttachment.
     */
    @DubboReference
    private SaleAttachmentRpcService saleAttachmentRpcService;

    /**
     * External interface calls (generic, TianYan, eSign, iPaaS) and the lookups for company
     * interface config.
     */
    @DubboReference
    private CallInterfaceRpcService callInterfaceRpcService;

    /**
     * Stores business operation history and counts operations per account, business type and
     * operation type.
     */
    @DubboReference
    private BusinessOperationHisRpcService businessOperationHisRpcService;

    /**
     * Tax lookups, by code for the current tenant or as a full map for a purchase account.
     */
    @DubboReference
    private ElsTaxRpcService elsTaxRpcService;

    /**
     * Answers autoPoiQueryDict for the Excel import and export code.
     */
    @DubboReference
    private ExcelInvokeDictRpcService excelInvokeDictRpcService;

    /**
     * Returns a user's saved column layout for a table; the result is converted to Excel VOs
     * before it is returned.
     */
    @DubboReference
    private UserColumnRpcService userColumnRpcService;

    /**
     * Saves, updates, reads and deletes integrated documents, their business data and the links
     * between them.
     */
    @DubboReference
    private IntegratedDocumentRpcService integratedDocumentRpcService;

    /**
     * Field-to-dictionary map for the template head. The template is identified by account,
     * template number and version string.
     */
    @Override
    public Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion) {
        return templateDubboService.getHeadDictMap(elsAccount, templateNumber, templateVersion);
    }

    /**
     * Same remote call as getDefaultVauleMap, so both names return identical maps for the same
     * arguments.
     */
    @Override
    public Map<String, String> getHeadDefaultValuetMap(String elsAccount, String templateNumber, String templateVersion) {
        return templateDubboService.getDefaultValueMap(elsAccount, templateNumber, templateVersion);
    }

    /**
     * Item-level counterpart of getHeadDictMap, served by the same template service.
     */
    @Override
    public Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion) {
        return templateDubboService.getItemDictMap(elsAccount, templateNumber, templateVersion);
    }

    /**
     * Same as the three-argument form, limited to the fields of one group code.
     */
    @Override
    public Map<String, String> getHeadDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode) {
        return templateDubboService.getHeadDictMap(elsAccount, templateNumber, templateVersion, groupCode);
    }

    @Override
    public Map<String, String> getItemDictMap(String elsAccount, String templateNumber, String templateVersion, String groupCode) {
        return templateDubboService.getItemDictMap(elsAccount, templateNumber, templateVersion, groupCode);
    }

    /**
     * Resolves one code-dictionary value to its text through the fixed dictionary service; no
     * per-table routing happens here.
     */
    @Override
    public String queryDictTextByKey(String code, String value, String elsAccount) {
        return baseDictDubboService.queryDictTextByKey(code, value, elsAccount);
    }

    /**
     * Returns "" in three cases: no service is resolved for the table, the item list is null, or
     * no item matches. Otherwise the text comes from the per-table service, either directly when
     * value is blank or by matching key against the filtered items.
     */
    @Override
    public String queryTableDictTextByFilterSql(String elsAccount, String key, String table, String text, String value, String filterSql) {
        log.info("queryTableDictTextByFilterSql table:" + table);
        log.info("queryTableDictTextByFilterSql impl:" + dictConfig.getType().get(table));
        // The config lookup repeats the one logged just above. Whatever reference the util returns
        // for that key, including for a null key, decides between the remote call and the ""
        // fallback.
        DictRpcService dictDubboService = dubboRealReferenceUtil.getDictDubboService(dictConfig.getType().get(table));
        if (dictDubboService == null) {
            return "";
        }
        // Without a value column the filter picks the row: its text, as the per-table service answers.
        if (StrUtil.isBlank(value)) {
            return dictDubboService.queryTableDictTextByFilterSql(table, text, text, filterSql, elsAccount, elsAccount);
        }
        // DictRpcService takes no key: read the filtered items and pick the one whose value is key.
        List<DictDTO> items = dictDubboService.queryTableDictListByFilterSql(table, text, value, filterSql, elsAccount);
        // An empty list does not stop here; it ends in orElse("") below and gives the same ""
        // result.
        if (items == null) {
            return "";
        }
        // Example: key "02" with items (value "01", text "A") and (value "02", text "B") gives
        // "B". Null entries are skipped, and the first match wins if two items share a value.
        return items.stream().filter(d -> d != null && key.equals(d.getValue())).map(DictDTO::getText).findFirst().orElse("");
    }

    /**
     * Unlike the text variant, this returns null rather than an empty value when no service is
     * resolved, so callers must null-check the list. The log lines reuse the text method's label.
     */
    @Override
    public List<DictDTO> queryTableDictListByFilterSql(String elsAccount, String table, String text, String value, String filterSql) {
        log.info("queryTableDictTextByFilterSql table:" + table);
        log.info("queryTableDictTextByFilterSql impl:" + dictConfig.getType().get(table));
        DictRpcService dictDubboService = dubboRealReferenceUtil.getDictDubboService(dictConfig.getType().get(table));
        if (dictDubboService == null) {
            return null;
        }
        return dictDubboService.queryTableDictListByFilterSql(table, text, value, filterSql, elsAccount);
    }

    @Override
    public String getI18nValue(String i18nKey, String defaultValue) {
        // The remote service decides when defaultValue is used in place of a translation.
        return baseRpcService.getI18nValue(i18nKey, defaultValue);
    }

    @Override
    public JSONObject findAllListCache(String tenant, String language) {
        // Returns the whole cached set for a tenant and language as one JSONObject.
        return baseRpcService.findAllListCache(tenant, language);
    }

    @Override
    public String getNextCode(String codeType, Object businessObj) {
        // businessObj is passed as it is. The remote rule for codeType decides how fields of
        // businessObj affect the generated code.
        return baseRpcService.getNextCode(codeType, businessObj);
    }

    /**
     * Demand rows whose main id equals id. The insert and delete methods below use the same key.
     */
    @Override
    public List<PurchaseAttachmentDemandDTO> selectPurchaseAttachmentDemandByMainId(String id) {
        return purchaseAttachmentDemandRpcService.selectByMainId(id);
    }

    @Override
    public void insertPurchaseAttachmentDemandBatchSomeColumn(List<PurchaseAttachmentDemandDTO> attachmentList) {
        // Only the remote service knows which columns insertBatchSomeColumn writes; the list is
        // sent as it is.
        purchaseAttachmentDemandRpcService.insertBatchSomeColumn(attachmentList);
    }

    @Override
    public void deletePurchaseAttachmentDemandByMainId(String id) {
        purchaseAttachmentDemandRpcService.deleteByMainId(id);
    }

    /**
     * Purchase attachments under one main id; compare selectPurchaseAttachmentByMainIds for
     * several ids in one call.
     */
    @Override
    public List<PurchaseAttachmentDTO> selectPurchaseAttachmentByMainId(String id) {
        return purchaseAttachmentRpcService.selectByMainId(id);
    }

    @Override
    public void insertPurchaseAttachmentBatchSomeColumn(List<PurchaseAttachmentDTO> attachmentList) {
        purchaseAttachmentRpcService.insertBatchSomeColumn(attachmentList);
    }

    @Override
    public void deletePurchaseAttachmentByMainId(String id) {
        purchaseAttachmentRpcService.deleteByMainId(id);
    }

    /**
     * The sale-side methods mirror the purchase-side ones above, each going to its own sale
     * service.
     */
    @Override
    public List<SaleAttachmentDemandDTO> selectSaleAttachmentDemandByMainId(String id) {
        return saleAttachmentDemandRpcService.selectByMainId(id);
    }

    @Override
    public void insertSaleAttachmentDemandBatchSomeColumn(List<SaleAttachmentDemandDTO> attachmentList) {
        saleAttachmentDemandRpcService.insertBatchSomeColumn(attachmentList);
    }

    @Override
    public void deleteSaleAttachmentDemandByMainId(String id) {
        saleAttachmentDemandRpcService.deleteByMainId(id);
    }

    @Override
    public List<SaleAttachmentDTO> selectSaleAttachmentByMainId(String id) {
        return saleAttachmentRpcService.selectByMainId(id);
    }

    @Override
    public void insertSaleAttachmentBatchSomeColumn(List<SaleAttachmentDTO> attachmentList) {
        saleAttachmentRpcService.insertBatchSomeColumn(attachmentList);
    }

    @Override
    public void deleteSaleAttachmentByMainId(String id) {
        saleAttachmentRpcService.deleteByMainId(id);
    }

    /**
     * sendAllFlag is not read here; the purchase attachment service interprets it.
     */
    @Override
    public void sendPurchaseFile(AttachmentSendDTO sendDTO, boolean sendAllFlag) {
        purchaseAttachmentRpcService.sendFile(sendDTO, sendAllFlag);
    }

    /**
     * Routed to the purchase attachment service even though the method updates the sale file.
     */
    @Override
    public void updateSaleFile(AttachmentSendDTO sendDTO) {
        purchaseAttachmentRpcService.updateSaleFile(sendDTO);
    }

    /**
     * Unlike sendPurchaseFile, this one takes no send-all flag.
     */
    @Override
    public void sendSaleFile(AttachmentSendDTO sendDTO) {
        saleAttachmentRpcService.sendFile(sendDTO);
    }

    /**
     * The sale attachment service reads the attachments under mainId and returns them as purchase
     * attachment DTOs.
     */
    @Override
    public List<PurchaseAttachmentDTO> toPurchaseAttachment(String mainId) {
        return saleAttachmentRpcService.toPurchaseAttachment(mainId);
    }

    /**
     * Same remote call as updateAttachmentBatchById below, so the two methods are interchangeable.
     */
    @Override
    public void updatePurchaseAttachmentBatchById(List<PurchaseAttachmentDTO> purchaseAttachmentList) {
        purchaseAttachmentRpcService.updateAttachmentBatchById(purchaseAttachmentList);
    }

    /**
     * Deletes purchase attachments by their own ids, not by main id.
     */
    @Override
    public void deletePurchaseAttachmentByBatchId(List<String> ids) {
        purchaseAttachmentRpcService.deleteByBatchId(ids);
    }

    @Override
    public List<DictDTO> queryDictItemsByCode(String dictCode, String elsAccount) {
        // Dictionary items for one code in the given account, fetched through baseRpcService
        // rather than the dictionary service.
        return baseRpcService.queryDictItemsByCode(dictCode, elsAccount);
    }

    @Override
    public ElsInitialTableDTO selectElsInitialTableOne(String relationId) {
        // One-argument lookup by relation id; see the account-and-tenant overload further down.
        return elsInitialTableRpcService.selectOne(relationId);
    }

    @Override
    public void addElsInitialTable(ElsInitialTableDTO initialTableDTO) {
        elsInitialTableRpcService.add(initialTableDTO);
    }

    /**
     * Success requires the response code to read as the string "200". In that case the message
     * string is parsed as JSON and becomes the payload of Result.ok; any other code returns the
     * message as the error text. Example: {"code":"200","message":"{\"id\":1}"} gives Result.ok
     * holding {id:1}, while {"code":"500","message":"timeout"} gives Result.error("timeout").
     */
    public Result<?> callInterfacePost(String interfaceCode, JSONObject realbody) {
        JSONObject object = callInterfaceRpcService.callInterfacePost(interfaceCode, realbody);
        if ("200".equals(object.getString("code"))) {
            return Result.ok(JSONObject.parse(object.getString("message")));
        }
        return Result.error(object.getString("message"));
    }

    /**
     * The credential and project arguments go to the remote service unread. The response is mapped
     * to a Result with the same "200" rule as callInterfacePost.
     */
    public Result<?> callTianYanCommonPost(JSONObject object, String consumAccount,
                                           String projectId, String projectKey, String consumSubAccount, String appId, String appSerect) {
        JSONObject objectJsonObject = callInterfaceRpcService.callTianYanCommonPost(object, consumAccount, projectId, projectKey, consumSubAccount, appId, appSerect);
        if ("200".equals(objectJsonObject.getString("code"))) {
            return Result.ok(JSONObject.parse(objectJsonObject.getString("message")));
        }
        return Result.error(objectJsonObject.getString("message"));
    }

    /**
     * Uses the same response mapping as callInterfacePost: on code "200" the parsed message is the
     * payload, otherwise the message is the error.
     */
    public Result<?> callEsignCommonPost(String interfaceCode, JSONObject object, String consumAccount, String consumSubAccount,
                                         String appId, String appSerect) {
        JSONObject objectJsonObject = callInterfaceRpcService.callEsignCommonPost(interfaceCode, object, consumAccount, consumSubAccount, appId, appSerect);
        if ("200".equals(objectJsonObject.getString("code"))) {
            return Result.ok(JSONObject.parse(objectJsonObject.getString("message")));
        }
        return Result.error(objectJsonObject.getString("message"));
    }

    /**
     * Same remote call as getHeadDefaultValuetMap.
     */
    @Override
    public Map<String, String> getDefaultVauleMap(String elsAccount, String templateNumber, String templateVersion) {
        return templateDubboService.getDefaultValueMap(elsAccount, templateNumber, templateVersion);
    }

    @Override
    public void addPurchaseAttachmentDemandBatch(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType) {
        // headId and businessType go with the list; the remote service applies them to the demand
        // rows.
        purchaseAttachmentDemandRpcService.addBatch(demandList, headId, businessType);
    }

    @Override
    public void sendPurchaseAttachmentDemandDemand(List<PurchaseAttachmentDemandDTO> demandList, String headId, String businessType, Map<String, String> idMap) {
        // idMap is passed through unchanged, and the remote sendDemand decides how it is used.
        purchaseAttachmentDemandRpcService.sendDemand(demandList, headId, businessType, idMap);
    }

    /**
     * Unlike the other template lookups, this one takes the version as an int and no account.
     */
    @Override
    public List<Map<String, String>> getColumnByNumber(String templateNumber, int templateVersion) {
        return templateDubboService.getColumnByNumber(templateNumber, templateVersion);
    }

    @Override
    public void add(ElsBusinessTransferHisDTO hisDTO) {
        elsBusinessTransferHisRpcService.add(hisDTO);
    }

    @Override
    public TemplateHeadDTO getTemplateConfig(String elsAccount, String templateNumber, String templateVersion) {
        return templateDubboService.getConfig(elsAccount, templateNumber, templateVersion);
    }

    @Override
    public void insertPurchaseAttachment(PurchaseAttachmentDTO attachmentDTO) {
        purchaseAttachmentRpcService.insert(attachmentDTO);
    }

    @Override
    public void insertSaleAttachment(SaleAttachmentDTO attachmentDTO) {
        saleAttachmentRpcService.insert(attachmentDTO);
    }

    @Override
    public void updatePurchaseAttachment(PurchaseAttachmentDTO attachmentDTO) {
        purchaseAttachmentRpcService.updateById(attachmentDTO);
    }

    @Override
    public void updateSaleAttachment(SaleAttachmentDTO attachmentDTO) {
        saleAttachmentRpcService.updateById(attachmentDTO);
    }

    @Override
    public void updateAttachmentBatchById(List<PurchaseAttachmentDTO> purchaseAttachmentList) {
        purchaseAttachmentRpcService.updateAttachmentBatchById(purchaseAttachmentList);
    }

    @Override
    public void updateSaleAttachmentBatchById(List<SaleAttachmentDTO> saleAttachmentList) {
        saleAttachmentRpcService.updateAttachmentBatchById(saleAttachmentList);
    }

    /**
     * Asks for size codes in one remote call rather than calling getNextCode size times.
     */
    @Override
    public List<String> getNextCodes(String codeType, Object businessObj, int size) {
        return baseRpcService.getNextCodes(codeType, businessObj, size);
    }

    /**
     * Returns a nullable Boolean: null when no duplicate service is resolved for the table,
     * otherwise the remote result. Callers that unbox it without a null check fail for tables that
     * have no entry in DuplicateConfig.
     */
    @Override
    public Boolean checkExist(String tableName, String fieldName, String fieldValue, String elsAccount) {
        DuplicateRpcService duplicateRpcService = dubboRealReferenceUtil.getDuplicateDubboService(duplicateConfig.getType().get(tableName));
        if (duplicateRpcService == null) {
            return null;
        }

        return duplicateRpcService.checkExist(tableName, fieldName, fieldValue, elsAccount);
    }

    @Override
    public List<TemplateHeadDTO> getDefaultTemplateByType(String businessType) {
        return templateDubboService.getDefaultTemplateByType(businessType);
    }

    public void saveBusinessOperationHis(BusinessOperationHisDTO businessOperationHis) {
        businessOperationHisRpcService.saveBusOptHis(businessOperationHis);
    }

    public int getBusOptCount(String elsAccount, String businessType, String operationType) {
        return businessOperationHisRpcService.getOptCount(elsAccount, businessType, operationType);
    }

    @Override
    public List<ElsTaxDTO> getElsTaxByCode(List<String> taxCode) {
        // The tenant comes from TenantContext at call time, not from an argument, so the result
        // depends on the context set on the calling thread.
        return elsTaxRpcService.getElsTaxByCode(TenantContext.getTenant(), taxCode);
    }

    @Override
    public Map<String, BigDecimal> getAllTax(String purchaseElsAccount) {
        // The map's keys and values come straight from the remote service for the given purchase
        // account.
        return elsTaxRpcService.getAllTax(purchaseElsAccount);
    }

    /**
     * The Excel variant takes no value column. Like the other table lookups, it returns "" when no
     * service is resolved.
     */
    @Override
    public String queryTableDictTextByFilterSqlForExcel(String table, String text, String filterSql, String elsAccount) {
        log.info("queryTableDictTextByFilterSql table:" + table);
        log.info("queryTableDictTextByFilterSql impl:" + dictConfig.getType().get(table));
        DictRpcService dictDubboService = dubboRealReferenceUtil.getDictDubboService(dictConfig.getType().get(table));
        if (dictDubboService == null) {
            return "";
        }
        return dictDubboService.queryTableDictTextByFilterSqlForExcel(table, text, filterSql, elsAccount);
    }

    @Override
    public String[] autoPoiQueryDict(String dictTable, String dictText, String dictCode) {
        // Returns the array exactly as the Excel dictionary service builds it.
        return excelInvokeDictRpcService.autoPoiQueryDict(dictTable, dictText, dictCode);
    }

    @Override
    public List<ExcelUserColumnDefineVO> getUserColumnDefine(String userId, String tableCode) {
        List<UserColumnDefineDTO> userColumnDefine = userColumnRpcService.getUserColumnDefine(userId, tableCode);
        // Hutool converts each UserColumnDefineDTO into an ExcelUserColumnDefineVO, which copies
        // values by matching property names. Fields with no counterpart in the VO do not carry
        // over.
        return Convert.toList(ExcelUserColumnDefineVO.class, userColumnDefine);
    }

    @Override
    public List<ExcelTemplateConfigItemVO> selectNumberVersionAndCode(String numberVersion, String itemGroupCode, String elsAccount) {
        List<TemplateConfigItemDTO> itemDTOList = templateDubboService.selectNumberVersionAndCode(numberVersion, itemGroupCode, elsAccount);
        // Template config items are converted to Excel VOs the same way, by property name.
        return Convert.toList(ExcelTemplateConfigItemVO.class, itemDTOList);
    }

    @Override
    public ExcelTemplateHeadVO selectVoById(String templateId) {
        TemplateHeadDTO dto = templateDubboService.selectVoById(templateId);
        // A single template head is converted to ExcelTemplateHeadVO through Hutool's bean
        // conversion.
        return Convert.convert(ExcelTemplateHeadVO.class, dto);
    }

    /**
     * The remote method takes val before filterSql, the reverse of this method's order. Keep that
     * swap if either signature changes. Returns "" when no service is resolved.
     */
    @Override
    public String queryTableDictItemsByValue(String table, String text, String code, String filterSql, String val, String elsAccount) {
        log.info("queryTableDictTextByFilterSql table:" + table);
        log.info("queryTableDictTextByFilterSql impl:" + dictConfig.getType().get(table));
        DictRpcService dictDubboService = dubboRealReferenceUtil.getDictDubboService(dictConfig.getType().get(table));
        if (dictDubboService == null) {
            return "";
        }
        return dictDubboService.queryTableDictItemsByValue(table, text, code, val, filterSql, elsAccount);
    }

    @Override
    public String queryDictCodeByText(String dictCode, String text, String tenantId) {
        // Reverse lookup from text to code within one dictionary, for the given tenant.
        return baseDictDubboService.queryDictCodeByText(dictCode, text, tenantId);
    }

    @Override
    public List<I18nDTO> findI18Key(String key, String lang) {
        // Returns every I18nDTO that matches key in the language lang.
        return baseRpcService.findI18Key(key, lang);
    }

    @Override
    public List<I18nDTO> initI18Key() {
        // Returns the full i18n list from the remote service, with no filter.
        return baseRpcService.initI18Key();
    }

    @Override
    public String getNextCode(String ruleCode, Object model, String elsAccount) {
        // Overload of getNextCode that also takes an account and names the rule with ruleCode.
        return baseRpcService.getNextCode(ruleCode, model, elsAccount);
    }

    @Override
    public List<PurchaseAttachmentDTO> selectPurchaseAttachmentByMainIds(List<String> mainIds) {
        // Batch form of selectPurchaseAttachmentByMainId, covering several main ids in one call.
        return purchaseAttachmentRpcService.selectByMainIds(mainIds);
    }

    @Override
    public List<PurchaseAttachmentDTO> listPurchaseFiles(List<String> ids) {
        // Lists purchase files by attachment id; listSaleFiles does the same on the sale side.
        return purchaseAttachmentRpcService.listFiles(ids);
    }

    @Override
    public List<SaleAttachmentDTO> listSaleFiles(List<String> ids) {
        return saleAttachmentRpcService.listFiles(ids);
    }

    @Override
    public String getSignature(String fileId, String fileType, String tenantId) {
        // The signature is built remotely from the file id, file type and tenant.
        return baseRpcService.getSignature(fileId, fileType, tenantId);
    }

    @Override
    public void deletePurchaseAttachmentByMainIdAndBusinessType(String id, String businessType) {
        // Deletes only the rows under the main id whose business type also matches.
        purchaseAttachmentRpcService.deleteByMainIdAndBusinessType(id, businessType);
    }

    @Override
    public ElsInitialTableDTO selectElsInitialTableOne(String elsAccount, String tenantId) {
        // Looks up the initial-table row by account and tenant rather than by relation id.
        return elsInitialTableRpcService.selectOne(elsAccount, tenantId);
    }

    @Override
    public void addStatusLog(String businessType, String businessId, String content, String tenantId) {
        // Appends one status-log entry for a business record in the given tenant.
        baseRpcService.addStatusLog(businessType, businessId, content, tenantId);
    }

    @Override
    public List<ElsStatusLogDTO> listStatusLog(String id) {
        // Returns the status-log entries for the business id.
        return baseRpcService.listStatusLog(id);
    }

    @Override
    public JSONObject callIPaasInterface(JSONObject params, String configCode, String interfaceCode) {
        // Unlike callInterfacePost, this returns the remote JSONObject as it is, without mapping
        // it to a Result.
        return callInterfaceRpcService.callIPaasInterface(params, configCode, interfaceCode);
    }

    @Override
    public CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode) {
        // Callers (InterfaceUtil) pass the account first and the SRM interface code second.
        return callInterfaceRpcService.getCompanyInterfaceConfigByCode(elsAccount, srmInterfaceCode);
    }

    @Override
    public CompanyInterfaceConfigDTO getCompanyInterfaceConfigByCode(String elsAccount, String srmInterfaceCode, String companyCode) {
        // The third argument callers pass is the company code.
        return callInterfaceRpcService.getCompanyInterfaceConfigByCode(elsAccount, srmInterfaceCode, companyCode);
    }

    @Override
    public ElsBusinessRuleDTO getBusinessRule(String businessType, String enhanceConfig, String elsAccount) {
        // Returns the rule for the business type and enhance config in the given account.
        return baseRpcService.getBusinessRule(businessType, enhanceConfig, elsAccount);
    }

    @Override
    public List<SensitiveFieldDTO> findSensitiveFieldByGroup(String group, String createElsAccount) {
        // createElsAccount selects which account's sensitive-field settings apply to the group.
        return baseRpcService.findSensitiveFieldByGroup(group, createElsAccount);
    }

    @Override
    public EnhanceConfigDTO findEnhanceConfig(String elsAccount, String enhanceConfigCode) {
        // EnhanceAspect passes the business account and the enhance point code.
        return baseRpcService.findEnhanceConfig(elsAccount, enhanceConfigCode);
    }

    @Override
    public String getIpaasInterfaceCode(String code) {
        // Maps a code to its iPaaS interface code through the interface service.
        return callInterfaceRpcService.getIpaasInterfaceCode(code);
    }

    @Override
    public List<TemplateHeadDTO> getTemplateByType(String templateType) {
        // Returns all templates of one type, with no account filter, unlike
        // getDefaultTemplateByType, which returns default templates by business type.
        return templateDubboService.getTemplateByType(templateType);
    }

    @Override
    public List<CompanyInterfaceConfigItemDTO> getConfig(String elsAccount, String srmInterfaceCode) {
        // Callers (InterfaceUtil) pass the account first and the SRM interface code second.
        return callInterfaceRpcService.getConfig(elsAccount, srmInterfaceCode);
    }

    @Override
    public void saveIntegratedDocument(IntegratedDocumentDTO integratedDocumentDTO) {
        // Saves the document header; saveIntegratedData and saveIntegratedBusinessDataLinks below
        // store its data and its links.
        integratedDocumentRpcService.saveIntegratedDocument(integratedDocumentDTO);
    }

    @Override
    public void saveIntegratedData(IntegratedBusinessDataDTO integratedBusinessDataDTO) {
        integratedDocumentRpcService.saveIntegratedData(integratedBusinessDataDTO);
    }

    @Override
    public void saveIntegratedBusinessDataLinks(String documentId, String businessId, String businessType, String elsAccount, String tenantId, String remark) {
        // Links a business record to a document, with account, tenant and a remark stored
        // alongside.
        integratedDocumentRpcService.saveIntegratedBusinessDataLinks(documentId, businessId, businessType, elsAccount, tenantId, remark);
    }

    @Override
    public IntegratedDocumentDTO getById(String businessId) {
        // Despite the parameter name, the value is passed as the id to look up in the integrated
        // document service.
        return integratedDocumentRpcService.getById(businessId);
    }

    @Override
    public List<IntegratedDocumentDTO> ListByIds(List<String> businessId) {
        // Forwards to listByIds; this method's name starts with a capital L.
        return integratedDocumentRpcService.listByIds(businessId);
    }

    @Override
    public void updateIntegratedDocumentMain(String documentId, String lastUpdateElsAccount, String tenantId, String remark) {
        integratedDocumentRpcService.updateIntegratedDocumentMain(documentId, lastUpdateElsAccount, tenantId, remark);
    }

    @Override
    public void delIntegratedDocumentMain(String ids, String lastUpdteElsAccount, String tenantId, String delReason) {
        // ids is a single String, passed as it is, together with the deleting account, tenant and
        // reason.
        integratedDocumentRpcService.delIntegratedDocumentMain(ids, lastUpdteElsAccount, tenantId, delReason);
    }

    @Override
    public List<ElsEmailConfigDTO> getEmailConfigs(String elsAccount) {
        // Returns all email configs of an account; getEmailConfig below fetches one by its config
        // code.
        return baseRpcService.getEmailConfigs(elsAccount);
    }

    @Override
    public ElsEmailConfigDTO getEmailConfig(String configCode) {
        return baseRpcService.getEmailConfig(configCode);
    }

    @Override
    public List<DictDTO> findOpenbusinessType() {
        // Returns a DictDTO list that comes directly from baseRpcService.
        return baseRpcService.findOpenbusinessType();
    }

    @Override
    public SupplierInvitationCodeDTO getSupplierInvitationCodeInfoByCode(String invitationCode) {
        return baseRpcService.getSupplierInvitationCodeInfoByCode(invitationCode);
    }

    @Override
    public List<String> getSupplierListByElsAccount(String purchaseAccount) {
        // Supplier accounts linked to a purchase account; getPurchaseListByElsAccount gives the
        // reverse direction.
        return baseRpcService.getSupplierListByElsAccount(purchaseAccount);
    }

    @Override
    public List<String> getPurchaseListByElsAccount(String supplierAccount) {
        return baseRpcService.getPurchaseListByElsAccount(supplierAccount);
    }

    @Override
    public ElsSystemSetDTO getElsSystemSetByElsAccountAndItemCode(String elsAccount, String paramCode) {
        // System-level setting for the account and item code;
        // getElsCompanySetByElsAccountAndItemCode reads the company-level one.
        return baseRpcService.getElsSystemSetByElsAccountAndItemCode(elsAccount, paramCode);
    }

    @Override
    public ElsCompanySetDTO getElsCompanySetByElsAccountAndItemCode(String elsAccount, String paramCode) {
        return baseRpcService.getElsCompanySetByElsAccountAndItemCode(elsAccount, paramCode);
    }

    @Override
    public void addElsCompanySet(ElsCompanySetDTO elsCompanySetDTO) {
        baseRpcService.addElsCompanySet(elsCompanySetDTO);
    }

    @Override
    public String getTenantParamConfigByCode(String tenantId, String configCode) {
        // Returns the tenant's parameter config value as a String.
        return baseRpcService.getTenantParamConfigByCode(tenantId, configCode);
    }

    @Override
    public void saveImportErrorTask(String businessType, String businessName, String taskId, String elsAccount) {
        // ErrorExcelHandler passes business type, business name, task id and account, in that order.
        baseRpcService.saveImportErrorTask(businessType, businessName, taskId, elsAccount);
    }

    @Override
    public void saveExportTask(JSONObject param, String businessType, String title, String taskId, String elsAccount) {
        // BaseExportService passes the params, business type, title, task id and account, in that order.
        baseRpcService.saveExportTask(param, businessType, title, taskId, elsAccount);
    }

    @Override
    public void saveRecord(String elsAccount, String msgId, String msgBody, String msgType) {
        // MqUtil passes the account, message id, message body and message type, in that order.
        baseRpcService.saveRecord(elsAccount, msgId, msgBody, msgType);
    }

    @Override
    public void updateRecord(String businessType, String businessId, String recordType) {
        // Updates the message record that matches the business type and business id to recordType.
        baseRpcService.updateRecord(businessType, businessId, recordType);
    }

    @Override
    public void clearRecord(int days) {
        // days is passed unchanged; the remote service decides which records fall outside that
        // age.
        baseRpcService.clearRecord(days);
    }

    @Override
    public String getMsgStatusById(String id) {
        // Returns the status of one message record as a String.
        return baseRpcService.getMsgStatusById(id);
    }

    @Override
    public void updateIntegratedData(IntegratedBusinessDataDTO integratedBusinessDataDTO) {
        // Updates the integrated business data held in the DTO.
        integratedDocumentRpcService.updateIntegratedData(integratedBusinessDataDTO);
    }

    @Override
    public void deleteIntegratedData(String documentId, String lastUpdteElsAccount, String delReason) {
        // Deletes integrated data by document id, recording who deleted it and why.
        integratedDocumentRpcService.deleteIntegratedData(documentId, lastUpdteElsAccount, delReason);
    }

    @Override
    public void sendLicenseAlert(String alertEmail, String expireDate) {
        // LicenseUtil passes the alert mail address and the license expire date.
        baseRpcService.sendLicenseAlert(alertEmail, expireDate);
    }

    @Override
    public void deletePurchaseAttachmentByMainIds(List<String> mainIds) {
        // Batch form of deletePurchaseAttachmentByMainId, covering several main ids in one call.
        purchaseAttachmentRpcService.deleteByMainIds(mainIds);
    }

    @Override
    public ConnectorConfigDTO loadConnectorConfig(String configCode) {
        // Loads a connector config by config code; the overload below selects it by account,
        // system code and system version instead.
        return baseRpcService.loadConnectorConfig(configCode);
    }

    @Override
    public ConnectorConfigDTO loadConnectorConfig(String elsAccount, String systemCode, String systemVersion) {
        return baseRpcService.loadConnectorConfig(elsAccount, systemCode, systemVersion);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tenantId) {
        // Field mappings for the account and interface code in a tenant; the next overload narrows
        // them further by table name.
        return baseRpcService.findByElsAccountAndSrmInterfaceCode(elsAccount, srmInterfaceCode, tenantId);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCode(String elsAccount, String srmInterfaceCode, String tableName, String tenantId) {
        return baseRpcService.findByElsAccountAndSrmInterfaceCode(elsAccount, srmInterfaceCode, tableName, tenantId);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findByElsAccountAndSrmInterfaceCodeAndTable(String elsAccount, String srmInterfaceCode, String tableName) {
        // Unlike the overload above, this variant takes a table name but no tenant.
        return baseRpcService.findByElsAccountAndSrmInterfaceCodeAndTable(elsAccount, srmInterfaceCode, tableName);
    }

    @Override
    public ConnectorInterfaceDTO loadConnectorInterface(String elsAccount, String systemCode, String systemVersion, String srmInterfaceCode, String interfaceCode) {
        // AbstractConnectorBusinessLoader passes tenant, system code, system version, SRM interface
        // code and external interface code, in that order.
        return baseRpcService.loadConnectorInterface(elsAccount, systemCode, systemVersion, srmInterfaceCode, interfaceCode);
    }

    @Override
    public List<ConnectorFieldMappingDTO> findConnectorFieldMappingByHeadId(String headId, String interfaceType) {
        // Field mappings under one mapping head, filtered by interfaceType.
        return baseRpcService.findConnectorFieldMappingByHeadId(headId, interfaceType);
    }

    @Override
    public String uploadFiles(byte[] bytes, String fileBizPath, String tenantId) {
        // The whole file travels as one byte array. The returned String comes from the storage
        // service.
        return baseRpcService.uploadFiles(bytes, fileBizPath, tenantId);
    }

    @Override
    public String uploadFiles(byte[] bytes, String fileBizPath, String tenantId, String elsTenantId) {
        // Same upload as the three-argument form, with an extra elsTenantId argument passed
        // through.
        return baseRpcService.uploadFiles(bytes, fileBizPath, tenantId, elsTenantId);
    }

    @Override
    public StorageFileInfoDTO storeFile(InputStream instance, String fileSuffix, String fileBizPath, String fileObjectType, String elsAccount) {
        // A stream cannot cross the Dubbo call, so its content is read here and sent as bytes.
        return baseRpcService.storeFile(IoUtil.readBytes(instance), fileSuffix, fileBizPath, fileObjectType, elsAccount);
    }

    @Override
    public String getRealPath(String fileId, String tenantId, boolean isShowDomainPath) {
        // isShowDomainPath is passed through; the remote service decides how it changes the
        // returned path.
        return baseRpcService.getRealPath(fileId, tenantId, isShowDomainPath);
    }

    @Override
    public BackgroundFileTaskDTO getExportTask(String taskId) {
        // Fetches a background export task by its task id; updateExportTaskById writes changes
        // back.
        return baseRpcService.getExportTask(taskId);
    }

    @Override
    public void updateExportTaskById(BackgroundFileTaskDTO backgroundFileTask) {
        baseRpcService.updateExportTaskById(backgroundFileTask);
    }

    @Override
    public void pullData(String code, JSONObject integrateJsonData) {
        // Hands the JSON payload to the remote pull routine registered under code.
        baseRpcService.pullData(code, integrateJsonData);
    }

    @Override
    public JSONObject getQueryParam(JSONObject param) {
        // Returns the remote service's query-param JSON built from param.
        return baseRpcService.getQueryParam(param);
    }

    @Override
    public ElsInterfaceConvertConfigDTO getInterfaceConvertConfig(String elsAccount, String businessCode) {
        // InterfaceConvertUtils passes the account first and the config code second.
        return baseRpcService.getInterfaceConvertConfig(elsAccount, businessCode);
    }

    @Override
    public ElsInterfaceParamDTO getInterfaceParam(String businessCode, String pullModelName) {
        // Looks up the interface param by business code and pull model name.
        return baseRpcService.getInterfaceParam(businessCode, pullModelName);
    }

    @Override
    public ElsInterfaceParamDTO saveOrUpdateElsInterfaceParam(ElsInterfaceParamDTO params) {
        // Returns the saved param as the remote service reports it.
        return baseRpcService.saveOrUpdateElsInterfaceParam(params);
    }

    @Override
    public void batchSaveMain(String tableName, String interCode, String elsAccount, List<DictItemDTO> rows) {
        // Saves the rows for one table and interface code under the given account in one call.
        baseRpcService.batchSaveMain(tableName, interCode, elsAccount, rows);
    }

    @Override
    public ConnectorFieldMappingDTO findByInterfaceCode(String elsAccount, String interfaceCode) {
        // FieldConvertUtil passes the account first and the interface code second.
        return baseRpcService.findByInterfaceCode(elsAccount, interfaceCode);
    }

    @Override
    public List<ExcelDetailDTO> loadExcelConfig(String importModelName) {
        // Returns the Excel detail rows configured for one import model.
        return baseRpcService.loadExcelConfig(importModelName);
    }

    @Override
    public List<SaleAttachmentDTO> selectSaleAttachmentByIds(List<String> mainIds) {
        // Forwards the ids to the sale attachment service's selectByIds.
        return saleAttachmentRpcService.selectByIds(mainIds);
    }
}
