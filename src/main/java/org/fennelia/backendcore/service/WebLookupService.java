/*
 * Provides read-only lookup data: a site's non-deleted collections as simple maps, and the names
 * of every WebFieldType constant.
 */
package org.fennelia.backendcore.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimWebCollection;
import org.fennelia.backendcore.model.enums.WebFieldType;
import org.fennelia.backendcore.repository.DimWebCollectionRepository;

@Service
@Transactional(readOnly = true)
public class WebLookupService {

    private final DimWebCollectionRepository collectionRepository;

    public WebLookupService(DimWebCollectionRepository collectionRepository) {
        this.collectionRepository = collectionRepository;
    }

    /**
     * Rows are ordered by sortOrder, then id. Each row holds four keys, id, collectionKey, label
     * and kind. An empty list is returned when the site has no collections.
     */
    public List<Map<String, Object>> getCollections(Long siteId) {
        List<DimWebCollection> collections = collectionRepository
                .findBySiteIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(siteId);
        return collections.stream()
                .map(c -> {
                    Map<String, Object> row = new HashMap<>();
                    row.put("id", c.getId());
                    row.put("collectionKey", c.getCollectionKey());
                    row.put("label", c.getLabel());
                    row.put("kind", c.getKind());
                    return row;
                })
                .toList();
    }

    /**
     * Names are listed in the enum's declaration order, with no database access.
     */
    public List<String> getFieldTypes() {
        return Arrays.stream(WebFieldType.values())
                .map(Enum::name)
                .toList();
    }
}
