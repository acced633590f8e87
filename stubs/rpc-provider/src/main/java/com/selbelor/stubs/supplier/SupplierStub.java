package com.selbelor.stubs.supplier;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.modules.supplier.api.dto.SupplierMasterDataDTO;
import com.selbelor.rpc.service.CoreInvokeSupplierRpcService;
import com.selbelor.stubs.base.StubDb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in of the supplier module: supplier master data (stub_supplier_master_data) and the suppliers' contact
 * sub-accounts per purchaser (stub_supplier_contact, only active accounts of stub_acc_sub_account count).
 * Parameters are read as the program's callers pass them (BaseServiceImpl.sendMsg*).
 */
@DubboService
public class SupplierStub implements CoreInvokeSupplierRpcService {

    private static final String MASTER = "select id, els_account, to_els_account, supplier_code, supplier_name from stub_supplier_master_data";

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    /**
     * The callers pass the receivers' els accounts and then the business type and the operation type of the message:
     * each receiver that has contacts for the purchaser, that business type and that operation type -> their
     * sub-accounts (a contact without a type takes every type).
     */
    @Override
    public Map<String, Object> getSupplierContacts(String elsAccount, List<String> toElsAccounts, String businessType, String operationType) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (toElsAccounts == null || toElsAccounts.isEmpty()) {
            return result;
        }
        List<Map<String, Object>> rows = jdbc.queryForList("select c.to_els_account, c.sub_account from stub_supplier_contact c"
                + " join stub_acc_sub_account a on a.els_account = c.to_els_account and a.sub_account = c.sub_account and a.status = 1 and a.deleted = 0"
                + " where c.els_account = :els and c.to_els_account in (:to) and (c.business_type is null or c.business_type = :business)"
                + " and (c.operation_type is null or c.operation_type = :operation) order by c.sub_account",
                new MapSqlParameterSource("els", elsAccount).addValue("to", toElsAccounts).addValue("business", businessType).addValue("operation", operationType));
        for (String toElsAccount : toElsAccounts) {
            List<String> contacts = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (toElsAccount.equals(row.get("to_els_account"))) {
                    contacts.add((String) row.get("sub_account"));
                }
            }
            if (!contacts.isEmpty()) {
                result.put(toElsAccount, contacts);
            }
        }
        return result;
    }

    @Override
    public List<SupplierMasterDataDTO> selectSupplerList(String elsAccount, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbc.query(MASTER + " where els_account = :els and id in (:ids) order by supplier_code",
                new MapSqlParameterSource("els", elsAccount).addValue("ids", ids), BeanPropertyRowMapper.newInstance(SupplierMasterDataDTO.class));
    }

    /** the callers pass els account -> sub-accounts named as receivers: each account -> those of them that are active */
    @Override
    public Map<String, Object> getSupplierContactsAccount(Map<String, List<String>> elsAccountSubAccounts) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : elsAccountSubAccounts.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            List<String> active = jdbc.queryForList("select sub_account from stub_acc_sub_account where els_account = :els and sub_account in (:subs)"
                    + " and status = 1 and deleted = 0", new MapSqlParameterSource("els", entry.getKey()).addValue("subs", entry.getValue()), String.class);
            List<String> ordered = new ArrayList<>(entry.getValue());
            ordered.retainAll(active);
            if (!ordered.isEmpty()) {
                result.put(entry.getKey(), ordered);
            }
        }
        return result;
    }

    /** ids of the tenant's sub-accounts that hold the job function */
    @Override
    public List<String> getUserIdByJobFunction(String elsAccount, String jobFunction, String tenantId) {
        return jdbc.queryForList("select id from stub_acc_sub_account where els_account = :els and job_function = :job and deleted = 0 order by id",
                new MapSqlParameterSource("els", elsAccount).addValue("job", jobFunction), String.class);
    }

    /** master data naming the given sellers, whichever purchaser holds it */
    @Override
    public List<SupplierMasterDataDTO> selectWithoutElsAccountToLoadAllPurchaseBySale(List<String> saleAccounts) {
        if (saleAccounts == null || saleAccounts.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbc.query(MASTER + " where to_els_account in (:sale) order by els_account, supplier_code",
                new MapSqlParameterSource("sale", saleAccounts), BeanPropertyRowMapper.newInstance(SupplierMasterDataDTO.class));
    }

    /** stores the external supplier (new id; a missing code becomes EXT + the purchaser's count) and returns it */
    @Override
    public SupplierMasterDataDTO addExternalSupplierMasterData(SupplierMasterDataDTO vo) {
        if (vo.getId() == null) {
            vo.setId(StubDb.newId());
        }
        if (vo.getSupplierCode() == null) {
            Integer count = jdbc.queryForObject("select count(*) from stub_supplier_master_data where els_account = :els",
                    new MapSqlParameterSource("els", vo.getElsAccount()), Integer.class);
            vo.setSupplierCode(String.format("EXT%04d", (count == null ? 0 : count) + 1));
        }
        LoginUser user = LoginUserContext.getUser();
        jdbc.update("insert into stub_supplier_master_data (id, els_account, to_els_account, supplier_code, supplier_name, create_by)"
                + " values (:id, :els, :to, :code, :name, :by)", new MapSqlParameterSource("id", vo.getId()).addValue("els", vo.getElsAccount())
                .addValue("to", vo.getToElsAccount()).addValue("code", vo.getSupplierCode()).addValue("name", vo.getSupplierName())
                .addValue("by", user == null ? null : user.getSubAccount()));
        return vo;
    }
}
