/*
 * Runs one of twenty-one database, measurement, detection or native-loading operations as a
 * Callable, picked by index in call(). Each branch casts target and argument to the types its case
 * expects, so an index paired with other types fails with ClassCastException. Write branches wrap
 * their work in beginTransaction, setTransactionSuccessful and endTransaction, so a throw before
 * the success mark rolls everything back. Branches that use a pooled statement acquire it first
 * and release it in an outer finally, so it is returned even when the transaction fails.
 */
package app.automation.jobs

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import cache.CacheEntry
import app.core2.ServiceHolder
import checks.Checks
import converters.JsonConverter
import detection.DetectorTask
import errors.TaskException
import events.EventRecord
import events.EventStore
import input.DetectionInput
import limits.ConstraintRecord
import limits.OccurrenceRecord
import limits.StoredRecord
import liveupdate.LiveUpdateContent
import liveupdate.LiveUpdateState
import liveupdate.LiveUpdateStore
import loader.LoaderResult
import loader.NativeLoader
import measurement.AppMetadata
import measurement.BundleResult
import measurement.ConsentState
import app.cache.ConsentType
import measurement.MeasurementEngine
import measurement.MeasurementService
import messages.MessageStore
import storage.PreparedQuery
import support.ColumnIndex
import support.NoopTraceSession
import app.support.PlaceholderBinder
import support.QueryRunner
import support.TraceConfig
import support.TraceSession
import support.TraceSetup
import tasks.IndexedRunnable
import tracing.TraceSection
import upsert.UpsertAdapter
import java.util.ArrayList

// The index selects which operation this task runs on the target with the argument.
class DatabaseTask(val index: Int, val target: Any?, val argument: Any?) : java.util.concurrent.Callable<Any?> {

    /**
     * Each secondary constructor fixes the index for its argument types so a caller cannot pair
     * them wrongly; this one selects 15, the detector run, with the parameters swapped so target
     * holds the input and argument the detector.
     */
    constructor(argument: DetectorTask, target: DetectionInput) : this(15, target, argument)

    /**
     * Selects 13, which loads the bundle for the metadata's package name.
     */
    constructor(target: MeasurementService, argument: AppMetadata) : this(13, target, argument)

    /**
     * Selects 12, which queries the measurement store for the given string.
     */
    constructor(target: MeasurementService, argument: String) : this(12, target, argument)

    /**
     * Selects 14, which returns the app instance id only when consent allows it.
     */
    constructor(target: MeasurementEngine, argument: AppMetadata) : this(14, target, argument)

