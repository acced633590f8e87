/*
 * Applies an authorization message from the external service to the stored per-tenant account
 * records. The handler reads the data items and the operation. It then loads the existing records,
 * either for the tenant named in the request or for the tenants of the instances the items
 * reference. On delete it removes those records; on insert or update it matches each item to its
 * tenant's record and either creates it or overwrites it, then writes the batches. Both the delete
 * path and the normal end evict the cached account entries of the tenants involved.
 */
package com.selbelor.modules.third.jdyxc.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.modules.third.base.entity.ThirdPartyInstance;
import com.selbelor.modules.third.base.service.ThirdPartyInstanceService;
import com.selbelor.modules.third.jdyxc.dto.AppAuthorizeDto;
import com.selbelor.modules.third.jdyxc.dto.RespParamDto;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;
import com.selbelor.modules.third.jdyxc.service.MarketBusinessService;
import com.selbelor.modules.third.jdyxc.service.ThirdPartyInstanceXcAccountService;
import com.google.common.base.Functions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 *     客户授权
 * </p>
 */
@Service("app_authorize")
public class AppAuthorizeServiceImpl implements MarketBusinessService {
    private static final Logger log = LoggerFactory.getLogger(AppAuthorizeServiceImpl.class);

    @Autowired
    private ThirdPartyInstanceService thirdPartyInstanceService;

