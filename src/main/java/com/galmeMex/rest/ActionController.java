/*
 * Exposes two POST endpoints under /action that read a back-office address, credentials or a
 * session id from request headers and pass them to RequestSender. Its ResponseEntity is returned
 * unchanged. Cross-origin calls are accepted from any origin.
 */
package com.galmeMex.rest;

import com.galmeMex.RequestSender;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/action")
@CrossOrigin(origins = "*")
public class ActionController {

    /**
     * Spring injects a proxy for this field, so each call reads the headers of the request
     * currently being handled.
     */
    @Autowired
    HttpServletRequest servletRequest;

    @Autowired
    RequestSender requestSender;

    @PostMapping("/getevosessionid")
    public ResponseEntity<?> getEvoSessionId() {

        // getHeader returns null for an absent header, and such nulls are passed on unchecked.
        String boUrl = servletRequest.getHeader("boUrl");
        String userName = servletRequest.getHeader("userName");
        String password = servletRequest.getHeader("password");

        return requestSender.prepareEvoSessionId(boUrl, userName, password);
    }

    @PostMapping("/tablesaction")
    public ResponseEntity<?> tableAction(@RequestBody String tablesAction) {

        String boUrl = servletRequest.getHeader("boUrl");
        String evoSessionId = servletRequest.getHeader("evoSessionId");

        return requestSender.makeTablesAction(boUrl, evoSessionId, tablesAction);
    }

}
