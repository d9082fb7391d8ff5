/*
 * Drives the real activities end to end under Robolectric against the default database file, which
 * the first test shows holds Germany, Japan and United States with two servers each. start builds
 * an activity through to its resumed state and then drains the main looper, so posted work such as
 * the database read runs. next takes the intent an activity launched, and that intent is fed into
 * the following start to chain screens.
 */
package com.valtavo.unblock.unlimited.free.proxyvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.valtavo.unblock.unlimited.free.proxyvpn.model.ServerList;
import com.valtavo.unblock.unlimited.free.proxyvpn.view.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

/**
 * A 1000dp-high screen lets the RecyclerView lay out every row that rows() and click() reach as
 * child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AppTest {
    @After
    public void tearDown() {
        // Two tests point the database at a missing file; clearing the property restores the
        // default file for the rest.
        System.clearProperty("firebase.database");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Each call consumes one launched intent, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void agree() {
        // This is the preference the consent screen stores, so the splash skips consent and goes
        // straight on.
        RuntimeEnvironment.getApplication().getSharedPreferences("Privacy", 0).edit().putString("privacy", "yes").commit();
    }

    /** A returning user's start, with this server saved unless country is null. */
    private static MainActivity startApp(String country, int index, int server) {
        agree();
        // The splash runs first so the server list is loaded; the home intent it launched then
        // starts MainActivity.
        Intent home = next(start(SplashActivity.class, null));
        if (country != null) {
            // index and server are positions in the loaded list, so ("Germany", 0, 1) saves
            // Berlin, the second German server.
            new SharedPreference(RuntimeEnvironment.getApplication()).saveServer(country, Utils.getServersList().get(index).getServerList().get(server));
        }
        return start(MainActivity.class, home);
    }

    private static ServersActivity openServers(MainActivity main) {
        main.findViewById(R.id.btnChangeServer).performClick();
        // The click makes MainActivity launch ServersActivity, and that intent is taken from the
        // main activity.
        return start(ServersActivity.class, next(main));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Countries, each followed by its servers shown, the selected one in brackets. */
    private static List<String> rows(Activity activity) {
        // The looper is drained first so queued list updates and layout are done before the
        // children are read.
        ShadowLooper.idleMainLooper();
        ViewGroup list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCountry)).getText().toString());
            ViewGroup servers = list.getChildAt(i).findViewById(R.id.serversLayout);
            for (int j = 0; j < servers.getChildCount(); j++) {
                TextView server = (TextView) servers.getChildAt(j);
                rows.add(server.isSelected() ? "[" + server.getText() + "]" : server.getText().toString());
            }
        }
        return rows;
    }

    /**
     * A negative server clicks the country name; otherwise it clicks the server at that index
     * inside the row.
     */
    private static void click(Activity activity, int row, int server) {
        View item = ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(row);
        (server < 0 ? item.findViewById(R.id.tvCountry) : ((ViewGroup) item.findViewById(R.id.serversLayout)).getChildAt(server)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartAsksConsentThenLoadsServersAndOpensHome() {
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_layout).getVisibility());
        splash.findViewById(R.id.agreeandcontinue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("yes", splash.getSharedPreferences("Privacy", 0).getString("privacy", ""));
        List<String> loaded = new ArrayList<>();
        for (ServerList country : Utils.getServersList()) {
            loaded.add(country.getCountryName() + country.getServerList().size());
        }
        assertEquals(Arrays.asList("Germany2", "Japan2", "United States2"), loaded);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        // A second start, after agreeing, hides the consent panel.
        assertEquals(View.GONE, start(SplashActivity.class, null).findViewById(R.id.privacy_layout).getVisibility());
    }

    @Test
    public void privacyPolicyLinkOpensPolicy() {
        SplashActivity splash = start(SplashActivity.class, null);
        splash.findViewById(R.id.privacypolicy).performClick();
        // PolicyActivity's layout is the content view's first child, and its text must be the
        // policy string.
        ViewGroup content = start(PolicyActivity.class, next(splash)).findViewById(android.R.id.content);
        assertEquals(splash.getString(R.string.privacy_policy), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void homeShowsSavedServerOrSavesRandomPick() {
        // No server is saved, so home must fall back to the splash's random pick and save it.
        MainActivity main = startApp(null, 0, 0);
        String shown = SplashActivity.getRandomCountry() + "(" + SplashActivity.getRandomServer().getServer() + ")";
        assertEquals(shown, text(main, R.id.tvServer));
        assertEquals(SplashActivity.getRandomServer().getIpAddress(), new SharedPreference(main).getServer().getIpAddress());
        assertEquals("Germany(Berlin)", text(startApp("Germany", 0, 1), R.id.tvServer));
    }

    @Test
    public void changeServerSavesPickAndHomeShowsIt() {
        MainActivity main = startApp("Japan", 1, 1);
        ServersActivity servers = openServers(main);
        // Japan is expanded, then Germany: only Germany stays open, so a country click collapses
        // the others. Neither German server is bracketed, because Osaka is the saved server.
        click(servers, 1, -1);
        click(servers, 0, -1);
        assertEquals(Arrays.asList("Germany", "Frankfurt", "Berlin", "Japan", "United States"), rows(servers));
        // Clicks Berlin, the second German server, whose address the saved server must now carry.
        click(servers, 0, 1);
        SharedPreference saved = new SharedPreference(main);
        assertEquals("Germany 127.0.3.2", saved.getSelectedCountry() + " " + saved.getServer().getIpAddress());
        assertTrue(servers.isFinishing() && shadowOf(servers).getResultCode() == Activity.RESULT_OK);
        // The result is routed back through the intent main started ServersActivity with, which
        // servers still holds.
        shadowOf(main).receiveResult(servers.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Germany(Berlin)", text(main, R.id.tvServer));
    }

    @Test
    public void searchFiltersCountriesIgnoringCase() {
        ServersActivity servers = openServers(startApp(null, 0, 0));
        EditText search = servers.findViewById(R.id.inputSearch);
        // "AN" matches Germany and Japan only when case is ignored; United States has no "an".
        search.setText("AN");
        assertEquals(Arrays.asList("Germany", "Japan"), rows(servers));
        search.setText(" ");
        assertEquals(3, rows(servers).size());
    }

    @Test
    public void flagIconExpandsSelectedServersCountry() {
        ServersActivity servers = openServers(startApp("Japan", 1, 1));
        // Germany is opened first, so the flag click has to collapse it while it expands Japan.
        click(servers, 0, -1);
        servers.findViewById(R.id.iconFlag).performClick();
        assertEquals(Arrays.asList("Germany", "Japan", "Tokyo", "[Osaka]", "United States"), rows(servers));
        assertEquals("Japan(Osaka)", ShadowToast.getTextOfLatestToast());
        // With no server saved, a fresh ServersActivity's flag click must not throw; the test
        // asserts nothing else.
        servers.getSharedPreferences("Server", 0).edit().clear().commit();
        start(ServersActivity.class, null).findViewById(R.id.iconFlag).performClick();
    }

    @Test
    public void connectThenDisconnectOpensReport() {
        MainActivity main = startApp("Japan", 1, 0);
        TextView connect = main.findViewById(R.id.btnConnect);
        // Download is 7000 − 5000 = 2000 bytes, shown as 2.0 kB. Upload is set only after connect,
        // to 1500, shown as 1.5 kB.
        ShadowTrafficStats.setTotalRxBytes(5000);
        connect.performClick();
        assertEquals("Disconnect", connect.getText().toString());
        ShadowTrafficStats.setTotalRxBytes(7000);
        ShadowTrafficStats.setTotalTxBytes(1500);
        // Advancing the main looper by 65 s also advances SystemClock, which gives the 00:01:05
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        connect.performClick();
        assertEquals("Connect", connect.getText().toString());

        ConnectionReportActivity report = start(ConnectionReportActivity.class, next(main));
        int[] ids = {R.id.tvSelectedCountry, R.id.tvSelectedCity, R.id.tvSelectedIP, R.id.tvDuration, R.id.tvUpload, R.id.tvDownload};
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            shown.add(text(report, id));
        }
        assertEquals(Arrays.asList("Japan", "(Tokyo)", "127.0.2.1", "00:01:05", "1.5 kB", "2.0 kB"), shown);
        report.findViewById(R.id.backBtn).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void rateCardAsksStoreOrToastsError() {
        start(ConnectionReportActivity.class, null);
        new SharedPreference(RuntimeEnvironment.getApplication()).saveServer("Japan", Utils.getDefaultServer());
        ConnectionReportActivity report = start(ConnectionReportActivity.class, null);
        report.findViewById(R.id.rateuslayout).performClick();
        Intent store = next(report);
        assertEquals("com.android.vending:market://details?id=" + report.getPackageName(), store.getPackage() + ":" + store.getData());
        // From here Robolectric throws when no activity resolves an intent, so the store launch
        // fails and the report must show a toast equal to the action string.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        report.findViewById(R.id.rateuslayout).performClick();
        assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDatabaseStillOpensHomeWithDefaultServer() throws Exception {
        // Clears the static pick so the check below sees what this run chooses.
        Field randomServer = SplashActivity.class.getDeclaredField("randomServer");
        randomServer.setAccessible(true);
        randomServer.set(null, null);
        // A missing file makes the database read cancel instead of delivering data.
        System.setProperty("firebase.database", "missing.json");
        agree();
        assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class, null)).getComponent().getClassName());
        assertEquals(Utils.getDefaultServer().getIpAddress(), SplashActivity.getRandomServer().getIpAddress());
    }

    @Test
    public void serversActivityLoadsDatabaseItselfOrToastsWhy() {
        // With no list loaded by a splash, ServersActivity has to read the database itself.
        SplashActivity.serversList = null;
        new SharedPreference(RuntimeEnvironment.getApplication()).saveServer("Japan", Utils.getDefaultServer());
        ServersActivity servers = start(ServersActivity.class, null);
        assertEquals(Arrays.asList("Germany", "Japan", "United States"), rows(servers));

        System.setProperty("firebase.database", "missing.json");
        // An empty list also leads ServersActivity to read the database, and that read now fails,
        // so the toast carries the file name from the read error.
        SplashActivity.serversList = new ArrayList<>();
        servers = start(ServersActivity.class, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.json"));
        assertEquals(View.GONE, servers.findViewById(R.id.progressBar).getVisibility());
    }
}
