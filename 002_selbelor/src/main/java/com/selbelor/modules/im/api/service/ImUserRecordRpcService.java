package com.selbelor.modules.im.api.service;

/**
 * IM 模块的用户记录服务。各业务模块实现并以 Dubbo 暴露（可继承 ImBaseUserRecordRpcService）；
 * 本工程内没有对它的调用，这里只作类型。
 */
public interface ImUserRecordRpcService {
}
