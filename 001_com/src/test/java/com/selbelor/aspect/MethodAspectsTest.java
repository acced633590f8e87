/*
 * Runs a validated business service through its Groovy enhancement and validation aspects against
 * a seeded template. seed builds template METHODT version 1 for tenant 880014, with a head group
 * 抬头, item groups 甲行 and 乙行, and their field labels and required flags. It also sets the tenant,
 * login user and an empty request, and clean removes all of it, so each test starts from the same
 * rows. order returns a passing ValidatedOrder with one change applied, and refused expects save
 * to throw exactly the given message.
 */
package com.selbelor.aspect;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.groovy.EnhanceGroovyFactory;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.common.validator.SrmLength;
import com.selbelor.common.validator.ValidationUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.sql.DataSource;
import javax.validation.ConstraintViolation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Groovy enhancement and parameter validation, through the aspects on a business bean. */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MethodAspectsTest {

    private static final String TENANT = "880014";

    @Autowired
    private ValidatedOrderService service;
    @Autowired
    private DataSource dataSource;

    private JdbcTemplate jdbc;

    @BeforeEach
    void seed() {
        // Built here because clean, called next, needs it before the first test's @AfterEach has
        // run.
        jdbc = new JdbcTemplate(dataSource);
        // Clears leftovers of an earlier run that stopped before its own cleanup.
        clean();
        TenantContext.setTenant(TENANT);
        LoginUserContext.setUser(DataLayer.user(null, TENANT, "1001", null));
        // A request with no busAccount parameter; the last enhancement test swaps in one that has
        // it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        jdbc.update("insert into stub_template_head (id, els_account, template_number, template_version, template_name) values ('method-th', ?, 'METHODT', '1', 'method')", TENANT);
        // group_type head or item decides whether a group's fields are checked on the entity
        // itself or on each row of the list named by its group code.
        jdbc.update("insert into stub_template_group (id, head_id, group_code, group_name, group_type, sort_order) values "
                + "('method-g1', 'method-th', 'baseForm', '抬头', 'head', 1), ('method-g2', 'method-th', 'lineA', '甲行', 'item', 2), ('method-g3', 'method-th', 'lineB', '乙行', 'item', 3)");
        jdbc.update("insert into stub_template_field (id, head_id, kind, group_code, field_name, field_label, required, sort_order) values "
                + "('method-f1', 'method-th', 'head', 'baseForm', 'orderNumber', '订单号', '1', 1), ('method-f2', 'method-th', 'head', 'baseForm', 'remark', '备注', '0', 2), "
                + "('method-f3', 'method-th', 'head', 'baseForm', 'quantity', '数量', '0', 3), ('method-f4', 'method-th', 'head', 'baseForm', 'status', '状态', '0', 4), "
                + "('method-f5', 'method-th', 'head', 'baseForm', 'kind', '类型', '0', 5), ('method-f6', 'method-th', 'head', 'baseForm', 'buyer', '采购员', '0', 6), "
                + "('method-f7', 'method-th', 'head', 'baseForm', 'code', '编码', '0', 7), ('method-f8', 'method-th', 'item', 'lineA', 'materialNumber', '物料', '1', 1), "
                + "('method-f9', 'method-th', 'item', 'lineB', 'supplierName', '供应商', '1', 1)");
    }

    @AfterEach
    void clean() {
        jdbc.update("delete from stub_template_field where head_id = 'method-th'");
        jdbc.update("delete from stub_template_group where head_id = 'method-th'");
        jdbc.update("delete from stub_template_head where id = 'method-th'");
        jdbc.update("delete from stub_enhance_config where els_account = ?", TENANT);
        TenantContext.clear();
        LoginUserContext.clear();
        RequestContextHolder.resetRequestAttributes();
    }

    private static ValidatedOrder order(Consumer<ValidatedOrder> change) {
        ValidatedOrder order = new ValidatedOrder();
        // templateAccount, templateNumber and templateVersion select the seeded template whose
        // group names and labels head the messages.
        order.templateAccount = TENANT;
        order.templateNumber = "METHODT";
        order.templateVersion = "1";
        order.orderNumber = "PO-1";
        order.remark = "short";
        order.quantity = 100;
        order.status = 1;
        order.kind = "B";
        order.buyer = "Li";
        order.code = "-123";
        order.lineA = List.of(Map.of("materialNumber", "M1"));
        // Two lineB rows, so that a failing second row shows the 1-based row number in the
        // message.
        order.lineB = List.of(Map.of("supplierName", "S1"), Map.of("supplierName", "S2"));
        change.accept(order);
        return order;
    }

    private void refused(Consumer<ValidatedOrder> change, String message) {
        assertThatThrownBy(() -> service.save(order(change))).isInstanceOf(ELSBootException.class).hasMessage(message);
    }

    @Test
    void validationRefusesWithTemplateGroupAndLabelOrCalls() {
        // all pass (a dictionary value given as a number too)
        assertThat(service.save(order(o -> { }))).isEqualTo("saved PO-1");
        // required fields of the template: head, and each item group with its own fields and name
        refused(o -> o.orderNumber = " ", "抬头:[订单号]不能为空");
        // Item messages put the group name and row in brackets, so the first lineA row gives
        // 甲行[1].
        refused(o -> o.lineA = List.of(Map.of("materialNumber", "")), "甲行[1]:[物料]不能为空");
        refused(o -> o.lineB = List.of(Map.of("supplierName", "S1"), Map.of("other", "x")), "乙行[2]:[供应商]不能为空");
        // the beans' constraints, named by the template's group and label
        refused(o -> o.remark = "toolong", "抬头:备注长度不能超过5");
        // quantity 150 against a limit of 100 still reads as a length message.
        refused(o -> o.quantity = 150, "抬头:数量长度不能超过100");
        refused(o -> o.status = 5, "抬头:状态字典值必须在字典范围内 [新建,已发布]");
        refused(o -> o.kind = "C", "抬头:类型取值范围限定在 [A,B]");
        refused(o -> o.buyer = "", "抬头:采购员不能为空");
        // An empty buyer and a null buyer produce the same message.
        refused(o -> o.buyer = null, "抬头:采购员不能为空");
        // Both a non-numeric code and a five-digit one get the same length text.
        refused(o -> o.code = "12a", "抬头:编码field length exceeds maximum");
        refused(o -> o.code = "12345", "抬头:编码field length exceeds maximum");
        // without a template: the bare constraint text
        refused(o -> { o.templateNumber = null; o.remark = "toolong"; }, "长度不能超过5");
        // a constraint on the argument itself, an empty list
        assertThat(service.release(List.of("PO-1"))).isEqualTo("released [PO-1]");
        // An empty list breaks the constraint on the parameter itself. As in the check without a
        // template, the message carries no group or label prefix.
        assertThatThrownBy(() -> service.release(List.of())).isInstanceOf(ELSBootException.class).hasMessage("不能为空");
    }

    @Test
    void validationUsesTheRequiredItemFieldsWithoutGroupForAGroupWithoutOwnFields() {
        // A required item field without a group code applies to item groups that have no fields of
        // their own. lineB is now such a group, so row 2 still fails.
        jdbc.update("update stub_template_field set group_code = null where id = 'method-f9'");
        refused(o -> o.lineB = List.of(Map.of("supplierName", "S1"), Map.of("other", "x")), "乙行[2]:[供应商]不能为空");
    }

    @Test
    void aNullArgumentIsRefusedAndGroupsAreKept() throws Exception {
        assertThatThrownBy(() -> service.release(null)).isInstanceOf(ELSBootException.class).hasMessage("不能为空");
        // a constraint of the default group is not checked for another group
        Method release = ValidatedOrderService.class.getMethod("release", List.class);
        // Validating only for Draft skips the default-group constraint, so the empty list passes
        // here.
        assertThat(ValidationUtil.validateParameters(null, null, new ValidatedOrderService(), release, new Object[]{List.of()}, Draft.class).isHasErrors()).isFalse();
    }

    interface Draft {
    }

    static class Sized {
        /**
         * B is a value of Kind, but max 0 makes any non-empty value too long, so the length text
         * wins.
         */
        @SrmLength(checkType = SrmLength.CheckType.ENUMS, enumClass = ValidatedOrder.Kind.class, max = 0)
        public String size = "B";
    }

    @Test
    void anEnumValueInRangeButTooLongGetsTheLengthText() {
        // Validates the bean directly, outside any aspect, to get the raw message.
        assertThat(ValidationUtil.VALIDATOR.validate(new Sized())).extracting(ConstraintViolation::getMessage).containsExactly("长度不能超过0");
    }

    @Test
    void enhancementRunsAroundOrReplacesTheMethod() {
        // trace is passed as the first argument, so the Groovy scripts can append to it with <<.
        List<String> trace = new ArrayList<>();
        // no enhancement configured: the method alone
        assertThat(service.submit(trace, "PO-1")).isEqualTo("submitted PO-1");
        assertThat(trace).containsExactly("method");

        // The row ties code method_submit and business type order to Groovy source. executeBefore
        // gets the arguments, and executeAfter gets the arguments and the result.
        jdbc.update("insert into stub_enhance_config (id, els_account, enhance_config_code, business_type, enhance_bean) values ('method-e1', ?, 'method_submit', 'order', ?)",
                TENANT, "class AroundSubmit implements com.selbelor.common.service.EnhanceService {\n"
                        + "  void executeBefore(Object[] p) { p[0] << 'before ' + p[1] }\n"
                        + "  void executeAfter(Object[] p, Object r) { p[0] << 'after ' + r }\n}");
        trace.clear();
        assertThat(service.submit(trace, "PO-2")).isEqualTo("submitted PO-2");
        assertThat(trace).containsExactly("before PO-2", "method", "after submitted PO-2");

        // isEnhance returning false makes execute replace the method, so the method never writes
        // to trace.
        jdbc.update("update stub_enhance_config set enhance_bean = ? where id = 'method-e1'",
                "class ReplaceSubmit implements com.selbelor.common.service.EnhanceService {\n"
                        + "  boolean isEnhance() { false }\n"
                        + "  Object execute(Object[] p) { 'replaced ' + p[1] }\n}");
        trace.clear();
        assertThat(service.submit(trace, "PO-3")).isEqualTo("replaced PO-3");
        assertThat(trace).isEmpty();

        // the business account of the request is asked first
        MockHttpServletRequest request = new MockHttpServletRequest();
        // 880099 has no enhancement row, so looking it up ahead of the tenant leaves the plain
        // method running.
        request.setParameter("busAccount", "880099");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        assertThat(service.submit(trace, "PO-4")).isEqualTo("submitted PO-4");
    }

    @Test
    void sameEnhancementCodeIsCompiledOnce() {
        String code = "class OnceSubmit implements com.selbelor.common.service.EnhanceService { }";
        // Two calls with the same source yield the same class, so the source is turned into a
        // class once and reused.
        assertThat(EnhanceGroovyFactory.getInstance().getEnhanceServiceFromCode(code).getClass())
                .isSameAs(EnhanceGroovyFactory.getInstance().getEnhanceServiceFromCode(code).getClass());
    }
}
