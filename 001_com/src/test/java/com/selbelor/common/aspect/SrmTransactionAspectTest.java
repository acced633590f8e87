/*
 * Calls TransactionalDemoService through the @SrmTransaction aspect and checks the outcome in the
 * Seata coordinator's log file. Each call hands out the XID bound while the method ran. Afterwards
 * RootContext must hold none, on success and on failure alike. awaitCoordinatorLog polls the file
 * until a matching line appears, and each check reads the whole file again.
 */
package com.selbelor.common.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import io.seata.core.context.RootContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** @SrmTransaction begins a global transaction in the Seata coordinator, commits it, or rolls it back and rethrows. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SrmTransactionAspectTest {

    @Autowired
    private TransactionalDemoService service;

    @Test
    void commitsOnSuccessAndRollsBackOnFailure() throws Exception {
        AtomicReference<String> committed = new AtomicReference<>();
        assertThat(service.work(committed::set, false)).isEqualTo("done");
        // A non-blank XID shows a global transaction was bound while the method ran.
        assertThat(committed.get()).isNotBlank();
        assertThat(RootContext.getXID()).isNull();
        awaitCoordinatorLog("Begin new global transaction", committed.get());
        // The text already holds the XID, so "" is passed as xid; contains("") is true for every
        // line.
        awaitCoordinatorLog("Committing global transaction is successfully done, xid = " + committed.get(), "");

        AtomicReference<String> rolledBack = new AtomicReference<>();
        assertThatThrownBy(() -> service.work(rolledBack::set, true)).isInstanceOf(IllegalStateException.class).hasMessage("work failed");
        // Each call gets its own XID, so the rollback cannot be attributed to the first
        // transaction.
        assertThat(rolledBack.get()).isNotBlank().isNotEqualTo(committed.get());
        assertThat(RootContext.getXID()).isNull();
        awaitCoordinatorLog("Rollback global transaction successfully, xid = " + rolledBack.get(), "");
        // Checked only after the rollback line has appeared, so a commit line for the same XID
        // would already be in the file if the coordinator had written one.
        assertThat(coordinatorLog()).doesNotContain("Committing global transaction is successfully done, xid = " + rolledBack.get());
    }

    @Test
    void rollsBackOnARuntimeFailureOutsideItsRollbackFor() throws Exception {
        AtomicReference<String> rolledBack = new AtomicReference<>();
        // rollbackFor names only IOException, yet this IllegalStateException still rolls back and
        // reaches the caller unchanged.
        assertThatThrownBy(() -> service.workRollingBackForIo(rolledBack::set)).isInstanceOf(IllegalStateException.class).hasMessage("work failed");
        awaitCoordinatorLog("Rollback global transaction successfully, xid = " + rolledBack.get(), "");
        assertThat(coordinatorLog()).doesNotContain("Committing global transaction is successfully done, xid = " + rolledBack.get());
    }

    /** the coordinator logs what it did with each global transaction (committing happens in its background) */
    private static void awaitCoordinatorLog(String text, String xid) throws Exception {
        // Up to 40 reads, 250 ms apart, about ten seconds in all, before giving up. A single line
        // must hold both the text and the xid.
        for (int i = 0; i < 40; i++) {
            for (String line : coordinatorLog().split("\n")) {
                if (line.contains(text) && line.contains(xid)) {
                    return;
                }
            }
            Thread.sleep(250);
        }
        throw new AssertionError("the coordinator did not log: " + text + " " + xid);
    }

    private static String coordinatorLog() throws Exception {
        // Reads the whole file named by SEATA_LOG, decoded in the platform's default charset.
        return new String(Files.readAllBytes(Paths.get(StandIns.SEATA_LOG)));
    }
}
