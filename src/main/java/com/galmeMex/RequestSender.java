/*
 * Wraps a ResponseServiceClient for a Spring caller. Two methods pass straight through to the
 * client. sendRequest fetches a raw JSON response and turns its "tables" object into a list of
 * Table beans, with the private static helpers pulling out snapshot links, site id lists and bet
 * limits for one chosen currency. A NullPointerException raised during the fetch or the conversion
 * becomes an empty list with status 417.
 */
package com.galmeMex;

import com.galmeMex.beans.Table;
import com.galmeMex.retrofit.ResponseServiceClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class RequestSender {
    @Autowired
    ResponseServiceClient responseServiceClient;

    public ResponseEntity<?> prepareEvoSessionId(String boUrl, String userName, String password) {
        return responseServiceClient.getEvoSessionId(boUrl, userName, password);
    }

    public ResponseEntity<?> makeTablesAction(String boUrl, String evoSessionId, String tablesAction) {
        return responseServiceClient.tablesAction(boUrl, evoSessionId, tablesAction);
    }

    public ResponseEntity<?> sendRequest(String link, String request, String hash, String currency) {
        try {
            String res = responseServiceClient.getResponse(link, request, hash);
            // A body starting with "Response" is returned unchanged with status 400 and is not
            // parsed as JSON.
            if (res.startsWith("Response")) {
                return new ResponseEntity<>(res, HttpStatus.BAD_REQUEST);
            }
            return new ResponseEntity<>(prepareTablesList(res, currency), HttpStatus.OK);
        } catch (NullPointerException e) {
            return new ResponseEntity<>(new ArrayList(), HttpStatus.EXPECTATION_FAILED);
        }
    }

    public ArrayList<Table> prepareTablesList(String result, String currency) {
        ArrayList<Table> tablesList = new ArrayList<>();
        JSONObject receivedResult = new JSONObject(result);
        JSONObject receivedTables = (JSONObject) receivedResult.opt("tables");
        // Each key of the "tables" object is a table id. Absent text fields default to "" and an
        // absent seat limit defaults to -99.
        for (String key : receivedTables.keySet()) {
            JSONObject receivedTable = receivedTables.getJSONObject(key);
            Table table = new Table();
            table.setTableId(key);
            table.setProvider(receivedTable.optString("gameProvider", ""));
            table.setVertical(receivedTable.optString("gameVertical", ""));
            table.setGameName(receivedTable.optString("name", ""));
            table.setWalletGameType(receivedTable.optString("gameType", ""));
            table.setPlatform(receivedTable.optString("display", ""));
            table.setSeatLimit(receivedTable.optInt("seatsLimit", -99));
            table.setImages(getLinks(receivedTable.opt("videoSnapshot").toString()));
            table.setSitesAssigned(getSites(receivedTable.opt("sitesAssigned").toString()));
            table.setSitesBlocked(getSites(receivedTable.opt("sitesBlocked").toString()));
            // The literal "Limit currency" skips limits altogether, giving "N/A" and an average of
            // 0.
            if (currency.equals("Limit currency")) {
                table.setLimits("N/A");
                table.setAverageLimit(0);
            } else {
                // getLimits always returns a single-entry map, so its first key is its only key
                // and get() cannot be empty here.
                Map<Double, String> limits = getLimits(receivedTable.optJSONObject("betLimits"), currency);
                Optional<Double> firstKey = limits.keySet().stream().findFirst();
                table.setAverageLimit(firstKey.get());
                table.setLimits(limits.get(firstKey.get()));
            }
            tablesList.add(table);
        }
        return tablesList;
    }

    /**
     * Averages min and max for the currency and pairs the average with display text, so min 10 and
     * max 90 give 50.0 -> "Min: 10, Max: 90". A missing betLimits object or currency gives 0.0 ->
     * "N/A".
     */
    private static Map<Double, String> getLimits(JSONObject betLimits, String currency) {
        JSONObject currencyLimits = betLimits == null ? null : betLimits.optJSONObject(currency);
        if (currencyLimits == null) {
            return Map.of(0.0, "N/A");
        }
        return Map.of((currencyLimits.getDouble("min") + currencyLimits.getDouble("max")) / 2, "Min: " + currencyLimits.get("min") + ", Max: " + currencyLimits.get("max"));
    }

    /**
     * Reads the S, M, L and XL links from "thumbnails". If that object is missing, or a key is
     * absent or not a string, the set is re-read from "links", where a missing key leaves null.
     * Slots already filled stay as they are if both reads fail.
     */
    private static String[] getLinks(String videoSnapshot) {
        JSONObject snapshot = new JSONObject(videoSnapshot);
        JSONObject thumbnails = (JSONObject) snapshot.opt("thumbnails");
        String[] array = new String[4];
        try {
            array[0] = (String) thumbnails.get("S");
            array[1] = (String) thumbnails.get("M");
            array[2] = (String) thumbnails.get("L");
            array[3] = (String) thumbnails.get("XL");
        } catch (Exception e) {
            JSONObject innerLinks = (JSONObject) snapshot.opt("links");
            try {
                array[0] = (String) innerLinks.opt("S");
                array[1] = (String) innerLinks.opt("M");
                array[2] = (String) innerLinks.opt("L");
                array[3] = (String) innerLinks.opt("XL");
            } catch (Exception ignored) {
            }
        }
        return array;
    }

    /**
     * Parses site id array text, so ["12","34"] gives {12, 34}. Text of two characters or fewer,
     * such as "[]", gives an empty array, and any entry that is not a plain number once quotes are
     * removed becomes -999.
     */
    private static long[] getSites(String sites) {
        if (sites.length() > 2) {
            sites = sites.replace("[", "").replace("]", "");
            String[] siteIds = sites.split(",");
            long[] sitesArray = new long[siteIds.length];
            int i = 0;
            for (String num : siteIds) {
                num = num.replace("\"", "");
                try {
                    sitesArray[i] = Long.parseLong(num);
                } catch (NumberFormatException e) {
                    sitesArray[i] = -999;
                }
                i++;
            }
            return sitesArray;
        }
        return new long[0];
    }
}
