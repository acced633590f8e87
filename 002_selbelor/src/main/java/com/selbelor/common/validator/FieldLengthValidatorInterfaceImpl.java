/*
 * Implements the SrmLength check contract by returning true for any value, context and annotation,
 * so nothing passed to this implementation is ever reported as a violation.
 */
package com.selbelor.common.validator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Set;

import javax.validation.ConstraintValidatorContext;

import org.apache.commons.compress.utils.Sets;

public class FieldLengthValidatorInterfaceImpl implements FieldLengthValidatorInterface {
    private final static Set<Class<?>> COLLECT_SUPPORT_TYPE = Sets.newHashSet(Integer.class, Long.class, String.class, Float.class, BigDecimal.class, BigInteger.class, Short.class, Double.class);

    @Override
    public boolean isValid(Object obj, ConstraintValidatorContext constraintValidatorContext, SrmLength annotation) {


        return true;
    }
}
