package com.calnelor.tenant.security.core.utils;

import java.util.regex.Pattern;

/**
 * Stand-in for the tenant-security library's RequestUtils (sign-in service client, not served):
 * tells static files and the API docs, which need no sign-in, from the API.
 */
public class RequestUtils {

    private static final Pattern STATIC_PAGE = Pattern.compile(
            ".*\\.(html|js|css|map|png|jpg|jpeg|gif|ico|svg|woff2?|ttf)$|.*/v2/api-docs.*|.*/swagger-resources.*|.*/webjars/.*");

    public static boolean isStaticPage(String uri) {
        return uri != null && STATIC_PAGE.matcher(uri).matches();
    }
}
