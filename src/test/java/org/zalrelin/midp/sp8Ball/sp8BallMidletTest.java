/*
 * runs the 8 ball midlet in the headless host and drives it only through DisplayAccess, with key
 * presses, taps and commandAction, as a user would. Results are read back by painting the current
 * screen into an image and sampling one pixel, by listing the screen's commands, or by checking
 * which displayable is current. The host switches screens on its own, so checks poll through
 * waitFor instead of reading once. The intro has no commands, so every test that fires one goes
 * through turnToBall first.
 */
package org.zalrelin.midp.sp8Ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/*
 * runs the 8 ball midlet in MicroEmulator's headless host
 * and works it only the way the host does: keys, taps,
 * painting and the commands on the current screen.
 */
public class sp8BallMidletTest
{
    //the commands, in the order the midlet adds them
    private static final int ASK = 0, EXIT = 1, BACK = 2, HELP = 3, ABOUT = 4;

    /**
     * ARGB values as getRGB returns them, with the alpha byte fully opaque.
     */
    private static final int WHITE = 0xffffffff, BLACK = 0xff000000;

    private MIDlet midlet;
    private DisplayAccess display;

    @Before
    public void start() throws Exception
    {
        // the system class loader is the test's own, so the instanceof checks against BallCanvas
        // below see the same class the midlet uses.
        Headless.main(new String[] {"--appclassloader", "system", sp8BallMidlet.class.getName()});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // each test starts only once the canvas is current, that is, on the intro.
        waitFor(() -> display.getCurrent() instanceof BallCanvas);
    }

    @Test
    public void startShowsTheIntro()
    {
        // with no commands here, fire would fail, which is why the tests turn to the ball first.
        assertEquals(0, commands().size());
        //the intro text is hidden and shows empty: white where the ball will be
        assertEquals(WHITE, ballPixel());
    }

    @Test
    public void keyPressTurnsToTheBall() throws Exception
    {
        turnToBall(() -> display.keyPressed(Canvas.KEY_NUM5));
    }

    @Test
    public void tapTurnsToTheBall() throws Exception
    {
        turnToBall(() -> display.pointerReleased(20, 20));
    }

    @Test
    public void askShowsAnAnswerUntilDismissed() throws Exception
    {
        turnToBall(() -> display.keyPressed(Canvas.KEY_NUM5));
        fire(ASK);
        Alert answer = alert();
        assertEquals(AlertType.INFO, answer.getType());
        assertEquals(Alert.FOREVER, answer.getTimeout());
        //every answer is hidden in the source and shows empty
        assertEquals("", answer.getString());
        dismiss(answer);
        fire(ASK);
        assertNotSame(answer, alert());
        //the lowest int stays negative when negated; it must still pick an answer
        dismiss(alert());
        // swaps the midlet's private random for one whose nextInt always gives the lowest int; the
        // test passes if an alert still shows and can be dismissed.
        java.lang.reflect.Field random = sp8BallMidlet.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(midlet, new Random() { public int nextInt() { return Integer.MIN_VALUE; } });
        fire(ASK);
        dismiss(alert());
    }

    @Test
    public void helpAndAboutShowOverTheBall() throws Exception
    {
        turnToBall(() -> display.keyPressed(Canvas.KEY_NUM5));
        fire(HELP);
        Alert help = alert();
        dismiss(help);
        fire(ABOUT);
        Alert about = alert();
        assertNotSame(help, about);
        dismiss(about);
    }

    @Test
    public void backShowsTheBall() throws Exception
    {
        turnToBall(() -> display.keyPressed(Canvas.KEY_NUM5));
        fire(BACK);
        // the canvas is already current, so there is no change to wait for; a fixed pause gives a
        // wrong switch time to show.
        Thread.sleep(200);
        assertTrue(display.getCurrent() instanceof BallCanvas);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception
    {
        turnToBall(() -> display.keyPressed(Canvas.KEY_NUM5));
        fire(EXIT);
        //the host drops the midlet once it hears notifyDestroyed
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    //the host paints the intro when the canvas is shown; a press then
    //brings the commands and the black ball
    private void turnToBall(Runnable press) throws Exception
    {
        assertEquals(WHITE, ballPixel());
        press.run();
        // five commands, ASK to ABOUT, and the black pixel must both appear before a test may fire
        // a command.
        waitFor(() -> commands().size() == 5 && ballPixel() == BLACK);
    }

    //paints the current screen into an image, and reads it
    //on the ball below its white spot
    private int ballPixel()
    {
        Displayable canvas = display.getCurrent();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        display.paint(image.getGraphics());
        // the radius is a tenth of the smaller side; on a 240 by 320 screen it is min(24, 32) =
        // 24.
        int ballRadius = Math.min(canvas.getWidth() / 10, canvas.getHeight() / 10);
        int[] pixel = new int[1];
        // reads a 1 by 1 block at (5r, 7r), which for r = 24 is the pixel at (120, 168).
        image.getRGB(pixel, 0, 1, ballRadius * 5, ballRadius * 7, 1, 1);
        return pixel[0];
    }

    private Vector<Command> commands()
    {
        Vector<Command> commands = new Vector<Command>();
        // the host keeps CommandUI wrappers; unwrapping them in order keeps the ASK to ABOUT
        // indexes valid.
        for(Object ui : display.getCurrentUI().getCommandsUI())
            commands.addElement(((CommandUI) ui).getCommand());
        return commands;
    }

    private void fire(int which)
    {
        // the index counts the current screen's commands, so it only means ASK to ABOUT while the
        // ball is shown.
        display.commandAction(commands().elementAt(which), display.getCurrent());
    }

    private Alert alert() throws Exception
    {
        waitFor(() -> display.getCurrent() instanceof Alert);
        return (Alert) display.getCurrent();
    }

    //the alert stays until its own command dismisses it, then the ball is back
    private void dismiss(Alert alert) throws Exception
    {
        Thread.sleep(200);
        // the alert must still be current after the pause, since its timeout is FOREVER.
        assertEquals(alert, display.getCurrent());
        // with the alert current, commands() lists the alert's own commands, and the first one
        // dismisses it.
        display.commandAction(commands().elementAt(0), alert);
        waitFor(() -> display.getCurrent() instanceof BallCanvas);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // polls up to 100 times, 50 ms apart, so a condition that stays false fails after about
        // five seconds.
        for(int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 100);
            Thread.sleep(50);
        }
    }
}
