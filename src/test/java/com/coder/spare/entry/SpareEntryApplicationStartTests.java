/*
 * Boots the whole application context with Eureka registration and registry fetching off, then
 * checks that both Feign client interfaces got generated implementations and that the instance is
 * named spare-entry-service.
 */
package com.coder.spare.entry;

import static org.assertj.core.api.Assertions.assertThat;

import com.coder.spare.entry.client.AssetServiceClient;
import com.coder.spare.entry.client.CallLoggingServiceClient;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;

/**
 * The datasource points at a local MariaDB that creates the test database if missing, so that
 * server must be running.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/spare_entry_test?createDatabaseIfNotExist=true",
        "eureka.client.register-with-eureka=false",
        "eureka.client.fetch-registry=false" })
class SpareEntryApplicationStartTests {

    @Autowired
    private AssetServiceClient assetServiceClient;
    @Autowired
    private CallLoggingServiceClient callLoggingServiceClient;
    @Autowired
    private EurekaInstanceConfigBean eurekaInstance;

    @Test
    void startMakesTheFeignClientsAndNamesTheServiceForEureka() {
        // Feign builds its clients as java.lang.reflect.Proxy instances, so isProxyClass shows
        // both interfaces became clients.
        assertThat(Proxy.isProxyClass(assetServiceClient.getClass())).isTrue();
        assertThat(Proxy.isProxyClass(callLoggingServiceClient.getClass())).isTrue();
        assertThat(eurekaInstance.getAppname()).isEqualTo("spare-entry-service");
    }
}
