/*
 * Relays pause, resume and destroy from a context lifecycle to the adapter held by the mediation
 * wrapper. Any Throwable from an adapter call, an Error included, is wrapped in
 * MediationInvocationException, then caught and logged at once, so no adapter failure reaches the
 * lifecycle caller.
 */
package unnamed;

import android.content.Context;

public final class MediatorLifecycle implements ContextLifecycleListener {
    public final MediationAdapterWrapper adapterWrapper;

    public MediatorLifecycle(MediationAdapterWrapper adapterWrapper) {
        this.adapterWrapper = adapterWrapper;
    }

    @Override
    public final void onPause(Context context) {
        try {
            // The inner catch turns any Throwable into the single exception type that the outer
            // catch logs.
            try {
                this.adapterWrapper.adapter.pause();
            } catch (Throwable t) {
                throw new MediationInvocationException(t);
            }
        } catch (MediationInvocationException e) {
            GmsUtil.logException("Cannot invoke onPause for the mediation adapter.", e);
        }
    }

    @Override
    public final void onDestroy(Context context) {
        try {
            try {
                this.adapterWrapper.adapter.destroy();
            } catch (Throwable t) {
                throw new MediationInvocationException(t);
            }
        } catch (MediationInvocationException e) {
            GmsUtil.logException("Cannot invoke onDestroy for the mediation adapter.", e);
        }
    }

    @Override
    public final void onResume(Context context) {
        try {
            try {
                this.adapterWrapper.adapter.resume();
            } catch (Throwable t) {
                throw new MediationInvocationException(t);
            }
            // Reached only when resume did not throw, because a failure jumps straight to the
            // outer catch; a null context skips the update.
            if (context != null) {
                try {
                    this.adapterWrapper.adapter.updateContext(new RemoteObjectWrapper<>(context));
                } catch (Throwable t) {
                    throw new MediationInvocationException(t);
                }
            }
        } catch (MediationInvocationException e) {
            GmsUtil.logException("Cannot invoke onResume for the mediation adapter.", e);
        }
    }
}
