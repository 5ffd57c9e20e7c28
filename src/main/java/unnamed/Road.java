package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's track under its sky. The track's top edge is drawn at scrollY, and each paint call
 * moves it left by speed through offsetX, which wraps once a whole screen width has gone by.
 */
public final class Road {

    // One sky colour a level, repeating after the last.
    private static final int[] SKY_COLORS = { 0x87CEEB, 0xF4A460, 0x9370DB, 0x2F4F4F, 0x191970 };

    public int speed;
    public int scrollY = RaceGameCanvas.screenHeight / 2;
    public int offsetX;

    private final int skyColor;
    private Image track;

    public Road(int level) {
        // Level 5 gives index 0, and level 1 gives index 1.
        skyColor = SKY_COLORS[level % SKY_COLORS.length];
        try {
            track = Image.createImage("/res/game/road.png");
            track = ImageUtils.scaleImage(track, RaceGameCanvas.screenWidth, RaceGameCanvas.screenHeight / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g) {
        g.setColor(skyColor);
        g.fillRect(0, 0, RaceGameCanvas.screenWidth, RaceGameCanvas.screenHeight);
        g.drawImage(track, offsetX, scrollY, Graphics.TOP | Graphics.LEFT);
        // A second copy one width to the right fills the gap the first leaves as it moves left.
        g.drawImage(track, offsetX + RaceGameCanvas.screenWidth, scrollY, Graphics.TOP | Graphics.LEFT);

        offsetX -= speed;
        if (offsetX <= -RaceGameCanvas.screenWidth) {
            // Adding a width, rather than resetting to 0, keeps the overshoot, so the scroll never
            // jumps.
            offsetX += RaceGameCanvas.screenWidth;
        }
    }
}
