package unnamed;

import main.GameMidlet;

final class OpenUrlTask
implements Task {
    private final String message;
    
    /**
     * Holds the text built by the caller and opens it as a link when run.
     */
    OpenUrlTask(String string) {
        this.message = string;
    }
    
    public final void execute() {
        GameMidlet.openUrl(this.message);
    }
}
