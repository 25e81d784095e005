/*
 * Spring Data JPA repository for DimBank rows. Its one query lists banks that are not
 * soft-deleted, sorted by name, with no tenant filter.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimBank;

@Repository
public interface DimBankRepository extends JpaRepository<DimBank, Integer> {

    List<DimBank> findByIsDeletedFalseOrderByNameAsc();
}
