/*
 * Fills audit columns on an entity as MyBatis-Plus inserts or updates it: creation and update
 * times, and the login user's sub-account and id for creator, updater and current-user properties.
 * Each property is looked up by the name its private or protected getter returns, read first, and
 * written only when still null, so values the caller set are never overwritten. Inserts fill every
 * one of these properties; updates fill only the update time and updater ones.
 */
package com.selbelor.config.mybatis;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SysUtil;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据当前登录用户填充创建、修改字段
 *
 */
public class DbMetaHandler implements MetaObjectHandler {

    /**
     * One logger for the class; insertFill reports its failures here with the message only.
     */
    private static final Logger log = LoggerFactory.getLogger(DbMetaHandler.class);

    @Override
    public void insertFill(MetaObject metaObject) {
        try {
            final Object createTime = getFieldValByName(this.getCreateTime(), metaObject);
            // One timestamp serves both time properties, so a new row whose createTime and
            // updateTime are both empty gets the same instant in each.
            final DateTime date = DateUtil.date();
            // Fetched once before any write; a null result means no login user, and then only the
            // two time properties are filled.
            final LoginUser user = SysUtil.getLoginUser();
            if (createTime == null) {
                setFieldValByName(this.getCreateTime(), date, metaObject);
            }
            final Object updateTime = this.getFieldValByName(this.getUpdateTime(), metaObject);
            if (ObjectUtil.isNull(updateTime)) {
                this.setFieldValByName(this.getUpdateTime(), date, metaObject);
            }
            // Name properties (createBy, updateBy) take getSubAccount and id properties
            // (createById, updateById, currentById) take getId, each read from a fresh
            // SysUtil.getLoginUser call.
            if (user != null) {
                final Object createUser = getFieldValByName(this.getCreateBy(), metaObject);
                if (createUser == null) {
                    this.setFieldValByName(this.getCreateBy(), SysUtil.getLoginUser().getSubAccount(), metaObject);
                }
                final Object createUserAccount = getFieldValByName(this.getCreateById(), metaObject);
                if (createUserAccount == null) {
                    this.setFieldValByName(this.getCreateById(), SysUtil.getLoginUser().getId(), metaObject);
                }
                final Object updateUser = this.getFieldValByName(this.getUpdateBy(), metaObject);
                if (updateUser == null) {
                    this.setFieldValByName(getUpdateBy(), SysUtil.getLoginUser().getSubAccount(), metaObject);
                }
                final Object updateUserAccount = this.getFieldValByName(this.getUpdateById(), metaObject);
                if (updateUserAccount == null) {
                    this.setFieldValByName(getUpdateById(), SysUtil.getLoginUser().getId(), metaObject);
                }
                // currentById is filled only on insert; updateFill never touches it, so it keeps
                // the inserting user's id.
                final Object cId = this.getFieldValByName(this.getCurrentById(), metaObject);
                if (cId == null) {
                    this.setFieldValByName(this.getCurrentById(), SysUtil.getLoginUser().getId(), metaObject);
                }
            }
        } catch (Exception e) {
            // Any exception is logged by message only and swallowed, so the insert goes on with
            // whatever properties were filled before the failure.
            log.error("DbMetaHandler error:{}", e.getMessage());
        }

    }

    /**
     * Not wrapped in a try block, so an exception here reaches the update call. Only the update
     * time and updater fields are touched, the updater fields only when a login user is present.
     */
    @Override
    public void updateFill(MetaObject metaObject) {
        // Unlike insert, the update path takes a new timestamp and leaves creation properties
        // alone, so createTime and createBy stay as they were.
        final Object updateTime = this.getFieldValByName(this.getUpdateTime(), metaObject);
        if (ObjectUtil.isNull(updateTime)) {
            this.setFieldValByName(this.getUpdateTime(), DateUtil.date(), metaObject);
        }
        // With no login user both updater checks below fail, and only updateTime can change.
        final LoginUser user = SysUtil.getLoginUser();
        final Object updateUser = this.getFieldValByName(this.getUpdateBy(), metaObject);
        if (updateUser == null && user != null) {
            this.setFieldValByName(this.getUpdateBy(), user.getSubAccount(), metaObject);
        }
        final Object updateUserAccount = this.getFieldValByName(this.getUpdateById(), metaObject);
        if (updateUserAccount == null && user != null) {
            this.setFieldValByName(this.getUpdateById(), user.getId(), metaObject);
        }

    }

    /**
     * 创建时间字段名
     */
    private String getCreateTime() {
        return "createTime";
    }

    /**
     * 创建人字段名
     */
    private String getCreateBy() {
        return "createBy";
    }

    /**
     * 创建人ID字段名
     */
    private String getCreateById() {
        return "createById";
    }

    /**
     * 当前用户ID字段名
     */
    private String getCurrentById() {
        return "currentById";
    }

    /**
     * 修改时间字段名
     */
    private String getUpdateTime() {
        return "updateTime";
    }

    /**
     * 修改人字段名
     */
    protected String getUpdateBy() {
        // Protected like getUpdateById, so a subclass may override these two names and both fill
        // methods will use the overridden property names.
        return "updateBy";
    }

    /**
     * 修改人ID字段名
     */
    protected String getUpdateById() {
        return "updateById";
    }
}
