/*
 * Decides whether a project task satisfies all of a rule's conditions. Each condition reads one
 * named task field as a string through readField, then applies its operator. Equality and
 * inequality ignore case, contains is a case-insensitive substring test, and gt and lt compare
 * both sides parsed as doubles.
 */
package org.fennelia.backendcore.service;

import java.util.List;

import org.fennelia.backendcore.dto.automation.RuleCondition;
import org.fennelia.backendcore.entity.FactProjectTask;

/**
 * Evaluates a rule's conditions (pure AND) against a work item.
 */
public final class ConditionEvaluator {

    private ConditionEvaluator() {}

    public static boolean matchesAll(FactProjectTask workitem, List<RuleCondition> conditions) {
        // A null list and an empty list both match, and the loop stops at the first failing
        // condition.
        if (conditions == null) return true;
        for (RuleCondition c : conditions) {
            if (!matches(workitem, c)) return false;
        }
        return true;
    }

    public static boolean matches(FactProjectTask workitem, RuleCondition c) {
        String actual = readField(workitem, c.getField());
        // A null operator means eq, and operators are lower-cased, so "GT" behaves as "gt".
        String op = c.getOperator() == null ? "eq" : c.getOperator().toLowerCase();
        return switch (op) {
            // neq negates safeEquals, so two nulls give false, while null against a value gives
            // true.
            case "neq" -> !safeEquals(actual, c.getValue());
            case "contains" -> actual != null && c.getValue() != null
                    && actual.toLowerCase().contains(c.getValue().toLowerCase());
            case "gt" -> compareNumeric(actual, c.getValue()) > 0;
            case "lt" -> compareNumeric(actual, c.getValue()) < 0;
            // "eq" and any unrecognised operator compare for equality
            default -> safeEquals(actual, c.getValue());
        };
    }

    /** Reads a field value as a string; null when the field does not exist. */
    public static String readField(FactProjectTask workitem, String field) {
        if (field == null) return null;
        return switch (field) {
            case "status" -> workitem.getStatus();
            case "priority" -> workitem.getPriority();
            case "type" -> workitem.getType();
            case "assignedTo" -> workitem.getAssignedTo();
            case "estimateHours" -> workitem.getEstimateHours() != null ? workitem.getEstimateHours().toString() : null;
            case "storyPoints" -> workitem.getStoryPoints() != null ? workitem.getStoryPoints().toString() : null;
            // An unknown or null field reads as null, so an eq condition whose value is null
            // matches it.
            default -> null; // unknown field
        };
    }

    private static boolean safeEquals(String a, String b) {
        if (a == null) return b == null;
        return a.equalsIgnoreCase(b);
    }

    /**
     * Returns the difference, not its sign: "10" against "9.5" gives 0.5, so gt holds. A null or
     * non-numeric side makes parseDouble throw, and the 0 returned makes both gt and lt false.
     */
    private static double compareNumeric(String a, String b) {
        try {
            return Double.parseDouble(a) - Double.parseDouble(b);
        } catch (Exception ex) {
            return 0; // not comparable -> treat as equal (condition fails gt/lt)
        }
    }
}
