/*
 * Maps the comparison symbols used in trigger conditions to their constants, with EQUAL as the
 * fallback.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

/**
 * Comparison of an event count with its threshold.
 */
public enum Operator {
	EQUAL("=="),
	/**
	 * The names read as written; this constant stands for "<=".
	 */
	LESSER_THAN("<="),
	STRICT_LESSER_THAN("<"),
	GREATER_THAN(">="),
	STRICT_GREATER_THAN(">");

	private final String representation;

	Operator(String representation) {
		this.representation = representation;
	}

	/** Unknown or empty text compares for equality. */
	public static Operator fromString(String text) {
		for (Operator operator : values()) {
			// Exact symbol match; null, "", or "=" all fall back to EQUAL.
			if (operator.representation.equals(text)) return operator;
		}
		return EQUAL;
	}

	public String getRepresentation() {
		return representation;
	}
}
