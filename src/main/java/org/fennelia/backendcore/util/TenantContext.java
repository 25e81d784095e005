/*
 * Holds tenant, user and business ids per thread, so code running on one request thread can read
 * them without passing them along. Values stay on the thread until clear() removes all three, so
 * pooled threads that are reused need clear() at the end of each unit of work or the next task
 * sees stale ids.
 */
package org.fennelia.backendcore.util;

public class TenantContext {
    private static final ThreadLocal<Integer> currentTenant = new ThreadLocal<>();
    private static final ThreadLocal<Integer> currentUser = new ThreadLocal<>();
    private static final ThreadLocal<Integer> currentBusiness = new ThreadLocal<>();

    public static void setCurrentTenant(Integer tenantId) {
        currentTenant.set(tenantId);
    }

    public static Integer getCurrentTenant() {
        Integer id = currentTenant.get();
        // Falls back to 1 when nothing was set on this thread, so callers never get null here.
        return (id != null) ? id : 1;
    }

    public static void setCurrentUser(Integer userId) {
        currentUser.set(userId);
    }

    public static Integer getCurrentUser() {
        Integer id = currentUser.get();
        // Same fallback of 1 as the tenant getter.
        return (id != null) ? id : 1;
    }

    public static void setCurrentBusiness(Integer businessId) {
        currentBusiness.set(businessId);
    }

    public static Integer getCurrentBusiness() {
        // Unlike tenant and user, there is no default: this returns null when unset.
        return currentBusiness.get();
    }

    /**
     * The business a call works on: the one it names, else the one of the request (X-Business-Id);
     * null when neither is set.
     */
    public static Integer effectiveBusiness(Integer businessId) {
        return businessId != null ? businessId : currentBusiness.get();
    }

    public static boolean hasBusinessContext() {
        return currentBusiness.get() != null;
    }

    public static boolean hasTenantContext() {
        // Reads the raw thread-locals rather than the getters, because the getters never return
        // null.
        return currentTenant.get() != null && currentUser.get() != null;
    }

    public static void clear() {
        currentTenant.remove();
        currentUser.remove();
        currentBusiness.remove();
    }
}
