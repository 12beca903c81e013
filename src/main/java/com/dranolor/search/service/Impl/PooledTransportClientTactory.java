/*
 * Supplies Elasticsearch TransportClient instances to an Apache Commons Pool2 object pool. The
 * pool calls makeObject to build a client from the held ESServerConfig's cluster name, host IP and
 * port, and destroyObject to close it. Validation always passes and activate/passivate do nothing,
 * so pooled clients are lent out unchanged. The config is read on each makeObject call, so
 * setConifg affects only clients created afterward.
 */
package com.dranolor.search.service.Impl;

import com.dranolor.search.service.ESServerConfig;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.network.InetAddresses;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class PooledTransportClientTactory implements PooledObjectFactory<TransportClient>  {

    private ESServerConfig conifg;

    public PooledTransportClientTactory(ESServerConfig conifg){
        this.conifg =  conifg;
    }

    @Override
    public PooledObject<TransportClient> makeObject() throws Exception {
        Settings esSettings = Settings.builder()
                .put("cluster.name", conifg.getClusterName())   //集群名字要对
                .put("client.transport.sniff", true) //自动把集群下的机器添加到列表中
                .build();
        // InetAddresses.forString accepts only a literal IP address, so the configured host must
        // be an IP, not a hostname, or this throws.
        TransportAddress transportAddress = new InetSocketTransportAddress(InetAddresses.forString(conifg.getServerHostIp()), conifg.getServerHostPort());
        TransportClient client = new PreBuiltTransportClient(esSettings);
        client.addTransportAddresses(transportAddress);

        return new DefaultPooledObject<>(client);
    }

    @Override
    public void destroyObject(PooledObject<TransportClient> pooledTransportClient) throws Exception {
        // Closing releases the client's connections and threads once the pool discards the object.
        pooledTransportClient.getObject().close();
    }

    @Override
    public boolean validateObject(PooledObject<TransportClient> pooledTransportClient) {
        return true;
    }

    @Override
    public void activateObject(PooledObject<TransportClient> pooledTransportClient) throws Exception {

    }

    @Override
    public void passivateObject(PooledObject<TransportClient> pooledTransportClient) throws Exception {

    }

    public void setConifg(ESServerConfig conifg) {
        this.conifg = conifg;
    }
}
