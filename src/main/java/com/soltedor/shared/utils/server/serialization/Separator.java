/*
 * Single-character delimiters ordered by nesting depth: SEP1 between records, SEP2 between fields,
 * and SEP3 to SEP7 for the levels of map content.
 */
package com.soltedor.shared.utils.server.serialization;

public class Separator {

    //= SEPARATORS FOR GENERAL SERIALIZATION =========================================================================================
    public final static char SEP1 = ';';

    public final static char SEP2 = ',';

    public final static char SEP3 = '^';

    public final static char SEP4 = ':';

    public final static char SEP5 = '=';

    public final static char SEP6 = '+';

    public final static char SEP7 = '%';
}
