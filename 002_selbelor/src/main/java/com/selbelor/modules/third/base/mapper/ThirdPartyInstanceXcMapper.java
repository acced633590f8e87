package com.selbelor.modules.third.base.mapper;

import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.modules.third.base.entity.ThirdPartyInstanceXc;

/**
 * @Description: 星辰接口实例
 *
 */
public interface ThirdPartyInstanceXcMapper extends ElsBaseMapper<ThirdPartyInstanceXc> {

}
