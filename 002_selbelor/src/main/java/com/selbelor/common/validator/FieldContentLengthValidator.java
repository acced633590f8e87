/*
 * Declares a Bean Validation constraint whose inner validator checks String lengths, or Integer
 * and Long values, against inclusive min and max bounds, and can optionally require strings to be
 * whole integers; collections are checked element by element.
 */
package com.selbelor.common.validator;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.google.common.collect.Sets;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR,
		ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = FieldContentLengthValidator.FieldContentLengthValidatorInner.class)
public @interface FieldContentLengthValidator {

	int min() default 0;

	int max() default Integer.MAX_VALUE;

	/**
	 * 验证字符串是否都为数字
	 */
	boolean number() default false;

	String message() default "field length exceeds maximum";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	// Created by the validation framework; initialize copies the annotation's bounds into fields
	// before isValid runs.
	class FieldContentLengthValidatorInner implements ConstraintValidator<FieldContentLengthValidator, Object> {

		/**
		 * Exact runtime classes accepted; checkBaseType rejects anything else, such as a Short or
		 * BigDecimal element.
		 */
		private static final Set<Class<?>> COLLECT_SUPPORT_TYPE = Sets.newHashSet(Integer.class, Long.class, String.class);

		private int min;

		private int max;

		private boolean isNumber;

		@Override
		public void initialize(FieldContentLengthValidator constraintAnnotation) {
			min = constraintAnnotation.min();
			max = constraintAnnotation.max();
			isNumber = constraintAnnotation.number();
		}

		@Override
		public boolean isValid(Object obj, ConstraintValidatorContext context) {
			// Null values pass this check.
			if (ObjectUtil.isNull(obj)) {
				return true;
			}
			try {
				if (obj instanceof Collection) {
					// An empty collection passes, while a null element inside a non-empty one
					// fails.
					if (CollectionUtil.isEmpty((Collection<?>) obj)) {
						return true;
					}
					// every element must pass; stop at the first failure
					boolean flag = false;
					for (Object o : (Collection<?>) obj) {
						flag = checkBaseType(o);
						if (!flag) {
							break;
						}
					}
					return flag;
				}
				if (obj instanceof String) {
					return checkBaseType(obj);
				}
				if (obj instanceof Integer) {
					return checkBaseType(obj);
				}
				if (obj instanceof Long) {
					return checkBaseType(obj);
				}
				// Any other type, e.g. a Double field, is reported invalid rather than ignored.
				return false;
			} catch (Exception e) {
				return false;
			}
		}

		private boolean checkBaseType(Object obj){
			if (null == obj) {
				return false;
			}
			if (!COLLECT_SUPPORT_TYPE.contains(obj.getClass())) {
				return false;
			}
			if (obj instanceof String) {
				int length = ((String) obj).length();
				// Bounds are inclusive: with min 2 and max 5, "ab" passes and "abcdef" (length 6)
				// fails.
				boolean lengthCheck = (length >= min && length <= max);
				boolean numberCheck = true;
				if (isNumber) {
					numberCheck = isNumeric((String) obj);
				}
				return lengthCheck && numberCheck;
			}
			if (obj instanceof Integer) {
				// For numbers the value itself is bounded, not its digit count: with max 100, the
				// Integer 150 fails.
				int length = (int) obj;
				return length >= min && length <= max;
			}
			if (obj instanceof Long) {
				long length = (long) obj;
				return length >= min && length <= max;
			}
			return false;
		}

		/**
		 * An optional leading minus then one or more digits; matches() needs the whole string to
		 * fit, so "-12" passes while "1.5" and an empty string fail.
		 */
		private static final String NUMBER_RES = "^-?[0-9]+";

		protected static boolean isNumeric(String str) {
			// The pattern is compiled again on every call.
			Pattern pattern = Pattern.compile(NUMBER_RES);
			Matcher isNum = pattern.matcher(str);
			if (!isNum.matches()) {
				return false;
			}
			return true;
		}
	}
}
