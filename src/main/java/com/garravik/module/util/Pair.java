package com.garravik.module.util;

/**
 * Two values held together. The fields are public and may be changed.
 */
public class Pair<A, B> {

    public A first;

    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * of and create build the same pair; both let the type arguments be inferred from the values.
     */
    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
