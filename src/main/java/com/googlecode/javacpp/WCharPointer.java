package com.googlecode.javacpp;

import com.googlecode.javacpp.annotation.Name;

import java.nio.IntBuffer;

/**
 * Pointer to a native wchar_t buffer, read and written as 32-bit
 * code points. Strings are terminated with a 0 character.
 */
@Name("wchar_t")
public class WCharPointer extends Pointer { 

    /**
     * <code>
     * Creates a WCharPointer from a string.
     * </code>
     */
    public WCharPointer(String s) {
        // One extra element leaves room for the terminating 0 that putString writes after the
        // characters.
        this(s.length()+1);
        putString(s);
    }

    /**
     * <code>
     * Creates a WCharPointer from an {@code int} array.
     * </code>
     */
    public WCharPointer(int ... array) {
        // The array is copied as given, with no terminator added.
        this(array.length);
        asBuffer().put(array);
    }

    public WCharPointer(IntBuffer buffer) {
        super(buffer); // in case it is direct
        // An array-backed buffer is copied whole into newly allocated native memory, and its
        // position is then carried over to this pointer.
        if (buffer.hasArray()) {
            int[] array = buffer.array();
            allocateArray(array.length);
            asBuffer().put(array);
            position(buffer.position());
        }
    }

    /**
     * Allocates n native elements of wchar_t.
     */
    public WCharPointer(int n) { allocateArray(n); }

    public WCharPointer(Pointer p) { super(p); }

    @Override public WCharPointer position(int position) {
        // Covariant override so calls can chain without casts.
        return (WCharPointer)super.position(position);
    }

    @Override public WCharPointer capacity(int capacity) {
        return (WCharPointer)super.capacity(capacity);
    }
    
    
// utility methods related to
// string processing ...

    
/**
 * Returns the code points of the string stored in the buffer, up to
 * (but not including) the terminating 0.
 */
    public int[] getStringCodePoints() {
        
        // instantiate resources for processing the string ...
        int[] buffer; 
        int[] newbuffer;

        // capacity unknown and the first character is not 0:
        //     read until the terminating 0 character.
        if (capacity == 0 && get() != 0) {
            // The array starts at 16 and doubles when full. For example, a 20-character string
            // needs 21 reads including the 0, so it grows from 16 to 32.
            int len = 0, maxLen = 16;
            buffer = new int[maxLen];
            do {
                buffer[len] = get(len);
                len++;
                // Growing as soon as the array fills keeps buffer[len] in range for the next read.
                if (len >= buffer.length) {
                    newbuffer = new int[buffer.length*2];
                    System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
                    buffer = newbuffer;
                }
                
            // look for the terminating 0 character ...
            } while (buffer[len-1] != 0); 
                
            // len includes the terminating 0, so only len-1 code points are returned.
            newbuffer = new int[len-1];
            System.arraycopy(buffer, 0, newbuffer, 0, len-1);
        } else {
            // With capacity 0 and a first element of 0, this array is empty and an empty result is
            // returned.
            buffer = new int[capacity];
            get(buffer);
            
            // trim junk on the end
            int len;
            for (len = 0; len < capacity; len++) {
                // Stops at the first value that is zero, negative or above 0xFFFF; that value and
                // everything after it are dropped.
                if (buffer[len] <= 0 || buffer[len] > 0xFFFF) {
                    break;
                }
            }
            
            if (len < capacity) {
                newbuffer = new int[len];
                System.arraycopy(buffer, 0, newbuffer, 0, len);
            } else {
                // No stop value was found within capacity, so all capacity elements are returned.
                newbuffer = buffer;
            }
        }
        
        return newbuffer;
    }
    
    /**
     * Returns the string stored in the buffer as a Java {@link String}.
     */
    public String getString() {

        // instantiate resources for processing the string ...
        int[] codePoints = getStringCodePoints();
        // new String(int[], ...) throws IllegalArgumentException for any element that is not a
        // valid code point.
        return new String(codePoints, 0, codePoints.length);
    }


    /**
     * Writes the code points of the given string into the buffer,
     * followed by a terminating 0.
     */
    public WCharPointer putString(String s) {
        // One element per code point, so the buffer must hold at most s.length()+1 elements
        // including the terminator.
        int[] codePoints = new int[s.codePointCount(0, s.length())];
        for (int i = 0, j = 0; j < codePoints.length; j++) {
            codePoints[j] = s.codePointAt(i);
            i += Character.charCount(codePoints[j]);
        }
        asBuffer().put(codePoints).put(0); // terminate the saved
                                           // string with 0
    	
    	return this;
    }

    /**
     * <code>
     * Returns the first element of array specified
     * by the pointer.
     * </code>
     */
    public int get() { return get(0); }

    /**
     * Writes the given value into the first element.
     */
    public WCharPointer put(int j) { return put(0, j); }
    
    /**
     * Returns the element at the given index.
     */
    public native int get(int i);

    /**
     * Copies elements from the buffer into the given array.
     */
    public WCharPointer get(int[] wcharArray) {
        // Fills the whole array, starting at index 0.
        return get(wcharArray,0,wcharArray.length);
    }

    /**
     * Copies {@code length} elements from the buffer into the given
     * array, starting at {@code offset} in the array.
     */
    public native WCharPointer get(int[] wcharArray, int offset, int length);

    public native WCharPointer put(int i, int j);

    public WCharPointer put(int[] wcharArray) {
        return put(wcharArray,0,wcharArray.length);
    }

    public native WCharPointer put(int[] wcharArray, int offset, int length);

    @Override public final IntBuffer asBuffer() {
        // Each element is four bytes of the native memory, read in the byte order of
        // asByteBuffer().
        return asByteBuffer().asIntBuffer();
    }

    private native void allocateArray(int n);
}
