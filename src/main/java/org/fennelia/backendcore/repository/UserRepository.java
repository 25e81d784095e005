/*
 * Spring Data repository for User entities keyed by Integer id, where each method declared here
 * ignores soft-deleted rows. The email lookup is an explicit JPQL query that fetch-joins the
 * tenant, so the user and its tenant come back from one query; the other methods are derived from
 * their names.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;

@Repository
public interface UserRepository extends JpaRepository<User, Integer> {

    @Query("SELECT u FROM User u JOIN FETCH u.tenant WHERE u.email = :email AND u.isDeleted = false")
    Optional<User> findByEmailAndIsDeletedFalse(@Param("email") String email);

    Optional<User> findByIdAndIsDeletedFalse(Integer userId);

    Optional<User> findByIdAndTenantIdAndIsDeletedFalse(Integer userId, Integer tenantId);

    List<User> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Paged variant of the tenant listing; page number, size and sort come from the Pageable, and
     * the Page also reports the total count of matching users.
     */
    Page<User> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    boolean existsByUserTypeAndIsDeletedFalse(UserType userType);

    boolean existsByEmailAndIsDeletedFalse(String email);
}
