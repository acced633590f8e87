/*
 * Declares a Bean Validation constraint whose inner validator checks a value's length or numeric
 * range, or its membership in a dictionary or enum. initialize copies the annotation's attributes
 * into the validator, and isValid reads them on each call. When SrmLengthCheckTableHolder holds a
 * class and the dbLengthCheck switch is open, isValid first finds the table behind the validated
 * property and loads its column lengths from a Redis hash, so a positive column length replaces
 * max. checkBaseDataType does the length or range test, and buildMessage replaces the default
 * violation with a translated message.
 */
package com.selbelor.common.validator;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.selbelor.api.dto.EntityTableFieldDto;
import com.selbelor.common.context.SrmLengthCheckTableHolder;
import com.selbelor.common.util.ClassTypeBuilder;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.base.api.dto.DictDTO;
import com.google.common.collect.Sets;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.hibernate.validator.internal.engine.constraintvalidation.ConstraintValidatorContextImpl;
import org.hibernate.validator.internal.engine.path.NodeImpl;
import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 字段长度校验、枚举值/字典值范围校验
 * 支持字段类型：Integer, Long, String, Float, BigDecimal, BigInteger, Short, Double
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE,
        ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = SrmLength.FieldContentLengthValidatorInner.class)
public @interface SrmLength {
    /**
     * 限定范围-标题;
     * 如: @SrmLength(scopeTitle = "生效状态",max = 4,checkType = CheckType.DICT,i18Key = )
     *
     * @return
     */
    String scopeTitle() default "";

    /**
     * 限定范围-标题国际化Key;
     * 如: @SrmLength(scopeTitle = "生效状态",max = 4,checkType = CheckType.DICT,i18Key = )
     *
     * @return
     */
    String scopeI18key() default "";

    /**
     * 最小长度
     *
     * @return
     */
    int min() default 0;

    /**
     * 最大长度
     *
     * @return
     */
    int max() default Integer.MAX_VALUE;

    /**
     * 校验类型
     *
     * @return
     */
    CheckType checkType() default CheckType.GENERAL;

    /**
     * 错误文本的国际化Key值
     *
     * @return
     */
    String i18Key() default "";

    /**
     * 字典code
     *
     * @return
     */
    String dictCode() default "";

    /**
     * 枚举类
     *
     * @return
     */
    Class<? extends BaseEnum> enumClass() default BaseEnum.class;

    /**
     * 数据类型
     *
     * @return
     */
    Class<?> dataClass() default String.class;

    // Bean Validation requires message, groups and payload on every constraint; buildMessage uses
    // message as the fallback text for i18Key when scopeTitle is empty.
    String message() default "";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    enum CheckType {
        /**
         * 普通类型，校验字段长度
         */
        GENERAL,
        /**
         * 字典校验
         */
        DICT,
        /**
         * 枚举校验
         */
        ENUMS
    }


    public static class FieldContentLengthValidatorInner implements ConstraintValidator<SrmLength, Object> {
        /**
         * Resolved from the Spring Environment when the validator is constructed, so the
         * application context must be ready by then.
         */
        final String fieldLengthCheck = SpringContextUtils.getBean(Environment.class).getProperty("els.switch.fieldLengthCheck");
        /**
         * 支持的字段数据类型
         */
        private final static Set<Class<?>> COLLECT_SUPPORT_TYPE = Sets.newHashSet(Integer.class, Long.class, String.class,
                Float.class, BigDecimal.class, BigInteger.class, Short.class, Double.class, Object.class);
        /**
         * 限定范围-标题
         */
        private String scopeTitle;
        /**
         * 限定范围-标题国际化Key
         */
        private String scopeI18key;
        /**
         * 最小长度
         */
        private int min;
        /**
         * 最大长度
         */
        private int max;

        /**
         * 校验类型
         */
        private SrmLength.CheckType checkType;
        /**
         * 国际化KEY
         */
        private String i18Key;
        /**
         * 枚举类
         */
        private Class<? extends BaseEnum> enumClass;
        /**
         * 字典code
         */
        private String dictCode;
        /**
         * 错误文本
         */
        private String message;

        /**
         * 数据类型
         */
        private Class<?> dataClass;

        /**
         * Called once per validator instance before isValid; the copied values are what isValid
         * and buildMessage read.
         */
        @Override
        public void initialize(SrmLength annotation) {
            this.scopeTitle = annotation.scopeTitle();
            this.scopeI18key = annotation.scopeI18key();
            this.min = annotation.min();
            this.max = annotation.max();
            this.checkType = annotation.checkType();
            this.i18Key = annotation.i18Key();
            this.dictCode = annotation.dictCode();
            this.message = annotation.message();
            this.enumClass = annotation.enumClass();
            this.dataClass = annotation.dataClass();

        }

