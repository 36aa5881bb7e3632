/*
 * Routes a single callback value to one of ten behaviours chosen by kind, and casts target and
 * value to the types that branch expects. The branches relay video events onto an executor, enable
 * push once notification permission is granted, run a pending action, post rotation updates to
 * surface outputs, store a recorder's output Uri, close encoder surfaces, signal a surface
 * release, forward layout info, and delete inbox messages by id. The target and kind must match,
 * because each branch casts without checking.
 */
package app.messaging

import android.net.Uri
import android.view.Surface
import app.actions.PendingAction
import app.callbacks.ReleaseCallback
import app.channels.LayoutChannel
import app.functional.ValueConsumer
import app.geometry.Rotations
import app.inbox.DbSanitizer
import app.layout.LayoutInfo
import app.output.OutputConfig
import app.permissions.Permission
import app.permissions.PermissionStatus
import app.platform.Logger
import app.platform.MainThread
import app.privacy.FeatureSet
import app.processing.RotationUpdate
import app.processing.SurfaceOutput
import app.push.PushController
import app.storage.SqlDatabase
import app.support.SqlPlaceholders
import app.surface.SurfaceResult
import app.surface.TransformationInfo
import app.video.ResultHolder
import app.video.VideoEvent
import app.video.VideoRecorder
import app.view.DisplayHost
import com.urbanairship.messagecenter.MessageDatabase_Impl

public class CallbackDispatcher(public val target: Any?, public val kind: Int) : ValueConsumer {

   public override fun accept(value: Any?) {
      when (kind) {
         0 -> {
            val event = value as VideoEvent?
            val relay = target as EventRelay
            // The event is not handled here: it is wrapped with code 3 and the relay, then run
            // later on the owner's executor.
            relay.owner.executor.execute(RegistrationEntry(3, relay, event))
         }
         1 -> {
            val permission = value as Permission
            val controller = target as PushController
            // Enables the push feature once notifications may be displayed
            if (permission == Permission.DISPLAY_NOTIFICATIONS) {
               val registry = controller.featureRegistry
               val features = arrayOf(FeatureSet.PUSH)
               val enabled = registry.enabledFeatures()
               // The push feature is added to whatever is already enabled rather than replacing
               // it.
               registry.setEnabledFeatures(enabled.combine(FeatureSet.combined(features.toList())))
               controller.preferences.putBoolean("com.urbanairship.push.USER_NOTIFICATIONS_ENABLED", true)
               controller.channelRegistrar.update(2)
               controller.updateRegistration()
            }
         }
         2 -> {
            value as PermissionStatus?
            val action = target as PendingAction?
            action?.run()
         }
         3 -> {
            val info = value as TransformationInfo
            for (entry in (target as Map<*, *>).entries) {
               // Rotation is taken relative to each output's own rotation and negated for mirrored
               // outputs. For example, 90 minus 270 gives -180, and a mirrored output turns that
               // into 180 before normalize.
               var rotation = info.rotationDegrees - (entry.key as OutputConfig).rotationDegrees
               if ((entry.key as OutputConfig).mirrored) {
                  rotation = -rotation
               }
               val normalized = Rotations.normalize(rotation)
               val output = entry.value as SurfaceOutput
               MainThread.post(RotationUpdate(output, normalized, -1, 0))
            }
         }
         4 -> {
            (target as VideoRecorder).outputUri = value as Uri?
         }
         5 -> {
            val result = value as SurfaceResult
            val session = target as ResultHolder
            Logger.debug("VideoEncoderSession", "Surface can be closed: " + result.surface.hashCode())
            val active: Surface? = session.activeSurface
            val surface = result.surface
            // This is an identity comparison: only the session's current surface completes the
            // close and releases the session, while any other surface is simply released on its
            // own.
            if (surface === active) {
               session.activeSurface = null
               session.closeCompleter.complete(session.closeResult)
               session.release()
            } else {
               surface.release()
            }
         }
         6 -> {
            value as SurfaceResult?
            Logger.debug("SurfaceViewImpl", "Safe to release surface.")
            val callback = target as ReleaseCallback?
            callback?.onReleased()
         }
         7 -> {
            (target as LayoutChannel).offer(value as LayoutInfo)
         }
         8 -> {
            (target as DisplayHost).setWindowInfoListenerDisplayFeatures(value as LayoutInfo)
         }
         else -> {
            val ids = value as List<String>
            val sanitizer = target as DbSanitizer
            val database: SqlDatabase = sanitizer.database as MessageDatabase_Impl
            // This runs before any SQL work, so this branch must be reached off the main thread.
            database.assertNotMainThread()
            val builder = StringBuilder()
            builder.append("DELETE FROM richpush WHERE message_id IN (")
            // One placeholder is appended per id, and ids are bound starting at index 1 because
            // SQLite statement parameters are 1-based.
            SqlPlaceholders.append(builder, ids.size)
            val statement = database.compileStatement(builder.append(")").toString())
            var index = 1
            for (id in ids) {
               statement.bindString(index, id)
               index++
            }

            // The delete runs in a transaction. endTransaction in finally commits only if
            // setTransactionSuccessful was reached, and otherwise rolls back.
            database.beginTransaction()
            try {
               statement.executeUpdateDelete()
               database.setTransactionSuccessful()
            } finally {
               database.endTransaction()
            }
         }
      }
   }
}
