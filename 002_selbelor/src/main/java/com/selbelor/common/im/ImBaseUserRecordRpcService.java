/*
 * Abstract base for IM user-record RPC services that expands platform accounts into IM users
 * through the account RPC service.
 */
package com.selbelor.common.im;

import cn.hutool.core.collection.CollectionUtil;

import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.account.api.dto.ImUserDTO;
import com.selbelor.modules.im.api.service.ImUserRecordRpcService;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 基础业务服务实现
 */
public abstract class ImBaseUserRecordRpcService implements ImUserRecordRpcService {

    /**
     * 账号RPC服务
     */
    private final InvokeAccountRpcService invokeAccountRpcService = SpringContextUtils.getBean(InvokeAccountRpcService.class);

    /**
     * 根据平台账号列表，返回其下所有子账号对应的用户列表
     */
    protected List<ImUserDTO> queryAllUserWithGroupChat(List<String> elsAccount) {
        // Null or empty input returns a new empty list without calling the RPC.
        if(CollectionUtil.isEmpty(elsAccount)){
            return Lists.newArrayList();
        }
        List<String> elsAccountSubAccount = invokeAccountRpcService.queryAllSubAccount(elsAccount);
        // Each returned sub-account becomes an ImUserDTO with its elsAccount set to that account.
        return elsAccountSubAccount.stream().map(x -> new ImUserDTO().setElsAccount(x)).collect(Collectors.toList());
    }
}
