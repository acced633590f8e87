package com.selbelor.support;

import com.selbelor.common.system.vo.LoginUser;

import javax.sql.DataSource;

import org.apache.ibatis.session.Configuration;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Test help for the data layer: the program's schemas (db/schema.sql, db/schema-third.sql, run once), mappers of the test sources added to
 * the program's MyBatis configuration (so they get the program's injected methods and interceptors), login users.
 */
public final class DataLayer {

    private static boolean schema;

    private DataLayer() {
    }

    public static synchronized void schema(DataSource dataSource) {
        if (!schema) {
            new ResourceDatabasePopulator(new ClassPathResource("db/schema.sql"), new ClassPathResource("db/schema-third.sql")).execute(dataSource);
            schema = true;
        }
    }

    public static synchronized <M> M mapper(SqlSessionTemplate sessions, Class<M> type) {
        Configuration configuration = sessions.getConfiguration();
        if (!configuration.hasMapper(type)) {
            configuration.addMapper(type);
        }
        return sessions.getMapper(type);
    }

    public static LoginUser user(String id, String elsAccount, String subAccount, String realname) {
        LoginUser user = new LoginUser();
        user.setId(id);
        user.setElsAccount(elsAccount);
        user.setSubAccount(subAccount);
        user.setRealname(realname);
        return user;
    }
}
