/*
 * Translates one search rule into a MyBatis-Plus QueryWrapper condition on a column. Callers pass
 * the column name, a QueryRuleEnum and the value, and the matching comparison or LIKE condition is
 * added to the wrapper they pass in.
 */
package com.selbelor.common.util.superSearch;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

public class ObjectParseUtil {

    /**
     * 按查询规则向查询条件中添加字段条件
     */
    public static void addCriteria(QueryWrapper<?> queryWrapper, String name, QueryRuleEnum rule, Object value) {

        // A null value or rule adds nothing, so optional search fields can be passed through
        // unchecked.
        if (null == value || rule == null) {
            return;
        }
        switch (rule) {
            case GT:
                queryWrapper.gt(name, value);
                break;
            case GE:
                queryWrapper.ge(name, value);
                break;
            case LT:
                queryWrapper.lt(name, value);
                break;
            case LE:
                queryWrapper.le(name, value);
                break;
            case EQ:
                queryWrapper.eq(name, value);
                break;
            case NE:
                queryWrapper.ne(name, value);
                break;
            case IN:
                // The value must already be an Object array here; any other type fails the cast
                // with a ClassCastException.
                queryWrapper.in(name, (Object[]) value);
                break;
            case LIKE:
                queryWrapper.like(name, value);
                break;
            case LEFT_LIKE:
                queryWrapper.likeLeft(name, value);
                break;
            case RIGHT_LIKE:
                queryWrapper.likeRight(name, value);
                break;
            default:
                break;
        }

    }
}
