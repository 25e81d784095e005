package org.fennelia.backendcore.dto.aiagent;

/**
 * One model of the supported list as shown to a tenant admin; unitRate is display text and null
 * for free models.
 */
public class SupportedAiModelDto {

    /**
     * All fields are final and set in the constructor, so an instance never changes after it is
     * built.
     */
    private final String modelId;
    private final String label;
    private final boolean recommended;
    private final boolean paid;
    private final String unitRate;

    /**
     * paid and unitRate are separate arguments. Callers keep unitRate null for a free model,
     * because nothing here checks it.
     */
    public SupportedAiModelDto(String modelId, String label, boolean recommended, boolean paid, String unitRate) {
        this.modelId = modelId;
        this.label = label;
        this.recommended = recommended;
        this.paid = paid;
        this.unitRate = unitRate;
    }

    public String getModelId() {
        return modelId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getUnitRate() {
        return unitRate;
    }
}