        @Override
        public boolean isValid(Object obj, ConstraintValidatorContext context) {
            // A missing or empty property counts as "open", so the database length check is on
            // unless configured otherwise.
            String open = CharSequenceUtil.emptyToDefault(SpringContextUtils.getBean(Environment.class).getProperty("els.config.dbLengthCheck"), "open");
            // Null values and values whose string form is empty pass, whatever min is.
            if (ObjectUtil.isNull(obj) || CharSequenceUtil.isEmpty(StrUtil.toString(obj))) {
                return true;
            }
            Class checkClazz =SrmLengthCheckTableHolder.get();
            boolean dbCheck = false;
            String checkTable = "";
            String dbCheckFieldName = "";
            // The database check needs both a class set in SrmLengthCheckTableHolder for the
            // current validation and the switch left open.
            if (null != checkClazz && "open".equals(open)){
                try {
                    // Reads the property path of the value through Hibernate Validator's internal
                    // context by reflection. Any failure here, such as another context type, a
                    // missing declared field or a non-class type argument, lands in the catch and
                    // switches the database check off.
                    ConstraintValidatorContextImpl contextImpl = (ConstraintValidatorContextImpl) context;
                    Method getCopyOfBasePath =  contextImpl.getClass().getDeclaredMethod("getCopyOfBasePath");
                    getCopyOfBasePath.setAccessible(true);
                    //PathImpl
                    PathImpl basePath = (PathImpl)getCopyOfBasePath.invoke(context);
                    NodeImpl leafNode = basePath.getLeafNode();
                    NodeImpl parent = leafNode.getParent();
                    dbCheckFieldName = leafNode.getName();
                    // A named parent node means the value belongs to a nested bean. For a path
                    // like items.code, "items" is looked up as a field of the held class, and its
                    // element or field type gives the table.
                    if (null != parent && CharSequenceUtil.isNotEmpty(parent.getName())){
                        String itemFieldName = parent.getName();
                        Field itemField = checkClazz.getDeclaredField(itemFieldName);
                        Class<?> itemClazz = null;
                        // True when the field is declared as List, Set or one of their supertypes;
                        // the first type argument, e.g. Foo in List<Foo>, is then taken as the
                        // item class.
                        if (itemField.getType().isAssignableFrom(List.class) || itemField.getType().isAssignableFrom(Set.class)){
                            Type fieldType = itemField.getGenericType();
                            if (fieldType instanceof ParameterizedType){
                                ParameterizedType ptype = (ParameterizedType)fieldType;
                                Type[] typeArgs = ptype.getActualTypeArguments();
                                 itemClazz = (Class)typeArgs[0];
                            }
                        }else {
                            itemClazz = itemField.getType();
                        }
                        checkTable = ClassTypeBuilder.getTableNameAnnotation(itemClazz);
                    }else {
                        checkTable = ClassTypeBuilder.getTableNameAnnotation(checkClazz);
                    }

                    dbCheck = true;
                }catch (Exception e){
                    dbCheck = false;
                }
            }
            //需要校验数据库长度
            List<EntityTableFieldDto> fieldDtoList = null;
            if (dbCheck){
                RedisTemplate<String,Object> redisTemplate = SpringContextUtils.getBean("tableEntityRedisTemplate",RedisTemplate.class);
                // The hash field is the table name and its value the cached column list. A missing
                // or empty list turns the database check off, so the declared max applies.
                fieldDtoList =  (List<EntityTableFieldDto>)redisTemplate.opsForHash().get("srm:length:table",checkTable);
                if (CollectionUtil.isEmpty(fieldDtoList)){
                    dbCheck = false;
                }
            }
            switch (checkType) {
                case GENERAL:


                    // Each element of a collection is checked on its own, stopping at the first
                    // failure; an empty collection passes.
                    if (obj instanceof Collection) {
                        if (CollectionUtil.isEmpty((Collection) obj)) {
                            return true;
                        }
                        boolean flag = false;
                        for (Object o : (Collection) obj) {
                            flag = checkBaseDataType(o, context,dbCheck,dbCheckFieldName,fieldDtoList);
                            if (!flag) {
                                break;
                            }
                        }
                        return flag;
                    }
                    return checkBaseDataType(obj, context,dbCheck,dbCheckFieldName,fieldDtoList);
                case DICT:
                    // Without a dictCode the value is rejected with the field-length message.
                    if (CharSequenceUtil.isEmpty(dictCode)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate(
                                        I18nUtil.translate(DefaultErrorMessage.FIELD_LENGTH_EXCEEDS_MAXIMUM.getI18Key(), DefaultErrorMessage.FIELD_LENGTH_EXCEEDS_MAXIMUM.getValue())
                                )
                                .addConstraintViolation();
                        return false;
                    }
                    List<DictDTO> dictList = DictBuilder.getDictList(dictCode);
                    // An empty dictionary accepts any value.
                    if (CollectionUtil.isEmpty(dictList)) {
                        return true;
                    }
                    List<String> list = dictList.stream().map(DictDTO::getValue).collect(Collectors.toList());
                    // Compared by string form, so an Integer 1 matches the dictionary value "1".
                    boolean contains = list.contains(StrUtil.toString(obj));
                    if (!contains) {
                        String message = DefaultErrorMessage.DICTIONARY_SCOPE_LIMITATION.getValue();
                        String i18Key = DefaultErrorMessage.DICTIONARY_SCOPE_LIMITATION.getI18Key();
                        // The message joins the translated scope title, the range text and the
                        // translated display texts of the entries, not their stored values.
                        String msg = I18nUtil.translate(scopeI18key, scopeTitle) + I18nUtil.translate(i18Key, message) + " [" + String.join(",", DictBuilder.getDictListText(dictList)) + "]";
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate(msg)
                                .addConstraintViolation();
                        return contains;
                    }
                    // A value inside the dictionary is still length-checked, against the declared
                    // max only.
                    return checkBaseDataType(obj, context, false, "", null);
                case ENUMS:
                    // With the default BaseEnum.class, an interface, getEnumConstants returns null
                    // and every value passes.
                    BaseEnum[] enums = enumClass.getEnumConstants();
                    if (null == enums || enums.length == 0) {
                        return true;
                    }
                    List<String> list1 = Arrays.stream(enums).map(BaseEnum::getValue).collect(Collectors.toList());
                    boolean contains1 = list1.contains(StrUtil.toString(obj));
                    if (!contains1) {
                        String i18Key = DefaultErrorMessage.ENUM_RANGE_RESTRICTION.getI18Key();
                        String message = DefaultErrorMessage.ENUM_RANGE_RESTRICTION.getValue();
                        // Unlike the dictionary case, the allowed list shown is the enum values
                        // themselves.
                        String msg = I18nUtil.translate(scopeI18key, scopeTitle) + I18nUtil.translate(i18Key, message) + " [" + String.join(",", list1) + "]";
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate(msg)
                                .addConstraintViolation();
                        return false;
                    }
                    return checkBaseDataType(obj, context, false, "", null);
                default:
                    return true;
            }

        }

