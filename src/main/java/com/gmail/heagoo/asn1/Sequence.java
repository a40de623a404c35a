/*
 * Builds an ASN.1 SEQUENCE. add returns this so calls can chain, and encode writes tag 48, the
 * total length, then each item's own encoding in insertion order.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class Sequence extends Asn1Object {
    private ArrayList<Asn1Object> items;

    public Sequence() {
        super();
        this.items = new ArrayList<Asn1Object>();
    }

    public final Sequence add(Asn1Object item) {
        this.items.add(item);
        return this;
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(48);
        this.writeLength(out, this.getLength());
        Iterator<Asn1Object> iterator = this.items.iterator();
        while(iterator.hasNext()) {
            iterator.next().encode(out);
        }
    }

    @Override
    public final int getLength() {
        // The length is the sum of each item's full encoded size, tag and length bytes included,
        // and nested items are measured again on every call.
        int total = 0;
        Iterator<Asn1Object> iterator = this.items.iterator();
        while(iterator.hasNext()) {
            total += iterator.next().getEncodedLength();
        }

        return total;
    }
}
