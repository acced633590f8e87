package com.selbelor.common.system.base.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.system.base.entity.TestOrder;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.account.api.dto.ElsSubAccountDTO;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Business messages of a service on BaseServiceImpl: the sender, the receivers from the supplier module's
 * contacts and the url params go into the message, the base module records it (saveRecord under the KEYS header) and it
 * is published to the input-out-0 destination.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseServiceImplMessageTest {

    private static final String QUEUE = "h15.busMessage.test";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ConnectionFactory rabbit;
    @Autowired
    private TestOrderServiceImpl service;
    @Value("${spring.cloud.stream.bindings.input-out-0.destination:input-out-0}")
    private String destination;

    private RabbitAdmin admin;

    @BeforeEach
    void seed() {
        admin = new RabbitAdmin(rabbit);
        Queue queue = new Queue(QUEUE, false, false, false);
        admin.declareQueue(queue);
        TopicExchange exchange = new TopicExchange(destination);
        admin.declareExchange(exchange);
        admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("#"));
        // contacts of purchaser h15p1 at supplier h15s1: c1 (any business), c2 (h15Order), c3 (inactive), c4 (other business)
        String[][] contacts = {{"h15c1", "1", null}, {"h15c2", "1", "h15Order"}, {"h15c3", "0", null}, {"h15c4", "1", "other"}};
        for (String[] c : contacts) {
            jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, realname, status, deleted) values (?, 'h15s1', ?, ?, ?, 0)",
                    "h15" + c[0], c[0], "name " + c[0], Integer.valueOf(c[1]));
            jdbc.update("insert into stub_supplier_contact (id, els_account, to_els_account, sub_account, business_type) values (?, 'h15p1', 'h15s1', ?, ?)",
                    "h15" + c[0], c[0], c[2]);
        }
        LoginUserContext.setUser(DataLayer.user("h15u0", "h15p1", "h15sub0", "Hal"));
        TenantContext.setTenant("h15p1");
    }

    @AfterEach
    void clean() {
        TenantContext.clear();
        LoginUserContext.clear();
        admin.deleteQueue(QUEUE);
        jdbc.update("delete from stub_acc_sub_account where els_account = 'h15s1'");
        jdbc.update("delete from stub_supplier_contact where els_account = 'h15p1'");
        jdbc.update("delete from stub_message_record where els_account = 'h15p1'");
    }

    @Test
    void sendMsgBuildsRecordsAndPublishesTheMessage() {
        TestOrder order = new TestOrder();
        order.setId("h15o1");
        order.orderNumber = "PO-15";
        JSONObject params = new JSONObject(true);
        params.put("id", "h15o1");
        params.put("mode", "view");
        // (a mutable list: Hessian cannot carry List.of to the supplier module)
        service.sendMsg("h15p1", new ArrayList<>(List.of("h15s1", "h15s2")), order, Map.of("h15s1", params), "h15Order", "submit");

        JSONObject msg = receive();
        assertThat(msg.getString("busAccount")).isEqualTo("h15p1");
        assertThat(msg.getString("businessType")).isEqualTo("h15Order");
        assertThat(msg.getString("operateType")).isEqualTo("submit");
        assertThat(msg.getJSONObject("businessObj").getString("orderNumber")).isEqualTo("PO-15");
        assertThat(msg.getJSONObject("sendObj").getString("subAccount")).isEqualTo("h15sub0");
        // h15s2 has no contacts: no receiver entry
        assertThat(msg.getJSONArray("receiveList")).hasSize(1);
        JSONObject receiver = msg.getJSONArray("receiveList").getJSONObject(0);
        assertThat(receiver.getString("toElsAccount")).isEqualTo("h15s1");
        assertThat(receiver.getString("urlParam")).isEqualTo("id=h15o1&mode=view");
        assertThat(receiver.getJSONArray("toSubAccountList")).containsExactly("h15c1", "h15c2");
    }

    @Test
    void otherShapesOfTheMessage() {
        // named sub-accounts: the receivers are those DTOs, as an array like in the other messages
        ElsSubAccountDTO dto = new ElsSubAccountDTO();
        dto.setElsAccount("h15s1");
        dto.setSubAccount("h15c9");
        service.sendMsgToSubAccount("h15p1", List.of(dto), new TestOrder(), "a=1", "h15Order", "submit");
        JSONObject receiver = receive().getJSONArray("receiveList").getJSONObject(0);
        assertThat(receiver.getString("urlParam")).isEqualTo("a=1");
        assertThat(receiver.get("toSubAccountList")).isInstanceOf(JSONArray.class);
        assertThat(receiver.getJSONArray("toSubAccountList").getJSONObject(0).getString("subAccount")).isEqualTo("h15c9");

        // the business-message form: ids and bean name, the tenant as elsAccount
        service.sendMessage("h15p1", "h15Order", "submit", "h15o1", "testOrderServiceImpl", List.of("h15s1"));
        JSONObject msg = receive();
        assertThat(msg.getString("elsAccount")).isEqualTo("h15p1");
        assertThat(msg.getString("businessId")).isEqualTo("h15o1");
        assertThat(msg.getString("businessBean")).isEqualTo("testOrderServiceImpl");
        assertThat(msg.getJSONArray("toElsAccountList")).containsExactly("h15s1");
    }

    /** the next message on the destination, and its record at the base module */
    private JSONObject receive() {
        Message message = new RabbitTemplate(rabbit).receive(QUEUE, 20000);
        assertThat(message).isNotNull();
        String body = new String(message.getBody(), StandardCharsets.UTF_8);
        String key = (String) message.getMessageProperties().getHeaders().get("KEYS");
        assertThat(jdbc.queryForMap("select els_account, msg_type, msg_body from stub_message_record where id = ?", key))
                .containsEntry("els_account", "h15p1").containsEntry("msg_type", "busMessage").containsEntry("msg_body", body);
        return JSONObject.parseObject(body);
    }
}
