package com.a.a.h.a;

/** Stand-in for the image loader's animation type; always passed as null. */
public interface c_2 {
}
