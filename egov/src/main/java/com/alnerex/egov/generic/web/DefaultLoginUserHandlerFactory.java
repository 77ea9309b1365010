/*
 * Supplies the current user as the value for a web request.
 */
package com.alnerex.egov.generic.web;

import com.alnerex.egov.generic.UserHelper;
import com.syvatia.generic.base.spring.BeanHandlerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultLoginUserHandlerFactory implements BeanHandlerFactory {

    /**
     * Request and response are ignored; the value comes only from UserHelper.getCurrentUser().
     */
    public Object getValue(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return UserHelper.getCurrentUser();
    }
}
