/*
 * Writes the ASN.1 NULL element as exactly two bytes, tag 5 and a zero length, with no content
 * after them.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;

public final class Asn1Null extends Asn1Object {
    public Asn1Null() {
        super();
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(5);
        out.write(0);
    }

    @Override
    public final int getLength() {
        return 0;
    }
}