        /**
         * Disables the default violation first so only the message built here is reported.
         * isDefault marks an unsupported value type, reported as e.g. "[Boolean]" followed by the
         * translated type text.
         */
        private void buildMessage(ConstraintValidatorContext context, boolean isDefault, String typeName, List<String> limitRangeValue,boolean dbCheck,int checkMax) {
            context.disableDefaultConstraintViolation();
            if (isDefault) {
                context.buildConstraintViolationWithTemplate(
                        String.format("[%s] " + I18nUtil.translate(DefaultErrorMessage.TYPE_NOT_SUPPORTED.getI18Key(), DefaultErrorMessage.TYPE_NOT_SUPPORTED.getValue()), typeName)
                        ).addConstraintViolation();
                return;
            }
            if (null != limitRangeValue && (this.checkType.equals(CheckType.ENUMS) || this.checkType.equals(CheckType.DICT))) {
                context.buildConstraintViolationWithTemplate(I18nUtil.translate(i18Key, message) + " [" + String.join(",", limitRangeValue) + "]").addConstraintViolation();
                return;
            }
            if (CharSequenceUtil.isEmpty(this.message) || CharSequenceUtil.isNotEmpty(scopeTitle)) {
                // Assigns LIMIT's key and text to the instance fields, so later calls on this
                // validator instance read them as its i18Key and message.
                i18Key = DefaultErrorMessage.LIMIT.getI18Key();
                message = DefaultErrorMessage.LIMIT.getValue();
                String msg = I18nUtil.translate(scopeI18key, scopeTitle) + I18nUtil.translate(i18Key, message);
                // Lower-cases {Max} and {Min} placeholders so interpolation fills them from the
                // annotation's max and min.
                msg = msg.replaceAll("Max}", "max}").replaceAll("Min}", "min}");
                // Interpolation would insert the annotation's max, so a different column length is
                // written in directly. With the default max and a column length of 50, the message
                // shows 50.
                if (dbCheck && checkMax != max){
                    msg = msg.replace("{max}",checkMax+"");
                }
                context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
            } else {
                String msg = I18nUtil.translate(i18Key, message);
                msg = msg.replaceAll("Max}", "max}").replaceAll("Min}", "min}");
                if (dbCheck && checkMax != max){
                    msg = msg.replace("{max}",checkMax+"");
                }
                context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
            }

        }

