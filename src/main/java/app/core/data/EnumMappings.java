package app.core.data;

import app.work.BackoffPolicy;
import app.work.NetworkType;
import app.work.OutOfQuotaPolicy;
import app.work.WorkState;

/**
 * Lookup tables from an enum constant's ordinal to a 1-based number. Each table is sized to the
 * enum's constant count, so a constant not assigned below reads as 0, which is distinct from every
 * assigned value.
 */
public abstract class EnumMappings {

	public static final int[] workStates;
	public static final int[] backoffPolicies;
	public static final int[] networkTypes;
	public static final int[] outOfQuotaPolicies;

	static {
		// Assignments go by ordinal, not by declaration position, so reordering the enum keeps
		// each constant's number; e.g. FAILED stays 4.
		final int[] states = new int[WorkState.values().length];
		states[WorkState.ENQUEUED.ordinal()] = 1;
		states[WorkState.RUNNING.ordinal()] = 2;
		states[WorkState.SUCCEEDED.ordinal()] = 3;
		states[WorkState.FAILED.ordinal()] = 4;
		states[WorkState.BLOCKED.ordinal()] = 5;
		states[WorkState.CANCELLED.ordinal()] = 6;
		workStates = states;

		final int[] policies = new int[BackoffPolicy.values().length];
		policies[BackoffPolicy.EXPONENTIAL.ordinal()] = 1;
		policies[BackoffPolicy.LINEAR.ordinal()] = 2;
		backoffPolicies = policies;

		final int[] networks = new int[NetworkType.values().length];
		networks[NetworkType.NOT_REQUIRED.ordinal()] = 1;
		networks[NetworkType.CONNECTED.ordinal()] = 2;
		networks[NetworkType.UNMETERED.ordinal()] = 3;
		networks[NetworkType.NOT_ROAMING.ordinal()] = 4;
		networks[NetworkType.METERED.ordinal()] = 5;
		networkTypes = networks;

		final int[] quotaPolicies = new int[OutOfQuotaPolicy.values().length];
		quotaPolicies[OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST.ordinal()] = 1;
		quotaPolicies[OutOfQuotaPolicy.DROP_WORK_REQUEST.ordinal()] = 2;
		outOfQuotaPolicies = quotaPolicies;
	}

}
