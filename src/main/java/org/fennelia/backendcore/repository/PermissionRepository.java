/*
 * Spring Data JPA repository for Permission entities with Integer ids, adding derived lookups by
 * permission key, singly or for a collection of keys.
 */
package org.fennelia.backendcore.repository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.Permission;

@Repository
public interface PermissionRepository extends JpaRepository<Permission, Integer> {
    Optional<Permission> findByPermissionKey(String permissionKey);
    /**
     * Keys with no matching row are simply absent from the returned list.
     */
    List<Permission> findByPermissionKeyIn(Collection<String> permissionKeys);
}
