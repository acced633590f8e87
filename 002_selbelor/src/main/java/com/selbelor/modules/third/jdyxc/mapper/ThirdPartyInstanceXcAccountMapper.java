/*
 * MyBatis-Plus mapper for ThirdPartyInstanceXcAccount that adds nothing to what ElsBaseMapper
 * supplies.
 */
package com.selbelor.modules.third.jdyxc.mapper;

import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;

public interface ThirdPartyInstanceXcAccountMapper extends ElsBaseMapper<ThirdPartyInstanceXcAccount> {

}
