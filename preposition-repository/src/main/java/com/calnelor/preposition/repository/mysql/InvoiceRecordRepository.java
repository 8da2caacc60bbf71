/*
 * InvoiceRecord repository with String ids, adding a derived query that returns every record with
 * the given taskId.
 */
package com.calnelor.preposition.repository.mysql;

import com.calnelor.preposition.entity.common.InvoiceRecord;
import com.calnelor.preposition.repository.jpa.JpaRepositoryExtension;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface InvoiceRecordRepository extends JpaRepositoryExtension<InvoiceRecord, String> {

    List<InvoiceRecord> findByTaskId(String taskId);


}
