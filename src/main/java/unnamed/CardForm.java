/*
 * A modal form of digit fields, drawn over the screen that was on top when prepare ran. prepare
 * stores the fields, the commands and that caller, then shows the form. updateScreen sends digits
 * and the clear key to the focused field, and up and down move the focus. A command's code comes
 * back through handleKey, which closes the form and passes any nonzero code, with its type, to the
 * caller. ask is the one-field case, with an OK code that the caller picks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameCanvas;

/**
 * Inputs over the screen below: up and down move between them, the left command is the given
 * one and the back (code 0) closes the form.
 */
public final class CardForm
extends Screen {
    public static CardForm instance;
    
    // the field of a prompt made by ask
    public CardInput field;
    
    private CardInput[] inputs;
    
    private String title;
    
    private String message;
    
    private int focus;
    
    /**
     * The screen that receives the codes and is painted beneath the form. It is kept from the last
     * prepare that found another screen on top.
     */
    private Screen below;
    
    public CardForm() {
        this.selectionHidden = true;
    }
    
    public static CardForm get() {
        if (instance == null) {
            instance = new CardForm();
        }
        return instance;
    }
    
    public final void prepare(CardInput[] inputs, String title, String message, Command command) {
        this.inputs = inputs;
        this.title = title;
        this.message = message;
        this.focus = 0;
        this.leftCommand = command;
        this.rightCommand = new Command(TextRes.labelBack, 0);
        // When prepare runs while the form is already on top, the earlier caller is kept, so the
        // form never becomes its own caller.
        if (Game.top() != this) {
            this.below = Game.top();
        }
        this.show();
    }
    
    /**
     * One field; its OK closes the box and gives key to the screen below.
     */
    public final void ask(String title, int key, int type) {
        this.field = new CardInput();
        this.field.setType(type);
        this.prepare(new CardInput[] {this.field}, title, null, new Command("OK", key));
    }
    
    public final void handleKey(int key, int type) {
        // The form closes first, so the caller has been shown again by the time it gets the key.
        Game.popScreen();
        if (key != 0) {
            this.below.handleKey(key, type);
        }
    }
    
    protected final void onLeave() {
        if (Game.currentForm == this) {
            Game.currentForm = null;
        }
    }
    
    public final void updateScreen() {
        super.updateScreen();
        int key = GameCanvas.lastKey;
        // lastKey is the raw code: digits and the clear code go to the field, and up or down only
        // act when no digit was typed this tick.
        if (key == -8 || key >= '0' && key <= '9') {
            this.inputs[this.focus].type(key);
        } else if (GameCanvas.isKeyPressed(8)) {
            // Focus wraps around. With 3 fields, down from 2 gives 0, and up from 0 gives (0 + 3 -
            // 1) % 3 = 2.
            this.focus = (this.focus + 1) % this.inputs.length;
        } else if (GameCanvas.isKeyPressed(2)) {
            this.focus = (this.focus + this.inputs.length - 1) % this.inputs.length;
        }
    }
    
    public final void paintScreen(Graphics graphics) {
        this.below.paintScreen(graphics);
        GameCanvas.resetClip(graphics);
        int rowHeight = Metrics.fontHeight + 8;
        // The box height is one title line, or two with a message, plus each row and its gap, plus
        // 8. With a 12-pixel font, one field and no message, that is 16 + 24 + 8 = 48.
        int height = (this.message != null ? 2 : 1) * (Metrics.fontHeight + 4) + this.inputs.length * (rowHeight + 4) + 8;
        int y = (Game.height - height) / 2;
        graphics.setColor(0x203048);
        graphics.fillRect(8, y, Game.width - 16, height);
        Game.label.drawString(graphics, this.title, Game.centerX, y + 4, 2);
        y += Metrics.fontHeight + 8;
        if (this.message != null) {
            Game.text.drawString(graphics, this.message, Game.centerX, y, 2);
            y += Metrics.fontHeight + 4;
        }
        for (int i = 0; i < this.inputs.length; ++i) {
            graphics.setColor(i == this.focus ? 0x4070b0 : 0x30405a);
            graphics.fillRect(16, y, Game.width - 32, rowHeight);
            // The cursor shows in frames 0..4 of every 10, so it blinks at the loop's 50 ms tick.
            Game.text.drawString(graphics, this.inputs[i].getValue() + (i == this.focus && GameCanvas.frame % 10 < 5 ? "_" : ""), 20, y + 4, 0);
            y += rowHeight + 4;
        }
        // The inherited painting runs last, so it lands over the box.
        super.paintScreen(graphics);
    }
}
