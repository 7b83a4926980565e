/*
 * Mutable holder of two public integer fields, skyX and skyY.
 */
package bribero.bst.com.bribero.view.choose;

public class SkyModel {

    public int skyX, skyY;
}
