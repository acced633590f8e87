package com.selbelor.stubs;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Stand-in for the other modules of the system (base, account, other, supplier): one process that exports their Dubbo
 * services through the ZooKeeper registry, answering from a small seed in MariaDB and from what it was sent.
 * Not part of the program; started by the README's commands and by the tests.
 */
@SpringBootApplication
public class RpcStubApplication {

    public static void main(String[] args) {
        new SpringApplicationBuilder(RpcStubApplication.class).properties("spring.config.name=rpc-stub").run(args);
    }
}
