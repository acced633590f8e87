/*
 * Runs the two mapping utilities, InterfaceConvertUtils and FieldConvertUtil, over one source
 * order and one mapping tree, and checks that both build the same target. A node names a target
 * key and reads its value from the source by key, by a $. path, or through [parent] or [root]. It
 * may then apply a prefix and suffix, a dictionary, a named converter or a condition. Object and
 * list nodes recurse into their children. Stored trees are fetched by account and business code.
 * Tests that read the login's account set it with login(), and it is cleared after each test.
 */
package com.selbelor.common.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.api.dto.ElsInterfaceConvertConfigDTO;
import com.selbelor.modules.base.api.dto.ConnectorFieldMappingDTO;
import com.selbelor.modules.third.base.util.FieldConvertUtil;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A mapping tree turns a source JSON into the target shape, calling local converters by name and the others
 * through InterfaceConverterRpcService (a converter of the stand-in provider).
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InterfaceConvertUtilsTest {

    /**
     * The second item, material M200_B with qty 2 and price 4, is the one the mapped assertions
     * inspect: material M200 and amount 8.0.
     */
    private static final String SOURCE = "{\"orderNo\":\"PO-2026-001\",\"orderDate\":\"2026-12-01\",\"status\":\"1\",\"level\":2,\"file\":\"/att/x/photo.jpg\","
            + "\"supplier\":{\"code\":\"S1\",\"name\":\"acme\"},"
            + "\"items\":[{\"material\":\"M100_A\",\"qty\":3,\"price\":2.5},{\"material\":\"M200_B\",\"qty\":2,\"price\":4}]}";

    /** the same tree for both utilities; FieldConvertUtil names its node keys nodeKey/nodeType/nodeParent */
    private static final String TREE = "{\"parent\":\"[root]\",\"type\":\"object\",\"children\":["
            + "{\"type\":\"const\",\"nodeName\":\"source\",\"nodeValue\":\"SRM\"},"
            + "{\"nodeName\":\"order_no\",\"nodeValue\":\"orderNo\",\"prefix\":\"EXT-\",\"suffix\":\"#\"},"
            + "{\"nodeName\":\"status\",\"nodeValue\":\"status\",\"dict\":\"1:open;2:closed\"},"
            + "{\"nodeName\":\"other_status\",\"nodeValue\":\"status\",\"dict\":\"7:seven;unknown\"},"
            + "{\"nodeName\":\"level\",\"nodeValue\":\"level\",\"dict\":\"1:low,2:high\"},"
            + "{\"nodeName\":\"file\",\"nodeValue\":\"file\",\"converter\":\"fileTypeConverter\"},"
            + "{\"nodeName\":\"order_date\",\"nodeValue\":\"orderDate\",\"converter\":\"dateFormatConverter(yyyyMMdd)\"},"
            + "{\"nodeName\":\"year\",\"nodeValue\":\"orderNo\",\"converter\":\"splitConverter(-,1)\"},"
            + "{\"nodeName\":\"first_qty\",\"nodeValue\":\"$.items[0].qty\"},"
            + "{\"nodeName\":\"fallback\",\"nodeValue\":\"missing|FIXED\"},"
            + "{\"nodeName\":\"vendor\",\"type\":\"object\",\"nodeValue\":\"supplier\",\"children\":["
            + "  {\"nodeName\":\"code\",\"nodeValue\":\"code\"},"
            + "  {\"nodeName\":\"name\",\"nodeValue\":\"name\",\"converter\":\"upperCaseConverter\"},"
            + "  {\"nodeName\":\"order\",\"nodeValue\":\"[parent].orderNo\"}]},"
            + "{\"nodeName\":\"lines\",\"type\":\"list\",\"nodeValue\":\"items\",\"children\":[{\"type\":\"object\",\"children\":["
            + "  {\"nodeName\":\"material\",\"nodeValue\":\"material\",\"converter\":\"subStringConverter(0,_)\"},"
            + "  {\"nodeName\":\"amount\",\"nodeValue\":\"qty\",\"converter\":\"expressionConverter(${qty}*${price})\"},"
            + "  {\"nodeName\":\"order\",\"nodeValue\":\"[root].orderNo\"}]}]},"
            + "{\"nodeName\":\"note\",\"type\":\"variable\",\"nodeValue\":\"${orderNo} by ${user_account}\"},"
            + "{\"nodeName\":\"expr\",\"type\":\"expr\",\"nodeValue\":\"['orderNo'] + '/' + ['status']\"},"
            + "{\"nodeName\":\"kept\",\"type\":\"const\",\"nodeValue\":\"yes\",\"condExpr\":\"'${status}' == '1'\"},"
            + "{\"nodeName\":\"dropped\",\"type\":\"const\",\"nodeValue\":\"no\",\"condExpr\":\"'${status}' == '2'\"}]}";

    @Autowired
    private InterfaceConvertUtils interfaceConvertUtils;

    @Autowired
    private FieldConvertUtil fieldConvertUtil;

    @AfterEach
    void clearUser() {
        // Clears the login so one test's user cannot leak into another test's variable nodes.
        LoginUserContext.clear();
    }

    private static void login() {
        // Account 100000 with sub-account 1001; each utility fills ${user_account} from a
        // different one of these.
        LoginUserContext.setUser(DataLayer.user(null, "100000", "1001", "tester"));
    }

    /**
     * Holds the expectations both utilities share; order_no, expr and note are checked per
     * utility.
     */
    private static void assertMapped(JSONObject target) {
        assertThat(target.getString("source")).isEqualTo("SRM");
        assertThat(target.getString("status")).isEqualTo("open");
        assertThat(target.getString("other_status")).isEqualTo("unknown");
        assertThat(target.getString("level")).isEqualTo("high");
        // fileTypeConverter keeps only the file name after the last directory, behind http:.
        assertThat(target.getString("file")).isEqualTo("http:photo.jpg");
        assertThat(target.getString("order_date")).isEqualTo("20261201");
        assertThat(target.getString("year")).isEqualTo("2026");
        assertThat(target.getIntValue("first_qty")).isEqualTo(3);
        assertThat(target.getString("fallback")).isEqualTo("FIXED");
        // code and name are read relative to supplier, while [parent].orderNo reaches back up to
        // the order.
        assertThat(target.getJSONObject("vendor")).containsEntry("code", "S1").containsEntry("name", "ACME").containsEntry("order", "PO-2026-001");
        assertThat(target.getJSONArray("lines")).hasSize(2);
        JSONObject line = target.getJSONArray("lines").getJSONObject(1);
        // subStringConverter(0,_) keeps the text before the underscore, expressionConverter
        // multiplies the same item's qty and price (2*4), and [root] reaches the top-level orderNo
        // from inside a list item.
        assertThat(line.getString("material")).isEqualTo("M200");
        assertThat(line.getDoubleValue("amount")).isEqualTo(8.0);
        assertThat(line.getString("order")).isEqualTo("PO-2026-001");
        assertThat(target.getString("kept")).isEqualTo("yes");
        // A false condition leaves the key out altogether rather than setting it to null.
        assertThat(target).doesNotContainKey("dropped");
    }

    @Test
    void interfaceConvertUtilsMapsTheTree() {
        login();
        ElsInterfaceConvertConfigDTO config = JSON.parseObject(TREE, ElsInterfaceConvertConfigDTO.class);
        // false keeps node names as written; the last argument is table data, which this tree does
        // not use.
        JSONObject target = (JSONObject) interfaceConvertUtils.convertJson(config, JSON.parseObject(SOURCE), false, null);
        assertMapped(target);
        assertThat(target.getString("order_no")).isEqualTo("EXT-PO-2026-001#");
        assertThat(target.getString("expr")).isEqualTo("PO-2026-001/1");
        // ${orderNo} comes from the source and ${user_account} from the login, which here gives
        // the sub-account 1001.
        assertThat(target.getString("note")).isEqualTo("PO-2026-001 by 1001");
        // a text source gives text back; camel-case node names on request
        String text = (String) interfaceConvertUtils.convertJson(config, SOURCE, true, null);
        assertThat(JSON.parseObject(text)).containsKey("orderNo").containsKey("firstQty");
        // a stored tree of the base stand-in (seed: 200001's orderConvert)
        assertThat((JSONObject) interfaceConvertUtils.convertJson("200001", "orderConvert", JSON.parseObject("{\"orderNumber\":\"PO-1\"}"), null)).containsEntry("po", "PO-1");
    }

    @Test
    void subStringConverterTakesTextMarkers() {
        // an end marker that is not there: to the end
        assertThat(interfaceConvertUtils.callConverter("ab-cd_ef", null, "subStringConverter(-,#)")).isEqualTo("cd_ef");
        // a start marker of two characters: after the whole marker
        assertThat(interfaceConvertUtils.callConverter("ab--cd_ef", null, "subStringConverter(--,_)")).isEqualTo("cd");
    }

    @Test
    void definitePathsReachNestedObjectsAndArrays() {
        String tree = "{\"parent\":\"[root]\",\"type\":\"object\",\"children\":["
                + "{\"nodeName\":\"vendor\",\"type\":\"object\",\"nodeValue\":\"$.supplier\",\"children\":[{\"nodeName\":\"code\",\"nodeValue\":\"code\"}]},"
                + "{\"nodeName\":\"lines\",\"type\":\"list\",\"nodeValue\":\"$.items\",\"children\":[{\"type\":\"object\",\"children\":["
                + "  {\"nodeName\":\"material\",\"nodeValue\":\"material\"},"
                + "  {\"nodeName\":\"vendor\",\"type\":\"object\",\"nodeValue\":\"[root].supplier\",\"children\":[{\"nodeName\":\"name\",\"nodeValue\":\"name\"}]}]}]}]}";
        JSONObject target = (JSONObject) interfaceConvertUtils.convertJson(JSON.parseObject(tree, ElsInterfaceConvertConfigDTO.class), JSON.parseObject(SOURCE), false, null);
        assertThat(target.getJSONObject("vendor")).containsEntry("code", "S1");
        assertThat(target.getJSONArray("lines")).hasSize(2);
        assertThat(target.getJSONArray("lines").getJSONObject(1)).containsEntry("material", "M200_B");
        assertThat(target.getJSONArray("lines").getJSONObject(1).getJSONObject("vendor")).containsEntry("name", "acme");
    }

    @Test
    void interfaceConvertUtilsTakesNewlineDictsEmptyConstsAndTableData() {
        String tree = "{\"parent\":\"[root]\",\"type\":\"object\",\"children\":["
                + "{\"nodeName\":\"status\",\"nodeValue\":\"status\",\"dict\":\"1:open\\n2:closed\"},"
                + "{\"nodeName\":\"blank\",\"type\":\"const\"},"
                + "{\"nodeName\":\"buyer\",\"type\":\"variable\",\"nodeValue\":\"buyerName\",\"nodeValueType\":\"tableData\"}]}";
        // The last argument supplies the table data read by the buyer node.
        JSONObject target = (JSONObject) interfaceConvertUtils.convertJson(JSON.parseObject(tree, ElsInterfaceConvertConfigDTO.class), JSON.parseObject(SOURCE), false,
                JSON.parseObject("{\"buyerName\":\"Li\"}"));
        assertThat(target.getString("status")).isEqualTo("open");
        // The key is present with a null value, not absent.
        assertThat(target).containsEntry("blank", null);
        assertThat(target.getString("buyer")).isEqualTo("Li");
    }

    @Test
    void queryParamMapsACustomPayload() {
        // getQueryParam picks the stored tree by the query's elsAccount and businessCode and
        // returns the converted payload as text under body.
        JSONObject query = new JSONObject();
        query.put("elsAccount", "200001");
        query.put("businessCode", "orderConvert");
        // a payload given as text, no separate convert payload
        JSONObject obj = interfaceConvertUtils.getQueryParam(query, "{\"orderNumber\":\"PO-1\"}", null, null);
        assertThat(JSON.parseObject(obj.getString("body"))).containsEntry("po", "PO-1");
    }

    @Test
    void fieldConvertUtilMapsTheTree() {
        login();
        // FieldConvertUtil expects nodeParent, nodeType and nodeKey, so the shared tree is renamed
        // by text replacement. Because the quotes are part of each pattern, a longer key such as
        // nodeValueType would not be touched.
        String tree = TREE.replace("\"parent\"", "\"nodeParent\"").replace("\"type\"", "\"nodeType\"").replace("\"nodeName\"", "\"nodeKey\"");
        ConnectorFieldMappingDTO mapping = JSON.parseObject(tree, ConnectorFieldMappingDTO.class);
        JSONObject target = (JSONObject) fieldConvertUtil.convertJson(mapping, JSON.parseObject(SOURCE), false, null);
        assertMapped(target);
        // here user_account is the tenant (its sub-account is user_subAccount)
        assertThat(target.getString("note")).isEqualTo("PO-2026-001 by 100000");
        // The stored pushOrder tree of account 200001 maps orderNumber to EBELN.
        assertThat((JSONObject) fieldConvertUtil.convertJson("200001", "pushOrder", JSON.parseObject("{\"orderNumber\":\"PO-1\"}"), null)).containsEntry("EBELN", "PO-1");
    }

    @Test
    void fieldConvertUtilTakesPathsNewlineDictsEmptyConstsAndTableData() {
        String tree = "{\"nodeParent\":\"[root]\",\"nodeType\":\"object\",\"children\":["
                + "{\"nodeKey\":\"vendor\",\"nodeType\":\"object\",\"nodeValue\":\"$.supplier\",\"children\":[{\"nodeKey\":\"code\",\"nodeValue\":\"code\"}]},"
                + "{\"nodeKey\":\"lines\",\"nodeType\":\"list\",\"nodeValue\":\"$.items\",\"children\":[{\"nodeType\":\"object\",\"children\":[{\"nodeKey\":\"material\",\"nodeValue\":\"material\"}]}]},"
                + "{\"nodeKey\":\"status\",\"nodeValue\":\"status\",\"dict\":\"1:open\\n2:closed\"},"
                + "{\"nodeKey\":\"blank\",\"nodeType\":\"const\"},"
                + "{\"nodeKey\":\"buyer\",\"nodeType\":\"variable\",\"nodeValue\":\"buyerName\",\"nodeValueType\":\"tableData\"}]}";
        JSONObject target = (JSONObject) fieldConvertUtil.convertJson(JSON.parseObject(tree, ConnectorFieldMappingDTO.class), JSON.parseObject(SOURCE), false,
                JSON.parseObject("{\"buyerName\":\"Li\"}"));
        // object and list nodes read by a $. path
        assertThat(target.getJSONObject("vendor")).containsEntry("code", "S1");
        assertThat(target.getJSONArray("lines").getJSONObject(1)).containsEntry("material", "M200_B");
        // dictionary lines separated by a bare newline
        assertThat(target.getString("status")).isEqualTo("open");
        // a constant node without a value
        assertThat(target).containsEntry("blank", null);
        // tableData keys are read as properties
        assertThat(target.getString("buyer")).isEqualTo("Li");
    }
}
