/*
 * A plain holder of three strings, all set by the constructor.
 */
package unnamed;

/**
 * A row of the top-up list: content says what choosing it does, code is what it sends.
 */
public final class Item {
    public String title;
    
    public String content;
    
    public String code;
    
    public Item(String title, String content, String code) {
        this.title = title;
        this.content = content;
        this.code = code;
    }
}
