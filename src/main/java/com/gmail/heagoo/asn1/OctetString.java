/*
 * Writes an ASN.1 OCTET STRING as tag 4, the array length, then its bytes. The array is kept by
 * reference, so changes made to it before encode show in the output.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;

public final class OctetString extends Asn1Object {
    private byte[] bytes;

    public OctetString(byte[] bytes) {
        super();
        this.bytes = bytes;
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(4);
        this.writeLength(out, this.bytes.length);
        out.write(this.bytes);
    }

    @Override
    public final int getLength() {
        return this.bytes.length;
    }
}
