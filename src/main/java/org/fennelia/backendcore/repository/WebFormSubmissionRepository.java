/*
 * Reads the submissions of one form, either a page at a time with the newest first or one at a
 * time when both submission id and form id match.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebFormSubmission;

@Repository
public interface WebFormSubmissionRepository extends JpaRepository<FactWebFormSubmission, Long> {

    /**
     * The method name fixes descending created-at order, and the Pageable supplies page number and
     * size. Form and site are fetched with each row.
     */
    @EntityGraph(attributePaths = {"form", "site"})
    Page<FactWebFormSubmission> findByFormIdOrderByCreatedAtDesc(Long formId, Pageable pageable);

    /**
     * Requiring the form id means a submission id that belongs to a different form gives an empty
     * result.
     */
    @EntityGraph(attributePaths = {"form", "site"})
    Optional<FactWebFormSubmission> findByIdAndFormId(Long id, Long formId);
}
