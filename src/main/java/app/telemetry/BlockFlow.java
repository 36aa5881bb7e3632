/*
 * Feeds source through a wrapped collector: b wraps the caller's collector in a SwitchCollector
 * whose code depends on caseIndex and hands it to source.b. A COROUTINE_SUSPENDED result passes
 * through unchanged; any other result is replaced with Unit.
 */
package app.telemetry;

import app.automation.jobs.SwitchCollector;

import kotlin.Unit;

import app.flow.w_2;

public final class BlockFlow implements xf.h_2 {
    public final int caseIndex;
    public final w_2 source;

    /**
     * caseIndex selects the SwitchCollector code that b uses.
     */
    public BlockFlow(w_2 source, int i) {
        this.caseIndex = i;
        this.source = source;
    }

    @Override
    public final Object b(xf.i_2 collector, af.a_2 continuation) {
        // caseIndex 0 uses code 24, 1 uses 25, and any other value 26.
        switch (this.caseIndex) {
            case 0:
                SwitchCollector wrapped = new SwitchCollector(collector, 24);
                Object result = this.source.b(wrapped, continuation);
                if (result != bf.a_2.COROUTINE_SUSPENDED) {
                    result = Unit.INSTANCE;
                }
                return result == bf.a_2.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            case 1:
                SwitchCollector wrapped2 = new SwitchCollector(collector, 25);
                Object result2 = this.source.b(wrapped2, continuation);
                if (result2 != bf.a_2.COROUTINE_SUSPENDED) {
                    result2 = Unit.INSTANCE;
                }
                return result2 == bf.a_2.COROUTINE_SUSPENDED ? result2 : Unit.INSTANCE;
            default:
                SwitchCollector wrapped3 = new SwitchCollector(collector, 26);
                Object result3 = this.source.b(wrapped3, continuation);
                if (result3 != bf.a_2.COROUTINE_SUSPENDED) {
                    result3 = Unit.INSTANCE;
                }
                return result3 == bf.a_2.COROUTINE_SUSPENDED ? result3 : Unit.INSTANCE;
        }
    }
}
