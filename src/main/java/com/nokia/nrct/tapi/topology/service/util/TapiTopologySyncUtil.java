/*
 * Deletes database records of one element type whose identifiers are no longer in a
 * caller-supplied list of valid identifiers. It reads the stored identifiers through the DAO,
 * keeps only those not in the valid list, and removes them in bulk calls of at most 500 each. The
 * link and node sync helpers call it after persisting their inventory.
 */
package com.nokia.nrct.tapi.topology.service.util;

import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.topology.dao.TapiTopologySyncDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiTopologySyncUtil {

	@Autowired
	private TapiTopologySyncDao tapiSyncDaoImpl;

	private static final Logger log = LoggerFactory.getLogger(TapiTopologySyncUtil.class);

	/**
	 * removeStaleEntries removes equipmentEntries which are not there in the NFMT
	 * anymore.
	 * 
	 * @param valididentifiers
	 * @param elementTypeEnum
	 * @param partialFdn
	 * @param filterName 
	 * @throws SQLException
	 */
	public void removeStaleEntries(List<String> valididentifiers, ElementTypeEnum elementTypeEnum, String partialFdn,String filterName)
			throws SQLException {

		// The returned list is narrowed in place by removeAll, so the DAO must return a modifiable
		// list; partialFdn scopes the read, for example to one NE.
		List<String> equipmentIdentifierInDB = tapiSyncDaoImpl.getListOfIdentifiers(elementTypeEnum, partialFdn);
		// Wrapping the valid identifiers in a HashSet keeps each membership check constant-time.
		// Example: stored [a, b, c] with valid [b] leaves [a, c] to delete.
		equipmentIdentifierInDB.removeAll(new HashSet<>(valididentifiers));

		List<String> equipmentbatchDeletion = new ArrayList<>(500);

		if (!equipmentIdentifierInDB.isEmpty()) {
			// Up to 500 stale entries go out in one bulk call; larger sets are split into chunks
			// below.
			if ((equipmentIdentifierInDB.size() <= 500)) {
				tapiSyncDaoImpl.removeBulkStaleTapiObjects(equipmentIdentifierInDB, elementTypeEnum, filterName);
					if (log.isDebugEnabled()) {
						log.debug("Succesfully deleted stale {} records : {}", elementTypeEnum,
								equipmentIdentifierInDB);
					}
			} else {
				// Example: 1201 stale entries give calls of 500 and 500 inside the loop, then the
				// remaining 201 in the call after it.
				for (String staleEquipmentEntries : equipmentIdentifierInDB) {
					equipmentbatchDeletion.add(staleEquipmentEntries);
					if (equipmentbatchDeletion.size() == 500) {
						tapiSyncDaoImpl.removeBulkStaleTapiObjects(equipmentbatchDeletion, elementTypeEnum, filterName);
						if (log.isDebugEnabled()) {
							log.debug("Succesfully deleted stale {} records : {}", elementTypeEnum,equipmentbatchDeletion);
						}
						// Clearing the buffer after each call lets it be reused for the next chunk
						// of 500.
						equipmentbatchDeletion.clear();
					}

				}
				tapiSyncDaoImpl.removeBulkStaleTapiObjects(equipmentbatchDeletion, elementTypeEnum, filterName);
				if (log.isDebugEnabled()) {
					log.debug("Succesfully deleted stale {} records : {}", elementTypeEnum,
							equipmentbatchDeletion);
				}
			}

			if (log.isInfoEnabled()) {
				log.info("Stale {} records has been deleted successfully", elementTypeEnum);
			}
		}else {
			if (log.isInfoEnabled()) {
				log.info("No stale {} entries present in the DB", elementTypeEnum);
			}
		}
   	}
}
