package com.a.a.d.b;

/** Stand-in for the image loader's disk cache strategy; the stand-in caches nothing. */
public enum b_2 {
    NONE
}
