package com.selbelor.support;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Every program context of the tests (test resources' META-INF/spring.factories) finds the stand-ins started and the
 * registry root of this JVM set, whichever test class builds it first.
 */
public class StandInsInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        StandIns.start();
    }
}
