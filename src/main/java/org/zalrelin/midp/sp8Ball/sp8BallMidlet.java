package org.zalrelin.midp.sp8Ball;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/*
 * this is really a very simple 8 ball midlet.
 */
public class sp8BallMidlet
    extends
        MIDlet
    implements
        CommandListener
{
  //the answers
    private String[] answers = {
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode(""),
xorDecode("")};

    //true while the intro text is shown
    //false once the ball is drawn
    boolean firstRun = true;

    //spare text, not used
    private static final String spareTextA = "";
    private static final String spareTextB = "";

    //control stuff
    private Command askCommand   = new Command(xorDecode(""), Command.SCREEN, 1);
    private Command exitCommand  = new Command(xorDecode(""), Command.SCREEN, 2);
    private Command helpCommand  = new Command(xorDecode(""), Command.HELP, 2);
    private Command backCommand  = new Command(xorDecode(""), Command.SCREEN, 2);
    private Command cancelCommand = new Command(xorDecode(""), Command.SCREEN, 2);
    private Command aboutCommand = new Command(xorDecode(""), Command.HELP, 2);

    //display canvas info
    private Display display;
    private BallCanvas canvas;
    private Alert helpAlert = new Alert(xorDecode(""),
                 xorDecode(""),
                 null,
                 AlertType.INFO);
    private Alert aboutAlert = new Alert(xorDecode(""),
                  xorDecode(""),
                 null,
                 AlertType.INFO);
    private Alert answerAlert = null;

    //randomness
    private Random random = null;

    //when set, the canvas always draws the ball
    //and commands are handled differently
    public static boolean flipped = false;

    public void addCommands()
    {
    //add the commands we want for the 8 ball
    canvas.addCommand(askCommand);
    canvas.addCommand(exitCommand);
    canvas.addCommand(backCommand);
    canvas.addCommand(helpCommand);
    canvas.addCommand(aboutCommand);
    if(BallCanvas.launchCount != 0) {
            flipped = !flipped;
    }
    }

    //constructor
    public sp8BallMidlet()
    {
	//alerts will not time out
	helpAlert.setTimeout(Alert.FOREVER);
        aboutAlert.setTimeout(Alert.FOREVER);

	//seed our random number generator
	resetRandom();

	//get our display
	display = Display.getDisplay(this);

	//instantiate a display canvas
	canvas = new BallCanvas();

	//give it a reference to our midlet
	canvas.midlet = this;

	//we want our commands
	canvas.setCommandListener(this);

	//count the launch when flipped
	if(flipped)
		BallCanvas.launchCount++;
    }

    public void startApp()
    {
        display.setCurrent(canvas);
    }

    public void pauseApp() {}

    public void commandAction(Command command, Displayable displayable)
    {
        if(!flipped)
        {
                if(command == exitCommand)
		{
			destroyApp(false);
			notifyDestroyed();
			return;
		}else if(command == helpCommand)
		{
			Display.getDisplay(this).setCurrent(helpAlert, canvas);
			return;
		}else if(command == backCommand)
		{
                        Display.getDisplay(this).setCurrent(canvas);
			return;
		}else if(command == cancelCommand)
		{
                        //do nothing
			return;
		}else if(command == aboutCommand)
		{
                        Display.getDisplay(this).setCurrent(aboutAlert, canvas);
			return;
		}else if(command != askCommand)
		{
			return;
		}
        }else{
                if(command == exitCommand)
		{
                        Display.getDisplay(this).setCurrent(canvas);
		}
		if(command == cancelCommand)
		{
                        Display.getDisplay(this).setCurrent(aboutAlert, canvas);
		}
		if(command != askCommand)
		{
			return;
		}
	}

	/*
	 * if we weren't taken care of
	 * it has to be the 8 ball request
	 */
	int which =
	  randomInRange(0, answers.length);
	resetRandom();
	String answer = answers[which];

	answerAlert = null;

	answerAlert = new Alert(
                            xorDecode(""),
			    answer,
                            null,
			    AlertType.INFO);
	answerAlert.setTimeout(Alert.FOREVER);
       	Display.getDisplay(this)
			.setCurrent(answerAlert, canvas);
    }
    private void resetRandom()
    {
    	random = null;
    	random = new Random();
    }

    private int randomInRange(int from, int to)
    {
	if(from == to)
		return from;

    	int lower = Math.min(from, to);
        int higher = Math.max(from, to);

    	int i = random.nextInt();
    	i %= (higher - lower);
        if(i < 0)
           i = -i;

        i += lower;

        return i;
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /*
     * decodes a string stored xor-ed with a repeating
     * five-character key
     */
    private static String xorDecode(final String strData)
    {
	final char[] cData = strData.toCharArray();
        int pos = 0;
        while (pos < cData.length)
        {
          char cZ = cData[pos];
          char xor = 0x42;
          switch (pos % 5) {
          case 0:
            {
              xor = 0x5d;
              break;
            }
          case 1:
            {
              xor = 0x73;
              break;
            }
          case 2:
            {
              xor = 0x6b;
              break;
            }
          case 3:
            {
              xor = 0x05;
              break;
            }
          }
          cZ ^= xor;
          cData[pos] = cZ;
	  pos++;
        }

	return new String(cData);
    }
}
