/*
 * Service methods carrying the validation and enhancement marks. Their bodies only echo their
 * input, so the aspects' effects show in whether a call returns or throws.
 */
package com.selbelor.aspect;

import com.selbelor.common.aspect.annotation.Enhance;
import com.selbelor.common.aspect.annotation.SrmValidated;
import com.selbelor.common.validator.SrmNotEmpty;

import java.util.List;

import org.springframework.stereotype.Service;

/** The beans' methods a business module would mark: validated saving and an enhancement point. */
@Service
public class ValidatedOrderService {

    /**
     * Only save turns openTemplateCheck on; release keeps the default.
     */
    @SrmValidated(openTemplateCheck = true)
    public String save(ValidatedOrder order) {
        return "saved " + order.orderNumber;
    }

    @SrmValidated
    public String release(@SrmNotEmpty List<String> orderNumbers) {
        return "released " + orderNumbers;
    }

    /**
     * Adding "method" to the caller's trace shows where the body ran among any steps placed at
     * enhancement point method_submit.
     */
    @Enhance(enhancePoint = "method_submit")
    public String submit(List<String> trace, String orderNumber) {
        trace.add("method");
        return "submitted " + orderNumber;
    }
}
