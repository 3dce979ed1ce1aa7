-- Small NMS data set for the tests and the README example.
-- It fills the NMS tables the code only reads, plus the reference rows of tapi_card_types and
-- tapi_card_classifier. The tapi_*_uuid_fdn_mapper tables and tapi_parameter are left empty:
-- the topology sync writes them.
--
-- Network (neid / wdmnodehandle; tp.neid, nccomponent.*neid and lcc.*neid hold the handle):
--   1 / 1001 PHOT-1  photonic NE: mux card MUX8 (slot 1/2), amplifier card AMP2 (slot 1/3)
--   2 / 1002 TRP-1   transponder NE: card OT100G (1/3)
--   3 / 1003 TRP-2   transponder NE: cards OT100G (1/3) and OT100G (1/4), card cluster 1/5 (no ports)
--   4 / 1004 EXT-1   external NE ('External Network')
--   5 / 1005 WL-1    Wavelite NE: chassis WL8, one DSR client port
-- Connections: 10 OTS and 11 OMS inside PHOT-1 (MUX8 LINE - AMP2 SIG, two SRLGs on the OMS link),
--   20/21 fibres (os, linktype 2: oms and och links) from the transponder line ports to the
--   MUX8 add/drop ports, 30 OTU4 TRP-1 - TRP-2 (outer link, LCs otu4 and odu4),
--   40 fibre and 41 OTU4 trail from TRP-2 card 1/4 towards EXT-1 (trail trace on the OTU4 CTP;
--   the link sync keeps no link of 40 or 41: no link query reads the os fibre 40, and 41 is
--   dropped since its other end, 3202, is the managed port EXT-1 port 1 is fibred to),
--   50 fibre EXT-1 port 2 - PHOT-1 C2 and 51 och trail TRP-1 L1 - EXT-1 port 2 (the link sync
--   keeps the och link of 51, so a full sync gives 9 links).

-- Layer rates used by the rows below (numbers as the SQL pairs them with names).
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (20, 'os');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (30, 'ots');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (40, 'oms');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (70, 'otu4');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (80, 'odu4');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (200, 'dsr');
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (230, 'och');

-- Card lists per key (comma lists; the node and NEP SQL split them). EXCLUDE_OTN_CARDS,
-- CARDFILTER and ALIEN_WAVE_LENGTH_CARDS are not here: they ship with the program's data.sql.
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('PHOTONIC_CARD_LIST', 'MUX8,AMP2');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('OPTICAL_TRANSPONDER_CARD_LIST', 'OT100G,WL8');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('LINE_PROTECTION_CARD', 'LPX2');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('CLIENT_PROTECTION_CARD', 'CPX2');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('ELECTRICAL_SHELF_LIST', 'ESHELF');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('PHN_SHELF_LIST', 'PHNSHELF');
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('PHN_MATRICS_PACKS', 'PHNMX');

-- Card categories (cardname = tp.tpcardname).
INSERT INTO tapi_card_classifier (cardname, cardcategory) VALUES ('MUX8', 'PHOTONIC_CARD');
INSERT INTO tapi_card_classifier (cardname, cardcategory) VALUES ('AMP2', 'PHOTONIC_CARD');
INSERT INTO tapi_card_classifier (cardname, cardcategory) VALUES ('OT100G', 'OPTICAL_TRANSPONDER_CARD');
INSERT INTO tapi_card_classifier (cardname, cardcategory) VALUES ('WL8', 'OPTICAL_TRANSPONDER_CARD');

-- NEs.
INSERT INTO ason_ne (neid, wdmnodehandle, productname, model, userlabel, softwareversion, communicationstate, confdownldst, supervisionstate, emldomid, mastershelftype) VALUES (1, 1001, 'OPTNE', 'OPTNE', 'PHOT-1', 'R1.0', 1, 1, 1, 100, 'MAIN');
INSERT INTO ason_ne (neid, wdmnodehandle, productname, model, userlabel, softwareversion, communicationstate, confdownldst, supervisionstate, emldomid, mastershelftype) VALUES (2, 1002, 'OPTNE', 'OPTNE', 'TRP-1', 'R1.0', 1, 1, 1, 100, 'MAIN');
INSERT INTO ason_ne (neid, wdmnodehandle, productname, model, userlabel, softwareversion, communicationstate, confdownldst, supervisionstate, emldomid, mastershelftype) VALUES (3, 1003, 'OPTNE', 'OPTNE', 'TRP-2', 'R1.0', 1, 1, 1, 100, 'MAIN');
INSERT INTO ason_ne (neid, wdmnodehandle, productname, model, userlabel, softwareversion, communicationstate, confdownldst, supervisionstate, emldomid, mastershelftype) VALUES (4, 1004, 'External Network', 'ENE', 'EXT-1', NULL, 1, 1, 1, 100, NULL);
INSERT INTO ason_ne (neid, wdmnodehandle, productname, model, userlabel, softwareversion, communicationstate, confdownldst, supervisionstate, emldomid, mastershelftype) VALUES (5, 1005, 'Wavelite', 'Wavelite', 'WL-1', 'R3.1', 1, 1, 1, 100, 'CHASSIS');

