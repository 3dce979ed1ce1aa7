-- Stand-in for the NMS Oracle database (not part of the product): the NMS tables and views that
-- the program only reads, and the database functions its SQL calls, on H2 in Oracle mode.
-- Run before the program's own schema.sql (spring.sql.init.schema-locations).

-- Oracle built-ins that H2 lacks, and the NMS functions (stubs.oracle.OracleFunctions).
CREATE ALIAS TO_NUMBER DETERMINISTIC FOR "stubs.oracle.OracleFunctions.toNumber";
CREATE ALIAS REGEXP_INSTR DETERMINISTIC FOR "stubs.oracle.OracleFunctions.regexpInstr";
CREATE ALIAS GET_TAPI_LAYERRATE DETERMINISTIC FOR "stubs.oracle.OracleFunctions.getTapiLayerrate";
CREATE ALIAS GETFDNFORPORTS FOR "stubs.oracle.OracleFunctions.getFdnForPorts";

-- Network elements. tp.neid, nccomponent.srcneid/sinkneid and lcc.srcneid/sinkneid hold
-- wdmnodehandle; sna_equipment.neid holds neid.
CREATE TABLE ason_ne (
    neid NUMBER(19) PRIMARY KEY,
    wdmnodehandle NUMBER(19) UNIQUE,
    productname VARCHAR2(255),
    model VARCHAR2(255),
    userlabel VARCHAR2(255),
    softwareversion VARCHAR2(255),
    communicationstate NUMBER(10),
    confdownldst NUMBER(10),
    supervisionstate NUMBER(10),
    emldomid NUMBER(19),
    mastershelftype VARCHAR2(255),
    associatednodeid NUMBER(19)
);

-- The node view of the NEs, as the CTE temp_node of the outer link sync query computes it.
CREATE VIEW node AS
    SELECT wdmnodehandle AS handle, neid AS nprcomponentneid,
        CASE productname WHEN 'External Network' THEN 2 ELSE 1 END AS nnetype
    FROM ason_ne;

CREATE TABLE sna_equipment (
    equipid NUMBER(19) PRIMARY KEY,
    neid NUMBER(19),
    equipaid VARCHAR2(255),
    equiptype NUMBER(10),
    displayname VARCHAR2(255),
    cpktype VARCHAR2(255)
);

CREATE TABLE sna_equipattribute (
    equipid NUMBER(19),
    attributename VARCHAR2(255),
    attributevalue VARCHAR2(4000)
);

-- Termination points: ptpid is the parent PTP of a CTP, null on a PTP.
CREATE TABLE tp (
    tpid NUMBER(19) PRIMARY KEY,
    ptpid NUMBER(19),
    neid NUMBER(19),
    tptype NUMBER(10),
    tpstate NUMBER(10),
    tpnativename VARCHAR2(255),
    tpcardname VARCHAR2(255),
    effectiverate VARCHAR2(255),
    tpprimaryrate NUMBER(10),
    slotinfo VARCHAR2(255),
    frequency VARCHAR2(255),
    tpdirection NUMBER(10),
    relativetimeslot NUMBER(10),
    equipid NUMBER(19),
    tpgroupid NUMBER(19)
);

CREATE TABLE tpparameters (
    tpid NUMBER(19),
    parametername NUMBER(10),
    networkparametervalue VARCHAR2(4000),
    userparametervalue VARCHAR2(4000),
    connectionid NUMBER(19)
);

-- The signal type of a PTP; at most one row per tpid.
CREATE TABLE tpparams_view (
    tpid NUMBER(19) PRIMARY KEY,
    signaltype VARCHAR2(255)
);

CREATE TABLE tpgroup (
    tpgroupid NUMBER(19) PRIMARY KEY,
    grouptype NUMBER(10)
);

CREATE TABLE layerratemap (
    layerratevalue NUMBER(10) PRIMARY KEY,
    layerratename VARCHAR2(255)
);

CREATE TABLE basetpcomponent (
    tpid NUMBER(19),
    componentrate NUMBER(10)
);

CREATE TABLE potentialctpids (
    servertpid NUMBER(19),
    ctprate NUMBER(10),
    subneid NUMBER(19)
);

CREATE TABLE capconstrainedtp (
    tpid NUMBER(19),
    availability NUMBER(10),
    signaltype VARCHAR2(255)
);

CREATE TABLE cep_eligible_ports (
    cardtype VARCHAR2(255),
    model VARCHAR2(255),
    condition VARCHAR2(32),
    inputconnrate NUMBER(10),
    inputconnerate VARCHAR2(255),
    ptperate VARCHAR2(1000),
    ifctps NUMBER(10),
    ctprate NUMBER(10),
    ctperate VARCHAR2(255)
);

