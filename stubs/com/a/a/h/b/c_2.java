package com.a.a.h.b;

/** Stand-in for the image loader's target: receives the decoded resource, at a size if given. */
public abstract class c_2<T> {
    public final int width;
    public final int height;

    public c_2() {
        this(0, 0);
    }

    public c_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void a(T resource, com.a.a.h.a.c_2 animation);
}
