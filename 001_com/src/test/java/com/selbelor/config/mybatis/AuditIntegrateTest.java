/*
 * Runs inserts and updates through MyBatis mappers on tables created per test, then checks the
 * audit columns and the integration side effects. Item carries @BusinessModuleItem, so saving it
 * should fill its ids and send an integrated-data message, which is read from a queue bound to the
 * integratedData exchange. The message is also checked against its row in stub_message_record.
 * Note has no annotation and only covers the audit columns. The tests share the tenant and login
 * contexts, which @AfterEach clears along with the tables.
 */
package com.selbelor.config.mybatis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.selbelor.common.aspect.annotation.BusinessModuleItem;
import com.selbelor.common.system.base.entity.BaseEntity;
import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.common.util.LoginUserContext;
import com.selbelor.support.DataLayer;
import com.tencent.supersonic.StandaloneLauncher;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Update;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DbMetaHandler fills the audit columns on insert and update; an insert or update of a @BusinessModuleItem
 * entity gets its ids in MybatisOfIntegrateInterceptor and its integrated-data message is recorded by the base module
 * (saveRecord, under the message key) and published to the integratedData destination.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AuditIntegrateTest {

    /**
     * The module name "dataModule" is what the message reports as businessType.
     */
    @BusinessModuleItem(module = "dataModule")
    @TableName("purchase_data_item")
    public static class Item extends BaseEntity {
        /**
         * The insert fills this column, and the message carries it as integratedId.
         */
        @TableField("document_item_id")
        public String documentItemId;
        public String name;
    }

    public interface ItemMapper extends ElsBaseMapper<Item> {
        /**
         * A hand-written update still produces the integrated message, carrying the new name, as
         * the "third" check shows.
         */
        @Update("update purchase_data_item set name = #{name} where id = #{id}")
        int rename(Item item);

        /**
         * The fixed name 'taken' means only the id varies; reusing an existing id makes this
         * insert fail on the primary key.
         */
        @Insert("insert into purchase_data_item (id, name) values (#{id}, 'taken')")
        int add(String id);
    }

    @TableName("purchase_data_note")
    public static class Note extends BaseEntity {
        public String name;
    }

    public interface NoteMapper extends ElsBaseMapper<Note> {
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private SqlSessionTemplate sessions;
    @Autowired
    private ConnectionFactory rabbit;

    /**
     * The tables are dropped after every test, so each test's create statement starts from an
     * empty table.
     */
    @AfterEach
    void clean() {
        TenantContext.clear();
        LoginUserContext.clear();
        jdbc.execute("drop table if exists purchase_data_item");
        jdbc.execute("drop table if exists purchase_data_note");
    }

    @Test
    void updateWithoutLoginUserHasNoUpdater() {
        jdbc.execute("create table if not exists purchase_data_note (id varchar(32) primary key, els_account varchar(32),"
                + " name varchar(100), create_by varchar(100), create_by_id varchar(32), create_time datetime,"
                + " update_by varchar(100), update_by_id varchar(32), update_time datetime, is_deleted int default 0)");
        // The row starts with update_by 'datasub1'. The update with no login user clears it to
        // null while still setting update_time.
        jdbc.update("insert into purchase_data_note (id, els_account, name, update_by) values ('datan1', 'datai1', 'first', 'datasub1')");
        Note note = new Note();
        note.setId("datan1");
        note.name = "second";
        assertThat(DataLayer.mapper(sessions, NoteMapper.class).updateById(note)).isEqualTo(1);
        assertThat(jdbc.queryForMap("select name, update_by, update_time from purchase_data_note where id = 'datan1'"))
                .containsEntry("name", "second").containsEntry("update_by", null).extractingByKey("update_time").isNotNull();
    }

    @Test
    void insertAndUpdateAreFilledAndIntegrated() {
        jdbc.execute("create table if not exists purchase_data_item (id varchar(32) primary key, els_account varchar(32),"
                + " document_item_id varchar(32), name varchar(100), create_by varchar(100), create_by_id varchar(32),"
                + " create_time datetime, update_by varchar(100), update_by_id varchar(32), update_time datetime,"
                + " is_deleted int default 0)");
        // The queue is non-durable and bound with '#', so it receives every routing key sent to
        // the topic exchange. It is deleted in the finally block even if an assertion fails.
        RabbitAdmin admin = new RabbitAdmin(rabbit);
        Queue queue = new Queue("data.integratedData.test", false, false, false);
        admin.declareQueue(queue);
        TopicExchange exchange = new TopicExchange("integratedData");
        admin.declareExchange(exchange);
        admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("#"));
        RabbitTemplate template = new RabbitTemplate(rabbit);
        try {
            ItemMapper mapper = DataLayer.mapper(sessions, ItemMapper.class);
            // Sub-account datasub1 becomes create_by and update_by, and id datau1 becomes
            // create_by_id.
            LoginUserContext.setUser(DataLayer.user("datau1", "datai1", "datasub1", "Ivy"));
            TenantContext.setTenant("datai1");

            Item item = new Item();
            item.setElsAccount("datai1");
            item.name = "first";
            mapper.insert(item);
            assertThat(item.getId()).isNotBlank();
            // Both the id and documentItemId are set on the entity object itself, so the test can
            // compare them with the row and the message.
            assertThat(item.documentItemId).isNotBlank();
            Map<String, Object> row = jdbc.queryForMap("select * from purchase_data_item where id = ?", item.getId());
            assertThat(row).containsEntry("document_item_id", item.documentItemId).containsEntry("create_by", "datasub1")
                    .containsEntry("create_by_id", "datau1").containsEntry("update_by", "datasub1");
            // On insert, the creation and update times are the same value.
            assertThat(row.get("create_time")).isNotNull().isEqualTo(row.get("update_time"));
            message(template, queue, item, "first");

            LoginUserContext.setUser(DataLayer.user("datau2", "datai1", "datasub2", "Ian"));
            Item change = new Item();
            change.setId(item.getId());
            change.name = "second";
            // A second user updates the row, so only the updater columns change, to
            // datasub2/datau2.
            mapper.updateById(change);
            assertThat(jdbc.queryForMap("select update_by, update_by_id from purchase_data_item where id = ?", item.getId()))
                    .containsEntry("update_by", "datasub2").containsEntry("update_by_id", "datau2");

            item.name = "third";
            assertThat(mapper.rename(item)).isEqualTo(1);
            message(template, queue, item, "third");
        } finally {
            admin.deleteQueue(queue.getName());
        }
    }

    @Test
    void aFailedInsertRunsOnce() {
        // This table has no audit columns and already holds id datax1, so the insert below must
        // fail with a duplicate key.
        jdbc.execute("create table purchase_data_item (id varchar(32) primary key, els_account varchar(32), name varchar(100))");
        jdbc.update("insert into purchase_data_item (id, els_account) values ('datax1', 'datai1')");
        // MyISAM does not roll back, so a row written by the trigger stays even though the insert
        // that fired it fails.
        jdbc.execute("create table purchase_data_runs (n int) engine = MyISAM");
        // The trigger fires before the key check, so each attempt at the insert leaves exactly one
        // row in purchase_data_runs.
        jdbc.execute("create trigger purchase_data_item_runs before insert on purchase_data_item for each row"
                + " insert into purchase_data_runs values (1)");
        try {
            TenantContext.setTenant("datai1");
            assertThatThrownBy(() -> DataLayer.mapper(sessions, ItemMapper.class).add("datax1"))
                    .isInstanceOf(DuplicateKeyException.class);
            // One row means the failing insert was executed exactly once, not repeated after the
            // error.
            assertThat(jdbc.queryForObject("select count(*) from purchase_data_runs", Integer.class)).isEqualTo(1);
        } finally {
            jdbc.execute("drop table purchase_data_runs");
        }
    }

    /** the integrated-data message of the item on the destination, and its record at the base module */
    private void message(RabbitTemplate template, Queue queue, Item item, String name) {
        // This waits up to 20 seconds for the message; a null result means nothing was sent in
        // time.
        Message message = template.receive(queue.getName(), 20000);
        assertThat(message).isNotNull();
        JSONObject data = JSONObject.parseObject(new String(message.getBody(), StandardCharsets.UTF_8));
        assertThat(data.getString("dataType")).isEqualTo("integrateData");
        JSONObject body = data.getJSONObject("data");
        assertThat(body.getString("integratedId")).isEqualTo(item.documentItemId);
        assertThat(body.getString("businessId")).isEqualTo(item.getId());
        assertThat(body.getString("businessType")).isEqualTo("dataModule");
        assertThat(body.getJSONObject("jsonData").getString("name")).isEqualTo(name);
        // the base stand-in keeps the record in its table (its getMsgStatusById cannot read it back yet)
        String key = (String) message.getMessageProperties().getHeaders().get("KEYS");
        // The KEYS header is the id of the record row, whose msg_body must equal the sent message
        // byte for byte once decoded as UTF-8.
        assertThat(jdbc.queryForMap("select els_account, msg_type, msg_body from stub_message_record where id = ?", key))
                .containsEntry("els_account", "datai1").containsEntry("msg_type", "integrateMessage")
                .containsEntry("msg_body", new String(message.getBody(), StandardCharsets.UTF_8));
        // The record is deleted once checked, so rows from one run do not build up in the shared
        // table.
        jdbc.update("delete from stub_message_record where id = ?", key);
    }
}
