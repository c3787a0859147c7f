/*
 * Wire message carrying a single EdgeItem under tag 1 and a list of them under tag 2. Any other
 * tag is ignored.
 */
package com.selrovel.protocol.route;

import codec.wire.WireField;
import codec.wire.WireMessage;

import java.util.List;

public final class EdgeItemHolder implements WireMessage {
    @WireField(1)
    public EdgeItem item;
    @WireField(2)
    public List<EdgeItem> items;

    @Override
    public void setField(int tag, Object object) {
        switch (tag) {

            case 1:
                item = (EdgeItem) object;
                break;
            case 2:
                items = (List<EdgeItem>) object;
        }
    }
}
