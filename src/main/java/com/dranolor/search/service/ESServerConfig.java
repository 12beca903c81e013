/*
 * Holds the cluster name, host address and port that a client factory uses to reach one
 * Elasticsearch node. The values are set once at construction and only read afterwards.
 */
package com.dranolor.search.service;

public class ESServerConfig {

    private String clusterName;

    private String serverHostIp;

    private int serverHostPort;

    public ESServerConfig(String clusterName, String serverHostIp, int serverHostPort) {
        this.clusterName = clusterName;
        this.serverHostIp = serverHostIp;
        this.serverHostPort = serverHostPort;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getServerHostIp() {
        return serverHostIp;
    }

    public int getServerHostPort() {
        return serverHostPort;
    }
}
