/*
 * Fieldless marker for a category-list request that takes no filters.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetCategoryListPayload {
}
