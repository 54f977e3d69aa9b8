/*
 * Vietnamese texts for the top-up screens: titles, option and command labels, prompts, error
 * messages and currency suffixes. They are kept in mutable statics.
 */
package unnamed;

public final class Strings {
    /**
     * Same text as modeLabels[0].
     */
    public static String title = "Nạp tiền";
    
    // the list's title, the two-option list's title and the details' title
    public static String[] modeLabels = {"Nạp tiền", "Nạp qua tổng đài", "Tài khoản"};
    
    public static String[] optionLabels = {"Nạp cho tôi", "Nạp cho người khác"};
    
    public static String labelSecond = "Chọn";
    
    public static String labelDefault = "Trở về";
    
    public static String confirmLabel = "Xác nhận";
    
    public static String coinGroup = "topup";
    
    // a row whose content holds the prefix is a link, with the phone number put in for the tag
    public static String linkPrefix = "http";
    
    public static String phoneTag = "#sdt#";
    
    public static String openUrlMessage = "Mở trang nạp tiền?";
    
    public static String cardFormMessage = "Nhập số thẻ và mã thẻ";
    
    /**
     * Indexed by the missing field: 0 for the card number, 1 for the card code.
     */
    public static String[] errorMessages = {"Bạn chưa nhập số thẻ", "Bạn chưa nhập mã thẻ"};
    
    public static String promptTitle = "Nhập số tiền";
    
    public static String phoneLabel = "Số điện thoại: ";
    
    public static String codeLabel = "Mã";
    
    /**
     * Both suffixes carry their leading space, so they are appended directly after the number.
     */
    public static String coinSuffix = " xu";
    
    public static String dongSuffix = " đ";
}
