package com.selbelor.stubs.account;

import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;
import com.selbelor.modules.account.api.service.JustAuthConfigRpcService;

import java.util.List;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in of the account module's social-login / third-party platform configs: rows of stub_acc_just_auth_config.
 */
@DubboService
public class JustAuthConfigStub implements JustAuthConfigRpcService {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public JustAuthConfigDTO getOneConfig(String elsAccount, String type) {
        List<JustAuthConfigDTO> rows = jdbc.query("select els_account, type, client_id, client_secret from stub_acc_just_auth_config"
                + " where els_account = :els and type = :type", new MapSqlParameterSource("els", elsAccount).addValue("type", type),
                BeanPropertyRowMapper.newInstance(JustAuthConfigDTO.class));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
