// Stand-in for the Zendesk support SDK's com.zendesk.service.ErrorResponse (the SDK is not served
// here): the failure handed to ZendeskCallback.onError.
package com.zendesk.service;

/** A failed support-provider call, with a human-readable reason. */
public final class ErrorResponse {

    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ErrorResponse(" + reason + ")";
    }
}
