/*
 * Base implementation for the extended repositories, building Criteria queries for the entity type
 * held in entityInformation. Each of getList, update and delete takes a CriteriaBuilder from the
 * shared EntityManager, roots the query on the entity class, and asks the caller's Filter for the
 * WHERE predicate. Update also lets an UpdateSet add its assignments before the predicate is set.
 * Update and delete run as bulk JPQL statements, which bypass the persistence context, so entities
 * already loaded are not refreshed.
 */
package com.calnelor.preposition.repository.jpa.impl;

import com.calnelor.preposition.repository.jpa.Filter;
import com.calnelor.preposition.repository.jpa.JpaRepositoryExtension;
import com.calnelor.preposition.repository.jpa.UpdateSet;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.JpaEntityInformationSupport;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository extension implementation
 *
 */
public class JpaRepositoryImpl<T, ID> extends SimpleJpaRepository<T, ID> implements
    JpaRepositoryExtension<T, ID> {

  private final EntityManager em;
  /**
   * Supplies the entity class that each Criteria query below is created for and rooted on.
   */
  private final JpaEntityInformation<T, ?> entityInformation;

  public JpaRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
    super(entityInformation, entityManager);
    this.entityInformation = entityInformation;
    this.em = entityManager;
  }

  public JpaRepositoryImpl(final Class<T> domainClass, final EntityManager em) {
    // Derives entity metadata from the class, then delegates to the main constructor.
    this(JpaEntityInformationSupport.getEntityInformation(domainClass, em), em);
  }

  @Override
  public EntityManager entityManager() {
    return em;
  }

  @Override
  public List<T> getList(Filter<T> filter) {
     CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
     CriteriaQuery<T> criteriaQuery = criteriaBuilder.createQuery(entityInformation.getJavaType());
     Root<T> root = criteriaQuery.from(entityInformation.getJavaType());
     criteriaQuery.where(filter.toPredicate(root, criteriaBuilder));
     return em.createQuery(criteriaQuery).getResultList();
  }

  @Override
  @Transactional
  public int update(UpdateSet<T> set, Filter<T> filter) {
    CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
    CriteriaUpdate<T> update = criteriaBuilder.createCriteriaUpdate(entityInformation.getJavaType());
    Root<T> root = update.from(entityInformation.getJavaType());
    set.toSet(update);
    update.where(filter.toPredicate(root, criteriaBuilder));
    // executeUpdate returns the number of rows changed and needs an active transaction, which
    // Transactional provides.
    return em.createQuery(update).executeUpdate();
  }

  @Override
  @Transactional
  public int delete(Filter<T> filter) {
    CriteriaBuilder criteriaBuilder = em.getCriteriaBuilder();
    CriteriaDelete<T> delete = criteriaBuilder.createCriteriaDelete(entityInformation.getJavaType());
    Root<T> root = delete.from(entityInformation.getJavaType());
    delete.where(filter.toPredicate(root, criteriaBuilder));
    // Returns the number of rows deleted; JPA cascades and entity lifecycle callbacks do not run
    // for bulk deletes.
    return em.createQuery(delete).executeUpdate();
  }
}
