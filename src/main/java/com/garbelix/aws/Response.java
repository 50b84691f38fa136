package com.garbelix.aws;

/**
 * A service's answer to a request.
 *
 * @param <T> the type of the answer object
 */
public final class Response<T> {
    private final T response;

    public Response(T response) {
        this.response = response;
    }

    /**
     * Returns the object passed to the constructor, which may be null.
     */
    public T getAwsResponse() {
        return response;
    }
}
