-- The program's own tables: the T-API uuid/fdn mappers it writes and reads, its parameters and
-- card lists, and the temporary uuid list that the node and link chunk queries join.

CREATE TABLE tapi_node_uuid_fdn_mapper (
    uuid VARCHAR2(64) PRIMARY KEY,
    fdn VARCHAR2(255) NOT NULL UNIQUE,
    neid NUMBER(19),
    equipid NUMBER(19),
    subnodeid VARCHAR2(255),
    tpslotinfo VARCHAR2(255),
    insertedby VARCHAR2(64),
    uuididentifier VARCHAR2(255)
);

CREATE TABLE tapi_node_edge_point_uuid_fdn_mapper (
    uuid VARCHAR2(64) PRIMARY KEY,
    fdn VARCHAR2(512) NOT NULL UNIQUE,
    identifier VARCHAR2(64),
    parentuuid VARCHAR2(64),
    layerrate VARCHAR2(255),
    insertedby VARCHAR2(64),
    uuididentifier VARCHAR2(255)
);

CREATE TABLE tapi_link_uuid_fdn_mapper (
    uuid VARCHAR2(64) PRIMARY KEY,
    fdn VARCHAR2(255) NOT NULL UNIQUE,
    identifier VARCHAR2(64),
    layerrate VARCHAR2(255),
    atpid VARCHAR2(64),
    ztpid VARCHAR2(64),
    a1tpid VARCHAR2(64),
    z1tpid VARCHAR2(64),
    insertedby VARCHAR2(64),
    uuididentifier VARCHAR2(255)
);

CREATE TABLE tapi_connection_uuid_fdn_mapper (
    identifier VARCHAR2(64),
    layerrate VARCHAR2(255),
    a1tpid VARCHAR2(64),
    z1tpid VARCHAR2(64),
    a2tpid VARCHAR2(64),
    z2tpid VARCHAR2(64)
);

CREATE TABLE tapi_connection_endpoint_uuid_fdn_mapper (
    uuid VARCHAR2(64),
    identifier VARCHAR2(64),
    parentuuid VARCHAR2(64),
    parentuuids VARCHAR2(4000)
);

CREATE TABLE tapi_access_port_uuid_fdn_mapper (
    uuid VARCHAR2(64),
    identifier VARCHAR2(64),
    parentuuid VARCHAR2(64)
);

CREATE TABLE tapi_aggr_node_edge_point_uuid_fdn_mapper (
    uuid VARCHAR2(64),
    fdn VARCHAR2(512)
);

-- Service interface points, written by another module; read for the NEPs' SIP references.
CREATE TABLE tapi_sip_uuid_fdn_mapper (
    uuid VARCHAR2(64),
    fdn VARCHAR2(512),
    layerrate VARCHAR2(255)
);

CREATE TABLE tapi_parameter (
    parameter_name VARCHAR2(255) PRIMARY KEY,
    parameter_value VARCHAR2(4000)
);

-- Card lists by key (comma-separated values; several rows of one key add up). Also the source
-- of the cardType settings map.
CREATE TABLE tapi_card_types (
    card_key VARCHAR2(255),
    card_value VARCHAR2(4000)
);

CREATE TABLE tapi_card_classifier (
    cardname VARCHAR2(255),
    cardcategory VARCHAR2(255),
    PRIMARY KEY (cardname, cardcategory)
);

-- Rows are private to the session that inserts them.
CREATE GLOBAL TEMPORARY TABLE top_temp_string (
    name VARCHAR2(255)
) ON COMMIT DELETE ROWS;
