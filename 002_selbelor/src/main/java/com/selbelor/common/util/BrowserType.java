/*
 * Browser identifiers, with Internet Explorer split into versions 6 through 11.
 */
package com.selbelor.common.util;

public enum BrowserType {
    IE11,
    IE10,
    IE9,
    IE8,
    IE7,
    IE6,
    Firefox,
    Safari,
    Chrome,
    Opera,
    Camino,
    Gecko
}
