/*
 * Spring Data JPA repository for links between contacts and businesses. It offers a lookup of live
 * links and a bulk removal for one contact.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.ContactBusiness;

@Repository
public interface ContactBusinessRepository extends JpaRepository<ContactBusiness, Long> {
    List<ContactBusiness> findByContactIdAndIsDeletedFalse(Integer contactId);

    /**
     * A JPQL bulk delete with no isDeleted condition, so it removes every row for the contact,
     * soft-deleted ones included.
     */
    @Modifying
    @Query("delete from ContactBusiness cb where cb.contactId = :contactId")
    void deleteByContactId(Integer contactId);
}
