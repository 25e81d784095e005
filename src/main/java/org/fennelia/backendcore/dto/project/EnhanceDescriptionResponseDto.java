/*
 * Returns one description string, fixed at construction, with no setter to change it.
 */
package org.fennelia.backendcore.dto.project;

public class EnhanceDescriptionResponseDto {
    private String description;

    public EnhanceDescriptionResponseDto(String description) {
        this.description = description;
    }

    public String getDescription() { return description; }
}
