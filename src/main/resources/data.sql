-- Rows the settings need (the cardType map is read from tapi_card_types: CARD_KEY to the
-- comma-separated CARD_VALUE, the rows of one key joined). A user lists further rows in an own
-- data file added to spring.sql.init.data-locations.
-- EXCLUDE_OTN_CARDS: card name prefixes that never become T-API nodes; here the equipment the
-- node sync never makes nodes of.
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('EXCLUDE_OTN_CARDS', 'YCAB,MDL,FAN,PF,EC');
-- ALIEN_WAVE_LENGTH_CARDS: card names handled as alien wavelength cards; ',' is the empty list.
INSERT INTO tapi_card_types (card_key, card_value) VALUES ('ALIEN_WAVE_LENGTH_CARDS', ',');
