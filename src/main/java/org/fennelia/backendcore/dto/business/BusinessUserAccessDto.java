package org.fennelia.backendcore.dto.business;

/**
 * A user who was granted access to a business: id, full name and email.
 */
public class BusinessUserAccessDto {
    private Integer userId;
    private String name;
    private String email;

    /**
     * There are no setters: all three values are set once here and then only read.
     */
    public BusinessUserAccessDto(Integer userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }
}