    /**
     * Write-only branches evaluate to Unit; branches 8, 12, 13, 14, 15 and 19 return the value
     * they read or compute.
     */
    @Throws(TaskException::class)
    override fun call(): Any? {
        return when (index) {
            // Inserts the whole list in one transaction: if any element throws, endTransaction
            // runs without the success mark and none of the list is kept.
            0 -> {
                val rule = target as DataSource
                val arg = argument as ArrayList<*>
                rule.database.beginTransaction()
                try {
                    rule.insertAdapter.insertAll(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Updates a single record; the transaction makes a failed update leave no partial
            // change.
            1 -> {
                val rule = target as DataSource
                val arg = argument as DataRecord
                rule.database.beginTransaction()
                try {
                    rule.updateAdapter.update(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            2 -> {
                val rule = target as DataSource
                val arg = argument as String
                // The statement is shared by the holder, so it must be released after use; the key
                // is bound at position 1 because SQLite parameters are 1-based.
                val query = rule.keyedStatement.acquire()
                query.bindString(1, arg)
                try {
                    rule.database.beginTransaction()
                    try {
                        query.execute()
                        rule.database.setTransactionSuccessful()
                    } finally {
                        rule.database.endTransaction()
                    }
                } finally {
                    // Sits in the outer finally so the statement returns to the holder even if
                    // beginTransaction or execute throws.
                    rule.keyedStatement.release(query)
                }
            }
            // Deletes every occurrence whose parent is one of the given constraint ids with a
            // single statement built for exactly that many ids.
            3 -> {
                val constraintIds = argument as Collection<String>
                val builder = com.google.crypto.tink.shaded.protobuf.W_2.q("DELETE FROM occurrences WHERE (parentConstraintId IN (")
                // The placeholder count must equal the number of ids, because the loop below binds
                // exactly one value per id.
                PlaceholderBinder.appendPlaceholders(builder, constraintIds.size)
                builder.append("))")
                val query = (target as StoredRecord).database.compileStatement(builder.toString())
                // This local shadows the class field index; binding starts at 1, so three ids are
                // bound at positions 1, 2 and 3.
                var index = 1
                for (id in constraintIds) {
                    query.bindString(index++, id)
                }
                // The statement is compiled before the transaction and executed inside it, so the
                // delete is committed only if execute returns normally.
                target.database.beginTransaction()
                try {
                    query.execute()
                    target.database.setTransactionSuccessful()
                } finally {
                    target.database.endTransaction()
                }
            }
            // Inserts one constraint record atomically.
            4 -> {
                val rule = target as StoredRecord
                val arg = argument as ConstraintRecord
                rule.database.beginTransaction()
                try {
                    rule.constraintAdapter.insert(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Inserts one occurrence record atomically.
            5 -> {
                val rule = target as StoredRecord
                val arg = argument as OccurrenceRecord
                rule.database.beginTransaction()
                try {
                    rule.occurrenceAdapter.insert(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Inserts one cache entry atomically.
            6 -> {
                val rule = target as ServiceHolder
                val arg = argument as CacheEntry
                rule.database.beginTransaction()
                try {
                    rule.entryAdapter.insert(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Same keyed-statement pattern as index 2, run against the service holder's database.
            7 -> {
                val rule = target as ServiceHolder
                val arg = argument as String
                val query = rule.keyedStatement.acquire()
                query.bindString(1, arg)
                try {
                    rule.database.beginTransaction()
                    try {
                        query.execute()
                        rule.database.setTransactionSuccessful()
                    } finally {
                        rule.database.endTransaction()
                    }
                } finally {
                    rule.keyedStatement.release(query)
                }
            }
            // Reads at most one cache entry: only the first row of the cursor is used, and any
            // further rows are ignored.
            8 -> {
                val rule = target as ServiceHolder
                val arg = argument as PreparedQuery
                val queryResult: Cursor = QueryRunner.query(rule.database, arg, false)
                try {
                    // Column lookups happen before any row is read, so a result set missing one of
                    // these columns fails even when it is empty.
                    val indexKey: Int = ColumnIndex.getOrThrow(queryResult, "key")
                    val indexAppVersion: Int = ColumnIndex.getOrThrow(queryResult, "appVersion")
                    val indexSdkVersion: Int = ColumnIndex.getOrThrow(queryResult, "sdkVersion")
                    val indexExpireOn: Int = ColumnIndex.getOrThrow(queryResult, "expireOn")
                    val indexData: Int = ColumnIndex.getOrThrow(queryResult, "data")
                    val _result: CacheEntry?
                    if (queryResult.moveToFirst()) {
                        val key: String
                        key = queryResult.getString(indexKey)
                        val appVersion: String
                        appVersion = queryResult.getString(indexAppVersion)
                        val sdkVersion: String
                        sdkVersion = queryResult.getString(indexSdkVersion)
                        val expireOn: Long
                        expireOn = queryResult.getLong(indexExpireOn)
                        val _tmp: String?
                        if (queryResult.isNull(indexData)) {
                            _tmp = null
                        } else {
                            _tmp = queryResult.getString(indexData)
                        }
                        val data = JsonConverter.fromJsonString(_tmp)
                                ?: throw IllegalStateException("Expected NON-NULL 'com.urbanairship.json.JsonValue', but it was NULL.")
                        _result = CacheEntry(key, appVersion, sdkVersion, expireOn, data)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // Runs on success, on a null result and on a throw, so the cursor is always
                    // closed and the prepared query always released.
                    queryResult.close()
                    arg.release()
                }
            }
            // Deletes events by numeric id in one statement, mirroring index 3 but binding longs
            // instead of strings.
            9 -> {
                val rows = argument as ArrayList<Long>
                val builder = com.google.crypto.tink.shaded.protobuf.W_2.q("DELETE FROM events WHERE id IN (")
                PlaceholderBinder.appendPlaceholders(builder, rows.size)
                builder.append(")")
                val query = (target as EventStore).database.compileStatement(builder.toString())
                var index = 1
                for (row in rows) {
                    query.bindLong(index++, row)
                }
                target.database.beginTransaction()
                try {
                    query.execute()
                    target.database.setTransactionSuccessful()
                } finally {
                    target.database.endTransaction()
                }
            }
            // Inserts one event atomically.
            10 -> {
                val rule = target as EventStore
                val arg = argument as EventRecord
                rule.database.beginTransaction()
                try {
                    rule.eventAdapter.insert(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Reuses one acquired statement for every item, rebinding and executing it per item
            // inside a single transaction, so a failure on item three also undoes items one and
            // two.
            11 -> {
                val rule = target as EventStore
                val items = argument as List<Any?>
                rule.database.beginTransaction()
                try {
                    val query = rule.batchStatement.acquire()
                    try {
                        for (item in items) {
                            rule.batchStatement.bind(query, item)
                            query.execute()
                        }
                    } finally {
                        // The statement is released before the success mark; if release or any
                        // execute throws, the transaction ends unmarked and rolls back.
                        rule.batchStatement.release(query)
                    }
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // The engine is initialized before its store is read, and requireInitialized checks
            // the store itself before the query for the given id runs.
            12 -> {
                val rule = target as MeasurementService
                val screenId = argument as String
                rule.engine.ensureInitialized()
                val manager = rule.engine.store
                MeasurementEngine.requireInitialized(manager)
                manager.queryForApp(screenId)
            }
            // Initializes the engine, loads the bundle for the package and wraps it in a
            // BundleResult.
            13 -> {
                val rule = target as MeasurementService
                val arg = argument as AppMetadata
                rule.engine.ensureInitialized()
                val shared = rule.engine.loadBundle(arg.packageName)
                BundleResult(shared)
            }
            // Returns null unless both the stored consent for the package and the consent
            // serialized in the metadata grant analytics storage; for example, stored consent
            // granted but metadata consent denied logs the denial and yields null.
            14 -> {
                val rule = target as MeasurementEngine
                val arg = argument as AppMetadata
                val packageName = arg.packageName
                // An empty package name is rejected before any consent lookup.
                Checks.requireNotEmpty(packageName)
                val storage = rule.consentFor(packageName)
                if (!storage.isGranted(ConsentType.ANALYTICS_STORAGE) || !ConsentState.fromSerialized(100, arg.consent).isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    rule.logger().debug.log("Analytics storage consent denied. Returning null app instance id")
                    null
                } else {
                    rule.appRecord(arg).readAppInstanceId()
                }
            }
            // Runs the detector's processor on the input inside a trace session and returns the
            // detection result.
            15 -> {
                val task = target as DetectionInput
                val detector = argument as DetectorTask
                TraceSession.sessions
                TraceSetup.ensureLoaded()
                TraceConfig.level
                TraceSetup.ensureLoaded()
                val session: TraceSession = if (!java.lang.Boolean.parseBoolean("")) {
                    NoopTraceSession.INSTANCE
                } else {
                    val sessions = TraceSession.sessions
                    // Sessions are kept in a shared map keyed by name, created on first use and
                    // reused afterwards.
                    if (sessions.get("detectorTaskWithResource#run") == null) {
                        sessions.put("detectorTaskWithResource#run", TraceSession("detectorTaskWithResource#run"))
                    }
                    sessions.get("detectorTaskWithResource#run") as TraceSession
                }
                // begin is called before use, and use closes the session once detect returns or
                // throws.
                session.begin()
                session.use {
                    detector.processor.detect(task)
                }
            }
            // Same keyed-statement delete as index 2, for the live update store.
            16 -> {
                val dao = (target as LiveUpdateStore).keyedStatement
                val queryArg = argument as String
                val query = dao.acquire()
                query.bindString(1, queryArg)
                try {
                    (target as LiveUpdateStore).database.beginTransaction()
                    try {
                        query.execute()
                        (target as LiveUpdateStore).database.setTransactionSuccessful()
                    } finally {
                        (target as LiveUpdateStore).database.endTransaction()
                    }
                } finally {
                    dao.release(query)
                }
            }
            // Upserts the state: it tries an insert and, on a constraint violation, updates the
            // existing row instead, both inside one transaction.
            17 -> {
                val rule = target as LiveUpdateStore
                val arg = argument as LiveUpdateState
                rule.database.beginTransaction()
                try {
                    try {
                        rule.stateUpserter.insertAdapter.insert(arg)
                    } catch (e: SQLiteConstraintException) {
                        // The exception is inspected before the fallback; if this call throws, the
                        // update is skipped and the transaction rolls back.
                        UpsertAdapter.checkConstraintViolation(e)
                        rule.stateUpserter.updateAdapter.update(arg)
                    }
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Same insert-then-update upsert as index 17, applied to content.
            18 -> {
                val rule = target as LiveUpdateStore
                val arg = argument as LiveUpdateContent
                rule.database.beginTransaction()
                try {
                    try {
                        rule.contentUpserter.insertAdapter.insert(arg)
                    } catch (e: SQLiteConstraintException) {
                        UpsertAdapter.checkConstraintViolation(e)
                        rule.contentUpserter.updateAdapter.update(arg)
                    }
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
            // Loads the native library inside a trace section, then resolves the files and cache
            // directories the loader reports.
            19 -> {
                val context = argument as Context
                TraceSection.begin("FlutterLoader initTask")
                try {
                    try {
                        (target as NativeLoader).flutterJni.loadLibrary(context)
                    } catch (e: java.lang.UnsatisfiedLinkError) {
                        // Only the two missing-library messages are rewritten into a diagnostic
                        // error; any other link error is rethrown unchanged.
                        if (e.toString().contains("couldn't find \"libflutter.so\"") || e.toString()
                                .contains("dlopen failed: library \"libflutter.so\" not found")
                        ) {
                            // The diagnostics record the CPU architecture, the native library
                            // directory and any APK-internal library paths checked.
                            val abi = System.getProperty("os.arch")
                            var nativeLibDir: java.io.File = java.io.File((target as NativeLoader).appInfo.nativeLibraryDir)
                            // list() gives null when the directory is missing; the message below
                            // checks exists() instead of relying on that value.
                            val nativeLibDirContents: Array<String>? = nativeLibDir.list()
                            val otherLibDirs: java.util.ArrayList<String> = java.util.ArrayList<String>()
                            // For each supported ABI, every split APK and the base APK contribute
                            // a path ending in !/lib/<abi>, such as base.apk!/lib/arm64-v8a.
                            for (supportedAbi in android.os.Build.SUPPORTED_ABIS) {
                                val libDirSuffix: String = "${java.io.File.separator}lib${java.io.File.separator}$supportedAbi"
                                if (context.applicationInfo.splitSourceDirs != null) {
                                    otherLibDirs.addAll(
                                        context.applicationInfo.splitSourceDirs.mapTo(mutableListOf<String>()) {
                                            "${it}!$libDirSuffix"
                                        }
                                    )
                                }
                                if (!context.applicationInfo.sourceDir.isNullOrEmpty()) {
                                    otherLibDirs.add("${context.applicationInfo.sourceDir}!$libDirSuffix")
                                }
                            }
                            var error = ("Could not load libflutter.so this is possibly because the application is running on an architecture that Flutter Android does not support " +
                                    "(e.g. x86) see https://docs.flutter.dev/deployment/android#what-are-the-supported-target-architectures for more detail.\n" +
                                    "App is using cpu architecture: $abi, and the native libraries directory (with path ${nativeLibDir.absolutePath}) ")
                            error += if (nativeLibDir.exists()) {
                                "contains the following files: ${java.util.Arrays.toString(nativeLibDirContents)}"
                            } else {
                                "does not exist"
                            }
                            // The split and source paths are added to the message only when at
                            // least one was found.
                            error += if (otherLibDirs.isEmpty()) "" else ", and the split and source libraries directory (with path(s) $otherLibDirs)"
                            error += "."
                            // The original link error is kept as the cause.
                            throw java.lang.UnsupportedOperationException(error, e)
                        } else {
                            throw e
                        }
                    }
                    (target as NativeLoader).flutterJni.updateRefreshRate()

                    (target as NativeLoader).executorService.execute(IndexedRunnable(this, 21))
                    // Falls back to a files folder under the data directory when filesDir is null.
                    val dataDir: java.io.File
                    if (context.filesDir == null) {
                        dataDir = java.io.File(context.dataDir.path, "files")
                    } else {
                        dataDir = context.filesDir
                    }
                    val filesDir: String = dataDir.getPath()
                    // Cache directory preference: code cache first, then the regular cache, then a
                    // cache folder under the data directory.
                    var cacheFileDir: java.io.File? = context.codeCacheDir
                    if (cacheFileDir == null) {
                        cacheFileDir = context.cacheDir
                    }
                    if (cacheFileDir == null) {
                        cacheFileDir = java.io.File(context.dataDir.path, "cache")
                    }
                    val cacheDir: String = cacheFileDir.getPath()
                    var flutterDir: java.io.File? = context.getDir("flutter", Context.MODE_PRIVATE)
                    if (flutterDir == null) {
                        flutterDir = java.io.File(context.dataDir.path, "app_flutter")
                    }
                    flutterDir.getPath()
                    // The result carries only the files and cache paths.
                    val config: LoaderResult = LoaderResult(
                        filesDir,
                        cacheDir,
                    )
                    config
                } finally {
                    // Closes the trace section opened at the start of this branch, whether loading
                    // succeeded or threw.
                    android.os.Trace.endSection()
                }
            }
            else -> {
                // Any index not matched above, including negative ones or those past 19, is
                // treated as a bulk message insert in one transaction.
                val rule = target as MessageStore
                val arg = argument as ArrayList<*>
                rule.database.beginTransaction()
                try {
                    rule.insertAdapter.insertAll(arg)
                    rule.database.setTransactionSuccessful()
                } finally {
                    rule.database.endTransaction()
                }
            }
        }
   }
}
