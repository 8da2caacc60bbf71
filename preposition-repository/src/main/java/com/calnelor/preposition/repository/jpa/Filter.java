package com.calnelor.preposition.repository.jpa;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Usually given as a lambda. The predicate must be built from the given root and builder, not from
 * another query.
 */
public interface Filter<T> {

    /**
     * Creates a WHERE clause for a query of the referenced entity in
     * form of a {@link Predicate} for the given {@link Root} and
     * {@link CriteriaBuilder}.
     *
     * @param root    must not be {@literal null}.
     * @param builder must not be {@literal null}.
     * @return a {@link Predicate}, may be {@literal null}.
     */
    Predicate toPredicate(Root<T> root, CriteriaBuilder builder);
}
