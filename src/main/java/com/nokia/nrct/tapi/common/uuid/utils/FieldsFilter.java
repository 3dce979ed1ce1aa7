package com.nokia.nrct.tapi.common.uuid.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nokia.nrct.tapi.common.userexceptions.InvalidRestFieldsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Applies the RESTCONF "fields" selection (see NestedContext) to T-API objects. A malformed
 * selection throws InvalidRestFieldsException.
 */
@Component
public class FieldsFilter {

    private final ObjectMapper objectMapper = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();

    public TapiRestFields getTapiFields(String aInFields, TapiRestFields.TapiContextEnumType aInRoot) {
        return new TapiRestFields(aInFields, aInRoot, parse(aInFields));
    }

    /**
     * Returns a copy of the object holding only the selected properties (matched by their JSON
     * names, relative to the object). The object itself is never changed; without fields, or for
     * null, it is returned as is.
     */
    @SuppressWarnings("unchecked")
    public <T> T apply(T aInObject, String aInFields) {
        NestedContext lSelection = parse(aInFields);
        if (aInObject == null || lSelection.isWholeSelection()) {
            return aInObject;
        }
        JsonNode lTree = objectMapper.valueToTree(aInObject);
        prune(lTree, lSelection);
        try {
            return (T) objectMapper.treeToValue(lTree, aInObject.getClass());
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot apply fields \"" + aInFields + "\" to "
                    + aInObject.getClass().getSimpleName() + ": " + e.getOriginalMessage(), e);
        }
    }

    private NestedContext parse(String aInFields) {
        NestedContext lSelection = new NestedContext(aInFields);
        if (!lSelection.validateFields()) {
            throw new InvalidRestFieldsException(lSelection.getErrorMsg());
        }
        return lSelection;
    }

    /**
     * Removes the unselected properties of an object node, and of each object in an array; leaves
     * are kept as they are.
     */
    private void prune(JsonNode aInNode, NestedContext aInSelection) {
        if (aInSelection.isWholeSelection()) {
            return;
        }
        if (aInNode.isArray()) {
            for (JsonNode lElement : aInNode) {
                prune(lElement, aInSelection);
            }
        } else if (aInNode.isObject()) {
            List<String> lUnselected = new ArrayList<>();
            for (Map.Entry<String, JsonNode> lProperty : aInNode.properties()) {
                NestedContext lChild = aInSelection.getChild(NestedContext.localName(lProperty.getKey()));
                if (lChild == null) {
                    lUnselected.add(lProperty.getKey());
                } else {
                    prune(lProperty.getValue(), lChild);
                }
            }
            ((ObjectNode) aInNode).remove(lUnselected);
        }
    }
}
