/*
 * Holds one chart-of-accounts entry for output. The constructor sets the seven flat values, and
 * those have getters only. The children field starts null and is the only one a caller can change
 * later, through setChildren. Because parentAccountId links an entry to its parent by id, a flat
 * list carries the hierarchy even when children is never set.
 */
package org.fennelia.backendcore.dto.accounting;

import java.util.List;

/**
 * Chart-of-accounts node. children is filled only when the accounts are returned as a tree.
 */
public class AccountDto {
    private Long id;
    private String accountCode;
    private String accountName;
    private String accountType;
    private Long parentAccountId;
    private Boolean isSystem;
    private String status;
    /**
     * Stays null until setChildren is called. The list passed in is stored as the same reference,
     * so later changes to it show through getChildren.
     */
    private List<AccountDto> children;

    public AccountDto(Long id, String accountCode, String accountName, String accountType,
            Long parentAccountId, Boolean isSystem, String status) {
        this.id = id;
        this.accountCode = accountCode;
        this.accountName = accountName;
        this.accountType = accountType;
        this.parentAccountId = parentAccountId;
        this.isSystem = isSystem;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public Long getParentAccountId() {
        return parentAccountId;
    }

    public Boolean getIsSystem() {
        return isSystem;
    }

    public String getStatus() {
        return status;
    }

    public List<AccountDto> getChildren() {
        return children;
    }

    public void setChildren(List<AccountDto> children) {
        this.children = children;
    }
}
