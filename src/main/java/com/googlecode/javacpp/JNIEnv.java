/*
 * Declares a pointer type with no members beyond a default constructor and one that wraps an
 * existing Pointer.
 */
package com.googlecode.javacpp;

import com.googlecode.javacpp.annotation.Opaque;

/**
 * Opaque pointer to the JNI environment of the calling thread.
 * Callers pass null and let the native side use its own.
 */
@Opaque
public class JNIEnv extends Pointer {

    public JNIEnv() { }

    public JNIEnv(Pointer p) { super(p); }
}
