/*
 * Calls DictAspect.parseDictText directly on Result objects rather than through a controller. Each
 * translation test inserts rows into the dictionary, template and supplier tables under the
 * aspectdict account, sets that tenant, runs the aspect, and checks the JSON it puts in place of
 * the entity. The key constants spell out the Redis keys the aspect writes. clean deletes those
 * keys and the tables' aspect- rows after each test, so a later run never reads a stale cache.
 */
package com.selbelor.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.BigDecimalFormat;
import com.selbelor.common.aspect.annotation.Dict;
import com.selbelor.common.aspect.annotation.ReadConfig;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SensitiveFieldListDataUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.selbelor.modules.probe.ProbeController;
import com.selbelor.support.StandIns;
import com.tencent.supersonic.StandaloneLauncher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Every public method of a com.selbelor.modules..*Controller first passes the licence check, which the
 * licence stand-in always fails; the translation behind the gate is DictAspect's post-processing of a controller's
 * result, with dictionaries of the base stand-in (system dictionary, template field naming a table dictionary) and
 * the Redis cache.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DictAspectTest {

    private static final String ACCOUNT = "aspectdict";
    /**
     * System dictionary key: prefix, account, dictionary code, then :zh:translate, giving
     * sys:cache:dictaspectdict:aspect_status:zh:translate.
     */
    private static final String STATUS_KEY = "sys:cache:dict" + ACCOUNT + ":aspect_status:zh:translate";
    /**
     * Template-field dictionary in table#text column#code column#filter form; ${supplier} is
     * filled from the entity's supplier value.
     */
    private static final String SUPPLIER_DICT = "stub_supplier_master#supplier_name#supplier_code#supplier_code = '${supplier}'";
    /**
     * Table dictionary key: value, table, text column and code column, then the filter with its
     * placeholder resolved to S-1.
     */
    private static final String SUPPLIER_KEY = "sys:cache:dict" + ACCOUNT + ":S-1:stub_supplier_master:supplier_name:supplier_code:supplier_code = 'S-1'";
    private static final String SHARED_KEY = "sys:cache:dict" + ACCOUNT + ":";
    /**
     * Tail of the key when the filter names another field. Each value gets prefix + value + this
     * tail, with ${elsAccount} resolved to the account.
     */
    private static final String SHARED_FILTER = ":stub_supplier_master:supplier_name:supplier_code:els_account = '" + ACCOUNT + "'";
    /**
     * The annotation form on vendor carries no code column, so that slot of the key reads null.
     */
    private static final String VENDOR_KEY = "sys:cache:dict" + ACCOUNT + ":S-2:stub_supplier_master:supplier_name:null:supplier_code = 'S-2'";
    /**
     * The raw value S'3 sits in the value slot, while the filter doubles the quote as an SQL
     * string literal requires.
     */
    private static final String QUOTED_KEY = "sys:cache:dict" + ACCOUNT + ":S'3:stub_supplier_master:supplier_name:null:supplier_code = 'S''3'";

    @BeforeAll
    static void standIns() {
        StandIns.start();
    }

    @Autowired
    private ProbeController controller;
    @Autowired
    private DictAspect dictAspect;
    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void clean() {
        for (String table : new String[] {"stub_dict_item", "stub_template_head", "stub_template_field", "stub_supplier_master"}) {
            // Every seeded id starts with aspect-, so this removes only this class's rows.
            jdbc.update("delete from " + table + " where id like 'aspect-%'");
        }
        redisUtil.del(STATUS_KEY, SUPPLIER_KEY, VENDOR_KEY, QUOTED_KEY, SHARED_KEY + "S-1" + SHARED_FILTER, SHARED_KEY + "S-2" + SHARED_FILTER);
        TenantContext.clear();
        // Clearing tenant and sensitive-field rules keeps one test's settings out of the next.
        SensitiveFieldListDataUtil.clear();
    }

    @Test
    void everyModulesControllerCallEndsInTheLicenceError() {
        int before = ProbeController.CALLS.get();
        // Two calls in a row show that each call is refused on its own, not just the first.
        assertThatThrownBy(controller::hello).isInstanceOf(ELSBootException.class).hasMessageContaining("License");
        assertThatThrownBy(controller::hello).isInstanceOf(ELSBootException.class).hasMessageContaining("License");
        // The counter is unchanged, so the controller body never ran on either call.
        assertThat(ProbeController.CALLS.get()).isEqualTo(before);
    }

    @Test
    void resultGetsDictionaryTextsFormatsAndMasks() {
        jdbc.update("insert into stub_dict_item (id, els_account, dict_code, item_value, item_text) values"
                + " ('aspect-di-1', ?, 'aspect_status', '1', '新建'), ('aspect-di-2', ?, 'aspect_status', '2', '已审核')", ACCOUNT, ACCOUNT);
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version) values ('aspect-th-1', ?, 'ASPECTTPL', '1')", ACCOUNT);
        // The template found through Order's templateNumber ASPECTTPL and version 1 gives the
        // unannotated supplier field its table dictionary.
        jdbc.update("insert into stub_template_field (id, head_id, kind, group_code, field_name, dict_code) values ('aspect-tf-1', 'aspect-th-1', 'head', '', 'supplier', ?)",
                SUPPLIER_DICT);
        jdbc.update("insert into stub_supplier_master (id, els_account, supplier_code, supplier_name) values"
                + " ('aspect-sm-1', ?, 'S-1', '宁波供应商'), ('aspect-sm-2', ?, 'S-2', '杭州供应商')", ACCOUNT, ACCOUNT);
        TenantContext.setTenant(ACCOUNT);
        PermissionSensitiveFieldDTO phoneRule = new PermissionSensitiveFieldDTO();
        phoneRule.setFieldCode("phone");
        // With replace type 3, the phone 13812345678 is expected back as 138****5678.
        phoneRule.setReplaceType("3");
        PermissionSensitiveFieldDTO idRule = new PermissionSensitiveFieldDTO();
        // A rule without a replace type leaves id o-1 untouched.
        idRule.setFieldCode("id");
        SensitiveFieldListDataUtil.setData(new ArrayList<>(List.of(phoneRule, idRule)));
        Order order = new Order();
        order.setId("o-1");
        order.setElsAccount(ACCOUNT);
        // Comma-separated values are translated one by one and joined, so 1,2 becomes 新建,已审核.
        order.status = "1,2";
        order.supplier = "S-1";
        order.vendor = "S-2";
        // A Date becomes a formatted string plus a _timestamp field holding the same milliseconds.
        order.deliveryDate = new Date(1700000000000L);
        // @BigDecimalFormat rounds to two decimals, so 3.456 becomes 3.46; the null discount stays
        // null.
        order.price = new BigDecimal("3.456");
        order.phone = "13812345678";
        Result<Object> result = Result.ok((Object) order);

        // The aspect swaps the entity in the result for its JSON form with the added fields.
        dictAspect.parseDictText(result);

        JSONObject item = (JSONObject) result.getResult();
        assertThat(item.getString("status_dictText")).isEqualTo("新建,已审核");
        // The first lookup cached both dictionary items under STATUS_KEY.
        assertThat(redisUtil.get(STATUS_KEY)).asList().hasSize(2);
        assertThat(item.getString("supplier_dictText")).isEqualTo("宁波供应商");
        assertThat(item.getString("vendor_dictText")).isEqualTo("杭州供应商");
        assertThat(item.getString("deliveryDate")).isEqualTo(com.selbelor.common.util.DateUtils.formatDate(order.deliveryDate));
        assertThat(item.getLong("deliveryDate_timestamp")).isEqualTo(1700000000000L);
        assertThat(item.getString("price")).isEqualTo("3.46");
        assertThat(item.get("discount")).isNull();
        assertThat(item.getString("phone")).isEqualTo("138****5678");
        assertThat(item.getString("id")).isEqualTo("o-1");

        // the base module re-caches an edited dictionary: the next response reads it, nothing older is kept
        redisUtil.set(STATUS_KEY, new ArrayList<>(Arrays.asList(dict("1", "草稿"), dict("2", "已审核"))), 60);
        // With the cache entry overwritten for 60 seconds, 1 now reads 草稿, showing that cached
        // texts are used ahead of the table.
        order.status = "1";
        Result<Object> next = Result.ok((Object) order);
        dictAspect.parseDictText(next);
        assertThat(((JSONObject) next.getResult()).getString("status_dictText")).isEqualTo("草稿");
    }

    @Test
    void aFilterFieldWithOneValueServesEveryPartOfTheKey() {
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version) values ('aspect-th-1', ?, 'ASPECTTPL', '1')", ACCOUNT);
        jdbc.update("insert into stub_template_field (id, head_id, kind, group_code, field_name, dict_code) values ('aspect-tf-1', 'aspect-th-1', 'head', '', 'supplier', ?)",
                "stub_supplier_master#supplier_name#supplier_code#els_account = '${elsAccount}'");
        jdbc.update("insert into stub_supplier_master (id, els_account, supplier_code, supplier_name) values"
                + " ('aspect-sm-1', ?, 'S-1', '宁波供应商'), ('aspect-sm-2', ?, 'S-2', '杭州供应商')", ACCOUNT, ACCOUNT);
        TenantContext.setTenant(ACCOUNT);
        Order order = new Order();
        order.setElsAccount(ACCOUNT);
        // With the filter tied to elsAccount, S-1 and S-2 share the same filter, and each gets its
        // own cache key.
        order.supplier = "S-1,S-2";
        Result<Object> result = Result.ok((Object) order);

        dictAspect.parseDictText(result);

        assertThat(((JSONObject) result.getResult()).getString("supplier_dictText")).isEqualTo("宁波供应商,杭州供应商");
    }

    @Test
    void aValueWithAQuoteStaysInsideTheFilter() {
        // The doubled quote in SQL stores the code S'3.
        jdbc.update("insert into stub_supplier_master (id, els_account, supplier_code, supplier_name) values ('aspect-sm-3', ?, 'S''3', '温州供应商')", ACCOUNT);
        TenantContext.setTenant(ACCOUNT);
        Order order = new Order();
        order.setElsAccount(ACCOUNT);
        order.vendor = "S'3";
        Result<Object> result = Result.ok((Object) order);

        dictAspect.parseDictText(result);

        // The vendor lookup still finds the row, so the quote did not break out of the filter.
        assertThat(((JSONObject) result.getResult()).getString("vendor_dictText")).isEqualTo("温州供应商");
    }

    private static DictDTO dict(String value, String text) {
        DictDTO dict = new DictDTO();
        dict.setValue(value);
        dict.setText(text);
        return dict;
    }

    @ReadConfig
    public static class Order extends BaseEntity {
        /**
         * Template number and version that the aspect uses to find this entity's template fields.
         */
        public String templateNumber = "ASPECTTPL";
        public String templateVersion = "1";
        @Dict(dicCode = "aspect_status")
        public String status;
        public String supplier;
        @Dict(dictTable = "stub_supplier_master", dicText = "supplier_name", dicCode = "supplier_code = '${vendor}'")
        public String vendor;
        public Date deliveryDate;
        @BigDecimalFormat
        public BigDecimal price;
        @BigDecimalFormat
        public BigDecimal discount;
        public String phone;
    }
}
