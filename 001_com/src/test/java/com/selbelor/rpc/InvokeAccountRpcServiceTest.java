/*
 * Calls the account-module RPC facade and checks that each answer matches the provider's seed:
 * login user, roles, data permissions, sensitive fields and the leader's account tree.
 * containsExactly also checks the order of the entries.
 */
package com.selbelor.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The program's account-module facade reaches the stand-in provider, whose answers come from the
 * account seed (stubs/rpc-provider stub-account-seed.sql: tenant 200001, buyer1 under 1001 under admin, ...).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InvokeAccountRpcServiceTest {

    /**
     * Injected facade; every call goes to the remote provider registered for this test run.
     */
    @Autowired
    private InvokeAccountRpcService accounts;

    @Test
    void userRolesPermissionsAndRulesOfTheSeed() {
        // The login name joins tenant and sub-account with an underscore, and the seeded id is
        // "u-200001-buyer1".
        assertThat(accounts.getLoginUser("200001_buyer1").getId()).isEqualTo("u-200001-buyer1");
        assertThat(accounts.getUserRolesSet("200001", "buyer1")).containsExactly("buyer");
        // Permission fields must come back in seed order.
        assertThat(accounts.getPermissionDataList("200001", "buyer1", "order")).extracting(PermissionDataDTO::getPermissionField)
                .containsExactly("purchaseOrg", "company");
        // This lookup takes the user id rather than tenant and account.
        assertThat(accounts.getPermissionSensitiveFieldList("u-200001-buyer1", "order")).extracting(PermissionSensitiveFieldDTO::getFieldCode)
                .containsExactly("supplierPhone", "price");
        // the leader itself, then its subordinates at any depth
        assertThat(accounts.getAccountListByLeader("200001", "1001")).containsExactly("1001", "buyer1", "locked", "buyer2");
    }
}
