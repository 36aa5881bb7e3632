package com.google.firebase.messaging;

import android.content.Context;

/**
 * Stand-in: a public name for firebase-messaging's SyncTask, which the served AAR keeps
 * package-private. It hands on to the served SyncTask and FirebaseMessaging.
 */
public final class PublicSyncTask implements Runnable {
	public final Owner owner;
	final SyncTask task;

	public PublicSyncTask(FirebaseMessaging messaging, long nextDelaySeconds) {
		this.owner = new Owner(messaging, messaging.getApplicationContext());
		this.task = new SyncTask(messaging, nextDelaySeconds);
	}

	/** Whether the device has a connected network. */
	public boolean isDeviceConnected() { return task.isDeviceConnected(); }

	@Override
	public void run() { task.run(); }

	/** Queues the task on FirebaseMessaging's sync executor after the delay. */
	public static void enqueueWithDelaySeconds(long delaySeconds, PublicSyncTask task) {
		task.owner.messaging.enqueueTaskWithDelaySeconds(task, delaySeconds);
	}

	public static final class Owner {
		public final FirebaseMessaging messaging;
		public final Context context;

		Owner(FirebaseMessaging messaging, Context context) { this.messaging = messaging; this.context = context; }
	}
}
