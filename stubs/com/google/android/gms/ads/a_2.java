package com.google.android.gms.ads;

/** Stand-in for the ad listener base; each callback does nothing unless overridden. */
public class a_2 {
    /** Loaded. */
    public void a() {
    }

    /** Failed to load, with an error code. */
    public void a(int errorCode) {
    }

    /** Opened. */
    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    /** Left the application. */
    public void d() {
    }
}
