package com.calnelor.preposition.model;

import javax.persistence.MappedSuperclass;

/**
 * 实体基类
 */
@MappedSuperclass
public abstract class BaseEntity {
}
