/*
 * Writes an ASN.1 IA5String as tag 22, a length, then the default-charset bytes. The length is the
 * character count, so every character must encode to one byte.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;

public final class Ia5String extends Asn1Object {
    private String str;

    public Ia5String(String str) {
        this.str = str;
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(22);
        this.writeLength(out, this.str.length());
        out.write(this.str.getBytes());
    }

    @Override
    public final int getLength() {
        return this.str.length();
    }
}
