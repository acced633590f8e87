package com.selbelor.stubs.base;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsEmailSendLogDto;
import com.selbelor.api.dto.EmailSendRebuildDto;
import com.selbelor.rpc.service.EmailRpcPersistence;

import org.apache.dubbo.config.annotation.DubboService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in of the base module's mail send log: each logged send is a row of stub_email_send_log.
 */
@DubboService
public class EmailSendLogStub implements EmailRpcPersistence {

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public void logger(ElsEmailConfigDTO config, boolean success, String errorMessage) {
        jdbc.update("insert into stub_email_send_log (id, els_account, config_code, email_to, email_cc, subject, content,"
                        + " send_status, error_message, retry_times, send_time) values (:id, :account, :code, :to, :cc, :subject,"
                        + " :content, :status, :error, 0, :time)",
                new MapSqlParameterSource("id", StubDb.newId())
                        .addValue("account", config.getElsAccount()).addValue("code", config.getConfigCode())
                        .addValue("to", config.getTo() == null ? null : String.join(",", config.getTo()))
                        .addValue("cc", config.isNeedCc() ? config.getEmailCc() : null)
                        .addValue("subject", config.getSubject()).addValue("content", config.getContent())
                        .addValue("status", success ? "1" : "0").addValue("error", errorMessage).addValue("time", StubDb.now()));
    }

    /** the stand-in holds no rebuilders of the business modules: the config is sent again as it was */
    @Override
    public EmailSendRebuildDto rebuildToSend(ElsEmailConfigDTO configDTO, ElsEmailSendLogDto elsEmailSendLogDto) {
        EmailSendRebuildDto rebuild = new EmailSendRebuildDto();
        rebuild.setFlag(false);
        rebuild.setConfigDTO(configDTO);
        return rebuild;
    }
}
