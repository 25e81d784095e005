package org.fennelia.backendcore.dto.quoteform;

import java.io.Serializable;
import java.util.Map;

/**
 * An anonymous submission: the values keyed by the form's field keys.
 */
public class QuoteSubmissionPayload implements Serializable {

    /**
     * Keys match the form's field keys. Every value arrives as a string, whatever the field type.
     */
    private Map<String, String> data;

    public Map<String, String> getData() { return data; }
    public void setData(Map<String, String> v) { this.data = v; }
}