-- PHOT-1 cards: the photonic node query turns them into the node 'n1-PHOTONIC'.
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (111, 1, 'MUX8-1-2', 4, 'MUX8-1-2', 'MUX8');
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (112, 1, 'AMP2-1-3', 4, 'AMP2-1-3', 'AMP2');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (111, 'expectedEquipmentType', 'MUX8');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (111, 'primaryState', 'IS');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (112, 'expectedEquipmentType', 'AMP2');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (112, 'primaryState', 'IS');

-- Transponder cards: one node each, fdn 'n<neid>-<displayname>', tpslotinfo = tp.slotinfo.
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (211, 2, 'OT100G-1-3', 4, 'OT100G-1-3', 'OT100G');
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (311, 3, 'OT100G-1-3', 4, 'OT100G-1-3', 'OT100G');
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (312, 3, 'OT100G-1-4', 4, 'OT100G-1-4', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (211, 'expectedEquipmentType', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (211, 'primaryState', 'IS');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (311, 'expectedEquipmentType', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (311, 'primaryState', 'IS');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (312, 'expectedEquipmentType', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (312, 'primaryState', 'IS');
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (313, 3, 'CARDCLUSTER-1-5', 4, 'CARDCLUSTER-1-5', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (313, 'expectedEquipmentType', 'OT100G');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (313, 'primaryState', 'IS');

-- Wavelite chassis: node 'n5-WL8-0-0' (tpslotinfo '0/0'); slmSysMode is the Wavelite mode.
INSERT INTO sna_equipment (equipid, neid, equipaid, equiptype, displayname, cpktype) VALUES (511, 5, 'CHASSIS-1', 2, 'CHASSIS-1', 'WL8');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (511, 'tnSfpPortUnitPartNum', 'WL8');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (511, 'slmSysMode', '1');
INSERT INTO sna_equipattribute (equipid, attributename, attributevalue) VALUES (511, 'pst', 'IS');

-- PHOT-1 ports: add/drop ports C1, C2 (och NEPs), MUX8 LINE and AMP2 SIG (oms NEPs).
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (1101, NULL, 1001, 0, 1, 'MUX8-1-2-C1', 'MUX8', 'OS', 20, '1/2', 1, 111);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (1102, NULL, 1001, 0, 1, 'MUX8-1-2-C2', 'MUX8', 'OS', 20, '1/2', 1, 111);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (1104, NULL, 1001, 0, 1, 'MUX8-1-2-LINE', 'MUX8', 'OTS', 30, '1/2', 1, 111);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (1105, NULL, 1001, 0, 1, 'AMP2-1-3-SIG', 'AMP2', 'OTS', 30, '1/3', 1, 112);

-- TRP-1 card 1/3: client C1 (DSR), line L1 with its OTU4 and ODU4 CTPs (the CEPs).
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (2101, NULL, 1002, 0, 1, 'OT100G-1-3-C1', 'OT100G', 'OS', 20, '1/3', 1, 211);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (2102, NULL, 1002, 0, 1, 'OT100G-1-3-L1', 'OT100G', 'OTU4', 20, '1/3', 1, 211);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (2103, 2102, 1002, 1, 1, 'OTU4-1-3-L1', 'OT100G', 'OTU4', 70, '1/3', 1, 211);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (2104, 2102, 1002, 1, 1, 'ODU4-1-3-L1', 'OT100G', 'ODU4', 80, '1/3', 1, 211);

-- TRP-2 card 1/3: client C1, line L1 (towards TRP-1) with OTU4 and ODU4 CTPs.
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3101, NULL, 1003, 0, 1, 'OT100G-1-3-C1', 'OT100G', 'OS', 20, '1/3', 1, 311);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3102, NULL, 1003, 0, 1, 'OT100G-1-3-L1', 'OT100G', 'OTU4', 20, '1/3', 1, 311);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3103, 3102, 1003, 1, 1, 'OTU4-1-3-L1', 'OT100G', 'OTU4', 70, '1/3', 1, 311);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3104, 3102, 1003, 1, 1, 'ODU4-1-3-L1', 'OT100G', 'ODU4', 80, '1/3', 1, 311);

-- TRP-2 card 1/4: client C1, line L1 (towards EXT-1) with OTU4 and ODU4 CTPs.
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3201, NULL, 1003, 0, 1, 'OT100G-1-4-C1', 'OT100G', 'OS', 20, '1/4', 1, 312);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3202, NULL, 1003, 0, 1, 'OT100G-1-4-L1', 'OT100G', 'OTU4', 20, '1/4', 1, 312);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3203, 3202, 1003, 1, 1, 'OTU4-1-4-L1', 'OT100G', 'OTU4', 70, '1/4', 1, 312);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (3204, 3202, 1003, 1, 1, 'ODU4-1-4-L1', 'OT100G', 'ODU4', 80, '1/4', 1, 312);

