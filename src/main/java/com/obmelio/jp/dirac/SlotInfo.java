/*
 * Plain record of a stored filter slot's name, identifiers, type, description and timestamp.
 */
package com.obmelio.jp.dirac;

public class SlotInfo {
    public String name;
    public String filterId;
    public long timestamp;
    public String filterType;
    public String description;
}
