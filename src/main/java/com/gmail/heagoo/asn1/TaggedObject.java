/*
 * Wraps content under tag 160 (0xA0). The content is either another element, encoded whole inside
 * it, or raw bytes written as given. Each constructor sets one and leaves the other null, and
 * encode and getLength choose by which one is null.
 */
package com.gmail.heagoo.asn1;

import java.io.IOException;
import java.io.OutputStream;

public final class TaggedObject extends Asn1Object {
    private Asn1Object inner;
    private byte[] content;
	
    public TaggedObject(Asn1Object inner) {
        this.inner = inner;
        this.content = null;
    }

    public TaggedObject(byte[] content) {
        this.inner = null;
        this.content = content;
    }

    @Override
    public final void encode(OutputStream out) throws IOException {
        out.write(160);
        this.writeLength(out, this.getLength());
        if(this.inner == null) {
            out.write(this.content);
        }
        else {
            this.inner.encode(out);
        }
    }

    @Override
    public final int getLength() {
        return this.inner == null ? this.content.length : this.inner.getEncodedLength();
    }
}
