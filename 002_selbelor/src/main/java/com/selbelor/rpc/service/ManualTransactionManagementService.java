/*
 * Declares manual transaction control: begin, optionally with a timeout, then either commit or
 * roll back.
 */
package com.selbelor.rpc.service;

public interface ManualTransactionManagementService {

    void begin() throws Exception;

    void begin(int timeout) throws Exception;

    void rollback() throws Exception;

    void commit() throws Exception;
}
