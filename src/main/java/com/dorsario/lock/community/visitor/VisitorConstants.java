/*
 * Holds the stats event id that both visitor-type dialog listeners report along with the chosen
 * type's value.
 */
package com.dorsario.lock.community.visitor;

class VisitorConstants {

    /**
     * 选择用户类型
     */
    public static final String EVENT_ID_VISITOR_TYPE = "Click_Visitor_invitation";

}
