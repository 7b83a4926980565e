/*
 * Four date-level states, with a lookup from text.
 */
package bribero.bst.com.bribero.model;

public enum HwDateStatusType {
    Done,
    Undo,
    Nohw,
    Lock;

    /**
     * Matches ignoring case, and "locked" maps to Lock. Null or any unrecognized text falls back
     * to Nohw.
     */
    public static HwDateStatusType getType(String str){
        if("done".equalsIgnoreCase(str)){
            return Done;
        } else if("undo".equalsIgnoreCase(str)){
            return Undo;
        } else if("nohw".equalsIgnoreCase(str)){
            return Nohw;
        } else if("locked".equalsIgnoreCase(str)){
            return Lock;
        }else {
            return Nohw;
        }
    }
}
