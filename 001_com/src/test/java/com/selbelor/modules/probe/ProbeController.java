package com.selbelor.modules.probe;

import com.selbelor.common.api.vo.Result;
import com.selbelor.common.aspect.annotation.FormCommit;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A business module's controller, as the tests of the controller aspects supply it (DictAspect's licence gate,
 * DoubleSubmitAspect). It counts the calls that reach it.
 */
@RestController
@RequestMapping("/probe")
public class ProbeController {

    public static final AtomicInteger CALLS = new AtomicInteger();

    @GetMapping("/hello")
    public Result<Integer> hello() {
        return Result.ok(CALLS.incrementAndGet());
    }

    @FormCommit
    @PostMapping("/submit")
    public Result<Integer> submit(@RequestBody String form) {
        return Result.ok(CALLS.incrementAndGet());
    }
}
