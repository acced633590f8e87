/*
 * Lists the mapping tables as nine constants, each pairing a lowercase key from getValue with a
 * Chinese label from getName; nothing here looks a constant up by its key.
 */
package com.selbelor.modules.third.base.enums;

/**
 * 映射表名称类型枚举类
 *
 */
public enum MappingTableEnum {

    ELS_ENTERPRISE_INFO("elsEnterpriseInfo", "供应商基本信息"),
    SUPPLIER_MASTER_DATA("supplierMasterData", "供应商主数据"),
    SUPPLIER_CONTACTS("supplierContacts", "供应商联系人信息"),
    SUPPLIER_ADDRESS("supplierAddress", "供应商地址信息"),
    SUPPLIER_BANK("supplierBank", "供应商银行信息"),
    SUPPLIER_ORG_INFO("supplierOrgInfo", "供应商组织信息"),
    HEAD("head", "头表"),
    ITEM("item", "行表"),
    OTHER("other", "其它");

    private final String value;
    private final String name;

    MappingTableEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the Chinese label, not the constant name: HEAD.getName() gives "头表", while the
     * inherited HEAD.name() gives "HEAD".
     */
    public String getName() {
        return name;
    }

}
