package com.selbelor.rpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.rpc.service.InvokeBaseRpcService;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseRpcSmokeTest {

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private InvokeBaseRpcService invokeBaseRpcService;

    @Test
    void taxes() {
        assertThat(invokeBaseRpcService.getAllTax("200001")).containsKeys("J1", "J3");
    }
}
