/*
 * Declares add, edit, single delete and batch delete for third-party instance records on top of
 * the generic MyBatis-Plus service; none of them returns a result.
 */
package com.selbelor.modules.third.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;

import java.util.List;

/**
 * 第三方接口实例来源表
 *
 */
public interface ThirdPartyInstanceService extends IService<ThirdPartyInstance> {

    void add(ThirdPartyInstance thirdPartyInstance);

    void edit(ThirdPartyInstance thirdPartyInstance);

    void delete(String id);

    void deleteBatch(List<String> idList);

}
