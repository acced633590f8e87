/*
 * Holds the element type names in HIDE_ELEMENT_TYPE as a fixed-size list from Arrays.asList.
 */
package com.selbelor.common.constant;

import java.util.Arrays;
import java.util.List;

public interface BarcodeConstant {

    List<String> HIDE_ELEMENT_TYPE = Arrays.asList("LINE", "RECT", "STYLEA", "STYLE", "ELLIPSE", "SHAPE");

}
