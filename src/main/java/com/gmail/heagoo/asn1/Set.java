/*
 * Builds an ASN.1 SET the same way as Sequence but with tag 49. Items are written in the order
 * they were added, with no reordering.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class Set extends Asn1Object {
    private ArrayList<Asn1Object> items;

    public Set() {
        super();
        this.items = new ArrayList<Asn1Object>();
    }

    public final Set add(Asn1Object item) {
        this.items.add(item);
        return this;
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(49);
        this.writeLength(out, this.getLength());
        Iterator<Asn1Object> iterator = this.items.iterator();
        while(iterator.hasNext()) {
            iterator.next().encode(out);
        }
    }

    @Override
    public final int getLength() {
        // Sums each item's getEncodedLength, so an empty set has length 0 and encodes as 31 00.
        int total = 0;
        Iterator<Asn1Object> iterator = this.items.iterator();
        while(iterator.hasNext()) {
            total += iterator.next().getEncodedLength();
        }

        return total;
    }
}
