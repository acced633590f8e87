/*
 * Declares the MyBatis mapper for data-permission objects, which the permission service calls to
 * read permission rows through a query wrapper, users by account and a name list, and one value by
 * user id.
 */
package com.selbelor.modules.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.modules.account.api.dto.PermissionDataDTO;
import com.selbelor.modules.entity.DacObject;
import com.selbelor.modules.entity.UserEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 数据权限Mapper接口
 */
public interface DacMapper extends ElsBaseMapper<DacObject> {

  String getUserPermitData(@Param("id") String id);

  List<UserEntity> getUserPermitOrg(String superManagerUser, List<String> inviteeUserList);

  List<PermissionDataDTO> selectData(@Param("ew") Wrapper<org.apache.poi.ss.formula.functions.T> queryWrapper);

}
