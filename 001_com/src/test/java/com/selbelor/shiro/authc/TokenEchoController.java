/*
 * A REST controller under /els/test. whoami reports which login user, tenant, role answer and
 * permission answer the current Shiro subject has for the role and perm query parameters, and echo
 * returns the JSON body it was sent. Because the paths sit under /els, a request reaches these
 * handlers only after token login.
 */
package com.selbelor.shiro.authc;

import com.selbelor.common.system.vo.LoginUser;
import com.selbelor.common.util.SysUtil;
import com.selbelor.config.mybatis.TenantContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test stand-in of a business module's controller (paths under /els need a token): tells who the request runs as,
 * and echoes the JSON body it reads.
 */
@RestController
@RequestMapping("/els/test")
public class TokenEchoController {

    /**
     * Logger used only by whoami.
     */
    private static final Logger log = LoggerFactory.getLogger(TokenEchoController.class);

    @GetMapping("/whoami")
    public Map<String, Object> whoami(@RequestParam String role, @RequestParam String perm) {
        // Logged only once the request has passed the token filter and reached this handler.
        log.info("web whoami handler");
        Subject subject = SecurityUtils.getSubject();
        LoginUser user = SysUtil.getLoginUser();
        Map<String, Object> answer = new LinkedHashMap<>();
        // Joins account and sub-account with an underscore, e.g. webe1 and 1001 give "webe1_1001".
        answer.put("user", user.getElsAccount() + "_" + user.getSubAccount());
        // Read from the thread's TenantContext, so it shows the tenant set for this request.
        answer.put("tenant", TenantContext.getTenant());
        // Role and permission are answered by the subject's realm, using the strings the caller
        // passed as parameters.
        answer.put("hasRole", subject.hasRole(role));
        answer.put("isPermitted", subject.isPermitted(perm));
        return answer;
    }

    @PostMapping("/echo")
    public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
        // Returns the parsed map itself, so the reply is the body after one JSON read and write.
        return body;
    }
}
