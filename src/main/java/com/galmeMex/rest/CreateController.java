/*
 * Maps HTTP calls under /create onto calls on the shared Selenium bean. Every input except the
 * table list is read from request headers rather than from query parameters. Each handler forwards
 * the values as they are and returns Selenium's response directly.
 */
package com.galmeMex.rest;

import com.galmeMex.beans.Selenium;
import com.galmeMex.beans.TableToSet;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/create")
@CrossOrigin(origins = "*")
public class CreateController {

    @Autowired
    Selenium selenium;

    /**
     * Spring injects a request-scoped proxy here, so each call reads its own headers even though
     * this controller is a singleton.
     */
    @Autowired
    HttpServletRequest servletRequest;

    @GetMapping("/login")
    public ResponseEntity<?> login() {
        // A header that is absent comes back as null and is passed on to Selenium unchanged.
        String userName = servletRequest.getHeader("userName");
        String password = servletRequest.getHeader("password");
        String link = servletRequest.getHeader("link");

        return selenium.login(link, userName, password);
    }

    @GetMapping("/gototables")
    public ResponseEntity<?> goToTables() {

        String link = servletRequest.getHeader("link");
        String vertical = servletRequest.getHeader("vertical");
        String casinoId = servletRequest.getHeader("casinoId");

        return selenium.goToTables(link, vertical, casinoId);
    }

    @PostMapping("/setlimits")
    public ResponseEntity<?> setLimits(@RequestBody ArrayList<TableToSet> tablesToSet) {

        String vertical = servletRequest.getHeader("vertical");
        String link = servletRequest.getHeader("link");
        String casinoId = servletRequest.getHeader("casinoId");
        // parseBoolean gives true only for a case-insensitive "true"; a missing header or any
        // other value gives false.
        boolean isDoubleCheck = Boolean.parseBoolean(servletRequest.getHeader("doubleCheck"));

        HashMap<String, String> tablesToSetMap = new HashMap<>();
        // This is a second, independent map with the same entries, so changes made to one map do
        // not affect the other.
        HashMap<String, String> controlMap = new HashMap<>();

        // When a tableId repeats, the last entry's text wins in both maps. A null id becomes a
        // single null key, which HashMap allows.
        for (TableToSet table : tablesToSet) {
            tablesToSetMap.put(table.getTableId(), table.getMainText());
            controlMap.put(table.getTableId(), table.getMainText());
        }

        return selenium.setLimits(vertical, tablesToSetMap, controlMap, casinoId, link, isDoubleCheck);
    }

}
