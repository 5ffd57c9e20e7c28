/*
 * Loads three player sprite sheets and draws the rider at a fixed spot, choosing the sheet by
 * state. State 0 loops through eight frames. State 1 plays eight frames once and then returns to
 * state 0. State 2 plays five frames and holds the last one. setState picks the sheet and restarts
 * its frames at 0, while draw sets the frame, paints and advances the timers once per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Rider {

    private Sprite[] sprites;
    private Image[] sheets;
    private int x, y;
    private int screenWidth, screenHeight;
    /**
     * Frame index within the current sheet. It is package-visible and reset to 0 by setState.
     */
    int frameNum = 1;
    /**
     * Index into sprites, which is 0, 1 or 2, the only sheets that are loaded.
     */
    private int state;
    private int frameTimer;
    /**
     * Number of draws per frame step in state 0. States 1 and 2 use a fixed step of 8.
     */
    public int delay = 6;

    public Rider(RaceGameCanvas canvas) {
        this.screenWidth = canvas.getWidth();
        this.screenHeight = canvas.getHeight();

        // Five slots are allocated, but only indices 0 to 2 are filled by the loop below.
        this.sheets = new Image[5];
        this.sprites = new Sprite[5];

        int size = 0;

        // Any exception stops loading and is swallowed, leaving the remaining sprites null and x
        // and y at 0.
        try {
            for (int i = 0; i <= 2; i++) {
                this.sheets[i] = Image.createImage("/res/game/player" + i + ".png");

                // Sheet 2 has five frames per row, and sheets 0 and 1 have eight. A screen exactly
                // 240 wide keeps the sheets unscaled.
                if (i != 0 && i != 1) {
                    if (i == 2) {
                        if (this.screenWidth < 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 240, size);
                        } else if (this.screenWidth > 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 695, size);
                        }

                        this.sprites[i] = new Sprite(this.sheets[i],
                                this.sheets[i].getWidth() / 5,
                                this.sheets[i].getHeight());
                    }
                } else {
                    if (i == 0) {
                        if (this.screenWidth < 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 320, size);
                        } else if (this.screenWidth > 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 944, size);
                        }
                    } else if (i == 1) {
                        if (this.screenWidth < 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 280, size);
                        } else if (this.screenWidth > 240) {
                            size = ImageUtils.scaleFactor(this.screenHeight, 16);
                            this.sheets[i] = ImageUtils.scaleImage(this.sheets[i], 768, size);
                        }
                    }

                    this.sprites[i] = new Sprite(this.sheets[i],
                            this.sheets[i].getWidth() / 8,
                            this.sheets[i].getHeight());
                }
            }

            // Places the rider a sixth of the way across, vertically centred on sheet 0 plus 10
            // pixels: a 240x320 screen with a 40-pixel-tall sheet gives x 40 and y 160 - 20 + 10 =
            // 150.
            this.x = this.screenWidth / 6;
            this.y = this.screenHeight / 2 - this.sheets[0].getHeight() / 2 + 10;
        } catch (Exception ignore) {
        }
    }

    public final void draw(Graphics g) {
        // The frame is set on the sprite of the state at entry. If state 1 ends below, paint uses
        // sprite 0 with the frame it kept from its last draw.
        this.sprites[this.state].setFrame(this.frameNum);
        this.sprites[this.state].setRefPixelPosition(this.x, this.y);
        this.frameTimer++;

        // State 0 loop: with delay 6, frameNum runs from 0 to 7 and back to 0, each frame held for
        // six draws.
        if (this.frameTimer >= this.delay && this.state == 0) {
            this.frameTimer = 0;
            if (this.frameNum <= 6) {
                this.frameNum++;
            } else {
                this.frameNum = 0;
            }
        }

        // Shared timer for states 1 and 2, stepping every eight draws. In state 1 frameNum climbs
        // to 7, and the next step switches to state 0 without resetting frameNum, so the loop
        // resumes from 7 and wraps to 0. State 2 stops at frame 4.
        if (this.frameTimer >= 8) {
            this.frameTimer = 0;
            if (this.state == 1) {
                if (this.frameNum <= 6) {
                    this.frameNum++;
                } else {
                    this.state = 0;
                }
            } else if (this.state == 2 && this.frameNum <= 3) {
                this.frameNum++;
            }
        }

        this.sprites[this.state].paint(g);
    }

    public final Sprite getSprite() {
        return this.sprites[this.state];
    }

    /**
     * Restarts frames at 0 but keeps frameTimer, so the first step of the new state can come
     * sooner than a full interval.
     */
    public final void setState(int s) {
        this.state = s;
        this.frameNum = 0;
    }

    public final int getState() {
        return this.state;
    }
}
