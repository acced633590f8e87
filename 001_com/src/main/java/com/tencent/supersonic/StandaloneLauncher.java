/*
 * Boots the Spring Boot application with Mongo auto-configuration excluded. Component scanning
 * covers three package roots, minus a regex-matched listener package and a list of configuration
 * classes. Scheduling, async execution and Swagger 2 are enabled. Once the context starts, main
 * reads the server port and servlet path and logs a local access banner.
 */
package com.tencent.supersonic;

import com.selbelor.config.FastJsonAutoConfig;
import com.selbelor.modules.db.TableEntityRedisConfig;
import com.selbelor.modules.db.TableEntityScanner;

import dev.langchain4j.openai.spring.AutoConfig;
import dev.langchain4j.spring.LangChain4jAutoConfig;

import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration;
import org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * The REGEX filter is matched against fully qualified class names. ASSIGNABLE_TYPE keeps the
 * listed classes and their subtypes out of component scanning.
 */
@SpringBootApplication(
        exclude = {MongoAutoConfiguration.class, MongoDataAutoConfiguration.class}
)
@ComponentScan(value = {"com.tencent.supersonic", "com.selbelor", "dev.langchain4j"},
        excludeFilters = {
        // 排除系统监听器
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com.selbelor.modules.system.listener.*"),
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = {
                TableEntityRedisConfig.class,
                TableEntityScanner.class,
                FastJsonAutoConfig.class,
                LangChain4jAutoConfig.class,
                //openai
                AutoConfig.class,
                //ollama
                dev.langchain4j.ollama.spring.AutoConfig.class,
                //azure openai
                dev.langchain4j.azure.openai.spring.AutoConfig.class,
                //azure aisearch
                dev.langchain4j.azure.aisearch.spring.AutoConfig.class,
                //anthropic
                dev.langchain4j.anthropic.spring.AutoConfig.class,
        })
})
@EnableScheduling
@EnableAsync
@EnableSwagger2
public class StandaloneLauncher {

    private static final Logger log = LoggerFactory.getLogger(StandaloneLauncher.class);

    public static void main(String[] args) throws Exception {
        // Returns only after the context has refreshed. Startup failures surface here as
        // exceptions thrown out of main.
        ConfigurableApplicationContext application = SpringApplication.run(StandaloneLauncher.class, args);
        Environment env = application.getEnvironment();
        // May throw UnknownHostException, which main passes on through its throws clause.
        String ip = InetAddress.getLocalHost().getHostAddress();
        log.info(" StandaloneLauncher start");
        String port = env.getProperty("server.port");
        String path = env.getProperty("spring.mvc.servlet.path");
        log.error("\n-------------------------------------------------------------------------------------\n\t" +
                "Application Product-SRM-V6 is running! Access URLs:\n\t" +
                "Local: \t\thttp://localhost:" + port + path + "/\n" +
                "\t----------------------------------------------------------");
    }
}
