/*
 * Declares no methods; implementing it only tags a type.
 */
package com.easemob.redpacketui.recyclerview.widget.marker;

public interface ItemMarker {

}
