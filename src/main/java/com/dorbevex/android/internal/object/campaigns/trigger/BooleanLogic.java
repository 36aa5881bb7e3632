/*
 * Names the two ways trigger results combine, with their stored text and the start value used when
 * folding a list of results.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

/**
 * How the results of several trigger conditions combine; stored and sent by its representation.
 */
public enum BooleanLogic {
	AND("and", true),
	OR("or", false);

	private final String representation;
	/**
	 * The identity value of the operation, so a fold over one result returns that result.
	 */
	private final boolean neutral;

	BooleanLogic(String representation, boolean neutral) {
		this.representation = representation;
		this.neutral = neutral;
	}

	/** Unknown or empty text gives null; callers fall back to OR. */
	public static BooleanLogic fromString(String text) {
		for (BooleanLogic logic : values()) {
			// Case-insensitive; null text never matches and gives null.
			if (logic.representation.equalsIgnoreCase(text)) return logic;
		}
		return null;
	}

	public String getRepresentation() {
		return representation;
	}

	/** The value a fold starts from: true for AND, false for OR. */
	public boolean getNeutral() {
		return neutral;
	}

	public boolean process(boolean left, boolean right) {
		// Folding AND over [true, false] from its neutral true gives true, then false; OR over the
		// same from false gives true, then true.
		return this == AND ? left && right : left || right;
	}
}
