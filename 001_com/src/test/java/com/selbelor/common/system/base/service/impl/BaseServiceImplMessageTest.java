/*
 * Checks that the message methods of a service on BaseServiceImpl publish one JSON message to the
 * input-out-0 binding destination and record it in stub_message_record. seed() declares a queue
 * bound to that topic exchange and inserts four supplier contacts for purchaser svcp1. It also
 * sets login user svcu0 and tenant svcp1. receive() takes the next queued message and checks its
 * record through the KEYS header, so each send is paired with the receive that follows it. clean()
 * deletes the queue, the seeded rows and the contexts.
 */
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

    /**
     * Test queue; it is declared non-durable in seed() and deleted in clean(), so its messages do
     * not outlive a test.
     */
    private static final String QUEUE = "svc.busMessage.test";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ConnectionFactory rabbit;
    @Autowired
    private TestOrderServiceImpl service;
    /**
     * The exchange name comes from the stream binding setting, and is "input-out-0" when that
     * setting is absent.
     */
    @Value("${spring.cloud.stream.bindings.input-out-0.destination:input-out-0}")
    private String destination;

    private RabbitAdmin admin;

    @BeforeEach
    void seed() {
        admin = new RabbitAdmin(rabbit);
        // Not durable, not exclusive, not auto-deleted; clean() removes it explicitly.
        Queue queue = new Queue(QUEUE, false, false, false);
        admin.declareQueue(queue);
        TopicExchange exchange = new TopicExchange(destination);
        admin.declareExchange(exchange);
        // "#" matches any routing key on a topic exchange, so every message published there
        // reaches the test queue.
        admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("#"));
        // contacts of purchaser svcp1 at supplier svcs1: c1 (any business), c2 (svcOrder), c3 (inactive), c4 (other business)
        String[][] contacts = {{"svcc1", "1", null}, {"svcc2", "1", "svcOrder"}, {"svcc3", "0", null}, {"svcc4", "1", "other"}};
        // Each contact becomes a sub-account of supplier svcs1 whose status is the second column,
        // plus a contact row linking svcp1 to it with the third column as business type; both ids
        // get a "svc" prefix.
        for (String[] c : contacts) {
            jdbc.update("insert into stub_acc_sub_account (id, els_account, sub_account, realname, status, deleted) values (?, 'svcs1', ?, ?, ?, 0)",
                    "svc" + c[0], c[0], "name " + c[0], Integer.valueOf(c[1]));
            jdbc.update("insert into stub_supplier_contact (id, els_account, to_els_account, sub_account, business_type) values (?, 'svcp1', 'svcs1', ?, ?)",
                    "svc" + c[0], c[0], c[2]);
        }
        // This user's sub-account svcsub0 is what the message carries as sendObj.subAccount.
        LoginUserContext.setUser(DataLayer.user("svcu0", "svcp1", "svcsub0", "Hal"));
        TenantContext.setTenant("svcp1");
    }

    @AfterEach
    void clean() {
        TenantContext.clear();
        LoginUserContext.clear();
        admin.deleteQueue(QUEUE);
        jdbc.update("delete from stub_acc_sub_account where els_account = 'svcs1'");
        jdbc.update("delete from stub_supplier_contact where els_account = 'svcp1'");
        // Records are deleted by account svcp1, the els_account that receive() expects on them.
        jdbc.update("delete from stub_message_record where els_account = 'svcp1'");
    }

    @Test
    void sendMsgBuildsRecordsAndPublishesTheMessage() {
        TestOrder order = new TestOrder();
        order.setId("svco1");
        order.orderNumber = "PO-15";
        // JSONObject(true) keeps insertion order, which makes urlParam come out as
        // "id=svco1&mode=view".
        JSONObject params = new JSONObject(true);
        params.put("id", "svco1");
        params.put("mode", "view");
        // (a mutable list: Hessian cannot carry List.of to the supplier module)
        service.sendMsg("svcp1", new ArrayList<>(List.of("svcs1", "svcs2")), order, Map.of("svcs1", params), "svcOrder", "submit");

        JSONObject msg = receive();
        assertThat(msg.getString("busAccount")).isEqualTo("svcp1");
        assertThat(msg.getString("businessType")).isEqualTo("svcOrder");
        assertThat(msg.getString("operateType")).isEqualTo("submit");
        assertThat(msg.getJSONObject("businessObj").getString("orderNumber")).isEqualTo("PO-15");
        assertThat(msg.getJSONObject("sendObj").getString("subAccount")).isEqualTo("svcsub0");
        // svcs2 has no contacts: no receiver entry
        assertThat(msg.getJSONArray("receiveList")).hasSize(1);
        JSONObject receiver = msg.getJSONArray("receiveList").getJSONObject(0);
        assertThat(receiver.getString("toElsAccount")).isEqualTo("svcs1");
        assertThat(receiver.getString("urlParam")).isEqualTo("id=svco1&mode=view");
        // Worked: svcc3 is inactive (status 0) and svcc4 serves business "other". So for svcOrder
        // only svcc1 (no type) and svcc2 (svcOrder) are receivers.
        assertThat(receiver.getJSONArray("toSubAccountList")).containsExactly("svcc1", "svcc2");
    }

    @Test
    void otherShapesOfTheMessage() {
        // named sub-accounts: the receivers are those DTOs, as an array like in the other messages
        ElsSubAccountDTO dto = new ElsSubAccountDTO();
        // Each DTO names the supplier account and the sub-account to receive the message.
        dto.setElsAccount("svcs1");
        dto.setSubAccount("svcc9");
        // The url parameters are given as a ready string and reach urlParam unchanged.
        service.sendMsgToSubAccount("svcp1", List.of(dto), new TestOrder(), "a=1", "svcOrder", "submit");
        JSONObject receiver = receive().getJSONArray("receiveList").getJSONObject(0);
        assertThat(receiver.getString("urlParam")).isEqualTo("a=1");
        // Here the receivers stay DTO objects inside toSubAccountList, unlike sendMsg, which lists
        // sub-account strings.
        assertThat(receiver.get("toSubAccountList")).isInstanceOf(JSONArray.class);
        assertThat(receiver.getJSONArray("toSubAccountList").getJSONObject(0).getString("subAccount")).isEqualTo("svcc9");

        // the business-message form: ids and bean name, the tenant as elsAccount
        service.sendMessage("svcp1", "svcOrder", "submit", "svco1", "testOrderServiceImpl", List.of("svcs1"));
        JSONObject msg = receive();
        assertThat(msg.getString("elsAccount")).isEqualTo("svcp1");
        assertThat(msg.getString("businessId")).isEqualTo("svco1");
        assertThat(msg.getString("businessBean")).isEqualTo("testOrderServiceImpl");
        assertThat(msg.getJSONArray("toElsAccountList")).containsExactly("svcs1");
    }

    /** the next message on the destination, and its record at the base module */
    private JSONObject receive() {
        // A RabbitTemplate on the injected factory waits up to 20000 ms and returns null on
        // timeout, which the next assertion turns into a failure.
        Message message = new RabbitTemplate(rabbit).receive(QUEUE, 20000);
        assertThat(message).isNotNull();
        String body = new String(message.getBody(), StandardCharsets.UTF_8);
        // The KEYS header carries the id under which the message was recorded.
        String key = (String) message.getMessageProperties().getHeaders().get("KEYS");
        // msg_body must equal the body as published, decoded as UTF-8, so the record and the
        // message hold the same serialized text.
        assertThat(jdbc.queryForMap("select els_account, msg_type, msg_body from stub_message_record where id = ?", key))
                .containsEntry("els_account", "svcp1").containsEntry("msg_type", "busMessage").containsEntry("msg_body", body);
        return JSONObject.parseObject(body);
    }
}
