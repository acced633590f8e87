/*
 * Service contract for T with one method that updates data given another IService.
 */
package com.selbelor.common.system.base.service;

import com.baomidou.mybatisplus.extension.service.IService;

/**
 * 描述:统一扫描门面接口
 */
public interface UpdateService<T> extends IService<T> {

    boolean updateByGroovy(IService iService);

}
