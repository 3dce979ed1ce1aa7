/*
 * Starts the application once on an in-memory database with the test data, runs one full sync
 * before all tests, and compares the REST reads of the topology context with the uuid mapper
 * tables that the sync wrote. The PER_CLASS lifecycle lets the @BeforeAll method be an instance
 * method, so it can fill the root field that every test then uses. The helper get asserts status
 * 200 before parsing. The helper getAll reads a chunked body as a sequence of documents. The
 * helper uuids collects uuids under a property at any depth. The helpers nepUuid and nodeOf turn a
 * port identifier and layer into a NEP and its node. The context and database are shared by all
 * tests, so CEP rows inserted by one test stay for the others.
 */
package com.nokia.nrct.tapi.topology;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nokia.nrct.tapi.model.model.TapiTopologyTopologyContext;
import com.nokia.nrct.tapi.topology.service.I_TopologyReterivalService;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The read jobs, through the REST paths, after a full sync of the small NMS data set.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:oracle-h2:mem:read;DB_CLOSE_DELAY=-1",
        "spring.sql.init.data-locations=classpath:data.sql,classpath:nms-data.sql" })
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TapiTopologyReadTest {

    // Base REST path of the topology context; every request path starts from it.
    static final String B = "/restconf/data/tapi-common:context/tapi-topology:topology-context";

    @Autowired private TestRestTemplate rest;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private I_TopologyReterivalService topologyReterivalService;

    private final ObjectMapper mapper = new ObjectMapper();
    // Root topology uuid stored by the sync; every path with topology= uses it.
    private String root;

    @BeforeAll
    void syncAll() {
        // The sync response is not checked here; if the sync fails, the queryForObject below
        // throws because no 'topo:root' row exists.
        rest.postForEntity("/tapi/topology/sync", null, Void.class);
        root = jdbcTemplate.queryForObject(
                "select parameter_value from tapi_parameter where parameter_name = 'topo:root'", String.class);
    }

    private JsonNode get(String path) throws Exception {
        ResponseEntity<String> response = rest.getForEntity(path, String.class);
        // Asserting 200 first makes a failed request fail on its status rather than as a JSON
        // parse error.
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        return mapper.readTree(response.getBody());
    }

    /** All JSON documents of a (chunked) body. */
    private List<JsonNode> getAll(String path) throws Exception {
        List<JsonNode> documents = new ArrayList<>();
        // readValues reads several root values written back to back in one string, so each chunk
        // becomes one list element.
        mapper.readerFor(JsonNode.class).readValues(rest.getForObject(path, String.class)).forEachRemaining(
                d -> documents.add((JsonNode) d));
        return documents;
    }

    private List<String> uuids(JsonNode documents, String property) {
        List<String> uuids = new ArrayList<>();
        // findValues returns the value of every field with this name at any depth, each one an
        // array. For example, two nodes with three owned NEPs each give six NEP uuids. A missing
        // uuid field adds an empty string.
        documents.findValues(property).forEach(list -> list.forEach(o -> uuids.add(o.path("uuid").asText())));
        return uuids;
    }

    private List<String> mapperUuids(String table) {
        // The table name is joined into the SQL, so only literal table names are passed in.
        return jdbcTemplate.queryForList("select uuid from " + table, String.class);
    }

    private String nepUuid(String tpid, String layer) {
        // regexp_substr with '[^:]+' and occurrence 2 takes the second colon-separated field of
        // the fdn, the layer. For example, nepn2:ODU4:shelf-1:slot-3:card:port-L1 gives ODU4.
        // Exactly one row must match.
        return jdbcTemplate.queryForObject("select uuid from tapi_node_edge_point_uuid_fdn_mapper where identifier = ? "
                + "and regexp_substr(fdn, '[^:]+', 1, 2) = ?", String.class, tpid, layer);
    }

    private String nodeOf(String nepUuid) {
        // A NEP row's parentuuid is the uuid of its node.
        return jdbcTemplate.queryForObject("select parentuuid from tapi_node_edge_point_uuid_fdn_mapper where uuid = ?",
                String.class, nepUuid);
    }

    @Test
    void topologyContextAndTopologyListTheSyncedNodesAndLinks() throws Exception {
        JsonNode context = get(B);
        // path() returns a missing node instead of null, so a missing part fails the value
        // assertion rather than throwing.
        JsonNode topology = context.path("tapi-topology:topology-context").path("topology").path(0);
        assertThat(topology.path("uuid").asText()).isEqualTo(root);
        // the same request again, answered from the cache, still names the service
        assertThat(get(B).findPath("nw-topology-service").path("uuid").asText()).isEqualTo(root);
        assertThat(uuids(topology, "node")).containsExactlyInAnyOrderElementsOf(mapperUuids("tapi_node_uuid_fdn_mapper"));
        assertThat(uuids(topology, "link")).containsExactlyInAnyOrderElementsOf(mapperUuids("tapi_link_uuid_fdn_mapper"));
        // Every mapper NEP row appears as an owned NEP of some node, and no other NEP appears.
        assertThat(uuids(topology, "owned-node-edge-point"))
                .containsExactlyInAnyOrderElementsOf(mapperUuids("tapi_node_edge_point_uuid_fdn_mapper"));
        topology.path("node").forEach(node -> {
            assertThat(node.path("name").size()).isPositive();
            assertThat(node.path("lifecycle-state").asText()).isEqualTo("INSTALLED");
        });

        // chunked, the same nodes and links in several documents, the last one marked
        List<JsonNode> chunks = getAll(B + "?chunked=true");
        // valueToTree turns the list into one array node, so uuids searches all the chunks
        // together.
        JsonNode all = mapper.valueToTree(chunks);
        assertThat(uuids(all, "node")).containsExactlyInAnyOrderElementsOf(uuids(topology, "node"));
        assertThat(uuids(all, "link")).containsExactlyInAnyOrderElementsOf(uuids(topology, "link"));
        // The flag is checked on the last document only.
        assertThat(chunks.get(chunks.size() - 1).findValue("isLastChunk").asBoolean()).isTrue();

        // the topology by its uuid: the same nodes and links
        JsonNode byUuid = get(B + "/topology=" + root);
        assertThat(uuids(byUuid, "node")).containsExactlyInAnyOrderElementsOf(uuids(topology, "node"));
        assertThat(uuids(byUuid, "link")).containsExactlyInAnyOrderElementsOf(uuids(topology, "link"));
    }

    @Test
    void fieldsSelectOnlyWhatTheyName() throws Exception {
        // The fields parameter nests selections in parentheses: topology(node(uuid)) keeps the
        // node uuids and drops the links.
        JsonNode topology = get(B + "?fields=topology(node(uuid))").path("tapi-topology:topology-context")
                .path("topology").path(0);
        assertThat(topology.has("link")).isFalse();
        // A size of 1 means uuid is the only field left in each node.
        topology.path("node").forEach(node -> assertThat(node.size()).isEqualTo(1));
        assertThat(uuids(topology, "node")).containsExactlyInAnyOrderElementsOf(mapperUuids("tapi_node_uuid_fdn_mapper"));

        // An unbalanced parenthesis in fields is rejected with 400.
        assertThat(rest.getForEntity(B + "?fields=topology(node(uuid)", String.class).getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);
    }

    @Test
    void topologyByUuidWithNepUuidFieldsBelowTheirDepthAnswersTheCutTopology() throws Exception {
        // The plain and the chunked answers must both cut the same way.
        for (String chunked : List.of("false", "true")) {
            // depth=2 stops above the NEPs, so the NEP uuid named in fields is dropped while every
            // node stays.
            JsonNode topology = get(B + "/topology=" + root
                    + "?fields=node(owned-node-edge-point(uuid))&depth=2&chunked=" + chunked).path("tapi-topology:topology");
            assertThat(topology.path("node").size()).isEqualTo(mapperUuids("tapi_node_uuid_fdn_mapper").size());
            assertThat(uuids(topology, "owned-node-edge-point")).isEmpty();
        }
    }

    @Test
    void networkTopologyServiceAndContextReferenceNameTheRootTopology() throws Exception {
        JsonNode service = get(B + "/nw-topology-service");
        assertThat(service.path("uuid").asText()).isEqualTo(root);
        assertThat(service.path("topology").path(0).path("topology-uuid").asText()).isEqualTo(root);
        // At depth 1, the service lists no topology references.
        assertThat(get(B + "/nw-topology-service?depth=1").path("topology").size()).isZero();

        // The service is called directly here, bypassing the REST layer.
        TapiTopologyTopologyContext ref = topologyReterivalService.getTapiTopologyContextRef();
        JsonNode refJson = mapper.valueToTree(ref);
        assertThat(refJson.path("nw-topology-service").path("uuid").asText()).isEqualTo(root);
        // The context reference lists the topology by its uuid alone.
        assertThat(refJson.path("topology").path(0).toString()).isEqualTo("{\"uuid\":\"" + root + "\"}");

        // A topology uuid other than the stored root gives 404.
        assertThat(rest.getForEntity(B + "/topology=00000000-0000-0000-0000-000000000000", String.class)
                .getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }

    @Test
    void nodeAndItsOwnedNodeEdgePoints() throws Exception {
        // DSR-layer NEP of port identifier 2101.
        String nep = nepUuid("2101", "DSR");
        String node = nodeOf(nep);
        JsonNode json = get(B + "/topology=" + root + "/node=" + node);
        assertThat(json.path("uuid").asText()).isEqualTo(node);
        // findValuesAsText gathers every "value" field, such as the name values, and one of them
        // must be the card name.
        assertThat(json.findValuesAsText("value")).contains("OT100G-1-3");
        // The owned NEPs listed are exactly the mapper rows whose parent is this node.
        assertThat(uuids(json, "owned-node-edge-point")).containsExactlyInAnyOrderElementsOf(jdbcTemplate.queryForList(
                "select uuid from tapi_node_edge_point_uuid_fdn_mapper where parentuuid = ?", String.class, node));

        JsonNode dsr = get(B + "/topology=" + root + "/node=" + node + "/owned-node-edge-point=" + nep);
        assertThat(dsr.path("layer-protocol-name").asText()).isEqualTo("DSR");
        // A substring match on the serialized array, whose size is checked below.
        assertThat(dsr.path("supported-cep-layer-protocol-qualifier").toString()).contains("100_GigE");
        // the Path row of OT100G for OTU2 ports does not apply to this OS port
        assertThat(dsr.path("supported-cep-layer-protocol-qualifier").size()).isOne();

        // a card cluster node is read like a card
        String cluster = jdbcTemplate.queryForObject(
                "select uuid from tapi_node_uuid_fdn_mapper where fdn = 'n3-CARDCLUSTER-1-5'", String.class);
        // The name values of the cluster node include its fdn suffix.
        assertThat(get(B + "/topology=" + root + "/node=" + cluster).findValuesAsText("value")).contains("CARDCLUSTER-1-5");

        // a NEP of another node, and a uuid that is not well formed
        String otherNode = nodeOf(nepUuid("3101", "DSR"));
        // A well-formed NEP uuid under a node that does not own it gives 404, so the lookup checks
        // the parent.
        assertThat(rest.getForEntity(B + "/topology=" + root + "/node=" + otherNode + "/owned-node-edge-point=" + nep,
                String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        // A malformed NEP uuid also gives 404, not 400.
        assertThat(rest.getForEntity(B + "/topology=" + root + "/node=" + node + "/owned-node-edge-point=x",
                String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }

    @Test
    void interDomainPlugIdFromTheTrailTraceTowardsTheExternalNe() throws Exception {
        String nep = nepUuid("3202", "OTSi");
        String path = B + "/topology=" + root + "/node=" + nodeOf(nep) + "/owned-node-edge-point=" + nep;
        // name= selects a single name entry by its value-name; the local id and the remote id name
        // the two ends.
        assertThat(get(path + "/name=plug-id-inter-domain-local-id").path("value").asText()).isEqualTo("TRP-2:1-4-L1");
        assertThat(get(path + "/name=plug-id-inter-domain-remote-id").path("value").asText()).isEqualTo("EXT-1:PORT-1");
    }

    @Test
    void connectionEndPointsOfALinePort() throws Exception {
        String nep = nepUuid("2102", "OTSi");
        // The CEP row is inserted directly, and cep-list then reads it from the mapper table. The
        // row stays for later tests.
        jdbcTemplate.update("insert into tapi_connection_endpoint_uuid_fdn_mapper (uuid, identifier, parentuuid) "
                + "values ('c0000000-0000-0000-0000-000000002103', '2103', ?)", nep);
        JsonNode cepList = get(B + "/topology=" + root + "/node=" + nodeOf(nep) + "/owned-node-edge-point=" + nep
                + "/tapi-connectivity:cep-list");
        // The inserted row is the only CEP under this NEP, so it is the first entry.
        JsonNode cep = cepList.path("connection-end-point").path(0);
        assertThat(cep.path("uuid").asText()).isEqualTo("c0000000-0000-0000-0000-000000002103");
        assertThat(cep.path("layer-protocol-name").asText()).isEqualTo("PHOTONIC_MEDIA");
    }

    @Test
    void aTrailPortOfARateItsCardDoesNotListIsNoNep() {
        // The sync writes no NEP row for trail port 2105.
        assertThat(jdbcTemplate.queryForList("select uuid from tapi_node_edge_point_uuid_fdn_mapper where identifier = '2105'"))
                .isEmpty();
    }

    @Test
    void cwdmBandsRunFromTheLowerToTheUpperFrequency() throws Exception {
        // OCH NEP of port 1101; a CEP is added under it for the occupied spectrum read below.
        String c1 = nepUuid("1101", "OCH");
        jdbcTemplate.update("insert into tapi_connection_endpoint_uuid_fdn_mapper (uuid, identifier, parentuuid) "
                + "values ('c0000000-0000-0000-0000-000000001111', '1111', ?)", c1);
        // Both OCH NEPs belong to the node of 1101, so one path prefix serves all three reads.
        String neps = B + "/topology=" + root + "/node=" + nodeOf(c1) + "/owned-node-edge-point=";
        // the CTP's wavelength, C1's spectrum parameters and C2's frequency
        for (JsonNode band : List.of(get(neps + c1 + "/tapi-connectivity:cep-list").findValue("occupied-spectrum"),
                get(neps + c1).findValue("supportable-spectrum").path(0),
                get(neps + nepUuid("1102", "OCH")).findValue("supportable-spectrum").path(0))) {
            // asInt gives 0 for a missing field, so a band missing either frequency fails this
            // check (0 < 0 is false).
            assertThat(band.path("lower-frequency").asInt()).isLessThan(band.path("upper-frequency").asInt());
        }
    }

    @Test
    void otsigPotentialCapacityOfANepIsInKbps() throws Exception {
        String nep = nepUuid("3202", "OTSi");
        JsonNode json = get(B + "/topology=" + root + "/node=" + nodeOf(nep) + "/owned-node-edge-point=" + nep);
        // 400000000 kbps is 400 Gbit/s.
        assertThat(json.path("total-potential-capacity").path("total-size").path("value").asInt()).isEqualTo(400000000);
    }

    @Test
    void linksAndLinkReferences() throws Exception {
        String oms = jdbcTemplate.queryForObject(
                "select uuid from tapi_link_uuid_fdn_mapper where fdn = 'link-nc11-oms'", String.class);
        // Single link read by its uuid.
        JsonNode link = get(B + "/topology=" + root + "/link=" + oms);
        assertThat(link.path("layer-protocol-name").toString()).isEqualTo("[\"PHOTONIC_MEDIA\"]");
        // An OMS link joins exactly two NEPs.
        assertThat(link.path("node-edge-point").size()).isEqualTo(2);
        // The serialized array is compared as a whole, so the order of the SRLG identifiers
        // matters.
        assertThat(link.path("risk-characteristic").path(0).path("risk-identifier-list").toString())
                .isEqualTo("[\"SRLG-1001\",\"SRLG-1002\"]");
        String otu4 = jdbcTemplate.queryForObject(
                "select uuid from tapi_link_uuid_fdn_mapper where fdn = 'link-nc30-otu4'", String.class);
        // 100000000 kbps is 100 Gbit/s.
        assertThat(get(B + "/topology=" + root + "/link=" + otu4).path("total-potential-capacity").path("total-size")
                .path("value").asInt()).isEqualTo(100000000);

        List<String> all = mapperUuids("tapi_link_uuid_fdn_mapper");
        // Without depth, the link path answers an array of full links.
        JsonNode links = get(B + "/topology=" + root + "/link");
        List<String> linkUuids = new ArrayList<>();
        links.forEach(l -> linkUuids.add(l.path("uuid").asText()));
        assertThat(linkUuids).containsExactlyInAnyOrderElementsOf(all);

        // At depth 1, the links become references made of link-uuid and topology-uuid.
        JsonNode refs = get(B + "/topology=" + root + "/link?depth=1");
        assertThat(refs.findValuesAsText("link-uuid")).containsExactlyInAnyOrderElementsOf(all);
        // Every reference points to the root topology.
        assertThat(refs.findValuesAsText("topology-uuid")).containsOnly(root);
    }
}
