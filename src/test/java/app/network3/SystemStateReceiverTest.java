/*
 * Checks both uses of SystemStateReceiver. Built with a connectivity checker and a result holder
 * and registered for connectivity broadcasts, it stores the active network's state after each
 * broadcast. Built with an event sink and called directly, it reads the location providers and
 * emits only when their combined state changes.
 */
package app.network3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import connectivity.ConnectivityChecker;
import events.EventSink;
import network.NetworkState;
import network.NetworkType;
import results.ResultHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the receiver needs no app start
public class SystemStateReceiverTest {

	private static final String CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	@Test
	public void connectivityBroadcastDeliversTheActiveNetworkState() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ResultHolder results = new ResultHolder();
		// The receiver is registered for the connectivity action only, so the broadcasts below
		// reach it through the app.
		app.registerReceiver(new SystemStateReceiver(new ConnectivityChecker(manager), results), new IntentFilter(CHANGE));

		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		app.sendBroadcast(new Intent(CHANGE));
		// Broadcasts are delivered on the main looper, so the looper must run before the result is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// A network still connecting counts as connected.
		assertEquals(new NetworkState(true, NetworkType.WIFI), results.getResult());

		// With no active network, the state becomes not connected, with type NONE.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(CHANGE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new NetworkState(false, NetworkType.NONE), results.getResult());
	}

	@Test
	public void locationProvidersEmitOnlyStateChanges() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		List<Object> emitted = new ArrayList<>();
		EventSink sink = emitted::add;
		SystemStateReceiver receiver = new SystemStateReceiver(sink);
		Intent changed = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);

		// Both providers are off: the first receive emits disabled, and the second, with nothing
		// changed, emits nothing.
		shadowOf(locations).setProviderEnabled("gps", false);
		shadowOf(locations).setProviderEnabled("network", false);
		receiver.onReceive(app, changed);
		receiver.onReceive(app, changed);
		// Turning on only the network provider is enough to emit enabled, so one enabled provider
		// counts as enabled.
		shadowOf(locations).setProviderEnabled("network", true);
		receiver.onReceive(app, changed);

		// Values are emitted as ordinals of ProviderState, not as the enum constants.
		assertEquals(List.of(ProviderState.disabled.ordinal(), ProviderState.enabled.ordinal()), emitted);
	}
}
