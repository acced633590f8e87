/*
 * Checks that the IM user list for the given accounts has one entry per sub-account that is not
 * deleted, named account_subaccount, and that a null account list gives an empty result.
 */
package com.selbelor.common.im;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.modules.account.api.dto.ImUserDTO;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** One IM user per sub-account of the given accounts (account stand-in, table stub_acc_sub_account). */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ImBaseUserRecordRpcServiceTest {

    @Autowired
    private ImUserRecordDemoService service;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void clean() {
        // Removes only the rows of the two accounts the test inserts.
        jdbc.update("delete from stub_acc_sub_account where els_account in ('880013', '880015')");
    }

    @Test
    void oneUserPerSubAccount() {
        // Sub-account 2002 is marked deleted and must not appear.
        jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, deleted) values ('util-im-1', '880013', '1001', 0), "
                + "('util-im-2', '880013', '1002', 0), ('util-im-3', '880015', '2001', 0), ('util-im-4', '880015', '2002', 1)");
        // containsExactly also fixes the order: by account, then by sub-account.
        assertThat(service.groupChatUsers(Arrays.asList("880013", "880015"))).extracting(ImUserDTO::getElsAccount)
                .containsExactly("880013_1001", "880013_1002", "880015_2001");
        // A null list returns an empty result rather than failing.
        assertThat(service.groupChatUsers(null)).isEmpty();
    }
}
