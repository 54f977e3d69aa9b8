package unnamed;

import java.util.Vector;

final class ShowMenuTask
implements Task {
    /**
     * Builds a three-entry menu with labels in reverse index order and actions -1, 54 and 50.
     */
    public final void execute() {
        Vector<Command> vector = new Vector<Command>();
        vector.addElement(new Command(Labels.menuLabels[2], new Action(-1)));
        vector.addElement(new Command(Labels.menuLabels[1], new Action(54)));
        vector.addElement(new Command(Labels.menuLabels[0], new Action(50)));
        MenuScreen.show(vector);
    }
}
