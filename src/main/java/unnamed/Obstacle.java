package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A hurdle standing on the road at y, one sheet per type. Type 8 is a wide block that a jump can
 * land on; its trans sprite is an unpainted strip over the lower part of its front, which crashes
 * the rider that runs into it.
 */
public final class Obstacle {

    private static final int BLOCK = 8;

    private Sprite sprite;
    private Sprite transSprite;
    private int x, y;
    private final int type;

    public Obstacle(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;

        try {
            Image image = Image.createImage("/res/game/hurdle" + type + ".png");
            // A block is 30% of the screen wide and 15% high; others are 8% and 10%. For example,
            // 240x320 gives 72x48 for a block.
            image = ImageUtils.scaleImage(image,
                    ImageUtils.scaleValue(RaceGameCanvas.screenWidth, type == BLOCK ? 30 : 8),
                    ImageUtils.scaleValue(RaceGameCanvas.screenHeight, type == BLOCK ? 15 : 10));
            sprite = new Sprite(image);
            if (type == BLOCK) {
                // A blank mutable image, never painted, used only for collision. It covers the
                // front quarter of the width and the lower three quarters of the height.
                transSprite = new Sprite(Image.createImage(image.getWidth() / 4, image.getHeight() * 3 / 4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        place();
    }

    private void place() {
        // y is the bottom edge of both sprites.
        sprite.setPosition(x, y - sprite.getHeight());
        if (transSprite != null) {
            transSprite.setPosition(x, y - transSprite.getHeight());
        }
    }

    public void paint(Graphics g) {
        sprite.paint(g);
    }

    public void move(int distance) {
        x -= distance;
        place();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
        place();
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getType() {
        return type;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public Sprite getTransSprite() {
        return transSprite;
    }

    public void clearSprite() {
        // After this, paint, move, setY and getWidth must not be called.
        sprite = null;
        transSprite = null;
    }
}
