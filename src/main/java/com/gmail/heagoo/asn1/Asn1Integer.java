/*
 * Encodes an integer as an ASN.1 INTEGER: tag byte 2, the length, then the two's-complement bytes
 * from BigInteger.toByteArray, so 5 becomes 02 01 05.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public final class Asn1Integer extends Asn1Object {
    private byte[] bytes;
    private BigInteger integer;

    public Asn1Integer(int value) {
        super();
        this.integer = BigInteger.valueOf(value);
        this.bytes = this.integer.toByteArray();
    }

    public Asn1Integer(BigInteger value) {
        super();
        this.integer = value;
        this.bytes = this.integer.toByteArray();
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(2);
        this.writeLength(out, this.getLength());
        // encode and getLength both ask isPaddingNeeded, so a zero byte written here is always
        // counted in the declared length.
        if(this.isPaddingNeeded()) {
            out.write(0);
        }
        out.write(this.bytes);
    }

    @Override
    public final int getLength() {
        return this.isPaddingNeeded() ? this.bytes.length + 1 : this.bytes.length;
    }

    private boolean isPaddingNeeded() {
        return this.integer.signum() > 0 && (this.bytes[0] & 128) != 0;
    }
}
