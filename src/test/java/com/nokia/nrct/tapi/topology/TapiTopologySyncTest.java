package com.nokia.nrct.tapi.topology;

import static org.assertj.core.api.Assertions.assertThat;

import com.nokia.nrct.tapi.common.utils.TapiSyncUtil;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;

/**
 * The topology sync, started through its endpoint on the small NMS data set: it writes the node,
 * NEP and link mapper rows, keeps their uuids, and removes the rows whose NMS object is gone.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:oracle-h2:mem:sync-${random.uuid};DB_CLOSE_DELAY=-1",
        "spring.sql.init.data-locations=classpath:data.sql,classpath:nms-data.sql" })
@DirtiesContext(classMode = ClassMode.AFTER_EACH_TEST_METHOD)
class TapiTopologySyncTest {

    @Autowired private TestRestTemplate rest;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private TapiSyncUtil tapiSyncUtil;

    private void sync(String query) {
        assertThat(rest.postForEntity("/tapi/topology/sync" + query, null, Void.class).getStatusCode())
                .isEqualTo(HttpStatus.OK);
    }

    private Map<String, String> uuidsByFdn(String table) {
        return jdbcTemplate.queryForList("select fdn, uuid from " + table).stream()
                .collect(Collectors.toMap(r -> (String) r.get("FDN"), r -> (String) r.get("UUID")));
    }

    @Test
    void syncWritesKeepsAndRemovesTapiObjects() {
        sync("");
        Map<String, String> nodes = uuidsByFdn("tapi_node_uuid_fdn_mapper");
        Map<String, String> neps = uuidsByFdn("tapi_node_edge_point_uuid_fdn_mapper");
        Map<String, String> links = uuidsByFdn("tapi_link_uuid_fdn_mapper");
        assertThat(nodes.keySet()).containsExactlyInAnyOrder("n1-PHOTONIC", "n2-OT100G-1-3", "n3-OT100G-1-3",
                "n3-OT100G-1-4", "n3-CARDCLUSTER-1-5", "n5-WL8-0-0");
        assertThat(neps).hasSize(21);
        // nc51: an outer och link towards the external NE, kept by its layer
        assertThat(links.keySet()).contains("link-nc10-ots", "link-nc11-oms", "link-nc30-otu4", "link-nc51-och");
        assertThat(jdbcTemplate.queryForList("select insertedby from tapi_node_uuid_fdn_mapper union select insertedby "
                + "from tapi_node_edge_point_uuid_fdn_mapper union select insertedby from tapi_link_uuid_fdn_mapper",
                String.class)).containsExactly("SYNC");
        assertThat(tapiSyncUtil.getSyncCompletion()).isEqualTo("100");

        // a second run keeps every uuid
        sync("");
        assertThat(uuidsByFdn("tapi_node_uuid_fdn_mapper")).isEqualTo(nodes);
        assertThat(uuidsByFdn("tapi_node_edge_point_uuid_fdn_mapper")).isEqualTo(neps);
        assertThat(uuidsByFdn("tapi_link_uuid_fdn_mapper")).isEqualTo(links);

        // card 1/4 of TRP-2 (neid 3) and the connections on its ports are gone: that NE's sync
        // removes its node and its NEPs only
        String card = uuidsByFdn("tapi_node_uuid_fdn_mapper").get("n3-OT100G-1-4");
        int cardNeps = jdbcTemplate.queryForObject(
                "select count(*) from tapi_node_edge_point_uuid_fdn_mapper where parentuuid = ?", Integer.class, card);
        jdbcTemplate.update("delete from sna_equipment where equipid = 312");
        jdbcTemplate.update("delete from tp where equipid = 312");
        jdbcTemplate.update("delete from base_networkconnection where connectionid in (40, 41)");
        sync("?neId=3");
        nodes.remove("n3-OT100G-1-4");
        assertThat(uuidsByFdn("tapi_node_uuid_fdn_mapper")).isEqualTo(nodes);
        assertThat(uuidsByFdn("tapi_node_edge_point_uuid_fdn_mapper")).hasSize(neps.size() - cardNeps)
                .doesNotContainValue(card);
        assertThat(cardNeps).isPositive();

        // the OMS connection 11 is gone: the full sync removes its link only
        jdbcTemplate.update("delete from base_networkconnection where connectionid = 11");
        sync("");
        links.remove("link-nc11-oms");
        assertThat(uuidsByFdn("tapi_link_uuid_fdn_mapper")).isEqualTo(links);

        // the ODU NEP of TRP-1 L1 is stored under its ODU4 CTP, and TRP-2 L1 is fibred to a
        // Y-cable: the TRP-1 sync keeps both that ODU NEP and the OMS NEP of TRP-2
        String odu = "nepn2:ODU4:shelf-1:slot-3:card:port-L1";
        jdbcTemplate.update("update tapi_node_edge_point_uuid_fdn_mapper set identifier = '2104' where fdn = ?", odu);
        jdbcTemplate.update("insert into tp (tpid, neid, tptype, tpstate, tpnativename, tpcardname) "
                + "values (3301, 1003, 0, 1, 'YCABLE-1-5-A', 'YCABLE')");
        jdbcTemplate.update("insert into base_networkconnection (connectionid, connectionrate, reservedby) values (61, 20, 0)");
        jdbcTemplate.update("insert into nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, "
                + "srctpid, sinktpid) values (611, 61, 1, 1003, 1003, 3102, 3301)");
        sync("?neId=2");
        assertThat(uuidsByFdn("tapi_node_edge_point_uuid_fdn_mapper")).containsEntry(odu, neps.get(odu))
                .containsKey("nepn3:OMS:shelf-1:slot-3:card:port-L1");

        // the sync of an NE whose node sync fails answers an error
        assertThat(rest.postForEntity("/tapi/topology/sync?neId=x", null, String.class).getStatusCode()
                .is5xxServerError()).isTrue();
    }

    @Test
    void aFullSyncAfterASingleNeSyncKeepsItsLinksAndRemovesTheGoneOnes() {
        sync("?neId=3");
        Map<String, String> links = uuidsByFdn("tapi_link_uuid_fdn_mapper");
        assertThat(links).containsKeys("link-nc21-os", "link-nc30-otu4");

        // before the first full sync the OS connection 21 is gone, and so is the OTU LC of
        // connection 30, whose OTU link only the NC query then reads: the link of 21 is removed,
        // the stored links keep their uuids, and the others are written
        jdbcTemplate.update("delete from base_networkconnection where connectionid = 21");
        jdbcTemplate.update("delete from lc where lcid = 300");
        sync("");
        links.remove("link-nc21-os");
        assertThat(uuidsByFdn("tapi_link_uuid_fdn_mapper")).containsAllEntriesOf(links)
                .doesNotContainKey("link-nc21-os").containsKey("link-nc51-och");
    }
}
