/*
 * Declares a not-empty constraint whose validator rejects null, empty collections and any other
 * value whose string form is empty, and replaces the default violation with a translated message.
 * initialize copies the three message attributes into the validator instance, and isValid reads
 * them on each call. A custom message is used only when both message and i18Key are set. Otherwise
 * the translated NOT_EMPTY default is used, and for non-null empty values it is prefixed by the
 * translated zhMessage.
 */
package com.selbelor.common.validator;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.selbelor.common.util.I18nUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = SrmNotEmpty.SrmNotEmptyValidatorInner.class)
public @interface SrmNotEmpty {
    /**
     * 自定义错误信息（中文）
     */
    String zhMessage() default "";

    /**
     * 国际化key
     */
    String i18Key() default "";

    /**
     * 自定义错误信息
     */
    String message() default "";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // Validates any object type. Bean Validation builds this through the annotation's validatedBy,
    // and initialize runs before isValid, so the copied fields are set by the time they are read.
    class SrmNotEmptyValidatorInner implements ConstraintValidator<SrmNotEmpty, Object> {
        private String zhMessage;
        private String message;
        private String i18Key;


        @Override
        public void initialize(SrmNotEmpty constraintAnnotation) {
            this.message = constraintAnnotation.message();
            this.zhMessage = constraintAnnotation.zhMessage();
            this.i18Key = constraintAnnotation.i18Key();
        }

        @Override
        public boolean isValid(Object obj, ConstraintValidatorContext context) {
            String string;
            // Null takes a separate branch that ignores zhMessage: without both message and i18Key
            // it reports only the translated NOT_EMPTY default.
            if (ObjectUtil.isNull(obj)) {
                context.disableDefaultConstraintViolation();
                if (CharSequenceUtil.isNotEmpty(this.message) && CharSequenceUtil.isNotEmpty(this.i18Key)) {
                    string = I18nUtil.translate(this.i18Key, this.message);
                    context.buildConstraintViolationWithTemplate(string).addConstraintViolation();
                } else {
                    string = I18nUtil.translate(DefaultErrorMessage.NOT_EMPTY.getI18Key(), DefaultErrorMessage.NOT_EMPTY.getValue());
                    context.buildConstraintViolationWithTemplate(string).addConstraintViolation();
                }
                return false;
            }
            try {
                boolean flag = false;
                if (obj instanceof Collection) {
                    flag = CollectionUtil.isEmpty((Collection) obj);
                } else {
                    // Anything that is not a Collection is compared through its string form, so an
                    // empty String fails while arrays and maps are judged by their toString output
                    // rather than their size.
                    flag = CharSequenceUtil.isEmpty(ObjectUtil.toString(obj));
                }
                // 不为空的话
                if (!flag) {
                    return true;
                }
                context.disableDefaultConstraintViolation();
                if (CharSequenceUtil.isNotEmpty(this.message) && CharSequenceUtil.isNotEmpty(this.i18Key)) {
                    string = I18nUtil.translate(this.i18Key, this.message);
                    context.buildConstraintViolationWithTemplate(string).addConstraintViolation();
                } else {
                    // Prefix and default are simply concatenated. For example, a zhMessage of
                    // "Supplier" with no i18Key set yields its translation followed directly by
                    // the translated NOT_EMPTY text.
                    String s1 = I18nUtil.translate(this.i18Key, this.zhMessage);
                    String s2 = I18nUtil.translate(DefaultErrorMessage.NOT_EMPTY.getI18Key(), DefaultErrorMessage.NOT_EMPTY.getValue());
                    String msg = s1 + s2;
                    context.buildConstraintViolationWithTemplate(msg).addConstraintViolation();
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
