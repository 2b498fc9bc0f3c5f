/*
 * Runs synchronous HTTP calls through ResponseService and turns the outcome into a string or a
 * ResponseEntity. Every method first writes its address into the static RetrofitApi.baseUrl, then
 * calls getInstance, and only after that fetches the service, so that order must be kept. When a
 * response has no body, the Response's own toString text is returned instead. Exceptions are
 * printed and become either null or a 502 response.
 */
package com.galmeMex.retrofit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import retrofit2.Call;
import retrofit2.Response;

@Component
public class ResponseServiceClient {

    @Autowired
    RetrofitApi retrofitApi;

    public String getResponse(String requestUrl, String request, String hash) {

        RetrofitApi.baseUrl = requestUrl;
        RetrofitApi.getInstance();

        ResponseService service = retrofitApi.getResponseService();

        String apiResponse = "";

        // The address is requestUrl followed directly by request, and hash is sent as the
        // Authorization header.
        Call<String> callSync = service.getRequestAsUrl(requestUrl + request, hash);
        try {
            Response<String> response = callSync.execute();
            // A response without a body, such as many error statuses, still yields text by
            // describing the response object.
            if (response.body() == null) {
                apiResponse = response.toString();
            } else {
                apiResponse = response.body();
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            // Failures return null here, so callers must check for it.
            return null;
        }

        return apiResponse;
    }

    public ResponseEntity<?> getEvoSessionId(String boUrl, String userName, String password) {

        RetrofitApi.baseUrl = boUrl;
        RetrofitApi.getInstance();

        ResponseService service = retrofitApi.getResponseService();

        Call<?> callSync = service.postRequestAsUrl(boUrl + "/userservices/controller/LoginBoUser", userName, password);

        try {
            Response<?> response = callSync.execute();
            Object apiResponse;
            if (response.body() == null) {
                apiResponse = response.toString();
            } else {
                apiResponse = response.body();
            }
            // The upstream status code is mirrored; HttpStatus.valueOf throws
            // IllegalArgumentException for a code with no constant, and that lands in the catch as
            // a 502.
            return new ResponseEntity<>(apiResponse, HttpStatus.valueOf(response.code()));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            // Network or conversion errors surface as 502 with the exception message as body.
            return new ResponseEntity<>(ex.getMessage(), HttpStatus.BAD_GATEWAY);
        }

    }

    public ResponseEntity<?> tablesAction(String boUrl, String evoSessionId, String tablesAction) {

        RetrofitApi.baseUrl = boUrl;
        RetrofitApi.getInstance();

        ResponseService service = retrofitApi.getResponseService();

        Call<?> callSync = service.postRequestForTablesAction(boUrl + "restricted/backend/casino-table/v1", "EVOSESSIONID=" + evoSessionId, tablesAction);

        try {
            Response<?> response = callSync.execute();
            Object apiResponse;
            if (response.body() == null) {
                apiResponse = response.toString();
            } else {
                apiResponse = response.body();
            }
            // As in getEvoSessionId, the upstream status and body, or the response description,
            // are passed back to the controller.
            return new ResponseEntity<>(apiResponse, HttpStatus.valueOf(response.code()));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return new ResponseEntity<>(ex.getMessage(), HttpStatus.BAD_GATEWAY);
        }
    }
}
