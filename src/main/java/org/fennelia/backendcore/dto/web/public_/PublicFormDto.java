/*
 * Read-only description of a form: its key, display name, success message and ordered list of
 * field descriptors, all set once in the constructor.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.List;

public class PublicFormDto {
    private String formKey;
    private String name;
    private String successMessage;
    /**
     * The field list is stored and returned by reference, not copied.
     */
    private List<PublicFormFieldDto> fields;

    public PublicFormDto(String formKey, String name, String successMessage,
                         List<PublicFormFieldDto> fields) {
        this.formKey = formKey; this.name = name;
        this.successMessage = successMessage; this.fields = fields;
    }
    public String getFormKey() { return formKey; }
    public String getName() { return name; }
    public String getSuccessMessage() { return successMessage; }
    public List<PublicFormFieldDto> getFields() { return fields; }
}
