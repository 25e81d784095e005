package org.fennelia.backendcore.dto.automation;

import java.io.Serializable;

/**
 * One condition of a rule or saved view: field, operator (eq, neq, contains, gt, lt) and value.
 */
public class RuleCondition implements Serializable {

    private String field;

    private String operator;

    /**
     * Held as text for every operator, so for gt and lt a number such as 5 arrives as "5".
     */
    private String value;

    public String getField() { return field; }
    public void setField(String field) { this.field = field; }

    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
