/*
 * Chooses the message to show for a failed FYVolley request from its response headers.
 */
package com.brivania.core.networkservice;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

/** The text to show for a failed request, taken from the headers FYVolley hands back. */
public class FYNetErrorResponse {
    private final String dataValue;

    public FYNetErrorResponse(Map headers, boolean flag) {
        Object message = headers == null ? null : headers.get(FYVolley.ERROR_MESSAGE);
        // Uses FYVolley.NETWORK_ERROR when the headers, the message entry or its text are missing
        // or empty.
        dataValue = message == null || FYStringUtils.isEmpty(message.toString()) ? FYVolley.NETWORK_ERROR : message.toString();
    }

    public String getDataValue() {
        return dataValue;
    }
}
