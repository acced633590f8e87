/*
 * Declares IM group setup for one purchase account or for several accounts at once.
 */
package com.selbelor.rpc.service;

import java.util.List;

public interface ImGroupInvokeRpcService {

    void initGroupBatch(List<String> elsAccounts);

    Boolean initGroup(String purchaseAccount);
}
