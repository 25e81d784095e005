/*
 * Loads the fields of one web form and removes them in bulk.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWebFormField;

@Repository
public interface WebFormFieldRepository extends JpaRepository<DimWebFormField, Long> {

    /**
     * Fields are ordered by sort order, and id breaks ties between equal sort values.
     */
    List<DimWebFormField> findByFormIdOrderBySortOrderAscIdAsc(Long formId);

    void deleteByFormId(Long formId);
}
