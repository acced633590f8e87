package com.selbelor.common.aspect;

import com.selbelor.common.aspect.annotation.SrmTransaction;

import io.seata.core.context.RootContext;

import java.io.IOException;
import java.util.function.Consumer;

import org.springframework.stereotype.Service;

/** The bean a business module would hold: its work runs in the global transaction of @SrmTransaction. */
@Service
public class TransactionalDemoService {

    /** hands the global transaction's id to the caller, then fails when asked to */
    @SrmTransaction
    public String work(Consumer<String> xid, boolean fail) {
        xid.accept(RootContext.getXID());
        if (fail) {
            throw new IllegalStateException("work failed");
        }
        return "done";
    }

    /** rolls back for an IOException, and fails with another error */
    @SrmTransaction(rollbackFor = IOException.class)
    public String workRollingBackForIo(Consumer<String> xid) {
        xid.accept(RootContext.getXID());
        throw new IllegalStateException("work failed");
    }
}
