package com.nokia.nrct.tapi.common.utils;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Card checks of the T-API topology, read from the card tables the node and NEP sync queries use:
 * the card lists of TAPI_CARD_TYPES and the card categories of TAPI_CARD_CLASSIFIER.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiCommonCardUtils {

    private static final Logger logger = LoggerFactory.getLogger(TapiCommonCardUtils.class);

    /**
     * The card lists (keys of the cardType settings) from which the node sync builds card, shelf
     * and photonic nodes.
     */
    private static final List<String> NODE_CARD_LISTS = Arrays.asList("OPTICAL_TRANSPONDER_CARD_LIST",
            "LINE_PROTECTION_CARD", "CLIENT_PROTECTION_CARD", "ALIEN_WAVE_LENGTH_CARDS", "PHOTONIC_CARD_LIST",
            "ELECTRICAL_SHELF_LIST");

    private static final String CARD_CATEGORY_QUERY = "select cardcategory from tapi_card_classifier where cardname = ?";

    private static final int MIN_MODEL_PART_LENGTH = 3;

    public static final String CARD_TYPE_OT = "OT";

    public static final String CARD_TYPE_PROTECTED = "PROTECTED";

    @Qualifier("jdbcTemplatePrimaryForSmallQuery")
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Resource
    @Qualifier("cardType")
    private Map<String, String> cardTypeInfo;

    /**
     * A node name (equipment display name, such as "CARD-1-5") denotes a supported card when it
     * starts with a card name of the node card lists, compared without regard to case, or when
     * its card part (the text before the first '-', at least three characters) is part of the NE
     * model, as for equipment named after the NE itself.
     */
    public boolean validateCard(String aInName, String aInModel) {
        if (!StringUtils.hasText(aInName)) {
            return false;
        }
        String lName = aInName.trim().toUpperCase(Locale.ENGLISH);
        int lDash = lName.indexOf('-');
        String lCardPart = lDash > 0 ? lName.substring(0, lDash) : lName;
        if (lCardPart.length() >= MIN_MODEL_PART_LENGTH && StringUtils.hasText(aInModel)
                && aInModel.toUpperCase(Locale.ENGLISH).contains(lCardPart)) {
            return true;
        }
        for (String lCardListKey : NODE_CARD_LISTS) {
            String lCardList = cardTypeInfo.get(lCardListKey);
            if (lCardList == null) {
                continue;
            }
            for (String lCard : lCardList.split(",")) {
                if (StringUtils.hasText(lCard) && lName.startsWith(lCard.trim().toUpperCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return "OT" for an optical transponder card, "PROTECTED" for a line or client protection
     *         card, null for any other card
     */
    public String getCardType(String aInCardName) {
        if (!StringUtils.hasText(aInCardName)) {
            return null;
        }
        List<String> lCategories;
        try {
            lCategories = jdbcTemplate.queryForList(CARD_CATEGORY_QUERY, String.class, aInCardName);
        } catch (DataAccessException e) {
            logger.warn("Unable to read the category of card ({}): {}", aInCardName, e.getMessage());
            return null;
        }
        if (lCategories.contains("OPTICAL_TRANSPONDER_CARD")) {
            return CARD_TYPE_OT;
        }
        if (lCategories.contains("LINE_PROTECTION_CARD") || lCategories.contains("CLIENT_PROTECTION_CARD")) {
            return CARD_TYPE_PROTECTED;
        }
        return null;
    }
}
