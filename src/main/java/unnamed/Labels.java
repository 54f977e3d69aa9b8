/*
 * A static table of the menu's entry labels.
 */
package unnamed;

public final class Labels {
    // ShowMenuTask lists them last first: Hủy sends nothing, Nạp tiền 54, Vào bàn 50
    public static String[] menuLabels = {"Vào bàn", "Nạp tiền", "Hủy"};
}
