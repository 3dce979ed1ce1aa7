/*
 * Reads T-API topology rows (links, nodes, node edge points) from the database into maps keyed by
 * FDN, and writes, updates and deletes the matching mapper entities during a topology sync. Link
 * reading goes in a fixed order. DSR virtual-port links are fetched first, on their own thread,
 * into a map that every later link row consults. Inner links are read next, then outer links, and
 * all link queries fill one shared map through linkRowMapper. Plain SQL runs through the JDBC
 * template, and entity work uses either the transaction-bound Hibernate session or a stateless
 * session opened per batch. The bean exists only when the tapiVersion property equals Tapi213.
 */
package com.nokia.nrct.tapi.topology.dao.impl;

import com.nokia.nrct.tapi.common.dao.impl.TapiFdnTablesEnum;
import com.nokia.nrct.tapi.common.userexceptions.TapiSyncException;
import com.nokia.nrct.tapi.common.uuid.entity.TapiLinkUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeEdgePointUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.entity.TapiNodeUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeEdgePointModel;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeModel;
import com.nokia.nrct.tapi.topology.dao.TapiTopologySyncDao;
import com.nokia.nrct.tapi.topology.dao.querybuilders.TapiTopologySyncQueries;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * This class deals with the db related calls of the T-API topology sync.
 */
