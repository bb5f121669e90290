/*
 * Base for the app's Robolectric tests. Before each test it builds MainActivity and a React
 * context whose JavaScript modules are proxies that record each emitted payload in events. It then
 * takes RnTest from the activity's own RnTestPackage, so native calls run as they would from
 * JavaScript. The static helpers open started activities, read list rows and text, and pump the
 * main looper while background work finishes. orderServer serves HTTPS as api.example on local
 * port 443, with a certificate the test JVM trusts.
 */
package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;

import io.rong.imkit.fragment.ConversationFragment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the JS bridge's part: RnTest from MainActivity's package, MainActivity the current activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    MainActivity activity;
    RnTest rnTest;
    /**
     * Holds the second argument of every JS module call; for emit(name, data) that is the payload,
     * in emit order.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void bridge() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        // Every requested JS module is a proxy that appends args[1] of any call it gets.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        (proxy, method, args) -> events.add(args[1])));
            }
        };
        // Makes activity the context's current activity, so screens started through the bridge
        // start from it.
        context.onResume(activity);
        // createNativeModules also stores this context in the package, so MainActivity's upload
        // emits through the same recording proxy.
        for (ReactPackage reactPackage : activity.getPackages()) {
            if (reactPackage instanceof MainActivity.RnTestPackage) {
                rnTest = (RnTest) reactPackage.createNativeModules(context).get(0);
            }
        }
    }

    /** Sets up the activity that `from` started last, as Android resolves it. */
    static <A extends Activity> A open(Activity from, Class<A> type) {
        // Removes the newest started intent from the shadow's queue, so each open uses up one
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the manifest routes the intent to type, which also covers implicit intents
        // such as the chat URI.
        assertEquals(type.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ListView messages(ConversationActivity chat) {
        return ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.conversation)).getListView();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so no measure
        // or layout pass is needed.
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
        // posted callbacks run; the final assert fails if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Gives background work a second to post to the main looper, then runs what it posted. */
    static void awaitPosted() throws InterruptedException {
        // Waits up to about a second while the main looper has nothing queued, then runs what is
        // there; it does not fail if nothing arrived.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** https://api.example on this machine, trusted by the app. */
    static MockWebServer orderServer() throws Exception {
        // Each call makes a new certificate for api.example, so every server gets its own.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.example").build();
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Port 443 matches an https URL that gives no port.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        // Replaces the JVM-wide default factory, so every later HttpsURLConnection trusts only
        // this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        return server;
    }
}
