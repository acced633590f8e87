/*
 * Matches the field lengths found by EntityScanner against the real column definitions from
 * TableInfoService and stores the combined records in one Redis hash. With no table list it scans
 * all entities and uses their tables; otherwise it keeps only the requested tables from the given
 * or freshly scanned map. Each record gets a database length: the parsed character maximum, -1 for
 * text, blob or columns with no character limit, and 0 when the length does not parse as a number.
 * The whole map is then written through the tableEntityRedisTemplate bean.
 */
package com.selbelor.modules.db;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.selbelor.api.dto.EntityTableFieldDto;
import com.selbelor.api.dto.TableFieldDto;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.db.service.TableInfoService;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

public class TableEntityBuilder {
    private static final Logger log = LoggerFactory.getLogger(TableEntityBuilder.class);

    /**
     * Name of the Redis hash that holds one field per table name, whose value is that table's list
     * of field records.
     */
    public static final String KEY = "srm:length:table";


    /**
     * Reassigning either parameter only changes the local reference. A non-empty map passed in
     * does lose its entries for unlisted tables, and its records are updated in place.
     */
    public static void buildTableEntity(List<String> entityTableList, Map<String, List<EntityTableFieldDto>> entityMap) {
        if (CollectionUtil.isEmpty(entityTableList)) {
            entityMap = EntityScanner.entityScan(null);
            // 表名列表
            entityTableList = Lists.newArrayList(entityMap.keySet());
        }

        TableInfoService infoService = SpringContextUtils.getBean(TableInfoService.class);
        List<TableFieldDto> allTableFieldList = infoService.queryTableColumns(entityTableList);

        // When no columns are found, Redis is left untouched.
        if (CollectionUtil.isEmpty(allTableFieldList)) {
            return;
        }

        // 根据tableName分组
        try {
            Map<String, List<TableFieldDto>> tableFieldMap = allTableFieldList.stream().collect(Collectors.groupingBy(TableFieldDto::getTableName));
            if (CollectionUtil.isEmpty(entityMap)) {
                entityMap = EntityScanner.entityScan(entityTableList);
            }
            // Iterator.remove drops unrequested tables without a ConcurrentModificationException.
            // This matters when the map passed in holds more tables than the list names.
            Iterator<Map.Entry<String, List<EntityTableFieldDto>>> iterator = entityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<EntityTableFieldDto>> next = iterator.next();
                if (!entityTableList.contains(next.getKey())) {
                    iterator.remove();
                }
            }

            if (CollectionUtil.isEmpty(tableFieldMap)) {
                return;
            }
            // 遍历表名map即可
            for (String tableName : tableFieldMap.keySet()) {

                List<EntityTableFieldDto> tableFieldDtoList = entityMap.get(tableName);
                if (CollectionUtil.isEmpty(tableFieldDtoList)) {
                    // 当前表名，没有配置长度注解的属性，直接跳过
                    continue;
                }

                // Columns are indexed by name. A duplicate column name makes toMap throw; the
                // outer catch then logs it and nothing is written to Redis.
                Map<String, TableFieldDto> allDbTableField = tableFieldMap.get(tableName).stream().collect(Collectors.toMap(TableFieldDto::getColumnName, Function.identity()));
                // 写入当前的字段配置值
                for (EntityTableFieldDto fieldDto : tableFieldDtoList) {
                    // 数据库中实际的字段
                    TableFieldDto tableFieldDto = allDbTableField.get(fieldDto.getTableFieldName());
                    if (null == tableFieldDto) {
                        continue;
                    }

                    String characterMaximumLength = tableFieldDto.getCharacterMaximumLength();
                    if (CharSequenceUtil.isEmpty(characterMaximumLength)) {
                        fieldDto.setTableFieldLength(-1);
                        continue;
                    }

                    // The check matches by substring, so mediumtext or longblob also get -1.
                    if (tableFieldDto.getDataType().contains("text") || tableFieldDto.getDataType().contains("blob")) {
                        fieldDto.setTableFieldLength(-1);
                        continue;
                    }

                    // 是否数字
                    try {
                        // For example, a varchar(255) column reports "255" and stores 255.
                        fieldDto.setTableFieldLength(Integer.parseInt(characterMaximumLength));
                    } catch (Exception e) {
                        fieldDto.setTableFieldLength(0);
                    }

                }
            }

            RedisTemplate<String, Object> redisTemplate = SpringContextUtils.getBean("tableEntityRedisTemplate", RedisTemplate.class);
            // Every table in entityMap is written, including tables with no matching columns. Hash
            // fields left from earlier runs for other tables are not removed.
            redisTemplate.opsForHash().putAll(KEY, entityMap);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            log.error("查询实体那数据库字段长度关系报错:{}", e.getMessage());
        }
    }


}
