package com.selbelor.common.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ErrorController {

    public static final String FILTER_ERROR = "filter.error";

    /**
     * Rethrows the exception stored under FILTER_ERROR, so an error raised outside a controller
     * surfaces from inside one.
     */
    @GetMapping("/error/exception-throw")
    public void exceptionThrow(HttpServletRequest request) throws Exception {
        throw (Exception) request.getAttribute(FILTER_ERROR);
    }
}
