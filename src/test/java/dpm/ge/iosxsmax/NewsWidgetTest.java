/*
 * Checks how MainActivity's XmlParsing task turns a news sitemap into rows of the
 * recyclerViewWidget list. Before each test, serveSitemap starts a local HTTP server that serves
 * the fixed SITEMAP, and stop shuts it down afterwards. Each test runs one or more XmlParsing
 * tasks against that server's address and then checks the list's adapter, the Intent started by a
 * tap, or the static MainActivity.ItemsWidgetArray and newsLoad. The tests check that rows appear,
 * that a tap opens the story, that overlapping fetches don't duplicate rows, and that a failed
 * feed is fetched again when the window regains focus.
 */
package dpm.ge.iosxsmax;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewsWidgetTest {

    /**
     * Four entries: one with a title and an image, one with a title only, one with an image only,
     * and one with both. The first test expects only the first and last entries as rows, so an
     * entry that lacks either a title or an image gives no row.
     */
    static final String SITEMAP = "<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\""
            + " xmlns:news=\"http://www.google.com/schemas/sitemap-news/0.9\" xmlns:image=\"http://www.google.com/schemas/sitemap-image/1.1\">"
            + "<url><loc>http://127.0.0.1/first</loc><news:news><news:title>First story</news:title></news:news>"
            + "<image:image><image:loc>http://127.0.0.1:9/first.jpg</image:loc></image:image></url>"
            + "<url><loc>http://127.0.0.1/no-image</loc><news:news><news:title>No image</news:title></news:news></url>"
            + "<url><loc>http://127.0.0.1/no-title</loc><image:image><image:loc>http://127.0.0.1:9/x.jpg</image:loc></image:image></url>"
            + "<url><loc>http://127.0.0.1/second</loc><news:news><news:title>Second story</news:title></news:news>"
            + "<image:image><image:loc>http://127.0.0.1:9/second.jpg</image:loc></image:image></url></urlset>";

    /**
     * A new server is made for each test, and a test may add contexts to it, as the overlap test
     * does with /slow.xml.
     */
    HttpServer server;
    /**
     * Base URL with the bound port and no trailing slash, so tests append paths such as
     * "/news.xml".
     */
    String address;

    @Before
    public void serveSitemap() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handlers must run concurrently: each /slow.xml handler blocks until a second request
        // arrives, so handling one request at a time would never release the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        // Any other path, such as /missing.xml, matches no context, and the server answers it with
        // 404.
        server.createContext("/news.xml", NewsWidgetTest::sendSitemap);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void sendSitemap(HttpExchange exchange) throws IOException {
        byte[] body = SITEMAP.getBytes(StandardCharsets.UTF_8);
        // The length must be the byte count of the UTF-8 body, not SITEMAP.length(): here 0 would
        // mean a chunked body and -1 no body.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    static void fetch(MainActivity activity, String address) throws InterruptedException {
        // The (String) null cast passes a one-element array holding null, not a null params array.
        activity.new XmlParsing(address).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
        Home.settle();
    }

    @Test
    public void sitemapFillsTheWidgetAndATapOpensTheStory() throws Exception {
        MainActivity activity = Home.start().get();
        fetch(activity, address + "/news.xml");
        RecyclerView widget = activity.findViewById(R.id.recyclerViewWidget);
        // 3 is the header row plus the two entries that have both a title and an image.
        assertEquals(3, widget.getAdapter().getItemCount());
        assertEquals(Arrays.asList("APP SUGGESTIONS"), Home.texts(Home.item(widget, 0)));
        assertEquals(Arrays.asList("First story"), Home.texts(Home.item(widget, 1)));
        assertEquals(Arrays.asList("Second story"), Home.texts(Home.item(widget, 2)));

        // The started Intent is read from the shadow, so no activity is really launched.
        Home.item(widget, 2).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, story.getAction());
        assertEquals("http://127.0.0.1/second", story.getDataString());
    }

    @Test
    public void fetchesThatOverlapEachShowTheFeedOnce() throws Exception {
        MainActivity activity = Home.start().get();
        // Each /slow.xml request counts down and then waits, so neither response goes out until
        // both requests have arrived, which forces the two fetches to overlap.
        CountDownLatch bothAsked = new CountDownLatch(2);
        server.createContext("/slow.xml", exchange -> {
            bothAsked.countDown();
            try {
                bothAsked.await();
            } catch (InterruptedException ignored) {
            }
            sendSitemap(exchange);
        });
        // Two threads let both tasks run at once, since each task's request waits for the other's.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newFixedThreadPool(2));
        AsyncTask<String, Void, String> first = activity.new XmlParsing(address + "/slow.xml").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
        AsyncTask<String, Void, String> second = activity.new XmlParsing(address + "/slow.xml").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) null);
        // The timeout makes the test fail instead of hang if the latch never reaches zero.
        first.get(10, TimeUnit.SECONDS);
        second.get(10, TimeUnit.SECONDS);
        // Runs what the tasks posted to the main looper, such as onPostExecute, before the count
        // is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView widget = activity.findViewById(R.id.recyclerViewWidget);
        // Still 3, not 5: the second overlapping fetch must not add its two stories again.
        assertEquals(3, widget.getAdapter().getItemCount());
    }

    @Test
    public void anUnreadableFeedIsFetchedAgainOnFocusUntilOneLoads() throws Exception {
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();
        // No context serves /missing.xml, so the 404 leaves newsLoad false.
        fetch(activity, address + "/missing.xml");
        assertFalse(activity.newsLoad);
        // The list is compared by identity: a new ItemsWidgetArray after the focus change shows
        // that the feed was fetched again.
        ArrayList<appItemsWidget> failed = MainActivity.ItemsWidgetArray;
        controller.windowFocusChanged(true);
        Home.settle();
        assertNotSame(failed, MainActivity.ItemsWidgetArray);

        fetch(activity, address + "/news.xml");
        ArrayList<appItemsWidget> loaded = MainActivity.ItemsWidgetArray;
        controller.windowFocusChanged(true);
        Home.settle();
        // After a successful load, gaining focus must keep the same list, meaning no new fetch.
        assertSame(loaded, MainActivity.ItemsWidgetArray);
    }
}
