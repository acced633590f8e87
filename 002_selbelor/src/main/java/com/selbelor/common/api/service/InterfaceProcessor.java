package com.selbelor.common.api.service;

/**
 * 接口处理器, 由 InterfaceProcessorRpcService 按接口code取得的远程实现
 */
public interface InterfaceProcessor {
}
