/*
 * A labelled soft-key action. run executes the task when one was given; otherwise it sends the
 * code and type to whichever screen is on top at that moment.
 */
package unnamed;

import main.Game;

/**
 * A soft-key command: it runs its task, or hands its code to the top screen.
 */
public class Command {
    public String label;
    
    public int code;
    
    /**
     * type stays 0 unless it is set after construction, and it goes to handleKey together with the
     * code.
     */
    public int type;
    
    private Task task;
    
    public Command(String label, int code) {
        this.label = label;
        this.code = code;
    }
    
    public Command(String label, Task task) {
        this.label = label;
        this.task = task;
    }
    
    public void run() {
        if (this.task != null) {
            this.task.execute();
        } else {
            Game.top().handleKey(this.code, this.type);
        }
    }
}
