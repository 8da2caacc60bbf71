/*
 * Repository contract adding EntityManager access and bulk list, update and delete driven by
 * caller-built Criteria predicates; NoRepositoryBean stops Spring creating a bean for it.
 */
package com.calnelor.preposition.repository.jpa;

import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryImplementation;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface JpaRepositoryExtension<T, ID> extends JpaRepositoryImplementation<T, ID> {

  EntityManager entityManager();

  List<T> getList(Filter<T> filter);

  int update(UpdateSet<T> set, Filter<T> filter);

  int delete(Filter<T> filter);
}
