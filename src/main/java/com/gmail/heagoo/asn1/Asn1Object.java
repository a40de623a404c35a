/*
 * Base for the ASN.1 element types: each subclass writes its tag and content in encode and reports
 * its content size in getLength, while this class encodes lengths.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public abstract class Asn1Object {
    public Asn1Object() {
        super();
    }

    /**
     * Up to 127 takes one byte. Larger lengths take 0x80 ORed with a byte count, then the bytes
     * without toByteArray's leading zero, so 200 gives 81 C8.
     */
    public static void writeLength(OutputStream out, int length) throws IOException {
        if(length > 127) {
            byte[] data = BigInteger.valueOf(length).toByteArray();
            if(data[0] == 0) {
                out.write(data.length - 1 | 128);
                out.write(data, 1, data.length - 1);
            }
            else {
                out.write(data.length | 128);
                out.write(data);
            }
        }
        else {
            out.write(length);
        }
    }

    public abstract void encode(OutputStream out) throws IOException;

    public final int getEncodedLength() {
        int length = this.getLength();
        if(length > 127) {
            byte[] data = BigInteger.valueOf(length).toByteArray();
            // The total counts the tag, the length bytes and the content, so 200 content bytes
            // give 1 + 2 + 200.
            length = data[0] == 0 ? data.length : data.length + 1;
        }
        else {
            length = 1;
        }

        return length + 1 + this.getLength();
    }

    public abstract int getLength();
}
