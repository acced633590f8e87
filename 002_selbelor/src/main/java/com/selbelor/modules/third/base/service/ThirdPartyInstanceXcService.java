/*
 * Declares add, edit, single delete and batch delete for Xc instance records, extending the
 * generic MyBatis-Plus service; every operation returns void to callers.
 */
package com.selbelor.modules.third.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.selbelor.modules.third.base.entity.ThirdPartyInstanceXc;

import java.util.List;

/**
 * @Description: 星辰接口实例
 *
 */
public interface ThirdPartyInstanceXcService extends IService<ThirdPartyInstanceXc> {

    void add(ThirdPartyInstanceXc thirdPartyInstanceXc);

    void edit(ThirdPartyInstanceXc thirdPartyInstanceXc);

    void delete(String id);

    void deleteBatch(List<String> idList);

}