    @Autowired
    private ThirdPartyInstanceXcAccountService xcAccountService;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * <p>
     * 处理数据
     * </p>
     *
     * @param json 信创接口传过来的参数
     * @return 处理结果
     */
    @Override
    public RespParamDto handlerBusiness(JSONObject json) {
        // The filter drops every property named appSecret from the logged JSON, so secrets in the
        // data items are not written to the log.
        log.info("AppAuthorizeServiceImpl-->handlerBusiness【show】input param【{}】",
                JSON.toJSONString(json, (PropertyFilter) (object, name, value) -> !"appSecret".equals(name)));
        // The request must carry a data array, because toJSONString is called on it directly.
        List<AppAuthorizeDto> data = JSON.parseArray(json.getJSONArray("data").toJSONString(), AppAuthorizeDto.class);
        String operation = json.getString("operation");

        List<ThirdPartyInstance> instances = new ArrayList<>();
        List<ThirdPartyInstanceXcAccount> dbXCAccount = new ArrayList<>();
        Map<String, ThirdPartyInstance> instanceMap = new HashMap<>();

        // "0" means each item's tenant comes from its instance, and "1" means the request names
        // the tenant; the value is stored on newly created records.
        String sourceType = "0";
        // 客户账号
        String elsAccount = "";
        if (StringUtils.isNotEmpty(json.getString("elsAccount"))) {
            elsAccount = json.getString("elsAccount");
            sourceType = "1";
            // With a tenant given, only that tenant's records are loaded and the instance lookup
            // is skipped, so instanceMap stays empty.
            dbXCAccount = xcAccountService.list(new LambdaQueryWrapper<ThirdPartyInstanceXcAccount>()
                    .eq(ThirdPartyInstanceXcAccount::getElsAccount, elsAccount));
        } else {
            // Each item's outer instance id is used both as an instance primary key here and as
            // the key into the account records below.
            List<String> serviceId = data.stream().map(AppAuthorizeDto::getOuterInstanceId).collect(Collectors.toList());
            instances = thirdPartyInstanceService.list(new LambdaQueryWrapper<ThirdPartyInstance>()
                    .in(ThirdPartyInstance::getId, serviceId));
            // Built before the empty check; when no instance matches, the map is simply empty and
            // the early return follows.
            instanceMap = instances.stream().collect(Collectors.toMap(ThirdPartyInstance::getId, Functions.identity()));
            // The request fails with no writes and no cache eviction when none of the referenced
            // instances exist.
            if (CollectionUtils.isEmpty(instances)) {
                return RespParamDto.bulidFailure("app_authorize", "无数据处理");
            }
            // 获取数据库信创配置信息
            dbXCAccount = xcAccountService.list(new LambdaQueryWrapper<ThirdPartyInstanceXcAccount>()
                    .in(ThirdPartyInstanceXcAccount::getOuterInstanceId, serviceId));
        }
        // 按租户账号去重
        Map<String, ThirdPartyInstanceXcAccount> accountMap = dbXCAccount.stream().collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(ThirdPartyInstanceXcAccount::getElsAccount))), ArrayList::new))
                .stream().collect(Collectors.toMap(ThirdPartyInstanceXcAccount::getElsAccount, Functions.identity()));

        // 处理新增、编辑数据
        List<ThirdPartyInstanceXcAccount> insertAccounts = new ArrayList<>();
        List<ThirdPartyInstanceXcAccount> updateAccounts = new ArrayList<>();


        // Removes every record loaded above, whichever items data holds, and clears their cache
        // keys.
        if ("delete".equals(operation)) {
            xcAccountService.deleteBatch(dbXCAccount.stream().map(ThirdPartyInstanceXcAccount::getId).collect(Collectors.toList()));
            deleteRedisKey(dbXCAccount, elsAccount);
            return RespParamDto.bulidSuccess("app_authorize");
        }

        // The update and insert branches behave the same: each is an upsert that creates a record
        // for a tenant without one and overwrites the existing record otherwise.
        if ("update".equals(operation)) {

            for (AppAuthorizeDto datum : data) {
                // Without a tenant in the request, each item takes the tenant of its own instance;
                // an item whose instance does not exist is skipped.
                if ("0".equals(sourceType)) {
                    ThirdPartyInstance thirdPartyInstance = instanceMap.get(datum.getOuterInstanceId());
                    if (null == thirdPartyInstance) {
                        continue;
                    }
                    // elsAccount is reassigned for every matched item, so after the loop it holds
                    // the tenant of the last processed item.
                    elsAccount = thirdPartyInstance.getElsAccount();
                }
                // accountMap holds one record per tenant, because the TreeSet keyed on tenant
                // keeps only the first loaded record for each tenant. For example, loaded records
                // for A, A and B leave a map with the first A and B, and an item for tenant C then
                // lands in insertAccounts.
                ThirdPartyInstanceXcAccount instanceXcAccount = accountMap.get(elsAccount);
                if (null == instanceXcAccount) {
                    // A null record tells the helper to build a new one with a fresh id.
                    insertAccounts.add(setThirdPartyInstanceXcAc(instanceXcAccount, datum, elsAccount, sourceType));
                    continue;
                }
                // The helper changes the loaded record in place, so this list shares objects with
                // accountMap and dbXCAccount.
                updateAccounts.add(setThirdPartyInstanceXcAc(instanceXcAccount, datum, elsAccount, sourceType));
            }
        }

        if ("insert".equals(operation)) {
            for (AppAuthorizeDto datum : data) {
                if ("0".equals(sourceType)) {
                    ThirdPartyInstance thirdPartyInstance = instanceMap.get(datum.getOuterInstanceId());
                    if (null == thirdPartyInstance) {
                        continue;
                    }
                    elsAccount = thirdPartyInstance.getElsAccount();
                }
                ThirdPartyInstanceXcAccount instanceXcAccount = accountMap.get(elsAccount);
                if (null == instanceXcAccount) {
                    insertAccounts.add(setThirdPartyInstanceXcAc(instanceXcAccount, datum, elsAccount, sourceType));
                    continue;
                }
                updateAccounts.add(setThirdPartyInstanceXcAc(instanceXcAccount, datum, elsAccount, sourceType));
            }
        }

        // Each batch is written only when it has entries, so an operation other than insert or
        // update writes nothing but still evicts the cache below.
        if (CollectionUtils.isNotEmpty(insertAccounts)) {
            xcAccountService.saveBatch(insertAccounts);
        }
        if (CollectionUtils.isNotEmpty(updateAccounts)) {
            xcAccountService.updateBatchById(updateAccounts);
        }

        // The loaded records' keys cover the existing tenants; the second key covers the request's
        // tenant or, without one, the last item's tenant, which may have no record before this
        // call.
        deleteRedisKey(dbXCAccount, elsAccount);
        return RespParamDto.bulidSuccess("app_authorize");
    }

    /**
     * <p>
     * 设置应用授权参数
     * </p>
     * @param xcAccount 已有的授权信息，为空时新建
     * @param datum     授权数据
     * @param elsAccount 租户
     * @param sourceType 获取方式
     */
    private ThirdPartyInstanceXcAccount setThirdPartyInstanceXcAc(ThirdPartyInstanceXcAccount xcAccount, AppAuthorizeDto datum,
                                                                  String elsAccount, String sourceType) {
        // Tenant, source type and creation time are set only on a new record; an existing record
        // keeps its own and only gets a fresh update time.
        if (null == xcAccount) {
            xcAccount = new ThirdPartyInstanceXcAccount();
            // IdWorker gives a Snowflake-style id string, so new records need no id from the
            // database.
            xcAccount.setId(IdWorker.getIdStr());
            xcAccount.setElsAccount(elsAccount);
            xcAccount.setSourceType(sourceType);
            xcAccount.setCreateTime(new Date());
            xcAccount.setUpdateTime(new Date());
        } else {
            xcAccount.setUpdateTime(new Date());
        }
        // The other fields are copied from datum as given.
        xcAccount.setAccountId(datum.getAccountId());
        xcAccount.setAgreementCompanyName(datum.getAgreementCompanyName());
        xcAccount.setAppKey(datum.getAppKey());
        xcAccount.setAppSecret(datum.getAppSecret());
        xcAccount.setClientId(datum.getClientId());
        xcAccount.setDomain(datum.getDomain());
        xcAccount.setStatus(datum.getStatus());
        xcAccount.setExternalNumber(datum.getExternalNumber());
        xcAccount.setGroupName(datum.getGroupName());
        xcAccount.setOuterInstanceId(datum.getOuterInstanceId());
        xcAccount.setServiceId(datum.getServiceId());
        return xcAccount;
    }

    /**
     * <p>
     * 删除Redis中的数据
     * </p>
     * @param dbXCAccount 数据库租户信创信息
     * @param elsAccount 租户
     */
    private void deleteRedisKey(List<ThirdPartyInstanceXcAccount> dbXCAccount, String elsAccount) {
        // 删除数据库查询到的租户缓存
        List<String> collect = dbXCAccount.stream().map(xcAccount -> "sys:jopXc:thirdXcAccount:" + xcAccount.getElsAccount()).collect(Collectors.toList());
        // Each loaded record's tenant yields one key in the same prefix format that is used for
        // the single key below.
        String[] delKey = collect.toArray(new String[collect.size()]);
        redisUtil.del(delKey);
        // 再次删除缓存
        redisUtil.del("sys:jopXc:thirdXcAccount:" + elsAccount);
    }
}
