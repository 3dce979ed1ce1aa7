package com.nokia.nrct.tapi.common.uuid.utils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The RESTCONF "fields" selection (RFC 8040 section 4.8.3) as a tree of nested nodes, each node
 * the selection beneath one data node. The string is a ';'-separated list of paths; a path is
 * identifiers joined by '/', optionally followed by a sub-selection in parentheses, e.g.
 * "topology(node(uuid;name))" or "topology/link(uuid);nw-topology-service". An identifier may carry
 * a module prefix ("tapi-topology:node"); only its local name is matched. A node that is selected
 * without a sub-selection is selected whole. A null or blank string selects everything.
 */
public class NestedContext {

    private static final String IDENTIFIER_START = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";

    private static final String IDENTIFIER_PART = IDENTIFIER_START + "0123456789-.";

    /**
     * Sorted, so equal selections give equal canonical strings.
     */
    private final Map<String, NestedContext> children = new TreeMap<>();

    private boolean whole;

    private String errorMsg;

    private int position;

    public NestedContext(String fields) {
        if (fields == null || fields.trim().isEmpty()) {
            whole = true;
            return;
        }
        String lFields = fields.trim();
        try {
            parseList(lFields, this);
            if (position < lFields.length()) {
                throw new IllegalArgumentException("unexpected '" + lFields.charAt(position) + "'");
            }
        } catch (IllegalArgumentException e) {
            errorMsg = "Invalid fields \"" + fields + "\": " + e.getMessage() + " at position " + position + ".";
            children.clear();
            whole = false;
        }
    }

    private NestedContext() {
    }

    public boolean validateFields() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * True when everything beneath this node is selected.
     */
    boolean isWholeSelection() {
        return whole;
    }

    /**
     * The selection beneath the named child (local name), or null when that child is not selected.
     * For a node selected whole, every child is selected whole (this node itself is returned).
     */
    NestedContext getChild(String aInLocalName) {
        if (whole) {
            return this;
        }
        return children.get(localName(aInLocalName));
    }

    /**
     * The names of the selected children; empty for a node selected whole.
     */
    Set<String> getChildNames() {
        return children.keySet();
    }

    /**
     * A selection holding only the given child with the given selection beneath it.
     */
    static NestedContext wrap(String aInLocalName, NestedContext aInChild) {
        NestedContext lParent = new NestedContext();
        lParent.children.put(localName(aInLocalName), aInChild);
        return lParent;
    }

    /**
     * Normalized text of this selection: "*" when whole, else the sorted children, each followed by
     * its parenthesized sub-selection unless selected whole.
     */
    String toCanonicalString() {
        if (whole) {
            return "*";
        }
        StringBuilder lBuilder = new StringBuilder();
        for (Map.Entry<String, NestedContext> lEntry : children.entrySet()) {
            if (lBuilder.length() > 0) {
                lBuilder.append(';');
            }
            lBuilder.append(lEntry.getKey());
            if (!lEntry.getValue().whole) {
                lBuilder.append('(').append(lEntry.getValue().toCanonicalString()).append(')');
            }
        }
        return lBuilder.toString();
    }

    static String localName(String aInName) {
        int lColon = aInName.lastIndexOf(':');
        return lColon < 0 ? aInName : aInName.substring(lColon + 1);
    }

    private void parseList(String aInFields, NestedContext aInTarget) {
        parseItem(aInFields, aInTarget);
        while (position < aInFields.length() && aInFields.charAt(position) == ';') {
            position++;
            parseItem(aInFields, aInTarget);
        }
    }

    private void parseItem(String aInFields, NestedContext aInTarget) {
        NestedContext lNode = aInTarget.step(parseIdentifier(aInFields));
        while (position < aInFields.length() && aInFields.charAt(position) == '/') {
            position++;
            lNode = lNode.step(parseIdentifier(aInFields));
        }
        if (position < aInFields.length() && aInFields.charAt(position) == '(') {
            position++;
            NestedContext lSubSelection = new NestedContext();
            parseList(aInFields, lSubSelection);
            if (position >= aInFields.length() || aInFields.charAt(position) != ')') {
                throw new IllegalArgumentException("missing ')'");
            }
            position++;
            lNode.merge(lSubSelection);
        } else {
            lNode.selectWhole();
        }
    }

    private String parseIdentifier(String aInFields) {
        int lStart = position;
        parseName(aInFields);
        if (position < aInFields.length() && aInFields.charAt(position) == ':') {
            position++;
            parseName(aInFields);
        }
        return localName(aInFields.substring(lStart, position));
    }

    private void parseName(String aInFields) {
        if (position >= aInFields.length()) {
            throw new IllegalArgumentException("missing identifier");
        }
        if (IDENTIFIER_START.indexOf(aInFields.charAt(position)) < 0) {
            throw new IllegalArgumentException("identifier expected but found '" + aInFields.charAt(position) + "'");
        }
        position++;
        while (position < aInFields.length() && IDENTIFIER_PART.indexOf(aInFields.charAt(position)) >= 0) {
            position++;
        }
    }

    /**
     * The child node for the next path step; beneath a node selected whole the step is already
     * covered, so a detached node takes it.
     */
    private NestedContext step(String aInLocalName) {
        if (whole) {
            return new NestedContext();
        }
        return children.computeIfAbsent(aInLocalName, k -> new NestedContext());
    }

    private void selectWhole() {
        whole = true;
        children.clear();
    }

    private void merge(NestedContext aInSubSelection) {
        for (Map.Entry<String, NestedContext> lEntry : aInSubSelection.children.entrySet()) {
            NestedContext lChild = step(lEntry.getKey());
            if (lEntry.getValue().whole) {
                lChild.selectWhole();
            } else {
                lChild.merge(lEntry.getValue());
            }
        }
    }
}
