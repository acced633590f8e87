package com.selbelor.common.im;

import com.selbelor.modules.account.api.dto.ImUserDTO;

import java.util.List;

import org.springframework.stereotype.Service;

/** A business module's IM user-record service, as a module would write it on the base class. */
@Service
public class ImUserRecordDemoService extends ImBaseUserRecordRpcService {

    public List<ImUserDTO> groupChatUsers(List<String> elsAccounts) {
        return queryAllUserWithGroupChat(elsAccounts);
    }
}
