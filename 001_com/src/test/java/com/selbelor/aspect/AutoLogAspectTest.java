/*
 * Checks the @AutoLog aspect end to end against a Rabbit broker. The test binds a private queue to
 * the log exchange, sets a login user and tenant on the thread, calls the annotated service method
 * directly, and reads back the JSON record. Those thread values become the record's account and
 * user fields. The DTO's @BusinessNumber and id fields become its business keys, and the method's
 * argument and result become its request and response params.
 */
package com.selbelor.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.AutoLog;
import com.selbelor.common.aspect.annotation.BusinessModule;
import com.selbelor.common.aspect.annotation.BusinessNumber;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Service;

/**
 * An @AutoLog method of a business service (supplied here) returns its result, and its operation log goes
 * through MqUtil and the Rabbit binder to the log destination (exchange els-log). The call is made outside a web
 * request, as from a scheduled or queued job.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AutoLogAspectTest {

    @Autowired
    private OrderService orderService;

    @Test
    void autoLogMethodReturnsItsResultAndOneLogRecordReachesRabbit() {
        // Needs a broker reachable on the local host's standard AMQP port; the same connection
        // serves declaring, receiving and closing.
        CachingConnectionFactory connections = new CachingConnectionFactory("127.0.0.1", 5672);
        try {
            RabbitAdmin admin = new RabbitAdmin(connections);
            TopicExchange exchange = new TopicExchange("els-log");
            // A nanoTime suffix keeps the name unique per run. Being exclusive and non-durable,
            // the queue belongs to this connection and vanishes when it closes.
            Queue queue = new Queue("aspect.autolog." + System.nanoTime(), false, true, false);
            admin.declareExchange(exchange);
            admin.declareQueue(queue);
            // On a topic exchange the key # matches every routing key, so the queue gets the log
            // whatever key the sender uses.
            admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("#"));
            LoginUserContext.setUser(DataLayer.user(null, null, "aspect-buyer", "采购员"));
            TenantContext.setTenant("aspect-log");
            OrderDTO order = new OrderDTO();
            order.id = "aspect-o-1";
            order.orderNo = "PO-1";

            Result<OrderDTO> result = orderService.editOrder(order);

            assertThat(result.getResult()).isSameAs(order);
            RabbitTemplate rabbit = new RabbitTemplate(connections);
            // receive waits up to ten seconds and returns null if nothing came, which the next
            // assertion turns into a failure.
            Message message = rabbit.receive(queue.getName(), 10000);
            assertThat(message).isNotNull();
            assertThat(message.getMessageProperties().getHeaders()).containsKey("KEYS");
            JSONObject log = JSONObject.parseObject(new String(message.getBody(), StandardCharsets.UTF_8));
            assertThat(log.getString("elsAccount")).isEqualTo("aspect-log");
            assertThat(log.getString("userid")).isEqualTo("aspect-buyer");
            assertThat(log.getString("username")).isEqualTo("采购员");
            assertThat(log.getString("busModule")).isEqualTo("aspectOrder");
            assertThat(log.getString("operateName")).isEqualTo("编辑");
            assertThat(log.getIntValue("operateType")).isEqualTo(3);
            // Request params are keyed by the parameter's name, here order.
            assertThat(log.getJSONObject("requestParam").getJSONObject("order").getString("orderNo")).isEqualTo("PO-1");
            assertThat(log.getJSONObject("responseParam").getJSONObject("result").getString("id")).isEqualTo("aspect-o-1");
            assertThat(log.getString("businessNumber")).isEqualTo("PO-1");
            assertThat(log.getString("businessId")).isEqualTo("aspect-o-1");
            // A short second wait that finds nothing shows that a single call produces exactly one
            // record.
            assertThat(rabbit.receive(queue.getName(), 500)).isNull();
            // a list argument: the business numbers of its elements
            orderService.editOrders(List.of(order));
            assertThat(JSONObject.parseObject(new String(rabbit.receive(queue.getName(), 10000).getBody(), StandardCharsets.UTF_8)).getString("businessNumber")).isEqualTo("PO-1");
        } finally {
            LoginUserContext.clear();
            TenantContext.clear();
            // Closing the connection also drops the exclusive queue declared on it.
            connections.destroy();
        }
    }

    /**
     * orderNo carries the business number, while id, which is not annotated, ends up as businessId
     * in the record.
     */
    public static class OrderDTO {
        public String id;
        @BusinessNumber
        public String orderNo;
    }

    @Service
    @BusinessModule(module = "aspectOrder")
    public static class OrderService {
        /**
         * The test expects operateName 编辑, the text after the hyphen of this value.
         */
        @AutoLog("采购订单-编辑")
        public Result<OrderDTO> editOrder(OrderDTO order) {
            return Result.ok(order);
        }

        @AutoLog("采购订单-编辑")
        public Result<List<OrderDTO>> editOrders(List<OrderDTO> orders) {
            return Result.ok(orders);
        }
    }
}
