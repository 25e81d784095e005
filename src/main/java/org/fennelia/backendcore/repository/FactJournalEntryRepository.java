/*
 * Spring Data JPA repository for journal entries, keyed by Long, offering only the inherited CRUD,
 * paging and sorting methods.
 */
package org.fennelia.backendcore.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactJournalEntry;

@Repository
public interface FactJournalEntryRepository extends JpaRepository<FactJournalEntry, Long> {
}
