package com.selbelor.stubs.base;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.apache.dubbo.rpc.RpcContext;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Component;

/**
 * Stand-in helper: reads and writes the stand-in's stub_* tables (DTO properties map to snake_case columns), and names
 * the caller's account with the platform account 100000 as the fallback.
 */
@Component
public class StubDb {

    /** the platform account, whose rows serve an account that has none of its own */
    public static final String PLATFORM = "100000";

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    public NamedParameterJdbcTemplate jdbc() {
        return jdbc;
    }

    public static MapSqlParameterSource params(Object... pairs) {
        MapSqlParameterSource source = new MapSqlParameterSource();
        for (int i = 0; i < pairs.length; i += 2) {
            source.addValue((String) pairs[i], pairs[i + 1]);
        }
        return source;
    }

    public <T> List<T> list(Class<T> type, String sql, Object... pairs) {
        // a simple type (String, Integer, ...) is the first column, a DTO its properties
        return jdbc.query(sql, params(pairs), BeanUtils.isSimpleValueType(type) ? SingleColumnRowMapper.newInstance(type)
                : BeanPropertyRowMapper.newInstance(type));
    }

    public <T> T one(Class<T> type, String sql, Object... pairs) {
        return first(list(type, sql, pairs));
    }

    public static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** the caller's account: the "els_account" attachment of the call, else the platform account */
    public static String callerAccount() {
        String account = RpcContext.getContext().getAttachment("els_account");
        return account == null || account.isEmpty() ? PLATFORM : account;
    }

    /** the rows that read gives for the account, else those it gives for the platform account */
    public static <T> List<T> ownOrPlatform(String account, Function<String, List<T>> read) {
        List<T> rows = read.apply(account);
        return rows.isEmpty() && !PLATFORM.equals(account) ? read.apply(PLATFORM) : rows;
    }

    public List<Map<String, Object>> rows(String sql, Object... pairs) {
        return jdbc.queryForList(sql, params(pairs));
    }

    public int update(String sql, Object... pairs) {
        return jdbc.update(sql, params(pairs));
    }

    /** inserts the bean's properties (plus extra column values) into the table; a missing id is generated */
    public String insert(String table, Object bean, Object... extra) {
        String id = null;
        BeanWrapperImpl wrapper = bean == null ? null : new BeanWrapperImpl(bean);
        if (wrapper != null && wrapper.isReadableProperty("id")) {
            id = (String) wrapper.getPropertyValue("id");
            if (id == null || id.isEmpty()) {
                id = newId();
                wrapper.setPropertyValue("id", id);
            }
        }
        MapSqlParameterSource values = params(extra);
        if (id == null && !values.hasValue("id")) {
            values.addValue("id", id = newId());
        }
        SqlParameterSource source = bean == null ? values : new Combined(new BeanPropertySqlParameterSource(bean), values);
        // only the columns given a value, so that the others keep their defaults
        List<String> columns = new java.util.ArrayList<>();
        for (String column : jdbc.queryForList("select column_name from information_schema.columns where table_schema = database() "
                + "and table_name = :table", params("table", table), String.class)) {
            String property = org.springframework.jdbc.support.JdbcUtils.convertUnderscoreNameToPropertyName(column);
            String name = source.hasValue(column) ? column : source.hasValue(property) ? property : null;
            if (name != null && source.getValue(name) != null) {
                columns.add(column);
            }
        }
        new SimpleJdbcInsert(jdbc.getJdbcTemplate()).withTableName(table).usingColumns(columns.toArray(new String[0])).execute(source);
        return id != null ? id : (String) values.getValue("id");
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static Date now() {
        return new Date();
    }

    /** extra values first, then the bean's properties */
    private static final class Combined implements SqlParameterSource {
        private final SqlParameterSource bean;
        private final MapSqlParameterSource extra;

        Combined(SqlParameterSource bean, MapSqlParameterSource extra) {
            this.bean = bean;
            this.extra = extra;
        }

        @Override
        public boolean hasValue(String name) {
            return extra.hasValue(name) || bean.hasValue(name);
        }

        @Override
        public Object getValue(String name) {
            return extra.hasValue(name) ? extra.getValue(name) : bean.getValue(name);
        }

        @Override
        public int getSqlType(String name) {
            return extra.hasValue(name) ? extra.getSqlType(name) : bean.getSqlType(name);
        }
    }
}
