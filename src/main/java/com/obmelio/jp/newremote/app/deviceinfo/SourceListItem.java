/*
 * Factory for list entries of a ServiceType with an empty account and password; it sets the fields
 * inherited from DeviceInfo2 directly.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

/**
 * リストアイテム
 */
public class SourceListItem extends DeviceInfo2 {

    private SourceListItem() {

    }
    
    public static SourceListItem create(ServiceType type, String name, boolean addQueue) {
   
        SourceListItem item = new SourceListItem();
        item.type = type;
        item.name = name;
        item.account = "";
        item.password = "";
        item.addQueue = addQueue;
        
        return item;
    }
    
}
