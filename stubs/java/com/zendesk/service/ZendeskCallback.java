// Stand-in for the Zendesk support SDK's com.zendesk.service.ZendeskCallback (the SDK is not
// served here): the callback through which the request provider answers.
package com.zendesk.service;

/** Receives the outcome of a support-provider call: exactly one of the two methods runs. */
public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse errorResponse);
}
