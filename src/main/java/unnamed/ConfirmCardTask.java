/*
 * Deferred confirm action for the card form: it keeps the screen, the serial and both inputs, and
 * on execute passes the serial and the two entered values to submitCard().
 */
package unnamed;

final class ConfirmCardTask
implements Task {
    private final CardInput[] inputs;
    
    private CardTopUpScreen screen;
    
    private final String serial;
    
    ConfirmCardTask(CardTopUpScreen screen, String serial, CardInput[] inputs) {
        this.screen = screen;
        this.serial = serial;
        this.inputs = inputs;
    }
    
    public final void execute() {
        this.screen.submitCard(this.serial, this.inputs[0].getValue(), this.inputs[1].getValue());
    }
}
