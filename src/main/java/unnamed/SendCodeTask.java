/*
 * Unless its code is -1, pops the current screen and then sends the code through
 * Session.sendAction().
 */
package unnamed;

import main.Game;

final class SendCodeTask
implements Task {
    private int actionCode;
    
    public SendCodeTask(int value) {
        this.actionCode = value;
    }
    
    public final void execute() {
        if (this.actionCode != -1) {
            Game.popScreen();
            Session.get().sendAction(this.actionCode);
        }
    }
}
