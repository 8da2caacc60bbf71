/*
 * Callback that adds SET assignments to a bulk Criteria update.
 */
package com.calnelor.preposition.repository.jpa;

import javax.persistence.criteria.CriteriaUpdate;

public interface UpdateSet<T> {

  void toSet(CriteriaUpdate<T> update);
}
