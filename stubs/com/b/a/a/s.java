package com.b.a.a;

import a.a.a.a.e_2;

/** Stand-in for the async HTTP client's text response handler, called on the main thread. */
public abstract class s {
    /** A 2xx answer. */
    public abstract void a(int status, e_2[] headers, String body);

    /** Any other answer, or none (status 0 with the exception). */
    public abstract void a(int status, e_2[] headers, String body, Throwable error);
}
