package com.selbelor.modules.common.mapper;

import com.selbelor.common.model.DictModel;
import com.selbelor.common.system.base.mapper.ElsBaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Mapper typed on DictModel. Besides the dictionary lookups, its methods take the table and column
 * names as parameters and return a Long count, so one mapper serves any table. The physical
 * removals are scoped to the given elsAccount as well as the id or ids.
 */
public interface CommonMapper extends ElsBaseMapper<DictModel> {


	/**
	 * 通用的字典表数据查询， 带过滤sql
	 *
	 * @param table
	 * @param text
	 * @param value
	 * @param filterSql
	 * @return
	 */
    List<DictModel> queryTableDictTextByFilterSql(@Param("table") String table, @Param("text") String text, @Param("value") String value, @Param("filterSql") String filterSql);

    /**
	 * 根据多租户标识（elsAccount）查询
	 *
	 * @param tableName
	 * @param fieldName
	 * @param fieldVal
	 * @param dataId
	 * @param elsAccount
	 * @return
	 */
    Long duplicateCheckCountSql(@Param("tableName") String tableName, @Param("fieldName") String fieldName, @Param("fieldVal") String fieldVal, @Param("dataId") String dataId, @Param("elsAccount") String elsAccount, @Param("delFlag") Long delFlag);

    /**
     * Takes only the table name, with no elsAccount or field value, so its result does not depend
     * on any tenant's rows.
     */
    Long checkIfHaveIsDeleted(@Param("tableName") String tableName);
    /**
	 * 根据多租户标识（elsAccount）查询
	 *
	 * @param tableName
	 * @param fieldName
	 * @param fieldVal
	 * @param elsAccount
	 * @return
	 */
    Long duplicateCheckCountSqlNoDataId(@Param("tableName") String tableName, @Param("fieldName") String fieldName, @Param("fieldVal") String fieldVal, @Param("elsAccount") String elsAccount,@Param("delFlag") Long delFlag);


    /**
     * 根据表名、编码查询字典项
     * @param code
     * @return
     */
    String queryTableDictItemsByValue(@Param("table") String table, @Param("code") String code,@Param("filterSql")String filterSql, @Param("text") String text, @Param("val") String val);

    /**
     *  根据租户、表名、主键物理删除表数据
     * @param tableName
     * @param id
     * @param elsAccount
     */
    Long physicalRemoveByIdAndElsAccount(@Param("tableName") String tableName, @Param("id") String id, @Param("elsAccount") String elsAccount);


    /**
     * 批量物理删除
     * @param tableName
     * @param ids
     * @param elsAccount
     */
    Long physicalRemoveByIdsAndElsAccount(@Param("tableName") String tableName, @Param("ids") List<String> ids, @Param("elsAccount") String elsAccount);
}
