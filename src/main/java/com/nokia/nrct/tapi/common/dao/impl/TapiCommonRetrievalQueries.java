package com.nokia.nrct.tapi.common.dao.impl;

/**
 * SQL shared by the NEP and CEP row mappers: available capacity, line-mode profiles and the photonic
 * media properties of OTSi connection end points. Values are always bound as named parameters.
 */
public final class TapiCommonRetrievalQueries {

    /**
     * A frequency text is used only when it is a positive number ("9350.00" on the flex grid, or an
     * integer CWDM wavelength such as "1551"); anything else (letters, "0") counts as no frequency.
     */
    private static final String NUMBER_REGEX = "'^[0-9]+(\\.[0-9]+)?$'";

    /**
     * Connections ending on a TP, with their available capacity (link_utilization, objecttype 2),
     * upper-case layer rate name and effective rate (the layer rate name when the connection has
     * none).
     */
    private static final String CONNECTION_CAPACITY =
            " select tce.tpid, lu.availablecapacity, upper(lr.layerratename) as layerrate, nc.connectionid,"
            + " coalesce(nc.effectiverate, lr.layerratename) as effectiverate"
            + " from (select srctpid as tpid, connectionid from nccomponent"
            + "       union select sinktpid as tpid, connectionid from nccomponent) tce"
            + " join networkconnection nc on nc.connectionid = tce.connectionid"
            + " join link_utilization lu on lu.objectid = nc.connectionid and lu.objecttype = 2"
            + " join layerratemap lr on lr.layerratevalue = nc.connectionrate"
            + " where lu.availablecapacity is not null ";

    /**
     * Capacity of the connections ending on the TP bound as tpid or on one of its child TPs.
     */
    private static final String AVAILABLE_CAPACITY =
            "with connection_capacity as (" + CONNECTION_CAPACITY + ")"
            + " select distinct cc.availablecapacity as availablecapacity, cc.layerrate as layerrate,"
            + " cc.connectionid as connectionid, cc.effectiverate as EFFECTIVERATE"
            + " from connection_capacity cc"
            + " join tp t on t.tpid = cc.tpid"
            + " where t.tpid = :tpid or t.ptpid = :tpid";

    /**
     * The same capacity for every TP, keyed by the TP and also by its parent TP, so that a NEP
     * identified by a port TP sees the connections of its child TPs.
     */
    private static final String NEP_AVAILABLE_CAPACITY_LIST =
            "with connection_capacity as (" + CONNECTION_CAPACITY + ")"
            + " select t.tpid as TPID, cc.availablecapacity as availablecapacity, cc.layerrate as layerrate,"
            + " cc.connectionid as connectionid"
            + " from connection_capacity cc join tp t on t.tpid = cc.tpid"
            + " union"
            + " select t.ptpid as TPID, cc.availablecapacity as availablecapacity, cc.layerrate as layerrate,"
            + " cc.connectionid as connectionid"
            + " from connection_capacity cc join tp t on t.tpid = cc.tpid"
            + " where t.ptpid is not null";

    /**
     * Per connection with a line-mode profile (connection parameter ProfileId): the OTSi count of
     * the profile (payloadrate / 100, whole part) and the connection parameter noOfCarrier.
     */
    private static final String PROFILE_DATA =
            "select nc.connectionid as connectionid, floor(lmp.payloadrate / 100) as otsig_count,"
            + " carr.connectionparametervalue as noOfCarrier"
            + " from line_mode_profiles lmp"
            + " join connectionparameters prof on prof.connectionparametername = 'ProfileId'"
            + " and prof.connectionparametervalue = lmp.linemodeprofileid"
            + " join networkconnection nc on nc.connectionid = prof.connectionid"
            + " join connectionparameters carr on carr.connectionid = nc.connectionid"
            + " and carr.connectionparametername = 'noOfCarrier'";

