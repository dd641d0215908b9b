// Stand-in for the phone's com.siemens.mp.game API (no registry serves it): the phone's display,
// here MicroEmulator's. Only the members that the game calls.
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ExtendedImage {
    // The phone's display shows about 15 frames a second.
    private static final long FRAME_MS = 1000 / 15;
    private static long lastBlit;

    private Image image;

    public ExtendedImage(Image image) {
        this.image = image;
    }

    // 0 is white, any other color black.
    public void clear(byte color) {
        Graphics g = image.getGraphics();
        g.setColor(color == 0 ? 0xffffff : 0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    // Puts the image on the display at x,y, no sooner than one frame after the previous blit.
    public void blitToScreen(int x, int y) {
        DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
        Rectangle area = ((J2SEDeviceDisplay) display).getDisplayPaintable();
        display.getDisplayImage().getGraphics().drawImage(image, area.x + x, area.y + y, Graphics.LEFT | Graphics.TOP);
        long wait = lastBlit + FRAME_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
        }
        lastBlit = System.currentTimeMillis();
    }
}
