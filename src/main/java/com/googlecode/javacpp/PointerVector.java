package com.googlecode.javacpp;

import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;

/**
 * Simple pointer wrapper around an STL vector of void pointers ...
 *
 */
@Name("std::vector<void*>")
public class PointerVector extends Pointer {
    /**
     *
     * Default constructor.
     */
    public PointerVector() {
        // Creates a new, empty native vector and binds this pointer to it.
        allocate();
    }

    /**
     *
     * Constructor with a desired size.
     *
     * @param n - the desired size (number of elements).
     */
    public PointerVector(long n) {
        // Creates a native vector of n elements; std::vector value-initializes them, so every slot
        // starts as a null pointer.
        allocate(n);
    }

    /**
     * Constructor with a pointer argument.  It is generally intended
     * that the specified pointer points to a vector ...
     *
     * @param p
     */
    public PointerVector(Pointer p) {
        // Wraps existing memory without allocating, so p should address a std::vector<void*>.
        super(p);
    }

    /**
     * Native method to allocate the underlying vector.
     */
    private native void allocate();

    /**
     * Native method to allocate the underlying vector w/ a desired size.
     *
     * @param n - the desired size (number of elements).
     */
    private native void allocate(long n);

    /**
     * Native method returning the pointer found at the specified index
     * of the underlying vector.
     *
     * @param i - index of the pointer of interest.
     */
    public native Pointer at(long i);

    /**
     * Invokes the vector "=" (assignment) operator.
     *
     * @param o - the source vector.
     */
    @ByRef
    @Name("operator=")
    public native PointerVector copy(@ByRef PointerVector o);

    /**
     * Returns whether the vector is empty.
     */
    public native @Cast("bool") boolean empty();

    /**
     * Invokes the vector's "[]" (get element) operator.
     *
     * @param i - the index of interest.
     * @return the underlying pointer of interest.
     */
    @Name("operator[]") public native Pointer get(long i);

    /**
     * Gets the size of the vector.
     *
     * @return the size of the vector - an integral length.
     */
    public native long size();
}
