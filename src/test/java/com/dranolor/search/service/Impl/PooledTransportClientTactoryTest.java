/*
 * Tests a pooled factory of Elasticsearch transport clients against a node started in-process on
 * port 9399. One test borrows a client, swaps the factory's config so later clients target another
 * cluster name, and checks that invalidated clients are shut down. The other test checks that a
 * host name is refused without leaving threads behind.
 */
package com.dranolor.search.service.Impl;

import com.dranolor.search.service.ESServerConfig;

import java.util.Collections;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PooledTransportClientTactoryTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void lendsClientsTakesNewConfigAndClosesDiscardedClients() throws Exception {
        // The node's cluster name and port match the first config so the first borrowed client can
        // join it. HTTP is off because only the transport layer is used.
        Settings settings = Settings.builder()
                .put("cluster.name", "pooled")
                .put("path.home", home.getRoot().getPath())
                .put("transport.type", "netty4")
                .put("http.enabled", false)
                .put("transport.tcp.port", 9399)
                .build();
        PooledTransportClientTactory factory = new PooledTransportClientTactory(new ESServerConfig("pooled", "127.0.0.1", 9399));
        try (Node node = new Node(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class)) {}.start();
             GenericObjectPool<TransportClient> pool = new GenericObjectPool<>(factory)) {
            TransportClient client = pool.borrowObject();
            assertEquals("pooled", client.admin().cluster().prepareHealth().get().getClusterName());

            factory.setConifg(new ESServerConfig("other", "127.0.0.1", 9399));
            // A fresh client is built from the replaced config. Its cluster name no longer matches
            // the node's, so it connects to no node.
            TransportClient other = pool.borrowObject();
            assertTrue(other.connectedNodes().isEmpty());
            pool.returnObject(other);

            // Invalidating runs the factory's destroy path, which the next assertion requires to
            // stop the client's thread pool.
            pool.invalidateObject(client);
            assertTrue(client.threadPool().generic().isShutdown());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesHostName() throws Exception {
        // Counting threads before the attempt lets the finally block check that a refused host
        // leaves no client threads running.
        int threads = Thread.activeCount();
        try {
            new GenericObjectPool<>(new PooledTransportClientTactory(new ESServerConfig("pooled", "localhost", 9399))).borrowObject();
        } finally {
            assertTrue(Thread.activeCount() <= threads);
        }
    }
}