-- Network connections; networkconnection reads the same rows.
CREATE TABLE base_networkconnection (
    connectionid NUMBER(19) PRIMARY KEY,
    connectionrate NUMBER(10),
    connectiontype NUMBER(10),
    invariantconnid VARCHAR2(255),
    physicallink NUMBER(10),
    linktype NUMBER(10),
    effectiverate VARCHAR2(255),
    serviceconnection NUMBER(10),
    connectionname VARCHAR2(255),
    otnlatency NUMBER(19),
    ncgroupid NUMBER(19),
    connectionstate NUMBER(10),
    servicestate NUMBER(10),
    displayprotectiontype NUMBER(10),
    connectiondirection NUMBER(10),
    reservedby NUMBER(10),
    spectrumwidth NUMBER(19),
    freqoffset NUMBER(19)
);

CREATE VIEW networkconnection AS SELECT * FROM base_networkconnection;

CREATE TABLE nccomponent (
    nccomponentid NUMBER(19) PRIMARY KEY,
    connectionid NUMBER(19),
    nccomponenttype NUMBER(10),
    srcneid NUMBER(19),
    sinkneid NUMBER(19),
    srctpid NUMBER(19),
    sinktpid NUMBER(19)
);

CREATE TABLE tp_connection (
    tpid NUMBER(19),
    ncid NUMBER(19)
);

CREATE TABLE connectionparameters (
    connectionid NUMBER(19),
    connectionparametername VARCHAR2(255),
    connectionparametervalue VARCHAR2(4000)
);

CREATE TABLE line_mode_profiles (
    linemodeprofileid VARCHAR2(255),
    iprofileid VARCHAR2(255),
    fectype VARCHAR2(255),
    payloadrate NUMBER(10)
);

-- Link connections and their components; lcc reads the same rows as baselccomponent.
CREATE TABLE lc (
    lcid NUMBER(19) PRIMARY KEY,
    ncid NUMBER(19),
    lcrate NUMBER(10),
    effectiverate VARCHAR2(255)
);

CREATE TABLE baselccomponent (
    lcid NUMBER(19),
    ncid NUMBER(19),
    lcrate NUMBER(10),
    srcneid NUMBER(19),
    sinkneid NUMBER(19),
    srctp NUMBER(19),
    sinktp NUMBER(19),
    directioncomponenttype NUMBER(10),
    shapecomponenttype NUMBER(10),
    frequency VARCHAR2(255),
    inusespectrumwidth NUMBER(19),
    inuseconnectionid NUMBER(19),
    unit NUMBER(10)
);

CREATE VIEW lcc AS SELECT * FROM baselccomponent;

CREATE TABLE snc (
    sncid NUMBER(19) PRIMARY KEY,
    spectrumwidth NUMBER(19),
    frequency VARCHAR2(255),
    sncstate NUMBER(10)
);

CREATE TABLE snccomponent (
    snccomponentid NUMBER(19) PRIMARY KEY,
    sncid NUMBER(19),
    srctp NUMBER(19),
    sinktp NUMBER(19)
);

CREATE TABLE routecomponent (
    nccomponentid NUMBER(19),
    snccomponentid NUMBER(19),
    srctpid NUMBER(19),
    sinktpid NUMBER(19)
);

CREATE TABLE virtualserverassoc (
    associatedconnectionid NUMBER(19)
);

CREATE TABLE serviceorder (
    orderid NUMBER(19),
    connectionid NUMBER(19),
    nextorderid NUMBER(19),
    ordertype NUMBER(10),
    orderstackid NUMBER(19)
);

CREATE TABLE sliceidassignedobjects (
    entityid NUMBER(19),
    sliceid VARCHAR2(255)
);

CREATE TABLE ason_trail (
    endtoendotntrailid NUMBER(19),
    defaultrerouting NUMBER(10),
    defaultreversionmode NUMBER(10),
    defaultpriority NUMBER(10)
);

CREATE TABLE connectionalarminfo (
    connectionid NUMBER(19),
    operationalstate NUMBER(10)
);

CREATE TABLE ason_connec (
    connectid NUMBER(19),
    operationalstate NUMBER(10),
    userlabel VARCHAR2(255),
    allpathcost NUMBER(19)
);

CREATE TABLE connserverrelation (
    connectionid NUMBER(19),
    serverconnid NUMBER(19)
);

CREATE TABLE topologicallink (
    ncid NUMBER(19),
    nprtlid NUMBER(19)
);

CREATE TABLE ason_pcsrg (
    srgid NUMBER(19),
    connectid NUMBER(19)
);

CREATE TABLE ason_srg (
    srgid NUMBER(19) PRIMARY KEY,
    userlabel VARCHAR2(255)
);

CREATE TABLE link_utilization (
    objectid NUMBER(19),
    objecttype NUMBER(10),
    availablecapacity NUMBER(19)
);
