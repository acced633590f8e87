package com.selbelor.rpc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.entry;

import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.account.api.dto.LoginUserDTO;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.selbelor.shiro.authc.ShiroRealm;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import org.apache.shiro.authc.AuthenticationException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Job 4 of issue 3: the program's account-module facade reaches the stand-in provider, whose answers come from the
 * account seed (stubs/rpc-provider stub-account-seed.sql: tenant 200001, buyer1 under 1001 under admin, ...).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InvokeAccountRpcServiceTest {

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private InvokeAccountRpcService accounts;

    @Autowired
    private ShiroRealm realm;

    @Autowired
    private RedisUtil redisUtil;

    @Test
    void userRolesPermissionsAndRulesOfTheSeed() {
        LoginUserDTO user = accounts.getLoginUser("200001_buyer1");
        assertThat(user.getId()).isEqualTo("u-200001-buyer1");
        assertThat(user.getCompanySet().getString("permissionScope")).isEqualTo("order,contract");
        assertThat(accounts.getLoginUser("200001_nobody")).isNull();

        assertThat(accounts.getUserRolesSet("200001", "buyer1")).containsExactly("buyer");
        assertThat(accounts.getUserPermissionsSet("200001", "buyer1")).containsExactlyInAnyOrder("contract:list", "order:add", "order:list");
        assertThat(accounts.getPermissionDataList("200001", "buyer1", "order")).extracting(PermissionDataDTO::getPermissionField)
                .containsExactly("purchaseOrg", "company");
        assertThat(accounts.getPermissionDataList("u-200001-buyer1", "contract")).extracting(PermissionDataDTO::getPermissionValue)
                .containsExactly("C01");
        assertThat(accounts.getPermissionSensitiveFieldList("u-200001-buyer1", "order")).extracting(PermissionSensitiveFieldDTO::getFieldCode)
                .containsExactly("supplierPhone", "price");
        assertThat(accounts.getPermissionSensitiveFieldList("u-200001-buyer1")).hasSize(3);
        assertThat(accounts.getUserOrg("u-200001-buyer1")).containsExactly(entry("company", "C01"), entry("purchaseOrg", "PO02"));
        // the leader itself, then its subordinates at any depth
        assertThat(accounts.getAccountListByLeader("200001", "1001")).containsExactly("1001", "buyer1", "locked", "buyer2");
        assertThat(accounts.getThirdAuthByType("200001", "0").getAppUrl()).isEqualTo("http://127.0.0.1:18101");
        assertThat(accounts.getThirdAuthByType("300001", "0")).isNull();
    }

    @Test
    void realmTakesTheUserOfTheTokensAccountAndRefusesALockedOne() {
        String password = accounts.getAccount("200001", "buyer1").getPassword();
        String token = JwtUtil.sign("200001_buyer1", password);
        redisUtil.set("sys:token:" + token, token);
        try {
            LoginUser user = realm.checkUserTokenIsEffect(token);
            assertThat(user.getRealname()).isEqualTo("采购员一");
            assertThat(user.getEnterpriseName()).isEqualTo("示例采购方");
        } finally {
            redisUtil.del("sys:token:" + token);
        }
        String locked = JwtUtil.sign("200001_locked", accounts.getAccount("200001", "locked").getPassword());
        assertThatThrownBy(() -> realm.checkUserTokenIsEffect(locked)).isInstanceOf(AuthenticationException.class);
    }
}
