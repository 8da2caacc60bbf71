/*
 * Gives extending interfaces a tenant-scoped path prefix and JSON response type.
 */
package com.calnelor.preposition.api;

import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(value = "{tenantId}/preposition/v1", produces = "application/json")
public interface BaseApi {
}
