package com.selbelor.common.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ErrorController {

    public static final String FILTER_ERROR = "filter.error";

    /**
     * Rethrows the exception stored under FILTER_ERROR, so an error raised outside a controller
     * surfaces from inside one. A forward keeps the request's method, so every method is answered.
     */
    @RequestMapping("/error/exception-throw")
    public void exceptionThrow(HttpServletRequest request) throws Exception {
        throw (Exception) request.getAttribute(FILTER_ERROR);
    }
}
