package com.selbelor.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * mybatis mapper接口扫描
 */
@MapperScan({"com.selbelor.modules.**.mapper*", "com.selbelor.**.mapper*"})
@Configuration
public class MybatisPlusConfig {

}
