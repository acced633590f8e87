/*
 * Jasypt StringEncryptor registered under the bean name desencrypt, turning encrypted
 * configuration values into plain text with AES via AESUtil.
 */
package com.selbelor.config;

import com.selbelor.common.util.encryption.AESUtil;

import org.jasypt.encryption.StringEncryptor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
@Component("desencrypt")
public class DefaultEncryptor implements StringEncryptor {

    //AES密钥
    @Value("${jasypt.encryptor.password:YOUR_ENCRYPTOR_PASSWORD}")
    private String password;

    @Override
    public String encrypt(String s) {
        return s;
    }


    @Override
    public String decrypt(String s) {
        //使用AES解密
        return AESUtil.decrypt(s, this.password);
    }
}
