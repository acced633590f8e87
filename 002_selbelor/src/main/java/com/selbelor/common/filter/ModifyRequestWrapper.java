/*
 * Buffers the whole request body as a UTF-8 string when constructed, so the body can be read any
 * number of times and replaced with setBody. Content length, the input stream and the reader are
 * all rebuilt from the current body on every call. A body set with setBody is therefore what every
 * later read sees.
 */
package com.selbelor.common.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 可改写请求体的请求：读入一次，之后的读取都得到(改写后的)请求体
 */
public class ModifyRequestWrapper extends HttpServletRequestWrapper {

    private String body;

    public ModifyRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // This reads the wrapped request's stream to its end, so all later reads must go through
        // this wrapper. The body is decoded as UTF-8 whatever charset the request declares.
        this.body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int getContentLength() {
        // The length is counted in UTF-8 bytes, not characters. For example, a body of "中" is 1
        // character but 3 bytes.
        return body.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public long getContentLengthLong() {
        return getContentLength();
    }

    @Override
    public ServletInputStream getInputStream() {
        // Each call opens a fresh stream over the current body, so every reader starts at the
        // first byte.
        ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        return new ServletInputStream() {
            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                // Non-blocking reads through a ReadListener are not supported.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read() {
                return in.read();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
    }
}