    /**
     * Photonic media properties of OTSi TPs, one row per cross-connection (lcc) of the TP:
     * <ul>
     * <li>frequency: the TP frequency, else its port's; wdmfrequency: the cross-connection's;</li>
     * <li>centerFreqInMhz, lowerFreqInMhz, upperFreqInMhz: for a flex-grid frequency F (the first
     * of frequency and wdmfrequency), the centre (10000 + F) * 10000 MHz and the centre minus and
     * plus half the in-use spectrum width (MHz) of the cross-connection, else of its connection;</li>
     * <li>gridstepsize: TP parameter 1551 of the port;</li>
     * <li>WAVESHAPE, PHASEENCODING: the connection parameters waveShape and phaseEncoding of the
     * connection using the cross-connection; modulation_technique is the phase encoding;</li>
     * <li>LASERSTATUS: no NMS column holds it, so it is null (reported as undefined).</li>
     * </ul>
     * The fragment expects the rows of tp aliased cep, the OTSi TPs.
     */
    private static final String PHOTONIC_MEDIA_PROPERTIES_SELECT =
            "select p.frequency, p.wdmfrequency,"
            + " case when coalesce(p.frequency, p.wdmfrequency) like '%.%' then"
            + " cast(round((10000 + cast(coalesce(p.frequency, p.wdmfrequency) as number(16,6))) * 10000) as number(19))"
            + " end as centerFreqInMhz,"
            + " case when coalesce(p.frequency, p.wdmfrequency) like '%.%' and p.spectrumwidth is not null then"
            + " cast(round((10000 + cast(coalesce(p.frequency, p.wdmfrequency) as number(16,6))) * 10000"
            + " - p.spectrumwidth / 2) as number(19)) end as lowerFreqInMhz,"
            + " case when coalesce(p.frequency, p.wdmfrequency) like '%.%' and p.spectrumwidth is not null then"
            + " cast(round((10000 + cast(coalesce(p.frequency, p.wdmfrequency) as number(16,6))) * 10000"
            + " + p.spectrumwidth / 2) as number(19)) end as upperFreqInMhz,"
            + " p.gridstepsize as gridstepsize, p.phaseencoding as modulation_technique,"
            + " cast(null as varchar2(32)) as LASERSTATUS, p.waveshape as WAVESHAPE, p.phaseencoding as PHASEENCODING"
            + " from (select "
            + positiveNumber("cep.frequency", "ptp.frequency") + " as frequency, "
            + positiveNumber("cast(l.frequency as varchar2(64))") + " as wdmfrequency,"
            + " coalesce(l.inusespectrumwidth, nc.spectrumwidth) as spectrumwidth,"
            + " gs.networkparametervalue as gridstepsize,"
            + " ws.connectionparametervalue as waveshape,"
            + " pe.connectionparametervalue as phaseencoding"
            + " from ";

    private static final String PHOTONIC_MEDIA_PROPERTIES_JOINS =
            " join tp ptp on ptp.tpid = coalesce(cep.ptpid, cep.tpid)"
            + " left join lcc l on (l.srctp = cep.tpid or l.sinktp = cep.tpid)"
            + " left join networkconnection nc on nc.connectionid = l.inuseconnectionid"
            + " left join connectionparameters ws on ws.connectionid = l.inuseconnectionid"
            + " and ws.connectionparametername = 'waveShape'"
            + " left join connectionparameters pe on pe.connectionid = l.inuseconnectionid"
            + " and pe.connectionparametername = 'phaseEncoding'"
            + " left join tpparameters gs on gs.tpid = ptp.tpid and gs.parametername = 1551";

    /**
     * Photonic media properties of the OTSi TP bound as tpid.
     */
    private static final String PHOTONIC_MEDIA_PROPERTIES =
            PHOTONIC_MEDIA_PROPERTIES_SELECT + "tp cep" + PHOTONIC_MEDIA_PROPERTIES_JOINS
            + " where cep.tpid = :tpid) p";

    /**
     * Photonic media properties of the carriers of the OTSIG TP bound as tpid: the OTSi TPs (effective
     * rate OTSi..., not OTSIG...) on the same port, one row per carrier and cross-connection.
     */
    private static final String PHOTONIC_MEDIA_PROPERTIES_FOR_OTSIG =
            PHOTONIC_MEDIA_PROPERTIES_SELECT + "tp otsig"
            + " join tp cep on cep.ptpid = coalesce(otsig.ptpid, otsig.tpid) and cep.tpid <> otsig.tpid"
            + " and upper(cep.effectiverate) like 'OTSI%' and upper(cep.effectiverate) not like 'OTSIG%'"
            + PHOTONIC_MEDIA_PROPERTIES_JOINS
            + " where otsig.tpid = :tpid) p";

    private TapiCommonRetrievalQueries() {
    }

    /**
     * SQL for the first of the given text columns that holds a positive number, else null.
     */
    private static String positiveNumber(String... aInColumns) {
        StringBuilder lCase = new StringBuilder("case");
        for (String lColumn : aInColumns) {
            lCase.append(" when (case when regexp_like(").append(lColumn).append(", ").append(NUMBER_REGEX)
                    .append(") then cast(").append(lColumn).append(" as number(16,6)) end) > 0 then ").append(lColumn);
        }
        return lCase.append(" end").toString();
    }

    /**
     * Named parameter tpid (the NEP's TP). Columns availablecapacity, layerrate, connectionid,
     * EFFECTIVERATE.
     */
    public static String getAvailableCapacity() {
        return AVAILABLE_CAPACITY;
    }

    /**
     * No parameters. Columns TPID, availablecapacity, layerrate, connectionid.
     */
    public static String getNepAvailableCapacityList() {
        return NEP_AVAILABLE_CAPACITY_LIST;
    }

    /**
     * No parameters. Columns connectionid, otsig_count, noOfCarrier.
     */
    public static String getProfileData() {
        return PROFILE_DATA;
    }

    /**
     * Named parameter tpid (an OTSi CEP).
     */
    public static String getPhotonicMediaPropertiesQuery() {
        return PHOTONIC_MEDIA_PROPERTIES;
    }

    /**
     * Named parameter tpid (an OTSIG CEP).
     */
    public static String getPhotonicMediaPropertiesQueryForOtsig() {
        return PHOTONIC_MEDIA_PROPERTIES_FOR_OTSIG;
    }
}
