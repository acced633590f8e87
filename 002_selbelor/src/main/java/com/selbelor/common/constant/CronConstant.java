/*
 * Holds one date pattern that runs from seconds to year, with "?" between month and year.
 */
package com.selbelor.common.constant;

public interface CronConstant {
    String SS_MM_HH_DD_MM_YYYY = "ss mm HH dd MM ? yyyy";
}
