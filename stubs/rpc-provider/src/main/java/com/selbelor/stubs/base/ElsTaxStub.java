package com.selbelor.stubs.base;

import com.selbelor.modules.base.api.dto.ElsTaxDTO;
import com.selbelor.modules.base.api.service.ElsTaxRpcService;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in of the base module's tax codes: rows of stub_els_tax.
 */
@DubboService
public class ElsTaxStub implements ElsTaxRpcService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public List<ElsTaxDTO> getElsTaxByCode(String elsAccount, List<String> taxCodes) {
        return jdbc.query("select * from stub_els_tax where els_account = :account and tax_code in (:codes)",
                new MapSqlParameterSource("account", elsAccount).addValue("codes", taxCodes), BeanPropertyRowMapper.newInstance(ElsTaxDTO.class));
    }

    @Override
    public Map<String, BigDecimal> getAllTax(String elsAccount) {
        Map<String, BigDecimal> result = new LinkedHashMap<>();
        for (ElsTaxDTO tax : findListByElsAccount(elsAccount)) {
            result.put(tax.getTaxCode(), tax.getTaxRate());
        }
        return result;
    }

    @Override
    public List<ElsTaxDTO> findListByElsAccount(String elsAccount) {
        return jdbc.query("select * from stub_els_tax where els_account = :account order by tax_code",
                new MapSqlParameterSource("account", elsAccount), BeanPropertyRowMapper.newInstance(ElsTaxDTO.class));
    }
}
