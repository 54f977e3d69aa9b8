/*
 * Holds a URL and passes it to GameMidlet.openUrl() when executed.
 */
package unnamed;

import main.GameMidlet;

final class OpenUrlTask
implements Task {
    private final String url;
    
    OpenUrlTask(String url) {
        this.url = url;
    }
    
    public final void execute() {
        GameMidlet.openUrl(this.url);
    }
}