-- EXT-1 port and its OTU4 CTP (no slot, no card).
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (4101, NULL, 1004, 0, 1, 'EXT-PORT-1', NULL, 'OS', 20, NULL, 1, NULL);
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (4102, 4101, 1004, 1, 1, 'OTU4-EXT-PORT-1', NULL, 'OTU4', 70, NULL, 1, NULL);

-- WL-1 DSR client port.
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (5101, NULL, 1005, 0, 1, 'WL8-0-0-C1', 'WL8', 'OS', 20, '0/0', 1, 511);

-- Layers each port can carry (subneid = the NE handle): och on add/drop ports, oms on the
-- OMS ports, dsr on client ports, otu4 and odu4 on transponder line ports.
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (1101, 230, 1001);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (1102, 230, 1001);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (1104, 40, 1001);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (1105, 40, 1001);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (2101, 200, 1002);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (2102, 70, 1002);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (2102, 80, 1002);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3101, 200, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3102, 70, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3102, 80, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3201, 200, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3202, 70, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (3202, 80, 1003);
INSERT INTO potentialctpids (servertpid, ctprate, subneid) VALUES (5101, 200, 1005);

-- Client signals the cards accept (DSR NEPs list inputconnerate as their CEP layer rates).
INSERT INTO cep_eligible_ports (cardtype, model, condition, inputconnrate, inputconnerate, ptperate, ifctps, ctprate, ctperate) VALUES ('OT100G', 'OPTNE', 'Path', 200, '100GBE', 'OS', 1, 200, 'DSR');
INSERT INTO cep_eligible_ports (cardtype, model, condition, inputconnrate, inputconnerate, ptperate, ifctps, ctprate, ctperate) VALUES ('WL8', 'Wavelite', 'Path', 200, '10GBE', 'OS', 1, 200, 'DSR');

