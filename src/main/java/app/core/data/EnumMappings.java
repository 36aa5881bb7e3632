/*
 * Builds four lookup tables that turn a WorkManager enum constant's ordinal into a small 1-based
 * int code, so a caller can write table[value.ordinal()] instead of comparing constants. Each
 * array is filled once in the static initializer and is never reassigned.
 */
package app.core.data;

import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo.State;

public abstract class EnumMappings {

	public static final int[] workStates;
	public static final int[] backoffPolicies;
	public static final int[] networkTypes;
	public static final int[] outOfQuotaPolicies;

	static {
		// Sized from values().length, so any State constant not listed below keeps the default 0;
		// e.g. workStates[State.RUNNING.ordinal()] is 2.
		final int[] states = new int[State.values().length];
		states[State.ENQUEUED.ordinal()] = 1;
		states[State.RUNNING.ordinal()] = 2;
		states[State.SUCCEEDED.ordinal()] = 3;
		states[State.FAILED.ordinal()] = 4;
		states[State.BLOCKED.ordinal()] = 5;
		states[State.CANCELLED.ordinal()] = 6;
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

		// Only two policies get codes, 1 and 2; any other constant maps to 0.
		final int[] quotaPolicies = new int[OutOfQuotaPolicy.values().length];
		quotaPolicies[OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST.ordinal()] = 1;
		quotaPolicies[OutOfQuotaPolicy.DROP_WORK_REQUEST.ordinal()] = 2;
		outOfQuotaPolicies = quotaPolicies;
	}

}
