/*
 * Tests ArpuStrategyHolder's cached fetch of the ARPU strategy from a local MockWebServer. The
 * holder is a singleton pointed at the server through its static strategyUrl. getStrategy reuses
 * the last good strategy for five minutes, keeps it when a refresh fails, and replaces it once a
 * refresh succeeds.
 */
package com.midevio.x2.strategy.arpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.midevio.x2.topon.strategy.ARPUStrategy;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ArpuStrategyHolderTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ArpuStrategyHolder.strategyUrl = server.url("/strategy/arpu").toString();
        // Dropping the singleton makes getInstance build a fresh holder for this test's server
        // URL.
        ArpuStrategyHolder.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchesTheStrategy() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        assertNotNull(ArpuStrategyHolder.getInstance().getStrategy());
        // The strategy is fetched with a plain GET on the configured path.
        assertEquals("GET /strategy/arpu HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void keepsTheStrategyFiveMinutesAndThroughFailures() {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody("{}"));
        ArpuStrategyHolder holder = ArpuStrategyHolder.getInstance();
        ARPUStrategy first = holder.getStrategy();

        // Four minutes ago is inside the five-minute window, so no request is made.
        holder.lastFetchTime = System.currentTimeMillis() - 4 * 60 * 1000;
        assertSame(first, holder.getStrategy());
        assertEquals(1, server.getRequestCount());

        // Five minutes plus one second ago is stale, so the next call fetches again.
        long stale = System.currentTimeMillis() - 5 * 60 * 1000 - 1000;
        holder.lastFetchTime = stale;
        // The HTTP 500 reply leaves the first strategy in place.
        assertSame(first, holder.getStrategy());
        // The non-JSON reply too. lastFetchTime stays at the stale value after each failure, so
        // every call keeps retrying, giving three requests so far.
        assertSame(first, holder.getStrategy());
        assertEquals(stale, holder.lastFetchTime);
        assertEquals(3, server.getRequestCount());

        // The fourth reply parses, so a new strategy object replaces the first.
        assertNotSame(first, holder.getStrategy());
        assertEquals(4, server.getRequestCount());
    }
}
