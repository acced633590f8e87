package com.selbelor.rpc.service;

import com.selbelor.modules.supplier.api.dto.SupplierMasterDataDTO;

import java.util.List;
import java.util.Map;

/**
 * Supplier lookups take lists of supplier codes or master-data ids. Contact queries return
 * Map<String,Object>, so callers must know the keys. The account variant is keyed by elsAccount to
 * that account's supplier codes, and selectWithoutElsAccountToLoadAllPurchaseBySale is not scoped
 * to a purchasing account.
 */
public interface CoreInvokeSupplierRpcService {

    /**
     * 根据供应商编号查询联系人信息
     * @param elsAccount 采购方账号
     * @param supplierCode 供应商编号
     * @param departmentCode 部门编号
     * @return
     * */
    public Map<String,Object> getSupplierContacts(String elsAccount, List<String> supplierCode, String departmentCode, String tenantId);

    /**
     * 根据供应商主数据ids获取供应商列表
     * @param elsAccount 企业账号
     * @param ids 供应商主数据ids
     * */
    public List<SupplierMasterDataDTO> selectSupplerList(String elsAccount, List<String> ids);

    /**
     * 查询供应商联系人账号
     * @param elsAccountSupplierCodesMap Map<elsAccount,List<供应商编号>>
     */
    public Map<String, Object> getSupplierContactsAccount(Map<String, List<String>> elsAccountSupplierCodesMap);

    /**
     * 根据职能查询用户id
     * @return 用户id
     */
    List<String> getUserIdByJobFunction(String elsAccount, String jobFunction, String tenantId);

    /**
     * 根据销售方elsAccount对应供应商信息（无采购方ElsAccount）
     * @param lsAccount  销售方
     * @return 供应商列表
     */
    public List<SupplierMasterDataDTO> selectWithoutElsAccountToLoadAllPurchaseBySale(List<String> lsAccount);

    /**
     * 外部供应商新增
     * @param vo 外部供应商信息
     * @return SupplierMasterDataDTO 供应商信息
     */
    SupplierMasterDataDTO addExternalSupplierMasterData(SupplierMasterDataDTO vo);
}
