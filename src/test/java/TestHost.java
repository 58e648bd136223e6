/*
 * Answers the MIDlet's host calls through the MicroEmulator bridge. getAppProperty reads
 * properties, platformRequest records each URL and notifyDestroyed counts calls, all for tests to
 * check. The static block runs once, when the class is first used. It builds a 240x320 device with
 * no window, makes it current and registers the single shared host. image and pixels give tests
 * offscreen drawing and ARGB readback.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test stand-in for the host's answers to MIDlet calls: the MIDlet attributes
 * come from {@link #properties}, platformRequest and notifyDestroyed are
 * recorded. Also sets up MicroEmulator's headless 240x320 device, as
 * org.microemu.app.Headless does, without painting the canvas on its own.
 */
final class TestHost implements MicroEmulator {
    /**
     * This field comes before the static block, so the host already exists when the block
     * registers it.
     */
    static final TestHost host = new TestHost();

    final Properties properties = new Properties();
    final List<String> requests = new ArrayList<>();
    int destroyed;

    static {
        // The context gives the device its display, input, fonts and resources, with a display
        // component that opens no window.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent() {
                // With an empty body, a repaint request draws nothing.
                public void repaintRequest(int x, int y, int width, int height) {
                    // the tests paint the canvas themselves
                }
            };
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // Absolute names such as "/OSData" are looked up from the root of the test classpath.
            public InputStream getResourceAsStream(String name) { return TestHost.class.getResourceAsStream(name); }
            // This answer records nothing; the URLs tests read are recorded by the host's own
            // platformRequest.
            public boolean platformRequest(String url) { return false; }
        };
        try {
            // The 240x320 rectangle set next is the canvas size that startApp passes to
            // MenuScreen, and it matches the images GameMIDletTest paints into.
            DeviceImpl device = DeviceImpl.create(context, TestHost.class.getClassLoader(),
                    "org/microemu/device/resizable/device.xml", J2SEDevice.class);
            DeviceFactory.setDevice(device);
            ((DeviceDisplayImpl) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        } catch (IOException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError, and
            // every test that touches TestHost fails.
            throw new IllegalStateException(e);
        }
        // From here on, MIDlet calls such as getAppProperty, platformRequest and notifyDestroyed
        // reach this host.
        MIDletBridge.setMicroEmulator(host);
    }

    /** A fresh host: default attributes, nothing recorded */
    static TestHost reset() {
        // These are the defaults; tests change or remove them after calling reset.
        host.properties.clear();
        host.properties.setProperty("MIDlet-Name", "Game Menu");
        host.properties.setProperty("Vodafone-Url", "http://localhost/");
        host.requests.clear();
        host.destroyed = 0;
        return host;
    }

    /** An offscreen image filled with rgb */
    static Image image(int width, int height, int rgb) {
        // createImage gives a mutable image. setColor takes 0xRRGGBB, so the fill is opaque.
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, width, height);
        return image;
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        // The scanline length equals the width, so pixel (x, y) is at y * width + x, as the tests
        // index it.
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /**
     * The other interface methods answer null, 0 or nothing.
     */
    public String getAppProperty(String key) { return properties.getProperty(key); }
    public boolean platformRequest(String url) { requests.add(url); return false; }
    public void notifyDestroyed(MIDletContext context) { destroyed++; }
    public void destroyMIDletContext(MIDletContext context) { }
    public RecordStoreManager getRecordStoreManager() { return null; }
    public Launcher getLauncher() { return null; }
    public InputStream getResourceAsStream(String name) { return TestHost.class.getResourceAsStream(name); }
    public int checkPermission(String permission) { return 0; }
}
