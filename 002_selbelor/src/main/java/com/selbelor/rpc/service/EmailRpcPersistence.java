/*
 * Declares how email sends are persisted: each outcome is logged, and a logged send can be rebuilt
 * for a retry.
 */
package com.selbelor.rpc.service;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsEmailSendLogDto;
import com.selbelor.api.dto.EmailSendRebuildDto;

import org.springframework.scheduling.annotation.Async;

public interface EmailRpcPersistence {

    @Async
    void logger(ElsEmailConfigDTO elsEmailConfigDTO, boolean success, String errorMessage);

    EmailSendRebuildDto rebuildToSend(ElsEmailConfigDTO configDTO, ElsEmailSendLogDto elsEmailSendLogDto);
}
