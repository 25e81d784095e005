package org.fennelia.backendcore.dto.automation;

import java.io.Serializable;
import java.util.Map;

/**
 * One action of a rule: its type (SET_FIELD, WEBHOOK) and parameters.
 */
public class RuleAction implements Serializable {

    private String type;

    /**
     * Values are plain Objects, so readers must cast or convert them by the action type.
     */
    private Map<String, Object> params;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public Map<String, Object> getParams() { return params; }
    public void setParams(Map<String, Object> params) { this.params = params; }
}