-- Connections. networkconnection reads the same rows (ncgroupid NULL, reservedby 0).
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (10, 30, 1, 'INV-10', 1, 1, 'OTS', 0, 'PHOT-1 OTS MUX8-AMP2', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (11, 40, 1, 'INV-11', 0, 1, 'OMS', 0, 'PHOT-1 OMS MUX8-AMP2', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (20, 20, 1, 'INV-20', 1, 2, 'OS', 0, 'TRP-1 L1 - PHOT-1 C1', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (21, 20, 1, 'INV-21', 1, 2, 'OS', 0, 'TRP-2 L1 - PHOT-1 C2', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (30, 70, 1, 'INV-30', 0, 1, 'OTU4', 0, 'TRP-1 - TRP-2 OTU4', 250, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (40, 20, 1, 'INV-40', 1, 1, 'OS', 0, 'TRP-2 1/4 L1 - EXT-1', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (41, 70, 1, 'INV-41', 0, 1, 'OTU4', 0, 'TRP-2 - EXT-1 OTU4', 0, NULL, 4, 1, 0, 1, 0);

-- Connection end points (type 1 = the A-Z component): fibres on ports, the OTU4 trails 30 and
-- 41 on the OTU4 CTPs.
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (101, 10, 1, 1001, 1001, 1104, 1105);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (111, 11, 1, 1001, 1001, 1104, 1105);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (201, 20, 1, 1002, 1001, 2102, 1101);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (211, 21, 1, 1003, 1001, 3102, 1102);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (301, 30, 1, 1002, 1003, 2103, 3103);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (401, 40, 1, 1003, 1004, 3202, 4101);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (411, 41, 1, 1003, 1004, 3203, 4102);

-- Ports and the physical connections they carry (the transponder NEP queries read it).
INSERT INTO tp_connection (tpid, ncid) VALUES (1104, 10);
INSERT INTO tp_connection (tpid, ncid) VALUES (1105, 10);
INSERT INTO tp_connection (tpid, ncid) VALUES (1104, 11);
INSERT INTO tp_connection (tpid, ncid) VALUES (1105, 11);
INSERT INTO tp_connection (tpid, ncid) VALUES (2102, 20);
INSERT INTO tp_connection (tpid, ncid) VALUES (1101, 20);
INSERT INTO tp_connection (tpid, ncid) VALUES (3102, 21);
INSERT INTO tp_connection (tpid, ncid) VALUES (1102, 21);
INSERT INTO tp_connection (tpid, ncid) VALUES (3202, 40);
INSERT INTO tp_connection (tpid, ncid) VALUES (4101, 40);

-- OTU4 30: one LC per layer, each with its A-Z component on the line CTPs.
INSERT INTO lc (lcid, ncid, lcrate, effectiverate) VALUES (300, 30, 70, 'OTU4');
INSERT INTO lc (lcid, ncid, lcrate, effectiverate) VALUES (301, 30, 80, 'ODU4');
INSERT INTO baselccomponent (lcid, ncid, lcrate, srcneid, sinkneid, srctp, sinktp, directioncomponenttype, shapecomponenttype, inuseconnectionid, unit) VALUES (300, 30, 70, 1002, 1003, 2103, 3103, 0, 0, -1, 0);
INSERT INTO baselccomponent (lcid, ncid, lcrate, srcneid, sinkneid, srctp, sinktp, directioncomponenttype, shapecomponenttype, inuseconnectionid, unit) VALUES (301, 30, 80, 1002, 1003, 2104, 3104, 0, 0, -1, 0);

-- OMS 11 is the client of OTS 10. The OTS is topological link 500 with two SRLGs, which the
-- link retrieval reports on the OMS link; ason_connec gives its path cost.
INSERT INTO connserverrelation (connectionid, serverconnid) VALUES (11, 10);
INSERT INTO topologicallink (ncid, nprtlid) VALUES (10, 500);
INSERT INTO ason_connec (connectid, operationalstate, userlabel, allpathcost) VALUES (500, 0, 'PHOT-1 OTS MUX8-AMP2', 25);
INSERT INTO ason_srg (srgid, userlabel) VALUES (1, 'SRLG-1001');
INSERT INTO ason_srg (srgid, userlabel) VALUES (2, 'SRLG-1002');
INSERT INTO ason_pcsrg (srgid, connectid) VALUES (1, 500);
INSERT INTO ason_pcsrg (srgid, connectid) VALUES (2, 500);

-- Outer link 30: free capacity (link_utilization objecttype 2 = connection).
INSERT INTO link_utilization (objectid, objecttype, availablecapacity) VALUES (30, 2, 100);

-- Signal type of the transponder line ports (tpparams_view, a table in the H2 stand-in): their
-- CEPs are INSTALLED (without a row: POTENTIAL_AVAILABLE).
INSERT INTO tpparams_view (tpid, signaltype) VALUES (2102, 'OTU4');
INSERT INTO tpparams_view (tpid, signaltype) VALUES (3102, 'OTU4');
INSERT INTO tpparams_view (tpid, signaltype) VALUES (3202, 'OTU4');

-- FEC of the TRP-1 OTU4 CEP (user value, on the connection).
INSERT INTO tpparameters (tpid, parametername, networkparametervalue, userparametervalue, connectionid) VALUES (2103, 421, 'GFEC', 'GFEC', 30);

-- Trail trace of the OTU4 trail 41 on the TRP-2 1/4 OTU4 CTP, hex text: 3 = actual TX
-- 'TRP-2:1-4-L1' (inter-domain local id), 2 = expected RX 'EXT-1:PORT-1' (remote id).
INSERT INTO tpparameters (tpid, parametername, networkparametervalue, userparametervalue, connectionid) VALUES (3203, 3, '5452502D323A312D342D4C31', NULL, 41);
INSERT INTO tpparameters (tpid, parametername, networkparametervalue, userparametervalue, connectionid) VALUES (3203, 2, '4558542D313A504F52542D31', NULL, 41);

-- Outer och link 51 that ends on an external NE port and is kept: EXT-1 port 2 is fibred (50,
-- rate 20) to the PHOT-1 add/drop port C2, so the link ENE cache holds {4201: {1102: 'och'}};
-- the och trail 51 from TRP-1 L1 to that port (one och LC, read by the LC outer link query)
-- has another end than 1102 and shares the layer 'och' with the cached list. (A check that
-- split the cache key, '1102', instead of the list would drop it.)
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (4201, NULL, 1004, 0, 1, 'EXT-PORT-2', NULL, 'OS', 20, NULL, 1, NULL);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (50, 20, 1, 'INV-50', 1, 1, 'OS', 0, 'EXT-1 PORT-2 - PHOT-1 C2', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (51, 230, 1, 'INV-51', 0, 1, 'OCH', 0, 'TRP-1 - EXT-1 OCH', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (501, 50, 1, 1004, 1001, 4201, 1102);
INSERT INTO lc (lcid, ncid, lcrate, effectiverate) VALUES (510, 51, 230, 'OCH');
INSERT INTO baselccomponent (lcid, ncid, lcrate, srcneid, sinkneid, srctp, sinktp, directioncomponenttype, shapecomponenttype, inuseconnectionid, unit) VALUES (510, 51, 230, 1002, 1004, 2102, 4201, 0, 0, -1, 0);

-- TRP-1 card 1/3, port C2: a tptype 2 port at rate ODU2, which the card's Trail row does not list
-- (OTU4 only), so it is no NEP.
INSERT INTO cep_eligible_ports (cardtype, model, condition, inputconnrate, inputconnerate, ptperate, ifctps, ctprate, ctperate) VALUES ('OT100G', 'OPTNE', 'Trail', 70, 'OTU4', 'OTU4', 0, 70, 'OTU4');
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, tpdirection, equipid) VALUES (2105, NULL, 1002, 2, 1, 'ODU2-1-3-C2', 'OT100G', 'ODU2', 80, '1/3', 1, 211);

-- A Path row of OT100G for OTU2 ports: its rate list holds no whole 'OS' (or '2') item, so the
-- OT100G client DSR NEPs list 100GBE alone.
INSERT INTO cep_eligible_ports (cardtype, model, condition, inputconnrate, inputconnerate, ptperate, ifctps, ctprate, ctperate) VALUES ('OT100G', 'OPTNE', 'Path', 200, '10GBE', 'OTU2', 1, 200, 'DSR');

-- CWDM wavelengths (nm): the och CTP 1111 of PHOT-1 C1 on 1471 (an SNC end), the spectrum
-- parameters 1403/1404 of C1 (1471 to 1491) and the frequency of C2 (1511).
INSERT INTO tp (tpid, ptpid, neid, tptype, tpstate, tpnativename, tpcardname, effectiverate, tpprimaryrate, slotinfo, frequency, tpdirection, equipid) VALUES (1111, 1101, 1001, 1, 1, 'OCH-1-2-C1', 'MUX8', 'OCH', 230, '1/2', '1471', 1, 111);
INSERT INTO snc (sncid, spectrumwidth, frequency, sncstate) VALUES (700, 20000, NULL, 1);
INSERT INTO snccomponent (snccomponentid, sncid, srctp, sinktp) VALUES (701, 700, 1111, NULL);
INSERT INTO tpparameters (tpid, parametername, networkparametervalue, userparametervalue, connectionid) VALUES (1101, 1403, '1471', NULL, NULL);
INSERT INTO tpparameters (tpid, parametername, networkparametervalue, userparametervalue, connectionid) VALUES (1101, 1404, '1491', NULL, NULL);
UPDATE tp SET frequency = '1511' WHERE tpid = 1102;

-- OTSiG connection 60 on the TRP-2 1/4 OTU4 CTP: free capacity, and a 200G line mode profile
-- (2 OTSi) with 2 carriers, so 4 x OTU4 = 400 Gbps of potential capacity.
INSERT INTO layerratemap (layerratevalue, layerratename) VALUES (250, 'otsig');
INSERT INTO base_networkconnection (connectionid, connectionrate, connectiontype, invariantconnid, physicallink, linktype, effectiverate, serviceconnection, connectionname, otnlatency, ncgroupid, connectionstate, servicestate, displayprotectiontype, connectiondirection, reservedby) VALUES (60, 250, 1, 'INV-60', 0, 1, 'OTSIG', 0, 'TRP-2 - EXT-1 OTSIG', 0, NULL, 4, 1, 0, 1, 0);
INSERT INTO nccomponent (nccomponentid, connectionid, nccomponenttype, srcneid, sinkneid, srctpid, sinktpid) VALUES (601, 60, 1, 1003, 1004, 3203, 4102);
INSERT INTO link_utilization (objectid, objecttype, availablecapacity) VALUES (60, 2, 200);
INSERT INTO line_mode_profiles (linemodeprofileid, iprofileid, fectype, payloadrate) VALUES ('LMP-200G', NULL, NULL, 200);
INSERT INTO connectionparameters (connectionid, connectionparametername, connectionparametervalue) VALUES (60, 'ProfileId', 'LMP-200G');
INSERT INTO connectionparameters (connectionid, connectionparametername, connectionparametervalue) VALUES (60, 'noOfCarrier', '2');
