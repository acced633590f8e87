/*
 * Checks at startup that an ENC(...) value in application.yml is decrypted before use. Both the
 * Environment and the bound RabbitProperties should see the plain value.
 */
package com.selbelor.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.tencent.supersonic.StandaloneLauncher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.amqp.RabbitProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;

import java.nio.charset.StandardCharsets;

/**
 * Encrypted settings: spring.rabbitmq.password is written ENC(...) in application.yml and reaches the program
 * decrypted by the jasypt bean DefaultEncryptor with the key jasypt.encryptor.password.
 */
@SpringBootTest(classes = StandaloneLauncher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DefaultEncryptorTest {

    @Autowired
    private Environment environment;

    @Autowired
    private RabbitProperties rabbit;

    @Test
    void encSettingIsDecryptedAtStart() throws Exception {
        // Reading the raw file first proves that the password really is stored encrypted, so the
        // plain value seen below must come from decryption.
        String yml = StreamUtils.copyToString(new ClassPathResource("application.yml").getInputStream(), StandardCharsets.UTF_8);
        assertThat(yml).contains("password: ENC(");
        assertThat(environment.getProperty("spring.rabbitmq.password")).isEqualTo("guest");
        assertThat(rabbit.getPassword()).isEqualTo("guest");
    }
}
