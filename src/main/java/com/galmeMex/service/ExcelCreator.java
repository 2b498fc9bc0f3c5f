/*
 * Writes a list of calculator tables to an .xlsx report in a local "reports" folder and serves
 * saved reports back as downloads. createExcelReport builds one sheet with a header row plus one
 * row per table, saves it under a generated name and returns that name. sendFile takes such a name
 * and streams the saved file's bytes as an attachment, so the two calls pair up through the file
 * name and the shared folder.
 */
package com.galmeMex.service;

import com.galmeMex.Constants;
import com.galmeMex.beans.CalculatorTable;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class ExcelCreator {
    private static final Path REPORTS_FOLDER = Paths.get("reports");
    private static final MediaType XLSX = MediaType.parseMediaType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    public ResponseEntity<?> createExcelReport(ArrayList<CalculatorTable> tablesList, String currency, String multiplier) {
        // The millisecond timestamp keeps repeated reports apart, e.g. currency "EUR" and
        // multiplier "2" give "Limits_EUR_x2_<millis>.xlsx".
        String fileName = "Limits_" + currency + "_x" + multiplier + "_" + System.currentTimeMillis() + ".xlsx";
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // createSafeSheetName swaps characters Excel forbids in sheet names and trims overlong
            // names.
            Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(currency + " x" + multiplier));
            writeRow(sheet.createRow(0), Constants.COLUMNS);
            int rowNumber = 1;
            for (CalculatorTable table : tablesList) {
                // Values go into cells by array index, so this order must match the header order
                // in Constants.COLUMNS.
                writeRow(sheet.createRow(rowNumber++), new String[]{table.getGame(), table.getGameType(),
                        table.getPriorityInLobby(), table.getTableName(), table.getDesktopTableId(),
                        table.getDesktopVirtualId(), table.getMobileVirtualId(), table.getLimitMin(),
                        table.getLimitMax(), table.getSideBets(), table.getBlackjackBetBehind(),
                        table.getBlackjackSeatLimit(), table.getBetLimits()});
            }
            // Creates the folder on first use; no-op when it already exists.
            Files.createDirectories(REPORTS_FOLDER);
            try (OutputStream out = Files.newOutputStream(REPORTS_FOLDER.resolve(fileName))) {
                workbook.write(out);
            }
        } catch (IOException e) {
            // A failed write or folder creation yields a 500 with the exception message and no
            // file name.
            return new ResponseEntity<>(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>(fileName, HttpStatus.OK);
    }

    public ResponseEntity<?> sendFile(String fileName) throws IOException {
        // Keeping only the last path element confines lookups to the reports folder, e.g.
        // "../x.xlsx" resolves to "reports/x.xlsx".
        Path file = REPORTS_FOLDER.resolve(Paths.get(fileName).getFileName());
        if (!Files.isRegularFile(file)) {
            return new ResponseEntity<>("No such report: " + fileName, HttpStatus.NOT_FOUND);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(XLSX);
        headers.setContentDisposition(ContentDisposition.attachment().filename(file.getFileName().toString()).build());
        // The whole file is read into memory before the response is sent.
        return new ResponseEntity<>(new ByteArrayResource(Files.readAllBytes(file)), headers, HttpStatus.OK);
    }

    private static void writeRow(Row row, String[] values) {
        for (int i = 0; i < values.length; i++) {
            row.createCell(i).setCellValue(values[i]);
        }
    }
}
