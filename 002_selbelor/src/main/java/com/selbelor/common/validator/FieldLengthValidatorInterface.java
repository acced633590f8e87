/*
 * Contract for checking a value against an SrmLength annotation in a validation context.
 */
package com.selbelor.common.validator;

import javax.validation.ConstraintValidatorContext;

public interface FieldLengthValidatorInterface {


    /**
     * 校验
     */
    boolean isValid(Object obj, ConstraintValidatorContext constraintValidatorContext, SrmLength annotation);

}
