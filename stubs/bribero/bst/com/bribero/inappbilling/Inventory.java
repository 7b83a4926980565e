// Stand-in for the in-app billing v3 sample's Inventory: always empty (no purchases exist).
package bribero.bst.com.bribero.inappbilling;

public class Inventory {
}
