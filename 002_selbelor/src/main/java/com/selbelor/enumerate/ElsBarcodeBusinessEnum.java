/*
 * Catalogue of business objects handled by barcode management, each tying a key to a description,
 * a DTO class name, a storage service name, an optional sale-side counterpart and a DB entity
 * class name. It also gives the property that holds the document number. Static lookups scan all
 * fifteen constants by value and return the first match or null. For every constant the value
 * string equals the constant name. Master-data entries have no sale side, so their saleEntity and
 * salePath are null.
 */
package com.selbelor.enumerate;

import java.util.Arrays;
import java.util.Optional;

/**
 * @describe 条码管理枚举
 */
public enum ElsBarcodeBusinessEnum {

    PurchaseMaterialHead("PurchaseMaterialHead", "物料主数据", "com.selbelor.modules.material.api.dto.PurchaseMaterialHeadDTO", "mainDataTableService", null, null, "com.selbelor.modules.material.entity.PurchaseMaterialHead", "materialNumber"),
    PurchaseMaterialItem("PurchaseMaterialItem", "物料主数据行", "com.selbelor.modules.material.api.dto.PurchaseMaterialItemDTO", "mainDataTableService", null, null, "com.selbelor.modules.material.entity.PurchaseMaterialHead", "materialNumber"),
    SupplierMasterData("SupplierMasterData", "供应商主数据", "com.selbelor.modules.supplier.api.dto.SupplierMasterDataDTO", "supplierTableService", null, null, "com.selbelor.modules.supplier.entity.SupplierMasterData", "toElsAccount"),
    PurchaseMaterialCode("PurchaseMaterialCode", "物料分类", "com.selbelor.modules.material.api.dto.PurchaseMaterialCodeDTO", "mainDataTableService", null, null, "com.selbelor.modules.material.entity.PurchaseMaterialCode", "cateCode"),
    PurchaseInformationRecords("PurchaseInformationRecords", "价格主数据", "com.selbelor.modules.price.api.dto.PurchaseInformationRecordsDTO", "mainDataTableService", null, null, "com.selbelor.modules.price.entity.PurchaseInformationRecords", "infoRecordNumber"),
    PurchaseMaterialSource("PurchaseMaterialSource", "物料货源清单", "com.selbelor.modules.material.api.dto.PurchaseMaterialSourceDTO", "mainDataTableService", null, null, "com.selbelor.modules.material.entity.PurchaseMaterialSource", "sourceId"),
    PurchaseOrderHead("PurchaseOrderHead", "采购订单头", "com.selbelor.modules.order.api.dto.PurchaseOrderHeadDTO", "orderTableService", "SaleOrderHead", "com.selbelor.modules.order.api.dto.SaleOrderHeadDTO", "com.selbelor.modules.order.entity.PurchaseOrderHead", "orderNumber"),
    PurchaseOrderItem("PurchaseOrderItem", "采购订单行", "com.selbelor.modules.order.api.dto.PurchaseOrderItemDTO", "orderTableService", "SaleOrderItem", "com.selbelor.modules.order.api.dto.SaleOrderItemDTO", "com.selbelor.modules.order.entity.PurchaseOrderItem", "orderNumber"),
    PurchaseMouldData("PurchaseMouldData", "采购模具主数据", "com.selbelor.modules.mould.api.dto.PurchaseMouldDataDTO", "otherTableService", "SaleMouldData", "com.selbelor.modules.mould.api.dto.SaleMouldDataDTO", "com.selbelor.modules.mould.entity.PurchaseMouldData", "mouldNumber"),
    PurchaseSampleHead("PurchaseSampleHead", "采购样品头", "com.selbelor.modules.sample.api.dto.PurchaseSampleHeadDTO", "otherTableService", "SaleSampleHead", "com.selbelor.modules.sample.api.dto.SaleSampleHeadDTO", "com.selbelor.modules.sample.entity.PurchaseSampleHead", "sampleNumber"),
    PurchaseSampleItem("PurchaseSampleItem", "采购样品行", "com.selbelor.modules.sample.api.dto.PurchaseSampleItemDTO", "otherTableService", "SaleSampleItem", "com.selbelor.modules.sample.api.dto.SaleSampleItemDTO", "com.selbelor.modules.sample.entity.PurchaseSampleItem", "sampleNumber"),
    PurchaseContractHead("PurchaseContractHead", "采购合同头", "com.selbelor.modules.contract.dto.PurchaseContractHeadDTO", "contractTableService", "SaleContractHead", "com.selbelor.modules.contract.dto.SaleContractHeadDTO", "com.selbelor.modules.contract.entity.PurchaseContractHead", "contractNumber"),
    PurchaseContractItem("PurchaseContractItem", "采购合同行", "com.selbelor.modules.contract.dto.PurchaseContractItemDTO", "contractTableService", "SaleContractItem", "com.selbelor.modules.contract.dto.SaleContractItemDTO", "com.selbelor.modules.contract.entity.PurchaseContractItem", "itemNumber"),
    PurchaseOrganizationInfo("PurchaseOrganizationInfo", "企业组织信息", "com.selbelor.modules.org.api.dto.PurchaseOrganizationInfoDTO", "mainDataTableService", null, null, "com.selbelor.modules.org.entity.PurchaseOrganizationInfo", "orgCode"),
    PurchaseBarcodePoolHead("PurchaseBarcodePoolHead", "采购条码库", "com.selbelor.modules.barcode.dto.PurchaseBarcodePoolHeadDTO", "baseTableService", "SaleBarcodePoolHead", "com.selbelor.modules.barcode.dto.SaleBarcodePoolHeadDTO", "com.selbelor.modules.barcode.entity.PurchaseBarcodePoolHead", "infoNumber");

