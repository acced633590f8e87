/*
 * Carries out each Xc instance operation by handing the entity or ids directly to the inherited
 * baseMapper, with no validation or transformation in between.
 */
package com.selbelor.modules.third.base.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.modules.third.base.entity.ThirdPartyInstanceXc;
import com.selbelor.modules.third.base.mapper.ThirdPartyInstanceXcMapper;
import com.selbelor.modules.third.base.service.ThirdPartyInstanceXcService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * @Description: 星辰接口实例
 *
 */
@Service
public class ThirdPartyInstanceXcServiceImpl extends ServiceImpl<ThirdPartyInstanceXcMapper, ThirdPartyInstanceXc>
        implements ThirdPartyInstanceXcService {

    @Override
    public void add(ThirdPartyInstanceXc thirdPartyInstanceXc) {
        // The row count returned by insert is ignored, so a write that affects nothing goes
        // unreported to the caller.
        baseMapper.insert(thirdPartyInstanceXc);
    }

    @Override
    public void edit(ThirdPartyInstanceXc thirdPartyInstanceXc) {
        // The row to update is located by the entity's id, which therefore has to be populated
        // first.
        baseMapper.updateById(thirdPartyInstanceXc);
    }

    @Override
    public void delete(String id) {
        baseMapper.deleteById(id);
    }

    @Override
    public void deleteBatch(List<String> idList) {
        // All ids in the list are removed through one mapper call rather than one delete per id.
        baseMapper.deleteBatchIds(idList);
    }

}
