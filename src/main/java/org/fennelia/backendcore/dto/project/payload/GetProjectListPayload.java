/*
 * Holds the paging values and status filter of a project list request as a mutable, serializable
 * bean; the defaults below apply whenever no setter replaces them.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Paging and the optional status filter of GET_PROJECT_LIST.
 */
public class GetProjectListPayload implements Serializable {

    /**
     * A primitive int, so it is never null and starts at 0; this class sets no lower bound, so a
     * negative page is stored as given.
     */
    private int page = 0;

    /**
     * Starts at 20 rows per page; zero or negative sizes are not rejected here.
     */
    private int size = 20;

    /**
     * Null when the request names no status; any string is accepted, with no check against a fixed
     * set of statuses.
     */
    private String status;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
