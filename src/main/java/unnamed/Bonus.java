/*
 * Draws a trophy pickup from a one-row, ten-frame sprite sheet that moves left by its speed on
 * each draw. Once animating is set to 1, it also steps through its frames. The constructor loads
 * the sheet and rescales it according to screen width. Each draw paints at the current position
 * and then advances the animation and the position, so a change made by one call shows on the
 * next.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bonus {

    private Sprite sprite;
    private Image image;
    private int x, y;
    private int frame;
    private int speed;
    private int frameWidth, frameHeight;
    /**
     * Counts draws between frame steps while animating and is reset every second draw.
     */
    private int tick;
    /**
     * 0 keeps the current frame. 1 starts the forward frame advance in draw. It is public so
     * callers switch it directly.
     */
    public int animating = 0;

    public Bonus(int x, int y) {
        this.x = x;
        this.y = y;

        try {
            this.image = Image.createImage("/res/game/trophy.png");

            // A screen exactly 240 wide keeps the sheet at its file size. Narrower and wider
            // screens pass different values to scaleImage, together with a size derived from
            // screen height.
            if (RaceGameCanvas.screenWidth < 240) {
                int size = ImageUtils.scaleFactor(RaceGameCanvas.screenHeight, 16);
                this.image = ImageUtils.scaleImage(this.image, 320, size);
            } else if (RaceGameCanvas.screenWidth > 240) {
                int size = ImageUtils.scaleFactor(RaceGameCanvas.screenHeight, 16);
                this.image = ImageUtils.scaleImage(this.image, 580, size);
            }

            // The sheet is one row of ten equal frames, so a 320-pixel-wide sheet gives 32-pixel
            // frames.
            this.frameWidth = this.image.getWidth() / 10;
            this.frameHeight = this.image.getHeight();
            this.sprite = new Sprite(this.image, this.frameWidth, this.frameHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void draw(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.frame);
        this.sprite.paint(g);

        // The frame steps after painting, so each frame is shown for two draws because tick resets
        // at 2.
        if (this.animating == 1) {
            this.tick++;
            if (this.tick == 2) {
                this.tick = 0;
                if (this.frame < 10) {
                    this.frame++;
                }
            }
        }

        // Moves left after painting. Speed is 0 until setSpeed is called, so the trophy stays in
        // place by default.
        this.x -= this.speed;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    /**
     * Drops the sprite reference, so draw and getSprite must not be relied on afterwards.
     */
    public final void clearSprite() {
        this.sprite = null;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    public final int getFrameWidth() {
        return this.frameWidth;
    }
}
