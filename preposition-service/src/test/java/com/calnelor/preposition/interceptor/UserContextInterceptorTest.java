/*
 * Unit tests of UserContextInterceptor outside Spring, checking where the token is read from, that
 * TokenHolder is emptied after the request, and that only non-doc paths demand a token.
 */
package com.calnelor.preposition.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnelor.preposition.exception.PermissionException;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.method.HandlerMethod;

class UserContextInterceptorTest {

    private final UserContextInterceptor interceptor = new UserContextInterceptor(null);
    /**
     * Any HandlerMethod serves as the handler argument; this one wraps the first public method of
     * Object.
     */
    private final HandlerMethod handler = new HandlerMethod(this, Object.class.getMethods()[0]);

    private String tokenFor(MockHttpServletRequest request) {
        // preHandle must let the request through; the token it stored for the current thread is
        // then read back.
        assertTrue(interceptor.preHandle(request, new MockHttpServletResponse(), handler));
        return TokenHolder.get();
    }

    @AfterEach
    void clear() {
        TokenHolder.clearContext();
    }

    @Test
    void tokenIsTakenFromHeaderThenParamThenCookie() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/1/preposition/v1/invoice/records");
        request.setCookies(new Cookie("xforce-saas-token", "cookie"));
        assertEquals("cookie", tokenFor(request));
        // The same request gains sources one by one, so each step shows a higher source overriding
        // the lower: header over parameter over cookie.
        request.setParameter("xforce-saas-token", "param");
        assertEquals("param", tokenFor(request));
        request.addHeader("xforce-saas-token", "header");
        assertEquals("header", tokenFor(request));
        interceptor.afterCompletion(request, new MockHttpServletResponse(), handler, null);
        assertNull(TokenHolder.get());
    }

    @Test
    void apiCallsWithoutTokenAreRefusedButDocsAreNot() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/1/preposition/v1/invoice/records");
        assertThrows(PermissionException.class, () -> interceptor.preHandle(request, new MockHttpServletResponse(), handler));
        // /v2/api-docs passes without a token, and nothing is stored.
        assertNull(tokenFor(new MockHttpServletRequest("GET", "/v2/api-docs")));
    }
}