    /**
     * 枚举值
     */
    private final String value;

    /**
     * 描述
     */
    private final String desc;

    /**
     * DTO路径
     */
    private final String path;

    /**
     * 存库服务
     */
    private final String service;

    /**
     * 销售实体
     */
    private final String saleEntity;

    /**
     * 销售路径
     */
    private final String salePath;

    /**
     * DB路径
     */
    private final String dbPath;

    /**
     * Property name that carries the document number for this business object, e.g. "orderNumber"
     * for order heads and items and "itemNumber" for contract items.
     */
    private final String documentField;

    ElsBarcodeBusinessEnum(String value, String desc, String path, String service, String saleEntity, String salePath, String dbPath, String documentField) {
        this.value = value;
        this.desc = desc;
        this.path = path;
        this.service = service;
        this.saleEntity = saleEntity;
        this.salePath = salePath;
        this.dbPath = dbPath;
        this.documentField = documentField;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public String getPath() {
        return path;
    }

    public String getService() {
        return service;
    }


    public String getSaleEntity() {
        return saleEntity;
    }

    public String getSalePath() {
        return salePath;
    }

    /**
     * Returns null rather than throwing for an unknown or null value, since equals on each
     * constant's value never fails on a null argument.
     */
    public static ElsBarcodeBusinessEnum getByValue(String value) {
        Optional<ElsBarcodeBusinessEnum> optional = Arrays.stream(values()).filter(attr -> attr.getValue().equals(value)).findFirst();
        if (optional.isPresent()) {
            return optional.get();
        }
        return null;
    }


    /**
     * Returns the DTO class name; null means either no constant matched or, for a listed key,
     * nothing else, since every constant has a path.
     */
    public static String getPathByValue(String value) {
        Optional<ElsBarcodeBusinessEnum> optional = Arrays.stream(values()).filter(attr -> attr.getValue().equals(value)).findFirst();
        if (optional.isPresent()) {
            return optional.get().getPath();
        }
        return null;
    }

    /**
     * Despite its name this matches on value, like the other lookups, and returns the service
     * name, e.g. "PurchaseOrderHead" gives "orderTableService".
     */
    public static String getPathByService(String value) {
        Optional<ElsBarcodeBusinessEnum> optional = Arrays.stream(values()).filter(attr -> attr.getValue().equals(value)).findFirst();
        if (optional.isPresent()) {
            return optional.get().getService();
        }
        return null;
    }


    /**
     * Returns null in two cases the caller cannot tell apart: no match, or a matched constant
     * without a sale side such as "SupplierMasterData".
     */
    public static String getSalePathByValue(String value) {
        Optional<ElsBarcodeBusinessEnum> optional = Arrays.stream(values()).filter(attr -> attr.getValue().equals(value)).findFirst();
        if (optional.isPresent()) {
            return optional.get().getSalePath();
        }
        return null;
    }

    public String getDbPath() {
        return dbPath;
    }

    public String getDocumentField() {
        return documentField;
    }
}
