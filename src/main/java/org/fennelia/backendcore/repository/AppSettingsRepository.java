/*
 * Spring Data JPA repository giving the standard CRUD and paging operations for AppSettings rows,
 * keyed by Integer id.
 */
package org.fennelia.backendcore.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.AppSettings;

@Repository
public interface AppSettingsRepository extends JpaRepository<AppSettings, Integer> {
}
