/*
 * Looks up a tenant's tax codes: for a list of codes, as a code-to-rate map, or all of them as
 * DTOs.
 */
package com.selbelor.modules.base.api.service;

import com.selbelor.modules.base.api.dto.ElsTaxDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 税码 rpc接口(base模块)
 */
public interface ElsTaxRpcService {

    List<ElsTaxDTO> getElsTaxByCode(String elsAccount, List<String> taxCodes);

    /** Map<税码, 税率> */
    Map<String, BigDecimal> getAllTax(String elsAccount);

    List<ElsTaxDTO> findListByElsAccount(String elsAccount);
}
