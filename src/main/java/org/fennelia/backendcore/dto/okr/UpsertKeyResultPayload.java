/*
 * Carries one key result for create or update: a title, a unit, start, target and current values,
 * and an auto-rollup flag. The title, start and target values have Bean Validation constraints
 * that apply when a validator runs. unit and currentValue are optional.
 */
package org.fennelia.backendcore.dto.okr;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A key result; an auto-rollup one takes its current value from the linked projects.
 */
public class UpsertKeyResultPayload implements Serializable {

    @NotBlank(message = "title is required")
    private String title;

    private String unit;

    @NotNull(message = "startValue is required")
    private BigDecimal startValue;

    @NotNull(message = "targetValue is required")
    private BigDecimal targetValue;

    private BigDecimal currentValue;

    /**
     * This is a primitive boolean, so an omitted flag reads as false, not null.
     */
    private boolean autoRollup;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }

    public BigDecimal getStartValue() { return startValue; }
    public void setStartValue(BigDecimal startValue) { this.startValue = startValue; }

    public BigDecimal getTargetValue() { return targetValue; }
    public void setTargetValue(BigDecimal targetValue) { this.targetValue = targetValue; }

    public BigDecimal getCurrentValue() { return currentValue; }
    public void setCurrentValue(BigDecimal currentValue) { this.currentValue = currentValue; }

    public boolean isAutoRollup() { return autoRollup; }
    public void setAutoRollup(boolean autoRollup) { this.autoRollup = autoRollup; }
}
