/*
 * Gives database access to third-party instance rows through the shared base mapper, and adds two
 * queries that return combined instance-and-Xc views filtered by a notice state.
 */
package com.selbelor.modules.third.base.mapper;

import com.selbelor.common.system.base.mapper.ElsBaseMapper;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.vo.ThirdPartyInstanceAndXcVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 第三方平台接口实例
 *
 */
public interface ThirdPartyInstanceMapper extends ElsBaseMapper<ThirdPartyInstance> {

    List<ThirdPartyInstanceAndXcVo> findThirdPartInstanceByNoticeState(@Param("noticeState") String noticeState);

    List<ThirdPartyInstanceAndXcVo> findThirdPartInstanceByNoticeStateAndBig(@Param("noticeState") String noticeState);
}
