package com.selbelor.common.api.service;

/**
 * 表数据加载处理器, 由 ClassTypeRpcService 按表名取得的远程实现
 */
public interface TableLoaderRpcService {
}
