/*
 * Gson model of a server reply that carries an error list. BaseApiService casts every response to
 * this type and reads the first entry when hasErrors is true, and ErrorMessageMapper rewrites
 * entries in place.
 */
package com.sylatix.wallet.services.application;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse {

    /**
     * Starts as an empty list, so a response without errorList reports no errors; getErrorList
     * returns this same list object.
     */
    @SerializedName("errorList")
    private List<ErrorDetail> errorList = new ArrayList<ErrorDetail>();

    public ErrorResponse() {
    }

    public List<ErrorDetail> getErrorList() {
        return errorList;
    }

    public boolean hasErrors() {
        // Treats a null list like an empty one, so callers should index the first element only
        // after this returns true.
        return errorList != null && !errorList.isEmpty();
    }

    public static class ErrorDetail {
        @SerializedName("responseDescription")
        private String responseDescription;

        @SerializedName("responseCode")
        private String responseCode;

        /**
         * Read only by toString; like inputField, it has no setter in this class.
         */
        @SerializedName("recoverable")
        private String recoverable;

        @SerializedName("inputField")
        private String inputField;

        public ErrorDetail() {
        }

        public String getResponseDescription() {
            return responseDescription;
        }

        public void setResponseDescription(String responseDescription) {
            this.responseDescription = responseDescription;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        public String getInputField() {
            return inputField;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "description='" + responseDescription + '\'' +
                    ", responseCode='" + responseCode + '\'' +
                    ", recoverable='" + recoverable + '\'' +
                    ", wrongInputField='" + inputField + '\'' +
                    '}';
        }
    }

}
