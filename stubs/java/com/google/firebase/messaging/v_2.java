package com.google.firebase.messaging;

import android.content.Context;

/**
 * Stand-in: the shortened name the files give firebase-messaging's SyncTask, which the served AAR
 * keeps package-private. It hands on to the served SyncTask and FirebaseMessaging.
 */
public final class v_2 implements Runnable {
	public final Owner d;
	final SyncTask task;

	public v_2(FirebaseMessaging messaging, long nextDelaySeconds) {
		this.d = new Owner(messaging, messaging.getApplicationContext());
		this.task = new SyncTask(messaging, nextDelaySeconds);
	}

	/** Whether the device has a connected network. */
	public boolean b() { return task.isDeviceConnected(); }

	@Override
	public void run() { task.run(); }

	/** Queues the task on FirebaseMessaging's sync executor after the delay. */
	public static void b(long delaySeconds, v_2 task) {
		task.d.a.enqueueTaskWithDelaySeconds(task, delaySeconds);
	}

	public static final class Owner {
		public final FirebaseMessaging a;
		public final Context b;

		Owner(FirebaseMessaging a, Context b) { this.a = a; this.b = b; }
	}
}
