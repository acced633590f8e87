/*
 * Exercises TableInfoService's schema queries on a table created before each test and dropped
 * after it. It also covers the Redis hash under TableEntityBuilder.KEY, which holds one JSON field
 * list per table. The cache test registers a template bean and starts a listener container, both
 * taken from TableEntityRedisConfig, then builds the table's entry directly. It then alters a
 * column and publishes the table list on tableEntityRefresh, polling until the new length appears.
 * The bean and the container are torn down in finally because the application context is shared
 * between tests.
 */
package com.selbelor.modules.db;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selbelor.api.dto.TableFieldDto;
import com.selbelor.api.dto.TableIndexDto;
import com.selbelor.api.dto.TableInfoDto;
import com.selbelor.modules.db.service.TableInfoService;
import com.tencent.supersonic.StandaloneLauncher;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * TableInfoService on the schema, and the column-length cache written by TableEntityBuilder (the Redis hash
 * srm:length:table), rebuilt by a message on the channel tableEntityRefresh. The launcher keeps TableEntityRedisConfig
 * out of its scan, so the test gives the program that configuration's template and listener container.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TableEntityBuilderTest {

    private static final String TABLE = "els_data_length";

    @Autowired
    private TableInfoService tableInfoService;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private RedisConnectionFactory connectionFactory;
    @Autowired
    private ConfigurableApplicationContext context;

    @BeforeEach
    void table() {
        // title varchar(40) gives a measurable length; text and decimal columns are cached as -1,
        // as the cache test shows.
        tableInfoService.runModifyColumnSql("create table if not exists " + TABLE
                + " (id varchar(32) primary key, title varchar(40), remark text, amount decimal(10, 2))");
    }

    @AfterEach
    void clean() {
        tableInfoService.runModifyColumnSql("drop table if exists " + TABLE);
        // Removes only this table's field from the hash, leaving the cached lengths of other
        // tables in place.
        redis.opsForHash().delete(TableEntityBuilder.KEY, TABLE);
    }

    @Test
    void tablesColumnsIndexesAndColumnChange() {
        // The fragment data_len is matched inside names, and only els_data_length matches it.
        assertThat(tableInfoService.queryTableInfo("data_len")).extracting(TableInfoDto::getTableName).containsExactly(TABLE);
        assertThat(tableInfoService.queryTableInfo()).extracting(TableInfoDto::getTableName).contains(TABLE);
        // Page 1 of size 10 with the same fragment holds just this one table.
        assertThat(tableInfoService.queryTableInfo(1, 10, "data_len").getList()).hasSize(1);
        assertThat(tableInfoService.queryTable(TABLE).getTableName()).isEqualTo(TABLE);
        assertThat(tableInfoService.queryTableColumns(TABLE)).extracting(TableFieldDto::getColumnName)
                .containsExactly("id", "title", "remark", "amount");
        // The only index is the primary key on id, reported under the key name PRIMARY.
        assertThat(tableInfoService.showTableIndex(TABLE)).extracting(TableIndexDto::getKeyName, TableIndexDto::getColumnName)
                .containsExactly(org.assertj.core.groups.Tuple.tuple("PRIMARY", "id"));

        // After title is widened from 40 to 60, the reported maximum length is the string "60".
        tableInfoService.runModifyColumnSql("alter table " + TABLE + " modify title varchar(60)");
        assertThat(tableInfoService.queryTableField(TABLE, "title")).extracting(TableFieldDto::getCharacterMaximumLength)
                .containsExactly("60");
    }

    @Test
    void lengthCacheBuiltAndRefreshedByMessage() throws Exception {
        // the configuration's template, by the name the builder looks up, for this test only: the context is shared
        RedisTemplate<String, Object> template = new TableEntityRedisConfig().tableEntityRedisTemplate(connectionFactory);
        // These objects are created outside the container, so their initialisation is called by
        // hand before use.
        template.afterPropertiesSet();
        context.getBeanFactory().registerSingleton("tableEntityRedisTemplate", template);
        RedisMessageListenerContainer container = new TableEntityRedisConfig().container(connectionFactory);
        container.afterPropertiesSet();
        // Started so that it subscribes before the refresh message is published below.
        container.start();
        try {
            // Builds this one table's entry directly; the assertions right after expect it to be
            // in Redis already.
            TableEntityBuilder.buildTableEntity(List.of(TABLE), null);
            // varchar(40) is cached as 40; text and decimal, which have no character length, as
            // -1.
            assertThat(lengths()).containsEntry("title", 40).containsEntry("remark", -1).containsEntry("amount", -1);

            tableInfoService.runModifyColumnSql("alter table " + TABLE + " modify title varchar(70)");
            // The message body is the JSON array of table names, the same list the direct build
            // was given.
            redis.convertAndSend("tableEntityRefresh", JSON.toJSONString(List.of(TABLE)));
            // The refresh runs on the listener's thread, so the test polls up to 50 times at 200
            // ms, about 10 seconds, until title reads 70.
            for (int i = 0; i < 50 && !Integer.valueOf(70).equals(lengths().get("title")); i++) {
                Thread.sleep(200);
            }
            assertThat(lengths()).containsEntry("title", 70);
        } finally {
            // Stopping the container and removing the singleton keeps other tests in the shared
            // context from seeing this test's bean.
            container.destroy();
            ((DefaultListableBeanFactory) context.getBeanFactory()).destroySingleton("tableEntityRedisTemplate");
        }
    }

    /** column -> length in the cache, for the test table */
    private Map<String, Object> lengths() {
        // The hash field is a JSON array of field objects; the first must carry a positive
        // annotationFieldLength taken from the entity's @SrmLength.
        JSONArray fields = JSON.parseArray((String) redis.opsForHash().get(TableEntityBuilder.KEY, TABLE));
        assertThat(fields.getJSONObject(0).getIntValue("annotationFieldLength")).isPositive();
        // Keyed by tableFieldName; Collectors.toMap would throw if a column name appeared twice.
        return fields.stream().map(f -> (com.alibaba.fastjson.JSONObject) f)
                .collect(Collectors.toMap(f -> f.getString("tableFieldName"), f -> f.getIntValue("tableFieldLength")));
    }
}
