/*
 * Supplies a default rebuild step for retrying a logged email send.
 */
package com.selbelor.rpc.service;

import com.selbelor.api.dto.ElsEmailConfigDTO;
import com.selbelor.api.dto.ElsEmailSendLogDto;
import com.selbelor.api.dto.EmailSendRebuildDto;

public interface EmailRetrySendBuilder {

    default EmailSendRebuildDto rebuildToSend(ElsEmailConfigDTO configDTO, ElsEmailSendLogDto elsEmailSendLogDto) {
        EmailSendRebuildDto emailSendRebuildDto = new EmailSendRebuildDto();
        // The default ignores the send log entirely: it only wraps the given config and leaves
        // flag set to false.
        emailSendRebuildDto.setFlag(false);
        emailSendRebuildDto.setConfigDTO(configDTO);
        return emailSendRebuildDto;
    }

}
