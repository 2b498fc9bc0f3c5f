/*
 * Starts the Spring Boot application, which scans this package and its subpackages for components,
 * then prints a message.
 */
package com.galmeMex;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class GalmeMexApplication {

    public static void main(String[] args) {
        SpringApplication.run(GalmeMexApplication.class, args);
        System.out.println("Server started!");
    }
}
