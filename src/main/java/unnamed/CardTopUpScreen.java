/*
 * A singleton screen that lists top-up entries and acts on the one the user picks. When Flags.mode
 * is 25 it shows two fixed option rows instead, and it can switch to a detail view of the
 * account's phone, code and balance. open() loads the coin image, picks the mode, lays out the
 * list and registers it with Game.optionList, then builds the commands and shows the screen.
 * setItems() supplies the entries afterwards, and handleKey() carries out the commands.
 * scrollText() runs the marquee and resets the commands to match the mode and the detail flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Game;
import main.GameMidlet;

public final class CardTopUpScreen
extends Screen {
    /**
     * Shared instance, created on the first getInstance() call and reused by every later open.
     */
    public static CardTopUpScreen instance;
    
    /**
     * Vector of Item, null until setItems() is called; layoutList() skips its work while this is
     * null, and list mode indexes into it by selectedIndex.
     */
    private Vector items;
    
    /**
     * 0 for the item list, 1 for the two fixed option rows; set by prepareList() from Flags.mode.
     */
    private int mode = 0;
    
    /**
     * 1 while the detail view replaces the list; toggleMode() flips it and open() resets it to 0.
     */
    private int showingDetail = 0;
    
    /**
     * Shown again on key 0 and painted as the backdrop when the layout is not compact;
     * scrollText() also forwards to it.
     */
    private Screen previousScreen;
    
    /**
     * The three commands built by buildOptions() carry 1, 2 and 0, the same values that
     * handleKey() switches on.
     */
    private Command firstOption;
    
    private Command secondOption;
    
    private Command defaultOption;
    
    /**
     * Loaded once in prepareList() and dropped on key 0, so the next open loads it again; its
     * width sets where row text starts.
     */
    private Image coinImage;
    
    /**
     * listX, listWidth, listHeight and rowHeight come from computeLayout(); listY is copied from
     * the bar's cursor position in prepareList().
     */
    private int listX;
    
    private int listY;
    
    private int listWidth;
    
    private int listHeight;
    
    private int rowHeight;
    
    /**
     * Horizontal marquee offset for the selected row's text, kept between its left limit and 0;
     * setItems() resets it.
     */
    private int scrollOffset = 0;
    
    /**
     * Marquee direction, -1 or 1, flipped by scrollText() at either end.
     */
    private int scrollStep = -1;
    
    public static CardTopUpScreen getInstance() {
        if (instance == null) {
            instance = new CardTopUpScreen();
        }
        return instance;
    }
    
    /**
     * Order matters: prepareList() fixes the mode and layout before buildOptions() installs the
     * commands, and selectedIndex is reset so the first row is selected.
     */
    public final void open(Screen screen) {
        this.prepareList();
        this.showingDetail = 0;
        this.selectedIndex = 0;
        this.previousScreen = screen;
        this.buildOptions();
        super.show();
    }
    
    public final void prepareList() {
        String title;
        // The resource group is set before loading and released right after, and only while no
        // image is cached.
        if (this.coinImage == null) {
            Resources.setGroup(Strings.coinGroup);
            this.coinImage = Resources.loadImage("coin");
            Resources.release();
        }
        // In this mode the screen sends a top-up of 0 with flag 0 and pops a screen, then shows
        // the fixed option rows under the second mode label.
        if (Flags.mode == 25) {
            this.mode = 1;
            title = Strings.modeLabels[1];
            Network.get().sendTopUp(0, 0);
            Game.popScreen();
        } else {
            title = Strings.modeLabels[0];
            this.mode = 0;
        }
        this.computeLayout();
        Bar.get().setTitle(title, this.listWidth, this.listHeight, 2);
        // In compact layout the bar's cursor is forced to 25 + topOffset + 1; listY then copies
        // the cursor, so the list starts right below the title.
        if (Layout.compact) {
            Bar.get().cursorPos = 25 + Screen.topOffset + 1;
        }
        this.listY = Bar.get().cursorPos;
        this.layoutList();
    }
    
    /**
     * A tap on the row that is already selected runs the right command, or the left one if the
     * right is null; the first tap only selects the row.
     */
    public final void onItemChanged(int index, boolean tapped) {
        if (tapped && this.selectedIndex == index) {
            if (this.rightCommand != null) {
                this.rightCommand.run();
            } else if (this.leftCommand != null) {
                this.leftCommand.run();
            }
        }
        super.onItemChanged(index, tapped);
    }
    
    public final void handleKey(int key, int type) {
        switch (key) {
            // Key 0 frees the option list, shows the previous screen again and drops the cached
            // coin image.
            case 0: {
                Game.optionList.busy = false;
                this.previousScreen.show();
                this.coinImage = null;
                break;
            }
            case 1: 
            case 2: {
                // Option mode skips the item routing below and opens the amount prompt; the 100
                // passed there matches the case 100 branch.
                if (this.mode == 0) {
                    Item item = (Item)this.items.elementAt(this.selectedIndex);
                    // The item content is routed by marker: the link prefix opens a link with the
                    // phone number put in, "napthe:" opens the card form, "ServerNap:" sends -76,
                    // and anything else sends -91 with the item code.
                    if (item.content.indexOf(Strings.linkPrefix) != -1) {
                        String url = Game.text.replace(item.content, Strings.phoneTag, GameMidlet.account.phone);
                        Game.open(Strings.openUrlMessage, new OpenUrlTask(url));
                        break;
                    }
                    if (item.content.indexOf("napthe:") != -1) {
                        // prefix runs through the end of the marker, so removing it leaves the
                        // text after the marker: "abc napthe:XY" gives serial "XY".
                        String prefix = item.content.substring(0, item.content.indexOf("napthe:") + "napthe:".length());
                        String serial = Game.text.replace(item.content, prefix, "");
                        // Two inputs of types 0 and 1; ConfirmCardTask later passes their values
                        // to submitCard() as card number and pin, in that order.
                        CardInput[] inputs = new CardInput[2];
                        inputs[0] = new CardInput();
                        inputs[1] = new CardInput();
                        inputs[0].setType(0);
                        inputs[1].setType(1);
                        CardForm.get().prepare(inputs, item.title, Strings.cardFormMessage, new Command(Strings.confirmLabel, new ConfirmCardTask(this, serial, inputs)));
                        // Making the card form current makes paintScreen() stop after the
                        // backdrop, so the list is not drawn over the form.
                        Game.currentForm = CardForm.get();
                        break;
                    }
                    if (item.content.indexOf("ServerNap:") != -1) {
                        String prefix = item.content.substring(0, item.content.indexOf("ServerNap:") + "ServerNap:".length());
                        String code = Game.text.replace(item.content, prefix, "");
                        // This connection comes from RequestFactory, while the fallback branch
                        // writes to Session.get() and pops the screen before sending.
                        Connection connection = RequestFactory.create();
                        connection.writeByte((byte)-76);
                        connection.writeString(code);
                        connection.send();
                        Game.popScreen();
                    } else {
                        Game.popScreen();
                        Connection connection = Session.get();
                        connection.writeByte((byte)-91);
                        connection.writeString(item.code);
                        connection.send();
                    }
                    break;
                }
                Game.inputBox.ask(Strings.promptTitle, 100, 1);
                break;
            }
            case 100: {
                try {
                    // An empty field leaves the prompt pending; a value that is not a number makes
                    // parseInt throw, which the catch swallows.
                    if (Game.inputBox.field.getValue().equals("")) {
                        return;
                    }
                    int amount = Integer.parseInt(Game.inputBox.field.getValue());
                    // The second argument is 1 when the first option row is selected and 0
                    // otherwise.
                    Network.get().sendTopUp(amount, this.selectedIndex == 0 ? 1 : 0);
                    Game.popScreen();
                    break;
                }
                catch (Exception exception) {
                    // invalid amount is ignored
                    break;
                }
            }
        }
    }
    
    /**
     * Installs all three commands; scrollText() later clears the left or right one depending on
     * the mode and the detail flag.
     */
    public final void buildOptions() {
        this.firstOption = new Command(Strings.modeLabels[0], 1);
        this.leftCommand = this.firstOption;
        this.secondOption = new Command(Strings.labelSecond, 2);
        this.rightCommand = this.secondOption;
        this.defaultOption = new Command(Strings.labelDefault, 0);
        this.defaultCommand = this.defaultOption;
    }
    
    public CardTopUpScreen() {
    }
    
    /**
     * The card number is checked before the pin, and the first empty one shows its own error and
     * stops. On success the card is sent, the current left command's code and type go through
     * handleKey(), and a screen is popped.
     */
    protected final void submitCard(String accountCode, String cardNumber, String cardPin) {
        if (cardNumber.equals("")) {
            Game.showMessage(Strings.errorMessages[0]);
            return;
        }
        if (cardPin.equals("")) {
            Game.showMessage(Strings.errorMessages[1]);
            return;
        }
        Session.get().sendCard(accountCode, cardNumber, cardPin);
        this.handleKey(this.leftCommand.code, this.leftCommand.type);
        Game.popScreen();
    }
    
    public final void paintScreen(Graphics graphics) {
        Game.paint(graphics);
        if (Layout.compact) {
            Game.frame.drawBackground(graphics);
            Game.frame.drawHeader(graphics, Strings.title.toUpperCase(), new StringBuffer(String.valueOf(GameMidlet.account.values[0])).append(Strings.coinSuffix).toString(), new StringBuffer(String.valueOf(GameMidlet.account.values[2])).append(Strings.dongSuffix).toString());
        } else if (this.previousScreen != null) {
            this.previousScreen.paintBackground(graphics);
        }
        // While the card form is current only the backdrop is painted.
        if (CardForm.instance != null && Game.currentForm == CardForm.instance) {
            return;
        }
        // In the non-compact layout the list starts below the bar plus padding, and the clip
        // height leaves out the bar and padding at both ends.
        if (!Layout.compact) {
            Bar.get().paint(graphics);
            graphics.translate(0, this.listY + Bar.barHeight + Metrics.padding);
            graphics.setClip(this.listX + 5, 0, this.listWidth - 10, Bar.get().height - Bar.barHeight - 2 * Metrics.padding);
        } else {
            graphics.translate(0, this.listY);
            graphics.setClip(this.listX + 5, 0, this.listWidth - 10, this.listHeight);
        }
        if (this.showingDetail == 1) {
            // The detail view splits the height into six rows. With height 300, bar 30 and padding
            // 5, rowSpacing is 46 and the lines sit at 23, 69, 115 and 161.
            int rowSpacing = (this.listHeight - Bar.barHeight + (Metrics.padding << 1)) / 6;
            Game.label.drawString(graphics, new StringBuffer(Strings.phoneLabel).append(GameMidlet.account.phone).toString(), this.listX + this.listWidth / 2, rowSpacing / 2, 2);
            Game.label.drawString(graphics, new StringBuffer(Strings.codeLabel).append(": ").append(GameMidlet.account.code).toString(), this.listX + this.listWidth / 2, rowSpacing / 2 + rowSpacing, 2);
            Game.label.drawString(graphics, new StringBuffer(String.valueOf(GameMidlet.account.values[2])).append(Strings.dongSuffix).toString(), this.listX + this.listWidth / 2, rowSpacing / 2 + (rowSpacing << 1), 2);
            if (GameMidlet.account.values[1] != -1) {
                Game.label.drawString(graphics, Cards.getStatus(), this.listX + this.listWidth / 2, rowSpacing / 2 + rowSpacing * 3, 2);
            }
        } else {
            // The vertical scroll is applied here by shifting the origin up by Scroll.offset.
            graphics.translate(0, - Scroll.offset);
            if (this.mode == 0) {
                this.paintItems(graphics);
            } else {
                this.paintOptions(graphics);
            }
        }
        // The base class paints its part unless a dialog overlay is showing.
        if (Game.overlay == null || !Dialog.visible) {
            super.paintScreen(graphics);
        }
    }
    
    /**
     * computeLayout() runs before layoutList() so the list registers with the current sizes.
     */
    public final void setItems(Vector vector) {
        this.computeLayout();
        this.items = vector;
        this.layoutList();
        this.scrollOffset = 0;
    }
    
    /**
     * contentHeight is rows times rowHeight, so 5 items at 40 give 200; in mode 25 it is always 2
     * rows, 80. The visible height is listHeight minus the bar and three paddings, and in the
     * non-compact layout the list y moves down by the bar plus one padding.
     */
    private void layoutList() {
        if (this.items == null) {
            return;
        }
        int contentHeight = this.items.size() * this.rowHeight;
        int rows = this.items.size();
        if (Flags.mode == 25) {
            contentHeight = this.rowHeight << 1;
            rows = 2;
        }
        Game.optionList.configure(this.listX, this.listY + (!Layout.compact ? Bar.barHeight + Metrics.padding : 0), this.listWidth, this.rowHeight, this.listWidth, contentHeight, this.listWidth, this.listHeight - (Bar.barHeight + 2 * Metrics.padding) - Metrics.padding, rows);
    }
    
    /**
     * listX centres the list: with centerX 120 and width 248, listX is -4. The compact layout
     * widens the list to the screen width plus 8.
     */
    private void computeLayout() {
        if (Layout.compact) {
            this.listWidth = Game.width + 8;
            this.listHeight = Game.height - 25 - Screen.topOffset + (Metrics.padding << 1);
        } else {
            this.listWidth = Screens.get().screenWidth;
            this.listHeight = Screens.get().screenHeight;
        }
        this.rowHeight = Screen.itemHeight;
        this.listX = Game.centerX - this.listWidth / 2;
    }
    
    /**
     * Draws the two fixed option rows 5 pixels down; only the selected row gets the frame and the
     * marquee offset.
     */
    private void paintOptions(Graphics graphics) {
        for (int i = 0; i < 2; ++i) {
            if (!this.selectionHidden && i == this.selectedIndex) {
                Game.frame.drawSelection(graphics, this.listX + 3 * Metrics.margin, i * this.rowHeight + 5, this.listWidth - 6 * Metrics.margin, this.rowHeight);
            }
            Game.text.drawString(graphics, Strings.optionLabels[i], this.listX + 10 + (this.selectedIndex == i ? this.scrollOffset : 0), i * this.rowHeight + 5 + this.rowHeight / 2 - Metrics.fontHeight / 2, 0);
        }
    }
    
    /**
     * The first pass draws the selection highlights and coins, and the second draws the titles.
     * textOffset is the coin width plus 14, so a 16-pixel coin gives 30, with the coin centred 15
     * pixels in and the text starting at 30.
     */
    private void paintItems(Graphics graphics) {
        int textOffset = this.coinImage.getWidth() + 14;
        int count = this.items.size();
        for (int i = 0; i < count; ++i) {
            if (i == this.selectedIndex && !this.selectionHidden) {
                if (Layout.compact) {
                    graphics.setColor(14328855);
                    graphics.fillRect(this.listX, i * this.rowHeight, this.listWidth - 3 * Metrics.margin, this.rowHeight);
                } else {
                    Game.frame.drawSelection(graphics, this.listX + 6, i * this.rowHeight, this.listWidth - 6 * Metrics.margin, this.rowHeight);
                }
            }
            graphics.drawImage(this.coinImage, this.listX + textOffset / 2, i * this.rowHeight + this.rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < count; ++i) {
            Item item = (Item)this.items.elementAt(i);
            // The clip y is Scroll.offset because the origin is already shifted up by it, which
            // keeps the clip on the visible area and stops titles from running over the coins.
            graphics.setClip(this.listX + textOffset - 3, Scroll.offset, this.listWidth - textOffset - 2, this.listHeight - (!Layout.compact ? Bar.barHeight + 2 * Metrics.padding : 0));
            Game.text.drawString(graphics, item.title, this.listX + textOffset, i * this.rowHeight + this.rowHeight / 2 - Metrics.fontHeight / 2, 0);
        }
    }
    
    /**
     * In the non-compact layout, key 4, key 6 or a tap on the title bar toggles the detail view;
     * the tap is consumed so it is not handled twice.
     */
    public final void updateScreen() {
        super.updateScreen();
        if (!Layout.compact) {
            if (Game.keys[4] || Game.keys[6]) {
                this.toggleMode();
            }
            if (Game.pointerPressed && Game.hitTest(0, Bar.get().cursorPos, Game.width, Bar.barHeight)) {
                Game.pointerPressed = false;
                this.toggleMode();
            }
        }
    }
    
    /**
     * Opening the detail view clears the left command and uses label 2; closing it goes back to
     * the label for the current mode.
     */
    private void toggleMode() {
        String title;
        if (this.showingDetail == 0) {
            this.showingDetail = 1;
            this.leftCommand = null;
            title = Strings.modeLabels[2];
        } else {
            if (this.mode == 1) {
                title = Strings.modeLabels[1];
            } else {
                title = Strings.modeLabels[0];
            }
            this.showingDetail = 0;
        }
        Bar.get().setTitleMode(title, this.showingDetail);
    }
    
    public final void onTick(int n) {
    }
    
    /**
     * A marquee: scrollStep is the step direction. Text wider than the width minus 20 scrolls and
     * turns around at both ends. With width 200 and text 250 it runs from 0 to -80.
     */
    public final void scrollText() {
        int textWidth;
        Item item;
        // Forwarding keeps the previous screen's animation running behind this one.
        if (this.previousScreen != null) {
            this.previousScreen.scrollText();
        }
        if (this.mode == 0) {
            item = (Item)this.items.elementAt(this.selectedIndex);
            textWidth = Game.text.measureText(item.title);
        } else {
            textWidth = Game.text.measureText(Strings.optionLabels[this.selectedIndex]);
        }
        if (textWidth > this.listWidth - 20) {
            this.scrollOffset += this.scrollStep;
            if (this.scrollOffset <= - (textWidth - (this.listWidth - 30))) {
                this.scrollStep = 1;
            }
            if (this.scrollOffset > 0) {
                this.scrollStep = -1;
            }
        } else {
            this.scrollOffset = 0;
        }
        // The commands are reset on every call: list mode keeps only the left command, mode 25
        // only the right, and the detail view has neither.
        if (this.showingDetail == 0) {
            if (Flags.mode != 25) {
                this.rightCommand = null;
                this.leftCommand = this.firstOption;
            } else {
                this.leftCommand = null;
                this.rightCommand = this.secondOption;
            }
        } else {
            this.leftCommand = null;
            this.rightCommand = null;
        }
    }
}