@Transactional
@Repository
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologySyncDaoImpl implements TapiTopologySyncDao {

	/**
	 * Used for every plain SQL read here, and for the bulk NEP delete and uuididentifier backfill.
	 */
	@Qualifier("primaryNamedParameterJdbcTemplate")
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Supplies the transaction-bound session used by getSession and a separate stateless session
	 * for each persistTopologyObjects call.
	 */
	@Autowired(required = true)
	private SessionFactory sessionFactory;

	@Autowired
	private TapiTopologyContextUtils tapiTopologyContextUtils;

	/**
	 * The selected column names must match those read in prepareLinkCache, where FDN becomes the
	 * map key and is not stored on the object.
	 */
	private static String LINK_CACHE_QUERY = " select FDN, ATPID, ZTPID, A1TPID, Z1TPID, layerrate, INSERTEDBY, uuididentifier from "
			+ "tapi_link_uuid_fdn_mapper ";

	private static final Logger logger = LoggerFactory.getLogger(TapiTopologySyncDaoImpl.class);

	private Session getSession() {
		return this.sessionFactory.getCurrentSession();
	}

	/**
	 * Returns null, not an empty map, when no inner or outer link is found, and in that case
	 * dsrPoolPortLc is left untouched.
	 */
	@Override
	public Map<String, TapiLinkUuidFdnMapper> getAllLinkDetails(String neid,
			Map<String, Map<String, String>> eneCache, ExecutorService linkSyncExec, List<String> dsrPoolPortLc) {

		Map<String, TapiLinkUuidFdnMapper> dsrLinkDetails = new HashMap<>();

		// getDsr links

		ExecutorService dsrLinkListexecutorService = Executors.newSingleThreadScheduledExecutor(r -> {
			return new Thread(r, "TapiDSRLinkSyncThread");
		});

		// Each row keeps only srctpid, sinktpid and fdn, and a later row with the same fdn
		// replaces the earlier one. mapRow returns null because the result list is discarded and
		// the data travels through dsrLinkDetails.
		CompletableFuture<Void> dsrLinkContextFuture = CompletableFuture.runAsync(
				() -> namedParameterJdbcTemplate.query(TapiTopologySyncQueries.getDsrVirtualPortinkQuery(),
						new HashMap<>(), new RowMapper<Object>() {

							@Override
							public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
								TapiLinkUuidFdnMapper tapiLinkUuidFdnMapper = new TapiLinkUuidFdnMapper();
								tapiLinkUuidFdnMapper.setAtpid(resultSet.getString("srctpid"));
								tapiLinkUuidFdnMapper.setZtpid(resultSet.getString("sinktpid"));
								tapiLinkUuidFdnMapper.setFdn(resultSet.getString("fdn"));

								dsrLinkDetails.put(resultSet.getString("fdn"), tapiLinkUuidFdnMapper);

								return null;
							}
						}),
				dsrLinkListexecutorService);

		// The wait must finish before the link queries run, since linkRowMapper reads and removes
		// entries of dsrLinkDetails; any failure is rethrown as RuntimeException.
		try {
			dsrLinkContextFuture.get();
		} catch (Exception e) {
			logger.info("Error fetching dsr link having poolport");
			throw new RuntimeException(e);
		} finally {
			logger.info("Shutting down TapiDSRLinkSyncThread");
			dsrLinkListexecutorService.shutdown();
		}

		// Inner links are mapped with isOuterLink false, so they bypass the eneCache connection
		// check.
		String innerLinkQuery = TapiTopologySyncQueries.getInnerLinkSyncQuery();
		Map<String, String> params = new HashMap<>();
		params.put("neid", neid);

		// Shared by the inner and outer link queries: the first row for an FDN creates the entry,
		// and later rows for it only add A1/Z1 TPIDs.
		Map<String, TapiLinkUuidFdnMapper> tapiLinkDetails = new HashMap<String, TapiLinkUuidFdnMapper>(1000);
		namedParameterJdbcTemplate.query(innerLinkQuery, params,
				linkRowMapper(tapiLinkDetails, eneCache, false, dsrLinkDetails));

		// With an NE id, that NE's outer links are read on the calling thread; without one, all
		// outer links are read through linkSyncExec.
		if (StringUtils.hasText(neid)) {

			namedParameterJdbcTemplate.query(TapiTopologySyncQueries.getOuterLinkSyncPerNeQuery(), params,
					linkRowMapper(tapiLinkDetails, eneCache, true, dsrLinkDetails));

		} else {

			fetchAllOuterLinks(linkSyncExec, eneCache, tapiLinkDetails, dsrLinkDetails);
		}

		// FDNs still in dsrLinkDetails are DSR links that no link row removed, either because no
		// row had that FDN or because the row's ATPID/ZTPID did not both match the DSR endpoints.
		if (!tapiLinkDetails.isEmpty()) {
			// add the remaining dsrLink fdns to the list

			dsrPoolPortLc.addAll(dsrLinkDetails.keySet());
			return tapiLinkDetails;
		}

		return null;

	}

	/**
	 * Both tasks are submitted before either is awaited, so the LC and NC queries can overlap on
	 * linkSyncExec, and both feed the same two maps through linkRowMapper with isOuterLink true.
	 */
	private void fetchAllOuterLinks(ExecutorService linkSyncExec, Map<String, Map<String, String>> eneCache,
			Map<String, TapiLinkUuidFdnMapper> tapiLinkDetails, Map<String, TapiLinkUuidFdnMapper> dsrLinkDetail) {

		CompletableFuture<Map<String, TapiLinkUuidFdnMapper>> getAllLcInfoForAllOuterLinks = CompletableFuture
				.supplyAsync(() -> {
					namedParameterJdbcTemplate.query(TapiTopologySyncQueries.getLcInfoForouterLinkSyncQuery(),
							linkRowMapper(tapiLinkDetails, eneCache, true, dsrLinkDetail));
					return tapiLinkDetails;
				}, linkSyncExec);
		CompletableFuture<Map<String, TapiLinkUuidFdnMapper>> getAllNcInfoForAllOuterLinks = CompletableFuture
				.supplyAsync(() -> {
					namedParameterJdbcTemplate.query(TapiTopologySyncQueries.getNcInfoForouterLinkSyncQuery(),
							linkRowMapper(tapiLinkDetails, eneCache, true, dsrLinkDetail));
					return tapiLinkDetails;
				}, linkSyncExec);
		// The LC task is awaited first; if it fails, TapiSyncException is thrown without waiting
		// for the NC task, and the cause is only logged.
		try {
			getAllLcInfoForAllOuterLinks.get();
		} catch (Exception e) {
			logger.error(
					"Error: Exception occurred in sync while fetching Lc connetion Info for all Outer links in T-API link sync  : {} ",
					e);
			throw new TapiSyncException("\r\n ERROR: " + "Unable to sync T-API Link. ");
		}
		try {
			getAllNcInfoForAllOuterLinks.get();
		} catch (Exception e) {
			logger.error(
					"Error: Exception occurred in sync while fetching Nc connetion Info for all Outer links in T-API link sync  : {} ",
					e);
			throw new TapiSyncException("\r\n ERROR: " + "Unable to sync T-API Link. ");
		}
	}

	/**
	 * Every row returns the same tapiLinkDetails map, so the real output is the side effect on
	 * that map and on dsrLinkMap. New rows need FDN, SRCTPID, SINKTPID, uuid, identifier,
	 * layerrate, INVARIANTCONNID, ATPID and ZTPID columns; outer rows also need SRC_NNETYPE and
	 * SINK_NNETYPE.
	 */
	private RowMapper<Map<String, TapiLinkUuidFdnMapper>> linkRowMapper(
			Map<String, TapiLinkUuidFdnMapper> tapiLinkDetails, Map<String, Map<String, String>> eneCache,
			boolean isOuterLink, Map<String, TapiLinkUuidFdnMapper> dsrLinkMap) {

		return new RowMapper<Map<String, TapiLinkUuidFdnMapper>>() {

			@Override
			public Map<String, TapiLinkUuidFdnMapper> mapRow(ResultSet rs, int rowNum) throws SQLException {

				// Replaced by the stored entry when the FDN was already seen, so duplicate rows
				// change that entry in place.
				TapiLinkUuidFdnMapper linkDetailsBuilder = new TapiLinkUuidFdnMapper();

				boolean isValidConnection = true;
				// Example: a first row with SRCTPID A and SINKTPID Z stores the link. A second row
				// with SRCTPID B sets a1tpid to B, a row repeating A changes nothing, and a third
				// distinct value C overwrites a1tpid.
				if (tapiLinkDetails.containsKey(rs.getString("FDN"))) {
					// Duplicate entries from the query carry additional TPIDs
					// for the same link
					if (logger.isDebugEnabled()) {
						logger.debug("Duplicate entry found for the FDN:{}. Updating the additional TPIDs for the same link.",
								rs.getString("FDN"));
					}

					linkDetailsBuilder = tapiLinkDetails.get(rs.getString("FDN"));

					if (rs.getString("SRCTPID") != null) {
						if (null != linkDetailsBuilder && null != linkDetailsBuilder.getAtpid()
								&& !linkDetailsBuilder.getAtpid().equals(rs.getString("SRCTPID"))) {
							linkDetailsBuilder.setA1tpid(rs.getString("SRCTPID"));
						}
					}
					if (rs.getString("SINKTPID") != null) {
						if (null != linkDetailsBuilder && null != linkDetailsBuilder.getZtpid()
								&& !linkDetailsBuilder.getZtpid().equals(rs.getString("SINKTPID"))) {
							linkDetailsBuilder.setZ1tpid(rs.getString("SINKTPID"));
						}
					}
				} else {

					// The end whose NNETYPE is "2" is looked up in eneCache as currentEnd, and the
					// far end is passed as otherEnd. If both ends are "2", only the source branch
					// runs; if neither is, the link is accepted unchecked.
					if (isOuterLink) {
						if ("2".equals(rs.getString("SRC_NNETYPE"))) {
							isValidConnection = checkIfValidConnection(eneCache, rs.getString("SINKTPID"),
									rs.getString("SRCTPID"), rs.getString("layerrate"));
						} else if ("2".equals(rs.getString("SINK_NNETYPE"))) {
							isValidConnection = checkIfValidConnection(eneCache, rs.getString("SRCTPID"),
									rs.getString("SINKTPID"), rs.getString("layerrate"));
						}
					}
					// A rejected row is not stored, so a later row with the same FDN is treated as
					// new and checked again.
					if (isValidConnection) {
						if (logger.isDebugEnabled()) {
							logger.debug("Valid connection persisting link identifier :{}", rs.getString("identifier"));
						}
						linkDetailsBuilder.setUuid(rs.getString("uuid"));
						linkDetailsBuilder.setIdentifier(rs.getString("identifier"));
						linkDetailsBuilder.setLayerrate(rs.getString("layerrate"));
						linkDetailsBuilder.setAtpid(rs.getString("SRCTPID"));
						linkDetailsBuilder.setZtpid(rs.getString("SINKTPID"));
						linkDetailsBuilder.setUuidIdentifier(rs.getString("INVARIANTCONNID"));
						linkDetailsBuilder.setFdn(rs.getString("FDN"));

						// A DSR link keeps its DSR endpoints in place of the row's SRC/SINK TPIDs.
						// Its DSR entry is removed only when the row's ATPID and ZTPID both equal
						// those endpoints; otherwise it stays for dsrPoolPortLc.
						if (dsrLinkMap != null && dsrLinkMap.containsKey(rs.getString("FDN"))) {
							TapiLinkUuidFdnMapper dsrLinkUuidMapper = dsrLinkMap.get(rs.getString("FDN"));
							linkDetailsBuilder.setAtpid(dsrLinkUuidMapper.getAtpid());
							linkDetailsBuilder.setZtpid(dsrLinkUuidMapper.getZtpid());
							if (dsrLinkUuidMapper.getAtpid().equals(rs.getString("ATPID"))
									&& dsrLinkUuidMapper.getZtpid().equals(rs.getString("ZTPID"))) {
								dsrLinkMap.remove(rs.getString("FDN"));
							}
						}
						tapiLinkDetails.put(rs.getString("FDN"), linkDetailsBuilder);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Invalid link connection connection id :{},srcnnetype :{},sinknnetype:{}",
									rs.getString("identifier"), rs.getString("SRC_NNETYPE"), rs.getString("SINK_NNETYPE"));
						}
					}

				}
				if (logger.isDebugEnabled()) {
					logger.debug("Link FDN:{} and Link object:{}", rs.getString("FDN"), linkDetailsBuilder);
				}
				return tapiLinkDetails;
			}
		};

	}

	/**
	 * Returns true when the cache is null or empty, so nothing is filtered without a cache.
	 * Otherwise currentEnd must be cached, no cached key may equal otherEnd, and every cached layer
	 * list must share at least one comma-separated part with layerRate unless the rate is DSR. The
	 * match is by substring: a list "OTU2,ODU2" with layerRate "ODU2" counts 1 and passes.
	 */
	protected boolean checkIfValidConnection(Map<String, Map<String, String>> eneCache, String otherEnd,
			String currentEnd, String layerRate) {
		if (eneCache != null && !eneCache.isEmpty()) {
			Map<String, String> managedPtp = eneCache.get(currentEnd);
			if (managedPtp == null) {
				return false;
			} else {
				for (Map.Entry<String, String> lSet : managedPtp.entrySet()) {
					if (lSet.getKey().equals(otherEnd)) {
						return false;
					}
					String[] lLayer = lSet.getValue().split(",");

					int count = 0;
					for (String layer : lLayer) {
						// The test is whether layerRate contains the cached part, not the reverse:
						// part "ODU" counts against layerRate "ODU2", while part "ODU2" does not
						// count against layerRate "ODU".
						if (layerRate.contains(layer)) {
							count++;
						}
					}
					// One failing entry rejects the whole connection, and the DSR exemption
					// ignores case, so "dsr" is also exempt.
					if (count == 0 && !layerRate.equalsIgnoreCase("DSR")) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public HashMap<String, TapiLinkUuidFdnMapper> prepareLinkCache() {

		// Sized from the row count of the link table; a null count falls back to 0, which HashMap
		// accepts.
		HashMap<String, TapiLinkUuidFdnMapper> linkCache = new HashMap<>(
				getRecordCountOfFdnTable(TapiFdnTablesEnum.TAPI_LINK_UUID_FDN_MAPPER.name()));
		// prepare link cache
		return namedParameterJdbcTemplate.query(LINK_CACHE_QUERY, (rs) -> {
			while (rs.next()) {
				TapiLinkUuidFdnMapper linkObj = new TapiLinkUuidFdnMapper();
				linkObj.setAtpid(rs.getString("ATPID"));
				linkObj.setZtpid(rs.getString("ZTPID"));
				linkObj.setA1tpid(rs.getString("A1TPID"));
				linkObj.setZ1tpid(rs.getString("Z1TPID"));
				linkObj.setUuidIdentifier(rs.getString("uuididentifier"));
				linkObj.setLayerrate(rs.getString("layerrate"));
				linkObj.setInsertedby(rs.getString("INSERTEDBY"));
				linkCache.put(rs.getString("FDN"), linkObj);
			}
			return linkCache;
		});
	}

	/**
	 * The table name is concatenated into the SQL; count(uuid) counts only rows whose uuid is not
	 * null.
	 */
	private int getRecordCountOfFdnTable(String table) {
		String query = " select count(uuid) from " + table;
		Integer result = namedParameterJdbcTemplate.getJdbcOperations().queryForObject(query, Integer.class);
		if (result != null) {
			return result;
		}
		return 0;
	}

	/**
	 * The caller's query must bind :neid and return displayname, model, FDN, equipid, NEID,
	 * INSERTEDBY, uuid, doesNodeNeedsMigration, uuididentifier and tpslotinfo. Rows rejected by
	 * validateSubNodeName are left out, and the upper-cased display name is used only for that
	 * check.
	 */
	@Override
	public Map<String, TapiNodeModel> getAllNodeDetails(String neid, String query) {
		Map<String, String> params = new HashMap<>();
		params.put("neid", neid);
		Map<String, TapiNodeModel> tapiNodeDetails = new HashMap<String, TapiNodeModel>(1000);
		namedParameterJdbcTemplate.query(query, params, new RowMapper<Object>() {

			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

				if (tapiTopologyContextUtils.validateSubNodeName(rs.getString("displayname").toUpperCase(),
						rs.getString("model"))) {
					TapiNodeModel tapiNodeModel = new TapiNodeModel();
					tapiNodeModel.setFdn(rs.getString("FDN"));
					// Tested through getString because getLong returns 0 for SQL NULL; a null
					// equipid is therefore left unset instead of becoming 0.
					if (rs.getString("equipid") != null) {
						tapiNodeModel.setEquipid(rs.getLong("equipid"));
					}
					tapiNodeModel.setNeid(rs.getLong("NEID"));
					tapiNodeModel.setInsertedBy(rs.getString("INSERTEDBY"));
					tapiNodeModel.setUuid(rs.getString("uuid"));
					tapiNodeModel.setDisplayName(rs.getString("displayname"));
					tapiNodeModel.setDoesNodeNeedsMigration(rs.getBoolean("doesNodeNeedsMigration"));
					tapiNodeModel.setUuidIdentifier(rs.getString("uuididentifier"));
					prepareTpSlotnfo(tapiNodeModel);

					// A node that already has a uuid is flagged for migration when its stored
					// tpslotinfo differs from the derived value, including a null stored value.
					// The flag makes persistTopologyObjects update the row instead of inserting
					// it.
					if (tapiNodeModel.getUuid() != null && !tapiNodeModel.doesNodeNeedsMigration()
							&& !tapiNodeModel.getTpSlotInfo().equalsIgnoreCase(rs.getString("tpslotinfo"))) {
						tapiNodeModel.setDoesNodeNeedsMigration(Boolean.TRUE);
					}
					tapiNodeDetails.put(tapiNodeModel.getFdn(), tapiNodeModel);
				}
				return tapiNodeDetails;
			}

			// Examples: FDN N-1-2-3 gives "2/3"; N-1-2-3-4 has five parts, so split with limit 4
			// leaves "3-4", which becomes "3/4". A display name containing SHELF (case-sensitive)
			// takes the last part, and "photonic" in any case gives "photonic".
			private void prepareTpSlotnfo(TapiNodeModel tapiNodeModel) {
				String[] fdnArray = tapiNodeModel.getFdn().split("-");
				if (tapiNodeModel.getDisplayName().contains("SHELF")) {
					tapiNodeModel.setTpSlotInfo(fdnArray[fdnArray.length - 1]);
				} else if (!tapiNodeModel.getDisplayName().equalsIgnoreCase("PHOTONIC")) {
					if (fdnArray.length > 4) {
						// longer FDNs: everything after the third '-' joined
						// with '/'
						String[] lFdnArray = tapiNodeModel.getFdn().split("-", 4);
						tapiNodeModel.setTpSlotInfo(lFdnArray[3].replace("-", "/"));
					} else {
						tapiNodeModel.setTpSlotInfo(fdnArray[2].concat("/").concat(fdnArray[3]));
					}
				} else {
					tapiNodeModel.setTpSlotInfo("PHOTONIC".toLowerCase());
				}
			}
		});
		return tapiNodeDetails;
	}

	/**
	 * Uses its own stateless session and transaction, apart from the Spring-managed one, and
	 * commits only after every record is handled. On any exception, nothing is committed, the
	 * error becomes TapiSyncException, and the session is closed.
	 */
	@Override
	public void persistTopologyObjects(final List<Object> recordsToBePersisted, ElementTypeEnum elementType,
			Map<String, TapiNodeEdgePointModel> availableNepModelList, Map<String, Boolean> availableNepList,
			Map<String, String> yCableTp) {

		StatelessSession stateLessSession = sessionFactory.openStatelessSession();
		Transaction tx = stateLessSession.beginTransaction();

		try {
			for (Object record : recordsToBePersisted) {
				// elementType applies to the whole list, so every record must be of the matching
				// class or the cast fails and aborts the batch.
				switch (elementType) {
				case LINK:
					stateLessSession.insert((TapiLinkUuidFdnMapper) record);
					break;
				case NODE:
					TapiNodeModel tapiNodeModel = (TapiNodeModel) record;
					// Both branches build the same entity from the model; the migration flag alone
					// decides update over insert.
					if (tapiNodeModel.doesNodeNeedsMigration()) {
						TapiNodeUuidFdnMapper nodeMapper = new TapiNodeUuidFdnMapper(tapiNodeModel.getFdn(),
								tapiNodeModel.getUuid(), tapiNodeModel.getInsertedBy(), tapiNodeModel.getEquipid(),
								tapiNodeModel.getNeid(), tapiNodeModel.getTpSlotInfo(),
								tapiNodeModel.getUuidIdentifier());
						stateLessSession.update(nodeMapper);
					} else {
						TapiNodeUuidFdnMapper nodeMapper = new TapiNodeUuidFdnMapper(tapiNodeModel.getFdn(),
								tapiNodeModel.getUuid(), tapiNodeModel.getInsertedBy(), tapiNodeModel.getEquipid(),
								tapiNodeModel.getNeid(), tapiNodeModel.getTpSlotInfo(),
								tapiNodeModel.getUuidIdentifier());
						stateLessSession.insert(nodeMapper);
					}
					break;
				// Four outcomes: an OMS y-cable TP is marked FALSE and not written; a known NEP
				// whose non-empty layer rate changed is updated and marked TRUE; a known NEP with
				// no such change is skipped; an unknown one is inserted. yCableTp must not be null
				// here.
				case NODE_EDGE_POINT:
					TapiNodeEdgePointUuidFdnMapper lTapiNodeEdgePointUuidFdnMapper = (TapiNodeEdgePointUuidFdnMapper) record;
					TapiNodeEdgePointModel lTapiNodeEdgePointModel = availableNepModelList
							.get(lTapiNodeEdgePointUuidFdnMapper.getFdn());
					// check if tp is yCableTP
					if (lTapiNodeEdgePointUuidFdnMapper != null && !yCableTp.isEmpty()
							&& "OMS".equalsIgnoreCase(lTapiNodeEdgePointUuidFdnMapper.getLayerrate())
							&& yCableTp.containsKey(lTapiNodeEdgePointUuidFdnMapper.getIdentifier())) {
						availableNepList.put(lTapiNodeEdgePointUuidFdnMapper.getFdn(),Boolean.FALSE);
					} else if (lTapiNodeEdgePointModel != null) {

						if (StringUtils.hasText(lTapiNodeEdgePointUuidFdnMapper.getLayerrate())
								&& StringUtils.hasText(lTapiNodeEdgePointModel.getLayerrate())
								&&!lTapiNodeEdgePointUuidFdnMapper.getLayerrate()
										.equals(lTapiNodeEdgePointModel.getLayerrate())) {
							// Reuses the UUID already assigned to the stored NEP, so the update
							// changes its layer rate without issuing a new identity.
							lTapiNodeEdgePointUuidFdnMapper.setUuid(lTapiNodeEdgePointModel.getUuid());
							stateLessSession.update(lTapiNodeEdgePointUuidFdnMapper);
							availableNepList.put(lTapiNodeEdgePointUuidFdnMapper.getFdn(), Boolean.TRUE);

						}

						// Nep already exists

					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("New NEP to be peristed  : {} ", lTapiNodeEdgePointUuidFdnMapper);
						}
						stateLessSession.insert(lTapiNodeEdgePointUuidFdnMapper);
					}
					break;
				default:
					break;
				}
			}
			tx.commit();
		} catch (Exception e) {
			logger.error("ERROR occured on persisting T-API topology Objects {} during sync: ", elementType.name(), e);
			throw new TapiSyncException(e.getMessage());
		} finally {
			// free the conn
			stateLessSession.close();
		}
	}

	/**
	 * Loads every entity whose filterName attribute is in records, then deletes each one through
	 * the transaction-bound session. The first failed delete stops the loop with SQLException, and
	 * earlier deletes remain part of the surrounding transaction.
	 */
	@Override
	public void removeBulkStaleTapiObjects(List<String> records, ElementTypeEnum elementTypeEnum, String filterName)
			throws SQLException {

		final Session session = getSession();
		List<?> resultList = null;
		Class<?> elementType = getElementType(elementTypeEnum);

		CriteriaBuilder criteriaBuilder = getSession().getCriteriaBuilder();
		CriteriaQuery<?> criteriaQuery = criteriaBuilder.createQuery(elementType);
		Root<?> root = criteriaQuery.from(elementType);
		resultList = session
				.createQuery(
						criteriaQuery.where(root.get(filterName).in(records)))
				.getResultList();
		for (Object tapiObj : resultList) {

			try {

				session.delete(tapiObj);

			} catch (Exception e) {
				logger.error("deletion of record with fdn : {} of elementType {} failed", tapiObj, elementTypeEnum);
				throw new SQLException("Error occurred on deletion : " + e.getMessage());

			}

		}
		if (logger.isDebugEnabled()) {
			logger.debug("deletion of fdn : {} of elementType {} succeeded.", records, elementTypeEnum);
		}
	}

	/**
	 * Three paths: with a filter, LINK uses SQL that matches the NE's wdmnodehandle against either
	 * end of an NC component; other types match fdn with LIKE, so the caller supplies any
	 * wildcards. With no filter, NODE and NEP return every fdn, and other types return identifier.
	 */
	@Override
	public List<String> getListOfIdentifiers(ElementTypeEnum elementTypeEnum, String filterValue) {

		final Session session = getSession();
		List<String> result = new ArrayList<>();
		Class<?> elementType = getElementType(elementTypeEnum);
		CriteriaBuilder criteriaBuilder = getSession().getCriteriaBuilder();
		CriteriaQuery<String> criteriaQuery = criteriaBuilder.createQuery(String.class);

		Root<?> root = criteriaQuery.from(elementType);
		if (filterValue != null) {
			// links of the NE are looked up through its NC components
			if (ElementTypeEnum.LINK.equals(elementTypeEnum)) {
				String query = "select distinct tl.identifier from "
						+ "ason_ne n join NCCOMPONENT nc on  n.wdmnodehandle  in (nc.sinkneid,nc.srcneid)"
						+ " join TAPI_LINK_UUID_FDN_MAPPER tl on tl.identifier = nc.connectionid where n.neid"
						+ " = :neId";
				Map<String, Object> params = new HashMap<>();
				params.put("neId", filterValue);

				result = namedParameterJdbcTemplate.queryForList(query, params, String.class);
			} else {
				criteriaQuery = criteriaQuery.select(root.get("FDN".toLowerCase()))
						.where(criteriaBuilder.like(root.get("fdn"), filterValue));
				result = session.createQuery(criteriaQuery).getResultList();
			}
		} else if (ElementTypeEnum.NODE_EDGE_POINT.equals(elementTypeEnum)
				|| ElementTypeEnum.NODE.equals(elementTypeEnum)) {
			criteriaQuery = criteriaQuery.select(root.get("FDN".toLowerCase()));
			result = session.createQuery(criteriaQuery).getResultList();
		} else {
			criteriaQuery = criteriaQuery.select(root.get("identifier"));
			result = session.createQuery(criteriaQuery).getResultList();
		}

		return result;
	}

	/**
	 * This method gets the Class type of Object
	 */
	private Class<?> getElementType(ElementTypeEnum elementTypeEnum) {
		// Stays null for any constant other than LINK, NODE and NODE_EDGE_POINT.
		Class<?> elementType = null;
		switch (elementTypeEnum) {
		case LINK:
			elementType = TapiLinkUuidFdnMapper.class;
			break;
		case NODE:
			elementType = TapiNodeUuidFdnMapper.class;
			break;
		case NODE_EDGE_POINT:
			elementType = TapiNodeEdgePointUuidFdnMapper.class;
			break;
		default:
			break;
		}
		return elementType;
	}

	/**
	 * Updates go through the transaction-bound session, so they are written when the surrounding
	 * transaction flushes, unlike the stateless batch in persistTopologyObjects.
	 */
	@Override
	public void updateTopologyObjects(List<Object> recordsToBeUpdated, ElementTypeEnum elementType) {

		for (Object record : recordsToBeUpdated) {

			switch (elementType) {
			case LINK:
				getSession().update((TapiLinkUuidFdnMapper) record);
				break;
			case NODE:
				getSession().update((TapiNodeUuidFdnMapper) record);
				break;
			case NODE_EDGE_POINT:
				getSession().update((TapiNodeEdgePointUuidFdnMapper) record);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One bulk SQL delete by FDN on the NEP table only; a null or empty list skips the call, which
	 * also avoids an empty IN list.
	 */
	@Override
	public void deleteTapiStaleRecordsList(List<String> fdnList) {
		if (fdnList != null && !fdnList.isEmpty()) {
			Map<String, List<String>> params = new HashMap<>();
			params.put("fdnList", fdnList);
			namedParameterJdbcTemplate
					.update("delete from tapi_node_edge_point_uuid_fdn_mapper where fdn in (:fdnList)", params);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("No stale records present for NEP");
			}
		}
	}

	/**
	 * Copies identifier into uuididentifier only where it is null, so rows already set are
	 * untouched and running it again changes nothing once all rows are filled.
	 */
	@Override
	public void updateNepUuidIdentifier() {
		String query = "update tapi_node_edge_point_uuid_fdn_mapper set uuididentifier = identifier where uuididentifier is null";
		Map<String, Object> params = new HashMap<>();
		namedParameterJdbcTemplate.update(query, params);
	}
}
