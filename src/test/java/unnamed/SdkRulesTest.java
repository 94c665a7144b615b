package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the SDK pieces state, through those classes. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Before
    public void clearLogs() {
        ShadowLog.clear();
    }

    @Test
    public void commaListMergerTrimsAndJoins() {
        CommaListMerger merger = new CommaListMerger();
        assertEquals("a,b", CommaListMerger.trimCommas(",a,b,"));
        assertEquals("", CommaListMerger.trimCommas(",,,"));
        assertNull(CommaListMerger.trimCommas(null));
        assertEquals("a,b,c", merger.merge(",,a,b,", "c,"));
        assertEquals("c", merger.merge(",,", ",c"));
        assertEquals("a", merger.merge("a,", null));
        assertEquals("", merger.merge(null, ","));
    }

    @Test
    public void mapEntrySetViewWritesThroughAndMatchesValues() {
        SortedArrayMap<String, String> map = new SortedArrayMap<>();
        MapEntrySetView view = new MapEntrySetView(map, null);
        assertTrue(view.add(new SimpleEntry<>("b", "2")));
        assertTrue(view.add(new SimpleEntry<>("a", "1")));
        assertFalse(view.add(new SimpleEntry<>("a", "1")));
        assertEquals(2, map.size());
        assertTrue(view.add(new SimpleEntry<>("a", "9")));
        assertEquals("9", map.get("a"));

        assertFalse(view.contains(new SimpleEntry<>("zz", null)));
        assertFalse(view.contains(new SimpleEntry<>("a", "1")));
        assertFalse(view.contains(new SimpleEntry<>("zz", "1")));

        assertFalse(view.remove(new SimpleEntry<>("a", "1")));
        assertEquals("9", map.get("a"));
        assertTrue(view.remove(new SimpleEntry<>("a", "9")));
        assertNull(map.get("a"));
        assertEquals(1, view.size());
    }

    /** Records calls; throws from the named ones. */
    static class FakeAdapter implements MediationAdapterWrapper.Adapter {
        final List<String> calls = new ArrayList<>();
        final Set<String> failing;
        RemoteObject context;

        FakeAdapter(String... failing) {
            this.failing = new java.util.HashSet<>(java.util.Arrays.asList(failing));
        }

        private void call(String name) throws RemoteException {
            calls.add(name);
            if (failing.contains(name)) {
                if (name.equals("destroy")) {
                    throw new IllegalStateException(name);
                }
                throw new RemoteException(name);
            }
        }

        public void pause() throws RemoteException { call("pause"); }
        public void destroy() throws RemoteException { call("destroy"); }
        public void resume() throws RemoteException { call("resume"); }
        public void updateContext(RemoteObject c) throws RemoteException { context = c; call("updateContext"); }
    }

    private static String adsLog() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            sb.append(item.msg).append('|').append(item.throwable.getCause().getMessage()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void mediatorLifecycleLogsFailuresAndSkipsContextAfterFailedResume() {
        Context context = RuntimeEnvironment.getApplication();
        FakeAdapter ok = new FakeAdapter();
        new MediatorLifecycle(new MediationAdapterWrapper(ok)).onResume(context);
        assertEquals(List.of("resume", "updateContext"), ok.calls);
        assertSame(context, ((RemoteObjectWrapper<?>) ok.context).value);
        assertEquals("", adsLog());

        FakeAdapter bad = new FakeAdapter("pause", "destroy", "resume");
        MediatorLifecycle lifecycle = new MediatorLifecycle(new MediationAdapterWrapper(bad));
        lifecycle.onPause(context);
        lifecycle.onDestroy(context);
        lifecycle.onResume(context);
        assertEquals(List.of("pause", "destroy", "resume"), bad.calls);
        assertEquals("Cannot invoke onPause for the mediation adapter.|pause\n"
                + "Cannot invoke onDestroy for the mediation adapter.|destroy\n"
                + "Cannot invoke onResume for the mediation adapter.|resume\n", adsLog());

        ShadowLog.clear();
        FakeAdapter badUpdate = new FakeAdapter("updateContext");
        new MediatorLifecycle(new MediationAdapterWrapper(badUpdate)).onResume(context);
        assertEquals("Cannot invoke onResume for the mediation adapter.|updateContext\n", adsLog());
    }

    @Test
    public void listenersDropEventsWithNoTargetAndSwallowRemoteExceptions() throws Exception {
        DelegatingListener delegating = new DelegatingListener();
        delegating.onEvent();
        delegating.onViewEvent(null);
        delegating.onAlternateEvent();
        List<String> events = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication());
        delegating.setDelegate(new ViewEventListener() {
            public void onEvent() { events.add("event"); }
            public void onViewEvent(View v) { events.add(v == view ? "view" : "other"); }
            public void onAlternateEvent() { events.add("alternate"); }
        });
        delegating.onEvent();
        delegating.onViewEvent(view);
        delegating.onAlternateEvent();
        delegating.setDelegate(null);
        delegating.onEvent();
        assertEquals(List.of("event", "view", "alternate"), events);

        AppEventListener appEvents = new AppEventListener();
        appEvents.onAppEvent("dropped", "x");
        List<String> received = new ArrayList<>();
        appEvents.setListener((name, data) -> {
            received.add(name + "=" + data);
            if (name.equals("fail")) {
                throw new RemoteException("gone");
            }
        });
        appEvents.onAppEvent("a", "1");
        appEvents.onAppEvent("fail", "2");
        assertEquals(List.of("a=1", "fail=2"), received);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertEquals("Remote Exception at onAppEvent.", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    /** The remote loader: checks the token, records the arguments and answers with its result. */
    static class LoaderBinder extends Binder {
        final RemoteObjectWrapper<String> result = new RemoteObjectWrapper<>("module");
        int code;
        IBinder wrapper, extra;
        String name;
        int version;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            data.enforceInterface("com.google.android.gms.dynamite.IDynamiteLoaderV2");
            wrapper = data.readStrongBinder();
            name = data.readString();
            version = data.readInt();
            extra = data.readStrongBinder();
            reply.writeNoException();
            reply.writeStrongBinder(result);
            return true;
        }
    }

    @Test
    public void dynamiteLoaderProxyTransactsCodesTwoAndThree() throws Exception {
        RemoteObjectWrapper<String> context = new RemoteObjectWrapper<>("context");
        RemoteObjectWrapper<String> extra = new RemoteObjectWrapper<>("extra");
        LoaderBinder binder = new LoaderBinder();
        DynamiteLoaderProxy proxy = new DynamiteLoaderProxy(binder);

        assertSame(binder.result, proxy.loadModule(context, "com.google.android.gms.ads", 7, extra));
        assertEquals(2, binder.code);
        assertSame(context, binder.wrapper);
        assertEquals("com.google.android.gms.ads", binder.name);
        assertEquals(7, binder.version);
        assertSame(extra, binder.extra);

        assertSame(binder.result, proxy.loadModuleAlternate(extra, "other", 9, null));
        assertEquals(3, binder.code);
        assertSame(extra, binder.wrapper);
        assertEquals("other", binder.name);
        assertEquals(9, binder.version);
        assertNull(binder.extra);
    }

    @Test
    public void setProviderIsEmptyWithoutJson() {
        SignalListener listener = new SignalListener() {};
        Executor executor = Runnable::run;
        assertEquals(Collections.emptySet(), new SetProvider(() -> listener, () -> executor, () -> null).get());

        Set<?> set = (Set<?>) new SetProvider(() -> listener, () -> executor, JSONObject::new).get();
        ExecutorBoundListener<?> bound = (ExecutorBoundListener<?>) set.iterator().next();
        assertEquals(1, set.size());
        assertSame(listener, bound.listener);
        assertSame(executor, bound.executor);
    }
}
