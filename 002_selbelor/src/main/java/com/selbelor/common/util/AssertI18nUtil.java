/*
 * Throws ELSBootException with a translated message when the condition is true, so callers pass
 * the failure condition rather than the expected one.
 */
package com.selbelor.common.util;

import com.selbelor.common.enumerate.i18n.base.Ii18nEnum;
import com.selbelor.common.exception.ELSBootException;

public class AssertI18nUtil {
  private AssertI18nUtil() {

  }

  public static <T extends Enum<T> & Ii18nEnum> void isTrue(boolean bool, T ii18nEnum) {
    isTrue(bool, I18nUtil.translate(ii18nEnum));
  }

  public static <T extends Enum<T> & Ii18nEnum> void isTrue(boolean bool, T ii18nEnum,
      String... parms) {
    isTrue(bool, I18nUtil.translate(ii18nEnum, parms));
  }

  /**
   * The enum overloads translate before calling this, so translation runs even when bool is false.
   */
  public static void isTrue(boolean bool, String errorMessage) {
    if (bool) {
      throw new ELSBootException(errorMessage);
    }
  }
}