        /**
         * dataClass picks the test: a numeric range for Integer-compatible or other numeric data
         * classes, otherwise a length between min and max.
         */
        private boolean checkBaseDataType(Object obj, ConstraintValidatorContext context,boolean dbCheck,String dbCheckFieldName,List<EntityTableFieldDto> fieldDtoList) {
            if (null == obj || CharSequenceUtil.isEmpty(StrUtil.toString(obj))) {
                return true;
            }
           // A local copy of the declared limit; the database column length replaces it for this
           // value only, and buildMessage compares it with the declared one.
           int max = this.max;
            //如果有效，替换一下max值
            if (dbCheck){
               // Duplicate entity field names keep the later entry instead of throwing in toMap.
               Map<String,EntityTableFieldDto> fieldDtoMap =  fieldDtoList.stream().collect(Collectors.toMap(EntityTableFieldDto::getEntityFiledName, Function.identity(), (v1, v2) -> v2));
               if (fieldDtoMap.containsKey(dbCheckFieldName)){
                   EntityTableFieldDto tableFieldDto = fieldDtoMap.get(dbCheckFieldName);
                   // Only a positive column length replaces max; zero or negative keeps the
                   // declared limit.
                   if (tableFieldDto.getTableFieldLength() > 0){
                       max = tableFieldDto.getTableFieldLength();
                   }
               }

            }
            // Matches the exact runtime class, so a value such as a Boolean is reported as
            // unsupported.
            if (!COLLECT_SUPPORT_TYPE.contains(obj.getClass())) {
                buildMessage(context, true, obj.getClass().getSimpleName(), null,false,max);
                return false;
            }
            //String,Integer, Long,  Float, BigDecimal, BigInteger, Short, Double
            boolean flag = false;
            // Also true for supertypes of Integer such as Number or Object. The value must parse
            // as an int, e.g. 150 with min 0 and max 100 fails, and non-numeric text throws
            // NumberFormatException.
            if (dataClass.isAssignableFrom(Integer.class)) {
                int length = Integer.parseInt(StrUtil.toString(obj));
                flag = length >= min && length <= max;
            } else if (dataClass.isAssignableFrom(BigDecimal.class) || dataClass.isAssignableFrom(Number.class) ||
                    dataClass.isAssignableFrom(Short.class) || dataClass.isAssignableFrom(Double.class) || dataClass.isAssignableFrom(Float.class) || dataClass.isAssignableFrom(Long.class)) {
                // Parsed through double, so "12.5" with max 10 fails the range test.
                BigDecimal length = BigDecimal.valueOf(Double.parseDouble(StrUtil.toString(obj)));
                flag = length.compareTo(BigDecimal.valueOf(min)) >= 0 && length.compareTo(BigDecimal.valueOf(max)) <= 0;
            } else {
                int length;
                if (obj instanceof BigDecimal) {
                    // Only the digits of the integer part count, truncated toward zero: 1234.56
                    // gives "1234", length 4, and -12.3 gives "-12", length 3 including the sign.
                    BigDecimal integerPart = ((BigDecimal) obj).setScale(0, RoundingMode.DOWN);
                    length = integerPart.toString().length();
                } else if (obj instanceof Double) {
                    // intValue truncates and saturates, so 1e20 becomes Integer.MAX_VALUE and
                    // counts 10 digits.
                    int integerPart = ((Double) obj).intValue();
                    length = Integer.toString(integerPart).length();
                } else if (obj instanceof Float) {
                    int integerPart = ((Float) obj).intValue();
                    length = Integer.toString(integerPart).length();
                } else {
                    // Strings and the remaining types count the characters of their string form,
                    // e.g. "abcde" has length 5.
                    length = StrUtil.toString(obj).length();
                }
                flag = length >= min && length <= max;
            }
            if (!flag) {
                buildMessage(context, false, null, null,dbCheck,max);
            }
            return flag;
        }
    }
}
