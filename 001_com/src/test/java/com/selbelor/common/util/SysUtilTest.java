/*
 * Tests the system helpers in a running application. They cover who the current user is, audit
 * fields on entities, property copies, link and message parameters, the token expiry setting, and
 * the upload type check against the attachmentExtension dictionary. Each test may leave behind
 * thread-bound user, subject and tenant state, config keys and dictionary rows, and the @AfterEach
 * method removes them all so that later tests start clean.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.util.JwtUtil;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.config.StaticConfig;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/** The system helpers; the upload check reads the attachmentExtension dictionary of the base stand-in. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysUtilTest {

    private static final String TENANT = "880013";

    @Autowired
    private StaticConfig staticConfig;
    @Autowired
    private JdbcTemplate jdbc;

    @AfterEach
    void clean() {
        LoginUserContext.clear();
        ThreadContext.unbindSubject();
        TenantContext.clear();
        // Only the keys these tests put in are removed, so the shared config map falls back to its
        // defaults for later tests.
        staticConfig.getConfig().keySet().removeAll(List.of("tokenExpireTimeBase", "fileTypeCheck"));
        jdbc.update("delete from stub_dict_item where els_account in ('880013', '880014')");
    }

    @Test
    void currentUserFromShiroElseContext() {
        // With no Shiro subject and no context user, the helpers expect a null user, the creator
        // "system", a fixed fallback id and a null real name.
        assertThat(SysUtil.getLoginUser()).isNull();
        assertThat(SysUtil.getCurrentBy()).isEqualTo("system");
        assertThat(SysUtil.getCurrentId()).isEqualTo("1569993026415587330");
        assertThat(SysUtil.getUserRealName()).isNull();
        LoginUserContext.setUser(DataLayer.user("id-1001", TENANT, "1001", "Li"));
        assertThat(SysUtil.getCurrentBy()).isEqualTo("1001");
        // The real name is built as sub-account, underscore, real name.
        assertThat(SysUtil.getUserRealName()).isEqualTo("1001_Li");
        Subject subject = new Subject.Builder(new DefaultSecurityManager())
                .principals(new SimplePrincipalCollection(DataLayer.user("id-1002", TENANT, "1002", "Wang"), "realm")).authenticated(true).buildSubject();
        // The context user is still set here, so getting id-1002 shows that a bound Shiro subject
        // takes precedence over LoginUserContext.
        ThreadContext.bind(subject);
        assertThat(SysUtil.getCurrentId()).isEqualTo("id-1002");
    }

    @Test
    void auditFieldsAndCopies() {
        BaseEntity source = new BaseEntity();
        source.setElsAccount(TENANT);
        source.setUpdateBy("u1");
        BaseEntity target = new BaseEntity();
        target.setCreateBy("c0");
        target.setDeleted(1);
        // The tenant and updater come from the source. The existing creator "c0" is kept, the
        // creation time is filled in, and the deleted flag is reset to 0.
        SysUtil.setSysParam(target, source);
        assertThat(target.getElsAccount()).isEqualTo(TENANT);
        assertThat(target.getCreateBy()).isEqualTo("c0");
        assertThat(target.getCreateTime()).isNotNull();
        assertThat(target.getUpdateBy()).isEqualTo("u1");
        assertThat(target.getDeleted()).isZero();
        ElsSubAccountDTO dto = new ElsSubAccountDTO();
        SysUtil.setSysParam(dto, new BaseEntity());
        // With an empty source, both creator and updater default to "els".
        assertThat(dto.getCreateBy()).isEqualTo("els");
        assertThat(dto.getUpdateBy()).isEqualTo("els");

        // BeanCopier (cglib): same name and type only
        LoginUser user = DataLayer.user("id-1001", TENANT, "1001", "Li");
        user.setPhone("139");
        ElsSubAccountDTO copy = new ElsSubAccountDTO();
        // BeanCopier copies only properties whose name and type match on both sides; sub-account,
        // phone and tenant qualify here.
        SysUtil.copyProperties(user, copy);
        assertThat(copy.getSubAccount()).isEqualTo("1001");
        assertThat(copy.getPhone()).isEqualTo("139");
        assertThat(copy.getElsAccount()).isEqualTo(TENANT);
        // fastjson round trip
        assertThat(SysUtil.copyProperties(user, ElsSubAccountDTO.class).getRealname()).isEqualTo("Li");
        assertThat(SysUtil.copyProperties(Collections.singletonList(user), ElsSubAccountDTO.class)).extracting(ElsSubAccountDTO::getSubAccount)
                .containsExactly("1001");
        // The cast picks the single-object overload, which returns null for null input.
        assertThat(SysUtil.copyProperties((Object) null, ElsSubAccountDTO.class)).isNull();
        // 1.234 minutes is 74.04 seconds, yet 73 is expected. That fits rounding to 1.23 at scale
        // 2 first, giving 73.8 seconds, then dropping the fraction.
        assertThat(SysUtil.minuteToSecond(new BigDecimal("1.234"), 2)).isEqualTo(73);
        // Only the first underscore separates the account, so the rest, "a_b", is kept whole.
        assertThat(SysUtil.getSubAccountByAccount("880013_a_b")).isEqualTo("a_b");
        assertThat(SysUtil.isBigDecimal("-1.5")).isTrue();
        assertThat(SysUtil.isBigDecimal("1.2.3")).isFalse();
    }

    @Test
    void messageAndLinkParameters() {
        // A LinkedHashMap keeps insertion order, so the query string is always "a=1&b=x".
        JSONObject json = new JSONObject(new java.util.LinkedHashMap<>());
        json.put("a", 1);
        json.put("b", "x");
        assertThat(SysUtil.getUrlParamByJson(json)).isEqualTo("a=1&b=x");
        LoginUser user = DataLayer.user("id-1001", TENANT, "1001", null);
        user.setStatus(1);
        JSONObject wx = SysUtil.getWxFormatParam(user);
        assertThat(wx.getJSONObject("subAccount")).containsEntry("value", "1001").containsEntry("color", "#173177");
        // Each field is wrapped as a value plus a display color, and a null field such as the real
        // name is left out.
        assertThat(wx).doesNotContainKey("realname");

        ElsSubAccountDTO sub = new ElsSubAccountDTO();
        sub.setElsAccount(TENANT);
        sub.setSubAccount("1001");
        sub.setPassword("secret");
        String url = SysUtil.getOutAuditPassUrl(sub, "root1", "order", "b1");
        assertThat(url).startsWith("http://localhost:8080/els/elsUflo/audit/completeByOut?token=")
                .endsWith("&rootProcessInstanceId=root1&businessId=b1&businessType=order");
        // The token runs from just after "token=" (6 characters) up to the first '&', which starts
        // the other parameters.
        String token = url.substring(url.indexOf("token=") + 6, url.indexOf('&'));
        // The token verifies against tenant_subAccount with the account's password as the secret.
        assertThat(JwtUtil.verify(token, TENANT + "_1001", "secret")).isTrue();
        assertThat(SysUtil.getOutAuditRejectUrl(sub, "r", "t", "b")).contains("/els/elsUflo/audit/rejectByOut?token=");
        assertThat(SysUtil.getSaleOrderConfirm(sub, "o1").toString()).contains("/els/order/saleOrderHead/confirmOrderByOut?token=").endsWith("&id=o1");
    }

    @Test
    void expirySettingAndItsFallback() {
        staticConfig.getConfig().put("tokenExpireTimeBase", "6");
        assertThat(SysUtil.getExpireTimeBase()).isEqualTo(6);
        // a value that is no number falls back to 4
        staticConfig.getConfig().put("tokenExpireTimeBase", "six");
        // A value that is not a number falls back to 4 instead of failing.
        assertThat(SysUtil.getExpireTimeBase()).isEqualTo(4);
    }

    @Test
    void uploadTypeAgainstTheDictionary() {
        jdbc.update("insert into stub_dict_item (id, els_account, dict_code, item_value, item_text, sort_order) values "
                + "('util-ext-1', '880013', 'attachmentExtension', '.pdf', 'pdf', 1), ('util-ext-2', '880013', 'attachmentExtension', '.png', 'png', 2)");
        TenantContext.setTenant(TENANT);
        // The extension check ignores case, so .PDF matches .pdf, and an empty name passes without
        // a check.
        SysUtil.checkFileType("scan.PDF");
        SysUtil.checkFileType("");
        assertThatThrownBy(() -> SysUtil.checkFileType("setup.exe")).isInstanceOf(ELSBootException.class)
                .hasMessage("文件上传仅支持以下文件格式:[.pdf, .png]");
        // A bare "pdf" without a dot does not match the dictionary's ".pdf".
        assertThatThrownBy(() -> SysUtil.checkFileType("pdf")).isInstanceOf(ELSBootException.class);
        // Setting fileTypeCheck to "0" turns the check off; setting it back to "1" lets the last
        // case check again.
        staticConfig.getConfig().put("fileTypeCheck", "0");
        SysUtil.checkFileType("setup.exe");
        staticConfig.getConfig().put("fileTypeCheck", "1");
        // an account without the dictionary (nor the base account): every upload is refused
        TenantContext.setTenant("880014");
        // A tenant with no dictionary gets a different message, asking for the attachmentExtension
        // dictionary to be set up.
        assertThatThrownBy(() -> SysUtil.checkFileType("scan.pdf")).hasMessage("请设置文件上传类型限制字典，字典编码为[attachmentExtension]");
    }
}
