/*
 * Declares the persistence operations for syncing one network element's topology. They read
 * existing link and node details into maps keyed by string, persist or update lists of topology
 * objects tagged with an ElementTypeEnum, list identifiers, and remove stale records by UUID list
 * or FDN list.
 */
package com.nokia.nrct.tapi.topology.dao;

import com.nokia.nrct.tapi.common.uuid.entity.TapiLinkUuidFdnMapper;
import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeEdgePointModel;
import com.nokia.nrct.tapi.model.model.proprietary.TapiNodeModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public interface TapiTopologySyncDao {
  public Map<String, TapiLinkUuidFdnMapper> getAllLinkDetails(String neId, Map<String, Map<String, String>> eneCache, ExecutorService linkSyncExec, List<String> dsrPoolPortLc);
  public void persistTopologyObjects(List<Object> topologyObjects, ElementTypeEnum elementType,Map< String, TapiNodeEdgePointModel > availableNepModelList, Map< String, Boolean > availableNepList, Map< String, String > yCableTp);
  public void updateNepUuidIdentifier();
  /**
   * This is the only operation here that declares the checked SQLException, so callers must handle
   * it.
   */
  public void removeBulkStaleTapiObjects(List<String> staleUuids, ElementTypeEnum elementType, String filterName) throws SQLException;
  public List<String> getListOfIdentifiers(ElementTypeEnum elementType, String neId);
  public Map<String, TapiNodeModel> getAllNodeDetails(String neId, String query);
  /**
   * Returns the concrete HashMap type rather than Map.
   */
  public HashMap<String,TapiLinkUuidFdnMapper> prepareLinkCache();
  public void updateTopologyObjects(List<Object> topologyobjects, ElementTypeEnum elementType);
  public void deleteTapiStaleRecordsList(List<String> fdnList);
}
