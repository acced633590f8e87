package com.selbelor.common.service;

public interface EnhanceService {

    void executeBefore(Object bean);

    void executeAfter(Object bean);

}
