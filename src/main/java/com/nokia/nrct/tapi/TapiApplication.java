/*
 * Boots the Spring application, which scans this package and its subpackages for beans and
 * configuration.
 */
package com.nokia.nrct.tapi;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class TapiApplication {

    public static void main(String[] args) {
        SpringApplication.run(TapiApplication.class, args);
    }
}
