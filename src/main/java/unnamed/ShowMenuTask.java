/*
 * Builds a three-entry menu from menuLabels in index order 2, 1, 0 and shows it; the first entry
 * does nothing, the others send 54 and 50.
 */
package unnamed;

import java.util.Vector;

public final class ShowMenuTask
implements Task {
    public final void execute() {
        Vector<Command> commands = new Vector<Command>();
        commands.addElement(new Command(Labels.menuLabels[2], new SendCodeTask(-1)));
        commands.addElement(new Command(Labels.menuLabels[1], new SendCodeTask(54)));
        commands.addElement(new Command(Labels.menuLabels[0], new SendCodeTask(50)));
        MenuScreen.show(commands);
    }
}
