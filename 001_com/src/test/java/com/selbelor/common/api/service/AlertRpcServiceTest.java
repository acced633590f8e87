/*
 * Exercises the default methods of AlertRpcService through OrderAlertService, whose two required
 * methods return null because no test calls them. getUserIdsByGroovy runs Groovy source
 * implementing AlertGroovyHandler and returns what its transform gives. buildUrlParam and
 * buildUrlParamTemplate turn an alert's getters into query strings. The two alert classes differ
 * only in class, and that alone decides which id getter is used.
 */
package com.selbelor.common.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The default methods a business alert service inherits. */
class AlertRpcServiceTest {

    /** An alert service in the shape a business module writes. */
    static class OrderAlertService implements AlertRpcService {
        @Override
        public List<?> getAlertList(JSONObject jsonObject) {
            return null;
        }

        @Override
        public List<ElsSubAccountDTO> getPrincipalList(Object alert, JSONObject jsonObject) {
            return null;
        }
    }

    /**
     * Fixed getter values let each query string be compared whole. SaleOrderAlert inherits every
     * getter, so its different id comes from its class alone.
     */
    public static class PurchaseOrderAlert {
        public String getId() { return "h1"; }
        public String getHeadId() { return "head9"; }
        public String getRelationId() { return "r7"; }
        public String getTemplateName() { return "订单"; }
        public String getTemplateNumber() { return "TC1"; }
        public String getTemplateAccount() { return "100000"; }
        public String getTemplateVersion() { return "2"; }
    }

    public static class SaleOrderAlert extends PurchaseOrderAlert {
    }

    private final OrderAlertService service = new OrderAlertService();

    @Test
    void groovyScriptGivesTheUserIds() {
        String script = "import com.selbelor.common.api.service.AlertGroovyHandler\n"
                + "import com.alibaba.fastjson.JSONObject\n"
                + "class H implements AlertGroovyHandler {\n"
                + "  List<String> transform(JSONObject j) { j.getString('users').split(',').collect { it + '@' + j.getString('account') } }\n"
                + "}";
        JSONObject data = new JSONObject();
        data.put("users", "u1,u2");
        data.put("account", "100000");
        // 'u1,u2' is split and each part joined with '@' and the account, giving u1@100000 and
        // u2@100000.
        assertEquals(Arrays.asList("u1@100000", "u2@100000"), service.getUserIdsByGroovy(script, data));
        // a class that is not a handler gives null; one that fails gives the business exception
        assertNull(service.getUserIdsByGroovy("class N { }", data));
        // With key 'none', getString gives null and the split fails inside the script; the service
        // turns that failure into ELSBootException.
        String failing = script.replace("j.getString('users')", "j.getString('none')");
        assertThrows(ELSBootException.class, () -> service.getUserIdsByGroovy(failing, data));
    }

    @Test
    void sameScriptIsCompiledOnce() {
        // calls is static in the script's class. A second result of "2" shows the second call
        // reused the class from the first; a new compile would start a fresh class and give "1"
        // again.
        String script = "class C implements com.selbelor.common.api.service.AlertGroovyHandler {\n"
                + "  static int calls\n"
                + "  List<String> transform(com.alibaba.fastjson.JSONObject j) { [String.valueOf(++calls)] }\n"
                + "}";
        assertEquals(Arrays.asList("1"), service.getUserIdsByGroovy(script, new JSONObject()));
        assertEquals(Arrays.asList("2"), service.getUserIdsByGroovy(script, new JSONObject()));
    }

    @Test
    void urlParametersTakeRelationIdForSaleClasses() {
        assertEquals("id=h1", service.buildUrlParam(new PurchaseOrderAlert()));
        assertEquals("id=r7", service.buildUrlParam(new SaleOrderAlert()));
        // A null alert gives an empty string, not null.
        assertEquals("", service.buildUrlParam(null));
        // The template form takes getHeadId for a purchase alert (head9) where the plain form took
        // getId (h1). A sale alert gives r7 in both forms.
        assertEquals("id=head9&templateName=订单&templateNumber=TC1&templateAccount=100000&templateVersion=2",
                service.buildUrlParamTemplate(new PurchaseOrderAlert()));
        assertEquals("id=r7&templateName=订单&templateNumber=TC1&templateAccount=100000&templateVersion=2",
                service.buildUrlParamTemplate(new SaleOrderAlert()));
    }
}
