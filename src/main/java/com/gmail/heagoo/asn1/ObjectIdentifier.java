/*
 * Encodes a dotted identifier such as 1.2.840.113549 as an ASN.1 OBJECT IDENTIFIER. The
 * constructor parses each part to an int. getLength checks the first two arcs and sizes the
 * content, and encode writes tag 6, that length, then the arcs in base 128.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;

public final class ObjectIdentifier extends Asn1Object {
    private int[] components;

    public ObjectIdentifier(String identifier) {
        super();
        String[] parts = identifier.split("\\.");
        this.components = new int[parts.length];
        int index;
        for(index = 0; index < parts.length; ++index) {
            this.components[index] = Integer.parseInt(parts[index]);
        }
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(6);
        int length = this.getLength();
        this.writeLength(out, this.getLength());
        byte[] encoded = new byte[length];
        // The first two arcs share one byte, 40 times the first plus the second, so 1.2 gives 42.
        encoded[0] = ((byte)(this.components[0] * 40 + this.components[1]));
        int pos = 1;
        int index = 2;
        while(index < this.components.length) {
            int value = this.components[index];
            // Later arcs use seven bits per byte, with the high bit set on all but the last: 840
            // gives 86 48, and 113549 gives 86 F7 0D.
            if(value >= 16384) {
                encoded[pos] = ((byte)(128 | value >> 14));
                ++pos;
                value &= 16383;
                encoded[pos] = ((byte)(128 | value >> 7));
                ++pos;
                value &= 127;
            }
            else if(value >= 128) {
                encoded[pos] = ((byte)(128 | value >> 7));
                ++pos;
                value &= 127;
            }

            encoded[pos] = ((byte)value);
            ++pos;
            ++index;
        }

        out.write(encoded);
    }

    @Override
    public final int getLength() {
        // At least two arcs are required, the first from 0 to 2 and the second from 0 to 39,
        // otherwise an IllegalArgumentException is thrown.
        if(this.components.length < 2 || this.components[0] < 0 || this.components[0] > 2 || this.components[1] < 0 || this.components[1] > 39) {
            throw new IllegalArgumentException("Object identifier out of range");
        }

        int length = 1;
        int index = 2;
        while(index < this.components.length) {
            if(this.components[index] >= 16384) {
                length += 3;
            }
            else if(this.components[index] >= 128) {
                length += 2;
            }
            else {
                ++length;
            }

            ++index;
        }

        return length;
    }
}
