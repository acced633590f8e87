/*
 * Implements each operation by passing the entity or ids straight to the mapper inherited from
 * ServiceImpl, with no checks or changes of its own.
 */
package com.selbelor.modules.third.base.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.mapper.ThirdPartyInstanceMapper;
import com.selbelor.modules.third.base.service.ThirdPartyInstanceService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 第三方接口实例来源表
 *
 */
@Service
public class ThirdPartyInstanceServiceImpl extends ServiceImpl<ThirdPartyInstanceMapper, ThirdPartyInstance>
        implements ThirdPartyInstanceService {

    @Override
    public void add(ThirdPartyInstance thirdPartyInstance) {
        // insert returns an affected-row count, which is dropped here, so a caller gets no signal
        // if nothing was written.
        baseMapper.insert(thirdPartyInstance);
    }

    @Override
    public void edit(ThirdPartyInstance thirdPartyInstance) {
        // updateById finds the row by the entity's id, so the id must be set before edit is
        // called.
        baseMapper.updateById(thirdPartyInstance);
    }

    @Override
    public void delete(String id) {
        baseMapper.deleteById(id);
    }

    @Override
    public void deleteBatch(List<String> idList) {
        // deleteBatchIds removes every row whose id is in the list, in a single mapper call.
        baseMapper.deleteBatchIds(idList);
    }

}
