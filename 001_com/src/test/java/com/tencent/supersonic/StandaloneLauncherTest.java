/*
 * Starts the whole program through StandaloneLauncher.main on port 18089, then checks four things
 * in turn: the startup banner in the captured console output, that the DataSource bean reaches
 * MariaDB, that Redis answers a ping, and that the embedded server answers HTTP. The running
 * context is read back through SpringContextUtils, and closing it at the end stops the server.
 */
package com.tencent.supersonic;

import static org.assertj.core.api.Assertions.assertThat;

import com.selbelor.common.util.SpringContextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.redis.connection.RedisConnectionFactory;

import javax.sql.DataSource;

/**
 * The program starts from its own main method against the real MariaDB and Redis, prints its access block and answers HTTP.
 */
@ExtendWith(OutputCaptureExtension.class)
class StandaloneLauncherTest {

    @Test
    void startsAndAnswersHttp(CapturedOutput output) throws Exception {
        // The port is passed as a command-line argument, so the banner URL and the HTTP request
        // below must both use 18089; change all three together.
        StandaloneLauncher.main(new String[]{"--server.port=18089"});
        ConfigurableApplicationContext context = (ConfigurableApplicationContext) SpringContextUtils.getApplicationContext();
        try {
            assertThat(output.getOut()).contains("StandaloneLauncher start")
                    .contains("is running! Access URLs")
                    .contains("Local: \t\thttp://localhost:18089/");
            // Try-with-resources hands the connection back, so the pool is not left holding it
            // when the context closes.
            try (java.sql.Connection connection = context.getBean(DataSource.class).getConnection()) {
                assertThat(connection.getMetaData().getDatabaseProductVersion()).containsIgnoringCase("mariadb");
            }
            // The Redis ping reply is "PONG" when the server is reachable with the configured
            // connection settings.
            assertThat(context.getBean(RedisConnectionFactory.class).getConnection().ping()).isEqualTo("PONG");
            // Asking for an unmapped path shows the server is listening without depending on any
            // real page; the 404 comes from the framework's own error handling.
            HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:18089/no-such-page").openConnection();
            assertThat(http.getResponseCode()).isEqualTo(404);
        } finally {
            // Closing in finally frees port 18089 and the database and Redis connections even when
            // an assertion above fails.
            context.close();
        }
    }
}
