/*
 * Runs the application as a standby instance on an in-memory database and checks two inputs that
 * come from outside it: the root topology uuid, read from the parameter table, and port rates
 * served over HTTP by a server that this class starts on loopback. The HTTP server is started
 * while Spring resolves the dynamic properties, before the context is built, and its port becomes
 * the nms.rest.url-prefix property. The test methods run in @Order sequence, so the uuid test sees
 * the state left by startup alone, and the sync runs only in the second test. The server is
 * stopped once all tests have run.
 */
package com.nokia.nrct.tapi.topology;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nokia.nrct.tapi.common.utils.HaStateInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The jobs whose input comes from outside: the Wavelite port rates of the NMS REST server (a local
 * HTTP server here), and the root topology uuid on an HA transition of a standby instance.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:oracle-h2:mem:outside;DB_CLOSE_DELAY=-1",
        "spring.sql.init.data-locations=classpath:data.sql,classpath:nms-data.sql", "nrct.ha.state=standby" })
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TapiOutsideInputTest {

    // Base REST path that every request in this class extends.
    static final String B = "/restconf/data/tapi-common:context/tapi-topology:topology-context";

    // Body returned by the server: WL8 port WL8-0-0-C1 lists 1GBE and 10GBE in mode 1 and STM64 in
    // mode 2, and WL2 has a single mode. The second test expects only GigE and 10_GigE_LAN, the
    // rates of mode 1.
    static final String WAVELITE_JSON = "{\"waveliteNeinfolist\":["
            + "{\"waveliteType\":\"WL8\",\"release\":\"3.1\",\"listofModes\":["
            + "{\"modeValue\":\"1\",\"ports\":[{\"portAid\":\"WL8-0-0-C1\",\"rates\":[\"1GBE\",\"10GBE\"]}]},"
            + "{\"modeValue\":\"2\",\"ports\":[{\"portAid\":\"WL8-0-0-C1\",\"rates\":[\"STM64\"]}]}]},"
            + "{\"waveliteType\":\"WL2\",\"release\":\"3.1\",\"listofModes\":["
            + "{\"modeValue\":\"1\",\"ports\":[{\"portAid\":\"WL2-0-0-C1\",\"rates\":[\"100GBE\"]}]}]}]}";

    static HttpServer nmsRestServer;

    @DynamicPropertySource
    static void nmsRestServer(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        nmsRestServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer matches contexts by path prefix, so any method on this path or below it gets
        // the same body.
        nmsRestServer.createContext("/eqm/Ports/Wavelitejsondata", exchange -> {
            byte[] body = WAVELITE_JSON.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The status and exact byte length must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        nmsRestServer.start();
        // The supplier reads the port only when the property is resolved, which is after start()
        // has bound the socket.
        registry.add("nms.rest.url-prefix", () -> "http://127.0.0.1:" + nmsRestServer.getAddress().getPort());
    }

    @AfterAll
    static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        nmsRestServer.stop(0);
    }

    @Autowired private TestRestTemplate rest;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private ApplicationEventPublisher publisher;

    private final ObjectMapper mapper = new ObjectMapper();

    // Parses the body without checking the HTTP status.
    private JsonNode get(String path) throws Exception {
        return mapper.readTree(rest.getForObject(path, String.class));
    }

    @Test
    @Order(1)
    void standbyTakesTheRootTopologyUuidOnTransition() throws Exception {
        // With no 'topo:root' row stored yet, the service has no uuid field.
        assertThat(get(B + "/nw-topology-service").has("uuid")).isFalse();

        String first = "a0000000-0000-0000-0000-000000000001";
        // No uuid is cached yet, so the next read returns the value just inserted.
        jdbcTemplate.update("insert into tapi_parameter (parameter_name, parameter_value) values ('topo:root', ?)", first);
        assertThat(get(B + "/nw-topology-service").path("uuid").asText()).isEqualTo(first);

        // the cached uuid is refreshed from the stored row on a transition only
        String stored = "a0000000-0000-0000-0000-000000000002";
        jdbcTemplate.update("update tapi_parameter set parameter_value = ? where parameter_name = 'topo:root'", stored);
        // An HA state event with two different states reloads the uuid, so the updated row value
        // ...0002 appears.
        publisher.publishEvent(new HaStateInfo(this, "STANDBY", "ACTIVE"));
        assertThat(get(B + "/nw-topology-service").path("uuid").asText()).isEqualTo(stored);

        jdbcTemplate.update("update tapi_parameter set parameter_value = 'a0000000-0000-0000-0000-000000000003' "
                + "where parameter_name = 'topo:root'");
        // With both states equal, the cache is not reloaded: the row now holds ...0003, but the
        // read still returns ...0002.
        publisher.publishEvent(new HaStateInfo(this, "ACTIVE", "ACTIVE"));
        assertThat(get(B + "/nw-topology-service").path("uuid").asText()).isEqualTo(stored);
    }

    @Test
    @Order(2)
    void waveliteDsrNepListsTheRatesOfItsPortAndMode() throws Exception {
        // The sync creates the NEP row for port identifier 5101, which the query below needs.
        rest.postForEntity("/tapi/topology/sync", null, Void.class);
        // queryForObject needs exactly one row; the NEP's parentuuid is its node, and both go into
        // the path.
        String nep = jdbcTemplate.queryForObject(
                "select uuid from tapi_node_edge_point_uuid_fdn_mapper where identifier = '5101'", String.class);
        String node = jdbcTemplate.queryForObject(
                "select parentuuid from tapi_node_edge_point_uuid_fdn_mapper where uuid = ?", String.class, nep);
        // The root uuid comes from the service, which the first test has already set.
        String root = get(B + "/nw-topology-service").path("uuid").asText();
        JsonNode json = get(B + "/topology=" + root + "/node=" + node + "/owned-node-edge-point=" + nep);
        assertThat(json.path("supported-cep-layer-protocol-qualifier").toString()).isEqualTo(
                "[\"tapi-dsr:DIGITAL_SIGNAL_TYPE_GigE\",\"tapi-dsr:DIGITAL_SIGNAL_TYPE_10_GigE_LAN\"]");
    }
}
