/*
 * Holds the paging values and the two optional filters of a work item list request as a mutable,
 * serializable bean, with defaults that apply until a setter replaces them.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Paging and the project or status filter of GET_WORKITEM_LIST.
 */
public class GetWorkitemListPayload implements Serializable {

    /**
     * A primitive int that starts at 0 and cannot be null; negative values are not rejected here.
     */
    private int page = 0;

    /**
     * Starts at 20 rows per page, with no upper or lower bound checked in this class.
     */
    private int size = 20;

    /**
     * A boxed Long, so it can stay null; nothing here requires a project.
     */
    private Long projectId;

    /**
     * Any string, or null; it is not checked against known statuses.
     */
    private String status;

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
