/*
 * Immutable column span on one line, with value equality generated by AutoValue.
 */
package io.toro.martini.ide;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * A range at a specific line
 * 
 */
@AutoValue
public abstract class Range implements Serializable {

    private static final long serialVersionUID = 3949978902490626140L;
    
    /**
     * Sentinel with every field at -1; it passes the check in create because end equals start.
     */
    public static final Range NONE = create(-1, -1, -1);
    
    public static Range create(final int line, final int columnStart, final int columnEnd) {
        // Equal columns are allowed, so create(4, 7, 7) is an empty span, while create(4, 7, 3)
        // throws.
        if (columnEnd < columnStart) {
            throw new IllegalArgumentException("column end must be greater than column start, got: "
                + "start=" + columnStart + ", end=" + columnEnd + ", on line=" + line);
        }
        return new AutoValue_Range(line, columnStart, columnEnd);
    }
    
    public abstract int line();
    public abstract int columnStart();
    public abstract int columnEnd();
}
