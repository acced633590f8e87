/*
 * Database access for the per-tenant account records, built on MyBatis-Plus's generic service with
 * thin single and batch wrappers over the mapper and a lookup of the current tenant's record.
 */
package com.selbelor.modules.third.jdyxc.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.config.mybatis.TenantContext;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.mapper.ThirdPartyInstanceXcAccountMapper;
import com.selbelor.modules.third.jdyxc.service.ThirdPartyInstanceXcAccountService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @Description: 应用授权表
 */
@Service
public class ThirdPartyInstanceXcAccountServiceImpl extends ServiceImpl<ThirdPartyInstanceXcAccountMapper, ThirdPartyInstanceXcAccount> implements ThirdPartyInstanceXcAccountService {

    @Override
    public void add(ThirdPartyInstanceXcAccount thirdPartyInstanceXcAccount) {
        baseMapper.insert(thirdPartyInstanceXcAccount);
    }

    @Override
    public void edit(ThirdPartyInstanceXcAccount thirdPartyInstanceXcAccount) {
        // updateById returns the number of rows it changed. Zero means no row has that id, for
        // example because it was deleted in the meantime.
        int count = baseMapper.updateById(thirdPartyInstanceXcAccount);
        // When no row changed, Assert.isTrue throws IllegalArgumentException with the text from
        // I18nUtil.translate, so the caller sees the edit fail instead of silently doing nothing.
        Assert.isTrue(count != 0, I18nUtil.translate("i18n_alert_APWFIKXWVVVXVSDJHrW_2fe92d52", "当前数据已失效，请重新刷新后提交更改！"));
    }

    @Override
    public void delete(String id) {
        baseMapper.deleteById(id);
    }

    @Override
    public void deleteBatch(List<String> idList) {
        baseMapper.deleteBatchIds(idList);
    }

    @Override
    public ThirdPartyInstanceXcAccount findByElsAccount() {
        // The tenant comes from TenantContext for the current call, not from a parameter.
        String tenant = TenantContext.getTenant();
        LambdaQueryWrapper<ThirdPartyInstanceXcAccount> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(ThirdPartyInstanceXcAccount::getElsAccount, tenant);
        // getOne returns null when no row matches and throws when more than one row does.
        return getOne(wrapper);
    }

}
