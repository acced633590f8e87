package com.selbelor.rpc.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.util.SpringContextUtils;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The supplier module's contacts come from the stand-in's seed (purchaser 200001, suppliers 300001
 * and 300002), fetched by type as BaseServiceImpl does; the licence service refuses.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RemoteSupplierAndLicenceTest {

    @Test
    void supplierContactsFromTheSeedAndTheLicenceRefused() {
        CoreInvokeSupplierRpcService suppliers = SpringContextUtils.getBean(CoreInvokeSupplierRpcService.class);
        // as BaseServiceImpl.sendMsg passes them: purchaser, receivers, business type, operation type
        // (hessian2 carries ArrayList/HashMap, not Java 9's immutable List.of/Map.of)
        assertThat(suppliers.getSupplierContacts("200001", Arrays.asList("300001", "300002"), "contract", "publish"))
                .isEqualTo(Map.of("300001", List.of("admin"), "300002", List.of("sales2")));
        // named receivers: only active sub-accounts stay
        Map<String, List<String>> named = new HashMap<>();
        named.put("200001", Arrays.asList("buyer2", "locked", "ghost"));
        assertThat(suppliers.getSupplierContactsAccount(named)).isEqualTo(Map.of("200001", List.of("buyer2")));
        assertThatThrownBy(() -> SpringContextUtils.getBean(CoreInvokeOtherRpcService.class).getLicenseInfo())
                .hasMessageContaining("no licence");
    }
}
