/*
 * Draws a star obstacle from a one-row, twelve-frame sprite sheet that moves left by its speed on
 * each draw. While animating is 0 it loops over frames 0 to 4. Once animating is 1 it runs forward
 * from the current frame without looping. The constructor loads the sheet and scales it from the
 * screen size, and draw handles painting, frame stepping and movement in one call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Obstacle2 {

    private Sprite sprite;
    private Image image;
    private int x, y;
    private int frame;
    private int speed;
    private int frameWidth, frameHeight;
    /**
     * Incremented on every draw and reset when it reaches 2 in either animation mode.
     */
    private int tick;
    public int animating = 0;

    public Obstacle2(int x, int y) {
        this.x = x;
        this.y = y;

        if (this.image == null) {
            try {
                this.image = Image.createImage("/res/game/star.png");

                // A screen exactly 240 wide keeps the sheet unscaled. Narrower and wider screens
                // pass different values to scaleImage with a height-based size.
                if (RaceGameCanvas.screenWidth < 240) {
                    int size = ImageUtils.scaleFactor(RaceGameCanvas.screenHeight, 22);
                    this.image = ImageUtils.scaleImage(this.image, 444, size);
                } else if (RaceGameCanvas.screenWidth > 240) {
                    int size = ImageUtils.scaleFactor(RaceGameCanvas.screenHeight, 22);
                    this.image = ImageUtils.scaleImage(this.image, 756, size);
                }

                // Twelve frames share one row, so a 444-pixel sheet gives 37-pixel frames.
                this.frameWidth = this.image.getWidth() / 12;
                this.frameHeight = this.image.getHeight();
                this.sprite = new Sprite(this.image, this.frameWidth, this.frameHeight);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void draw(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.frame);
        this.tick++;

        // Idle loop: the step happens before painting and each frame is held for two draws. Frames
        // run 0, 1, 2, 3, 4, 0 because frame 4 wraps to 0.
        if (this.animating == 0 && this.tick == 2) {
            this.tick = 0;
            if (this.frame < 4) {
                this.frame++;
            } else {
                this.frame = 0;
            }
        }

        this.sprite.paint(g);

        // Mode 1 steps after painting and continues from wherever the idle loop left off rather
        // than from frame 0.
        if (this.animating == 1 && this.tick == 2) {
            this.tick = 0;
            if (this.frame < 12) {
                this.frame++;
            }
        }

        // Moves left after painting by the speed set with setSpeed, which is 0 until then.
        this.x -= this.speed;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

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
