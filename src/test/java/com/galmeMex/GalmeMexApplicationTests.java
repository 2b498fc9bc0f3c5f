/*
 * Checks the app's own endpoints with no backoffice involved: the version answer and a report
 * round trip. In the round trip, table rows posted as JSON come back as an Excel workbook. The
 * file name returned by /output/report is the only link between writing and downloading, and a
 * name never written gives 404.
 */
package com.galmeMex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class GalmeMexApplicationTests {

    @Autowired
    TestRestTemplate rest;

    @Test
    void connectionCheckAnswersVersion() {
        // The check answers a fixed version string as plain text.
        assertEquals("3.3.0", rest.getForObject("/connection/check", String.class));
    }

    @Test
    void reportIsWrittenAndDownloaded() throws Exception {
        // currency and multiplier go as headers and the table rows as a JSON array of string maps.
        // Keys absent from a row, such as limitMin for Roulette, are simply left out.
        HttpHeaders headers = new HttpHeaders();
        headers.set("currency", "EUR");
        headers.set("multiplier", "2");
        List<Map<String, String>> tables = List.of(
                Map.of("game", "Blackjack", "tableName", "BJ A", "limitMin", "5", "betLimits", "5-500"),
                Map.of("game", "Roulette", "tableName", "Roulette 1", "limitMax", "1000"));
        String fileName = rest.postForObject("/output/report", new HttpEntity<>(tables, headers), String.class);

        // The returned name goes back as the filename query parameter to fetch the bytes of the
        // written workbook.
        ResponseEntity<byte[]> file = rest.getForEntity("/output/getfile?filename=" + fileName, byte[].class);
        assertEquals(HttpStatus.OK, file.getStatusCode());
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(file.getBody()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so 2 means three rows: the header row of
            // Constants.COLUMNS and one row per posted table.
            assertEquals(2, sheet.getLastRowNum());
            for (int i = 0; i < Constants.COLUMNS.length; i++) {
                assertEquals(Constants.COLUMNS[i], sheet.getRow(0).getCell(i).getStringCellValue());
            }
            Row first = sheet.getRow(1);
            assertEquals("Blackjack", first.getCell(0).getStringCellValue());
            assertEquals("BJ A", first.getCell(3).getStringCellValue());
            // Even with multiplier 2, the limit cells hold the posted text 5 and 1000 as strings,
            // not scaled numbers.
            assertEquals("5", first.getCell(7).getStringCellValue());
            assertEquals("5-500", first.getCell(12).getStringCellValue());
            // The second table's limitMax lands in column 8, next to limitMin in column 7.
            assertEquals("1000", sheet.getRow(2).getCell(8).getStringCellValue());
        }
    }

    @Test
    void unknownReportIsNotFound() {
        // A name that was never written gives 404 rather than an empty file.
        assertEquals(HttpStatus.NOT_FOUND, rest.getForEntity("/output/getfile?filename=missing.xlsx", String.class).getStatusCode());
    }
}
