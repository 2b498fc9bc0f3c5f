/*
 * Serves /output endpoints open to any origin. send passes four header values to RequestSender and
 * returns its response. report binds a JSON list of CalculatorTable and hands it, with currency
 * and multiplier headers, to ExcelCreator. getfile asks ExcelCreator for a file named by a query
 * parameter.
 */
package com.galmeMex.rest;

import com.galmeMex.RequestSender;
import com.galmeMex.beans.CalculatorTable;
import com.galmeMex.service.ExcelCreator;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/output")
@CrossOrigin(origins = "*")
public class OutputController {

    @Autowired
    HttpServletRequest servletRequest;

    @Autowired
    ExcelCreator excelCreator;

    @Autowired
    RequestSender requestSender;

    @GetMapping("/send")
    public ResponseEntity<?> sendRequest() {

        // Headers are read raw, so a missing one reaches RequestSender as null.
        String request = servletRequest.getHeader("request");
        String requestLink = servletRequest.getHeader("link");
        String hash = servletRequest.getHeader("hash");
        String currency = servletRequest.getHeader("currency");

        return requestSender.sendRequest(requestLink, request, hash, currency);
    }

    /**
     * Nothing here catches JSONException, so it propagates to Spring's exception handling.
     */
    @PostMapping("/report")
    public ResponseEntity<?> createExcelReport(@RequestBody ArrayList<CalculatorTable> tablesList) throws JSONException {

        String currency = servletRequest.getHeader("currency");
        // The multiplier stays a string here; any parsing happens inside ExcelCreator.
        String multiplier = servletRequest.getHeader("multiplier");

        return excelCreator.createExcelReport(tablesList, currency, multiplier);
    }

    /**
     * filename is a required query parameter, so Spring rejects a request without it before this
     * method runs.
     */
    @GetMapping("/getfile")
    public ResponseEntity<?> getFile(@RequestParam(name = "filename") String fileName) throws IOException {
        return excelCreator.sendFile(fileName);
    }

}
