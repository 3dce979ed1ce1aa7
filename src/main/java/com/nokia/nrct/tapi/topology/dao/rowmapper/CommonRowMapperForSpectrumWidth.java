/*
 * Reads the spectrum parameters of one termination point through Spring's named-parameter JDBC and
 * turns them into TAPI photonic media spectrum bands. The SQL text is built the first time a
 * getter is called and kept in a field, so later calls return the same string. The main path
 * starts at populateTapiPhotonicMediaSpectrumBandForNep, which gets one map per query row from
 * getSupportableSpectrumDetails. It then parses each row's aggregated name=value list in
 * populateTapiPhotonicMediaSpectrumBand. Pairs holding a decimal value become grid bands with a
 * DWDM or FLEX constraint, and whole-number pairs become CWDM bands computed from wavelengths.
 * Both kinds are added to one shared set.
 */
package com.nokia.nrct.tapi.topology.dao.rowmapper;

import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaAdjustmentGranularity;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaFrequencyConstraint;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaGridType;
import com.nokia.nrct.tapi.model.model.TapiPhotonicMediaSpectrumBand;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * The bean is created only when the property tapiVersion equals Tapi213, and a missing property
 * leaves it out.
 */
@Repository("commonRowMapperForSpectrumWidth")
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class CommonRowMapperForSpectrumWidth {
	private static final Logger logger = LoggerFactory.getLogger(CommonRowMapperForSpectrumWidth.class);
	private String supportableSpectrumQuery;
	private String occupiedSpectrumQuery;

	/**
	 * The qualifier picks the template bean named primaryNamedParameterJdbcTemplate when several
	 * are defined.
	 */
	@Qualifier(value = "primaryNamedParameterJdbcTemplate")
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Dividend for the CWDM conversion: each wavelength value, widened by 10 on one side, divides
	 * this constant to give a band edge.
	 */
	private final double light_speed = 299792458000d;

	private String occupiedSpectrumQueryForMCCep;
	private String occupiedSpectrumQueryForMCCepFromLcc;
	private String adjustmentGranularityQuery;

	public String getSupportableSpectrumQuery() {
		// Built once and cached: the null check means later calls skip the StringBuilder.
		if (this.supportableSpectrumQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			// The parent tp id stands in for the tp id when one exists. listagg joins the
			// parameters 1551 and 1403 to 1410 as name=value separated by commas, and rows whose
			// value is '0' are left out. Granularity comes from parameters 1351, 1345 or 1448 on
			// the parent of a CTP with primary rate 40, and the flex-grid flag comes from that
			// CTP's connection.
			queryBuilder.append(
					" select distinct case when ochctp.ptpid is null then ochctp.tpid  else ochctp.ptpid end as tpid,ochctp.tpnativename,listagg(params.PARAMETERNAME  ||'='|| params.NETWORKPARAMETERVALUE /** ||'='||((10000+to_number(params.NETWORKPARAMETERVALUE))/100) * 1000000 **/ , ',')      ")
					.append(" \t\t\twithin group (order by params.tpid) as FREQUENCYPARAM,params.CONNECTIONPARAMETERVALUE flexgrid,ncc.connectionid ,tparams.networkparametervalue granularity ")
					.append(" \t\t\tfrom tp ochctp        ")
					.append(" \t\t\tinner join tpparameters params on (( case when ochctp.ptpid is null then ochctp.tpid  else ochctp.ptpid  end = params.tpid ) and (params.PARAMETERNAME = 1551 or params.PARAMETERNAME between 1403 and 1410) )       ")
					.append(" \t\t\tleft join tp omsctp on omsctp.ptpid =  params.tpid  and omsctp.tpprimaryrate = 40  ")
					.append("             left join nccomponent ncc on ncc.srctpid =omsctp.tpid  or  ncc.sinktpid =omsctp.tpid   ")
					.append("             left join connectionparameters params on params.connectionid = ncc.connectionid   ")
					.append("             and params.connectionparametername ='FlexGridEnabled' ")
					.append("             left join tpparameters tparams on (omsctp.ptpid = tparams.TPID and tparams.PARAMETERNAME  in (1351,1345,1448)) ")
					.append("             where ochctp.tpid=:tpid and params.NETWORKPARAMETERVALUE <> '0'   ")
					.append(" \t\t\tgroup BY ochctp.tpid,ochctp.ptpid, ochctp.tpnativename,params.CONNECTIONPARAMETERVALUE ,ncc.connectionid ,tparams.networkparametervalue   ");
			this.supportableSpectrumQuery = queryBuilder.toString();
		}
		return this.supportableSpectrumQuery;
	}

	public String getOccupiedSpectrumQuery() {
		if (this.occupiedSpectrumQuery == null) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("select nc.connectionid,nc.spectrumwidth,ochctp.tpid,ochctp.tpnativename,ochctp.frequency,ochctp.effectiverate,  ");
			// Band edges are centre ± half width. For example, frequency '9350' and spectrumwidth
			// 50000 give (19350/100 − 0.05/2) × 1000000 = 193475000 for the lower edge and
			// 193525000 for the upper edge.
			queryBuilder.append("case when ochctp.frequency is null then null else ((10000+to_number(ochctp.frequency))/100 - (nc.spectrumwidth/1000000)/2) * 1000000 end lowerFreqInMhz,  ");
			queryBuilder.append("case when ochctp.frequency is null then null else ((10000+to_number(ochctp.frequency))/100 + (nc.spectrumwidth/1000000)/2) * 1000000 end upperFreqInMhz  ");
			queryBuilder.append("from networkconnection nc ");
			queryBuilder.append("inner join (select srctpid tpid,connectionid from nccomponent union select sinktpid tpid,connectionid from nccomponent) tpc  ");
			queryBuilder.append("on (nc.connectionid=tpc.connectionid) inner join tp ochctp on (tpc.tpid=ochctp.tpid)  ");
			queryBuilder.append("left join  tpparameters params on (( case when ochctp.ptpid is null then ochctp.tpid  else ochctp.ptpid  end = params.tpid ) and params.PARAMETERNAME =1336 )  ");
			queryBuilder.append("left join  tpparameters params1 on (( case when ochctp.ptpid is null then ochctp.tpid  else ochctp.ptpid  end = params1.tpid ) and params1.PARAMETERNAME =172 )  ");

			// Rows with no frequency are excluded, so the two computed edges are never null in the
			// result.
			queryBuilder.append("where ochctp.frequency is not null and ochctp.tpid= :tpid  ");
			this.occupiedSpectrumQuery = queryBuilder.toString();
		}
		return this.occupiedSpectrumQuery;
	}

	public String getAdjustmentGranularityQuery() {
		// A new builder is made on every call, but it is filled and stored only on the first.
		StringBuilder query = new StringBuilder();
		if (this.adjustmentGranularityQuery == null) {
			// The CTE resolves the given tpid to its parent, or to itself when it has none. The
			// main select then keeps only a parent with tptype 0 and primary rate 30.
			query.append(" with ptp as (select case when ptpid is null then tpid else ptpid end  ptpid from tp where tpid = :tpid)  ")
					.append(" \t\t\t select tp.tpid,tp.tpnativename, tpp.parametername,tpp.networkparametervalue granularity, ")
					.append("              params.CONNECTIONPARAMETERVALUE flexgrid,ncc.connectionid ")
					.append(" \t\t\t from tp  ")
					.append(" \t\t\t inner join ptp ptp on tp.tpid =ptp.ptpid and tp.tptype=0 and tp.tpprimaryrate= 30 ")
					.append(" \t\t\t left join tpparameters tpp on (tp.tpid=tpp.tpid and tpp.parametername in (1351,1345,1448)) ")
					.append("              left join tp omsctp on omsctp.ptpid = ptp.ptpid and omsctp.tpprimaryrate=40 ")
					.append("              left join nccomponent ncc on ncc.srctpid =omsctp.tpid  or  ncc.sinktpid =omsctp.tpid  ")
					.append("              left join connectionparameters params on params.connectionid = ncc.connectionid  ")
					.append("              and params.connectionparametername ='FlexGridEnabled'   ");

			this.adjustmentGranularityQuery = query.toString();
		}
		return this.adjustmentGranularityQuery;
	}

	private Map<String, String> getAdjustmentGranularity(String tpid) {
		Map<String, String> granularity = new HashMap<>();
		try {
			Map<String, Object> mapParams = new HashMap<>();
			mapParams.put("tpid", tpid);
			this.namedParameterJdbcTemplate.query(this.getAdjustmentGranularityQuery(), mapParams, new ResultSetExtractor<Map<String, String>>() {
				@Override
				public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						// A granularity of "0" is skipped, but a null granularity passes this
						// check and is stored. Across rows, each later row overwrites the earlier
						// values, so the last row's connectionid and flexgrid win.
						if (!"0".equals(rs.getString("granularity"))) {
							granularity.put("granularity", rs.getString("granularity"));
						}
						granularity.put("connectionid", rs.getString("connectionid"));
						granularity.put("flexgrid", rs.getString("flexgrid"));
					}
					return granularity;
				}
			});
		} catch (Exception e) {
			// Failures are logged at warn level instead of thrown, so the caller gets an empty or
			// partly filled map.
			logger.warn("Exception in getAdjustmentGranularity for tpid  : {} , exception : {}  ", tpid, e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug(" getAdjustmentGranularity for tpid  : {} , granularity : {}  ", tpid, granularity.get("granularity"));
		}
		return granularity;
	}

	public Set<HashMap<String, String>> getSupportableSpectrumDetails(String tpid) {
		String query = getSupportableSpectrumQuery();
		Set<HashMap<String, String>> supportableSpectrumDetails = new HashSet<>();
		Map<String, Object> mapParams = new HashMap<>();
		mapParams.put("tpid", tpid);
		// The mapper works by side effect. Each row's map goes into the set, and both the mapper's
		// return value and the list the query builds are ignored.
		namedParameterJdbcTemplate.query(query, mapParams, new RowMapper<Object>() {

			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				HashMap<String, String> supportableSpectrumDetailMap = new HashMap<>();
				supportableSpectrumDetailMap.put("FREQUENCYPARAM", rs.getString("FREQUENCYPARAM"));
				supportableSpectrumDetailMap.put("CONNECTIONID", rs.getString("CONNECTIONID"));
				supportableSpectrumDetailMap.put("FLEXGRID", rs.getString("FLEXGRID"));
				supportableSpectrumDetailMap.put("GRANULARITY", rs.getString("GRANULARITY"));
				// HashMap equality compares contents, so a row whose four values match an earlier
				// row is stored only once.
				supportableSpectrumDetails.add(supportableSpectrumDetailMap);
				return supportableSpectrumDetails;
			}
		});

		return supportableSpectrumDetails;
	}

	public boolean populateTapiPhotonicMediaSpectrumBandForNep(String tpId, List<TapiPhotonicMediaSpectrumBand> lTapiPhotonicMediaSpectrumBandList) {
		Set<TapiPhotonicMediaSpectrumBand> supportableSpectrum = new HashSet<>();
		Set<HashMap<String, String>> lSupportableSpectrumDetails = getSupportableSpectrumDetails(tpId);
		boolean subSea = false;
		// The returned flag is the one computed for the last row iterated, and HashSet iteration
		// order is unspecified. The bands of all rows gather in the set and are listed once.
		for (HashMap<String, String> lSupportableSpectrumDetailMap : lSupportableSpectrumDetails) {
			subSea = populateTapiPhotonicMediaSpectrumBand(supportableSpectrum, lSupportableSpectrumDetailMap);
		}
		// supportableSpectrum is never null here. The bands are appended to the caller's list, and
		// nothing already in it is removed.
		if (supportableSpectrum != null && !supportableSpectrum.isEmpty()) {
			lTapiPhotonicMediaSpectrumBandList.addAll(supportableSpectrum.stream().collect(Collectors.toList()));
		}
		return subSea;
	}

	/**
	 * Maps the granularity text to the enum whose GHz figure times 1000 equals it, so "12500"
	 * gives G_12_5GHZ. Null or any other text returns null, which leaves the constraint without a
	 * granularity.
	 */
	protected TapiPhotonicMediaAdjustmentGranularity getAdjustmentGranularityFromString(String granular) {
		TapiPhotonicMediaAdjustmentGranularity adjustmentgranularity = null;
		if (granular != null) {
			if ("6250".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_6_25GHZ;
			} else if ("50000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_50GHZ;
			} else if ("100000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_100GHZ;
			} else if ("12500".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_12_5GHZ;
			} else if ("25000".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_25GHZ;
			} else if ("3125".equals(granular)) {
				adjustmentgranularity = TapiPhotonicMediaAdjustmentGranularity.G_3_125GHZ;
			}
		}
		return adjustmentgranularity;
	}

	/**
	 * Parses one row's FREQUENCYPARAM, which must be non-null because split is called on it
	 * directly. It adds a band for each of the lower/upper pairs 1403/1404, 1405/1406, 1407/1408
	 * and 1409/1410 whose lower key is present. It returns true when parameter 1551 carries
	 * "1.25".
	 */
	public boolean populateTapiPhotonicMediaSpectrumBand(Set<TapiPhotonicMediaSpectrumBand> supportableSpectrum, Map<String, String> map) {
		String frequencyParam = map.get("FREQUENCYPARAM");
		String[] frequencyParamList = frequencyParam.split(",");
		HashMap<String, String> frequencyParamMap = new HashMap<>();
		HashMap<String, String> fixedFrequencyParamMap = new HashMap<>();
		boolean isSubSea = false;
		for (String freqParam : frequencyParamList) {
			String[] freqParamList = freqParam.split("=");
			// Entries that do not split into exactly a name and a value, such as "1403" or
			// "a=b=c", are ignored.
			if (freqParamList.length == 2) {
				if (freqParamList[1].contains(".")) {
					// This pair only sets the flag and adds no frequency. A 1551 value with any
					// other decimal is stored but never read.
					if ("1551".equals(freqParamList[0]) && "1.25".equals(freqParamList[1])) {
						isSubSea = true;
					} else {
						// Decimal values become (10000 + v) / 100 × 1000000, so "9350.0" gives
						// 193500000. Casting a double to int clamps at Integer.MAX_VALUE instead
						// of wrapping.
						Integer convertedValue = (int) ((10000 + Double.valueOf(freqParamList[1]))/100 * 1e6);
						frequencyParamMap.put(freqParamList[0], String.valueOf(convertedValue));
					}
				} else {
					// Values without a dot are kept as written and later read as CWDM wavelengths.
					fixedFrequencyParamMap.put(freqParamList[0], freqParamList[1]);
				}
			}
		}

		// A band is created only when its lower key exists. A missing upper key leaves that band
		// without an upper frequency.
		if (frequencyParamMap != null && !frequencyParamMap.isEmpty()) {
			if (frequencyParamMap.get("1403") != null) {
				populateTapiPhotonicMediaSpectrumBandForFrequency(frequencyParamMap.get("1403"), frequencyParamMap.get("1404"), supportableSpectrum, map);
			}

			if (frequencyParamMap.get("1405") != null) {
				populateTapiPhotonicMediaSpectrumBandForFrequency(frequencyParamMap.get("1405"), frequencyParamMap.get("1406"), supportableSpectrum, map);
			}

			if (frequencyParamMap.get("1407") != null) {
				populateTapiPhotonicMediaSpectrumBandForFrequency(frequencyParamMap.get("1407"), frequencyParamMap.get("1408"), supportableSpectrum, map);
			}

			if (frequencyParamMap.get("1409") != null) {
				populateTapiPhotonicMediaSpectrumBandForFrequency(frequencyParamMap.get("1409"), frequencyParamMap.get("1410"), supportableSpectrum, map);
			}
		}

		// The same key pairs in the whole-number map go to the CWDM path. A row may therefore add
		// bands through both paths.
		if (fixedFrequencyParamMap != null && !fixedFrequencyParamMap.isEmpty()) {
			if (fixedFrequencyParamMap.get("1403") != null) {
				populateTapiPhotonicMediaSpectrumBandForFixedFrequency(fixedFrequencyParamMap.get("1403"), fixedFrequencyParamMap.get("1404"), supportableSpectrum);
			}

			if (fixedFrequencyParamMap.get("1405") != null) {
				populateTapiPhotonicMediaSpectrumBandForFixedFrequency(fixedFrequencyParamMap.get("1405"), fixedFrequencyParamMap.get("1406"), supportableSpectrum);
			}

			if (fixedFrequencyParamMap.get("1407") != null) {
				populateTapiPhotonicMediaSpectrumBandForFixedFrequency(fixedFrequencyParamMap.get("1407"), fixedFrequencyParamMap.get("1408"), supportableSpectrum);
			}

			if (fixedFrequencyParamMap.get("1409") != null) {
				populateTapiPhotonicMediaSpectrumBandForFixedFrequency(fixedFrequencyParamMap.get("1409"), fixedFrequencyParamMap.get("1410"), supportableSpectrum);
			}
		}

		return isSubSea;
	}

	/**
	 * Every band made here carries a CWDM constraint with no granularity. The lower input gives
	 * the upper frequency and the upper input gives the lower frequency.
	 */
	private void populateTapiPhotonicMediaSpectrumBandForFixedFrequency(String lower, String upper, Set<TapiPhotonicMediaSpectrumBand> supportableSpectrum) {
		TapiPhotonicMediaSpectrumBand lTapiPhotonicMediaSpectrumBand = new TapiPhotonicMediaSpectrumBand();
		TapiPhotonicMediaFrequencyConstraint constraint = new TapiPhotonicMediaFrequencyConstraint();
		constraint.setGridType(TapiPhotonicMediaGridType.CWDM);

		// light speed / (lower -10): the shorter wavelength gives the upper frequency
		if (StringUtils.hasText(lower)) {
			// For example, "1271" gives 299792458000 / 1261 ≈ 237741838.2, which rounds to
			// 237741838. Non-numeric text makes Integer.valueOf throw NumberFormatException.
			lTapiPhotonicMediaSpectrumBand.setUpperFrequency((int) Math.round(light_speed / (Integer.valueOf(lower) - 10)));
		}

		// light speed / (upper +10): the longer wavelength gives the lower frequency

		if (StringUtils.hasText(upper)) {
			// The upper side adds 10 before dividing, e.g. "1291" gives 299792458000 / 1301. A
			// band with no upper value keeps only its upper frequency.
			lTapiPhotonicMediaSpectrumBand.setLowerFrequency((int) Math.round(light_speed / (Integer.valueOf(upper) + 10)));
		}

		lTapiPhotonicMediaSpectrumBand.setFrequencyConstraint(constraint);
		if (lTapiPhotonicMediaSpectrumBand != null) {
			supportableSpectrum.add(lTapiPhotonicMediaSpectrumBand);
		}
	}

	/**
	 * Both edges are stored as the already-converted integers from the row parsing. The row map
	 * supplies the connection, flex-grid and granularity used for the constraint.
	 */
	private void populateTapiPhotonicMediaSpectrumBandForFrequency(String lowerFrequency, String upperFrequency, Set<TapiPhotonicMediaSpectrumBand> supportableSpectrum,
			Map<String, String> map) {
		TapiPhotonicMediaSpectrumBand lTapiPhotonicMediaSpectrumBand = new TapiPhotonicMediaSpectrumBand();
		if (StringUtils.hasText(lowerFrequency)) {
			lTapiPhotonicMediaSpectrumBand.setLowerFrequency(Integer.valueOf(lowerFrequency));
		}

		if (StringUtils.hasText(upperFrequency)) {
			lTapiPhotonicMediaSpectrumBand.setUpperFrequency(Integer.valueOf(upperFrequency));
		}
		String connectionid = map.get("CONNECTIONID");
		// Without a connection id the band is added with no frequency constraint at all.
		if (connectionid != null) {
			TapiPhotonicMediaFrequencyConstraint constraint = new TapiPhotonicMediaFrequencyConstraint();
			String flexGrid = map.get("FLEXGRID");
			// Only "Yes", in any letter case, selects FLEX. Null or any other value falls back to
			// DWDM.
			if (flexGrid != null && "Yes".equalsIgnoreCase(flexGrid)) {
				constraint.setGridType(TapiPhotonicMediaGridType.FLEX);
			} else {
				constraint.setGridType(TapiPhotonicMediaGridType.DWDM);
			}
			constraint.setAdjustmentGranularity(getAdjustmentGranularityFromString(map.get("GRANULARITY")));
			lTapiPhotonicMediaSpectrumBand.setFrequencyConstraint(constraint);
		}
		if (lTapiPhotonicMediaSpectrumBand != null) {
			supportableSpectrum.add(lTapiPhotonicMediaSpectrumBand);
		}

	}
}
