/*
 * Three states parsed by getType, which ignores case and returns Done for anything but "new" or
 * "send", null included.
 */
package bribero.bst.com.bribero.model;

public enum HwStatusType {
    New,
    Done,
    Send;

    public static HwStatusType getType(String str){
        if("new".equalsIgnoreCase(str)){
            return New;
        } else if("send".equalsIgnoreCase(str)){
            return Send;
        } else {
            return Done;
        }
    }
}
