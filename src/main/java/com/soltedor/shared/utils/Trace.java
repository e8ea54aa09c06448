/*
 * Writes each trace message as its own line on standard output.
 */
package com.soltedor.shared.utils;

public class Trace {
    public static void print(String toTrace) {
        System.out.println(toTrace);
    }
}
