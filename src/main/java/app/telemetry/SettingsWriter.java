/*
 * Stores settings.appId and settings.beaconUrl under the endpoint keys through a PrefEditor;
 * invoke binds the editor to a fresh copy holding the same settings and runs i.
 */
package app.telemetry;

import app.prefs.PrefEditor;

import app.support.ExceptionMapper;

import app.tagged.AppConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsWriter extends cf.i_2 implements Function2 {
    public Object editor;
    public final AppConfig settings;

    public SettingsWriter(AppConfig appConfig, af.a_2 continuation) {
        super(2, continuation);
        this.settings = appConfig;
    }

    @Override
    public final af.a_2 e(af.a_2 continuation, Object obj) {
        // The copy shares the same AppConfig reference, so it writes whatever that object holds
        // when i runs.
        SettingsWriter settingsWriter = new SettingsWriter(this.settings, continuation);
        settingsWriter.editor = obj;
        return settingsWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SettingsWriter) e((af.a_2) obj2, (PrefEditor) obj)).i(Unit.INSTANCE);
    }

    @Override
    public final Object i(Object obj) {
        bf.a_2 coroutineSingletons = bf.a_2.COROUTINE_SUSPENDED;
        // A failure result is rethrown before either key is written.
        ExceptionMapper.rethrowIfFailure(obj);
        PrefEditor editor = (PrefEditor) this.editor;
        editor.put(EndpointKeys.appIdKey, this.settings.appId);
        editor.put(EndpointKeys.beaconUrlKey, this.settings.beaconUrl);
        return Unit.INSTANCE;
    }
}
