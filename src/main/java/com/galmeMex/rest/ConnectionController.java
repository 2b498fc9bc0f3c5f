/*
 * Serves two GET endpoints under /connection, open to any origin. One returns a fixed version
 * string so a client can confirm the server answers; the other hands session teardown to the
 * injected Selenium bean and returns its response unchanged.
 */
package com.galmeMex.rest;

import com.galmeMex.beans.Selenium;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/connection")
public class ConnectionController {

    @Autowired
    Selenium selenium;

    @GetMapping("/check")
    public ResponseEntity<?> connectionCheck() {
        // The reply is constant: nothing is checked beyond the server answering.
        return new ResponseEntity<>("3.3.0", HttpStatus.OK);
    }

    @GetMapping("/endsession")
    public ResponseEntity<?> endSession() {
        return selenium.endSession();
    }

}
