/*
 * Maps the account's card status to a fixed text. A status outside the table, such as the default
 * -1, falls back to a generic text with the number appended.
 */
package unnamed;

import main.GameMidlet;

public final class Cards {
    private static String[] statuses = {"Thẻ đang chờ xử lý", "Thẻ đã nạp thành công", "Thẻ không hợp lệ"};
    
    /**
     * The text for the account's card status, values[1].
     */
    public static String getStatus() {
        int status = GameMidlet.account.values[1];
        return status >= 0 && status < statuses.length ? statuses[status] : "Trạng thái thẻ: " + status;
    }
}
