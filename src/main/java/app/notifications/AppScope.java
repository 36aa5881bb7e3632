/*
 * Static holder initialized on first use: scope comes from xf.r_2.c, stateFlow wraps it, and
 * NotificationSyncJob(2, null) is then launched on a scope built from uf.L_2.a and uf.C_2.d().
 */
package app.notifications;

import uf.v0_2;

import xf.e0_2;
import xf.w0_2;

public abstract class AppScope {
    public static final w0_2 scope;
    public static final e0_2 stateFlow;

    static {
        Cf.f_2 coroutineDispatcher = uf.L_2.a;
        v0_2 job = uf.C_2.d();
        Af.d_2 coroutineScope = uf.C_2.a(kotlin.coroutines.e_2.c(coroutineDispatcher, job));
        scope = xf.r_2.c(kotlin.collections.C_2.b);
        stateFlow = new e0_2(scope);
        uf.C_2.t(coroutineScope, null, null, new NotificationSyncJob(2, null), 3);
    }
}
