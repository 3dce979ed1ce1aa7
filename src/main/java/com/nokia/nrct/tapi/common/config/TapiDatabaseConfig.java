package com.nokia.nrct.tapi.common.config;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import jakarta.persistence.EntityManagerFactory;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.sql.init.dependency.DependsOnDatabaseInitialization;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.jpa.EntityManagerFactoryInfo;

/**
 * The database beans the code injects by name, all on the one DataSource: the JDBC templates, the
 * transaction manager that covers them and the Hibernate SessionFactory of the JPA setup, and the
 * cardType settings.
 */
@Configuration
@EntityScan("com.nokia.nrct.tapi.common.uuid.entity")
public class TapiDatabaseConfig {

    private static final Logger logger = LoggerFactory.getLogger(TapiDatabaseConfig.class);

    private static final String CARD_TYPES_QUERY =
            "select card_key, card_value from tapi_card_types where card_value is not null order by card_key";

    @Bean(name = {"primaryJdbcTemplate", "jdbcTemplate"})
    public JdbcTemplate primaryJdbcTemplate(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean
    public JdbcTemplate jdbcTemplatePrimaryForSmallQuery(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean(name = {"primaryNamedParameterJdbcTemplate", "namedParameterJdbcTemplate"})
    public NamedParameterJdbcTemplate primaryNamedParameterJdbcTemplate(
            @Qualifier("primaryJdbcTemplate") JdbcTemplate jdbcTemplate) {
        return new NamedParameterJdbcTemplate(jdbcTemplate);
    }

    @Bean
    public NamedParameterJdbcTemplate namedParameterJdbcTemplatePrimaryForSmallQuery(
            @Qualifier("jdbcTemplatePrimaryForSmallQuery") JdbcTemplate jdbcTemplate) {
        return new NamedParameterJdbcTemplate(jdbcTemplate);
    }

    /**
     * Runs @Transactional methods in one Hibernate session and exposes its JDBC connection to the
     * JDBC templates, so both work in the same transaction. The SessionFactory the code injects is
     * Spring Boot's EntityManagerFactory bean (it is a Hibernate SessionFactory); its
     * getCurrentSession() (SpringSessionContext, see application.properties) looks the session up
     * under Hibernate's own factory, so that is the one this manager binds the session to.
     */
    @Bean
    public HibernateTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        return new HibernateTransactionManager(((EntityManagerFactoryInfo) entityManagerFactory)
                .getNativeEntityManagerFactory().unwrap(SessionFactory.class));
    }

    /**
     * The card lists of tapi_card_types, CARD_KEY to CARD_VALUE; the values of several rows of
     * one key are joined with ',', as the SQL joins them. Read once, after the data scripts ran.
     */
    @Bean
    @DependsOnDatabaseInitialization
    public Map<String, String> cardType(@Qualifier("primaryJdbcTemplate") JdbcTemplate jdbcTemplate) {
        Map<String, String> cardType = new HashMap<>();
        jdbcTemplate.query(CARD_TYPES_QUERY, (RowCallbackHandler) rs -> cardType
                .merge(rs.getString("card_key"), rs.getString("card_value"), (first, next) -> first + "," + next));
        logger.info("cardType settings read for keys {}", cardType.keySet());
        return cardType;
    }
}
