package com.selbelor.common.api.service;

public interface JobRpcService {

    /**
     * 执行任务
     * @param jobName 任务名
     * */
    void execute(String jobName);
}
