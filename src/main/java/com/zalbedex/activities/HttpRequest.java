/*
 * Wraps the http-request library behind a small fluent API: get and post build a request, form
 * adds a form field and returns the same wrapper for chaining, and body performs the request and
 * returns the reply text.
 */
package com.zalbedex.activities;

/**
 * The screens' HTTP GET and form POST: hands on to kevinsawicki's http-request library.
 */
public class HttpRequest {

    private final com.github.kevinsawicki.http.HttpRequest request;

    private HttpRequest(com.github.kevinsawicki.http.HttpRequest request) {
        this.request = request;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.get(url));
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(com.github.kevinsawicki.http.HttpRequest.post(url));
    }

    public HttpRequest form(String name, String value) {
        request.form(name, value);
        return this;
    }

    public String body() {
        return request.body();
    }
}
