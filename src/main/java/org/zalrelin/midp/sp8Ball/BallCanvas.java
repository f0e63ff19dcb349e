package org.zalrelin.midp.sp8Ball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * Here we extend LCDUI Canvas to do the actual drawing
 * this app simply has to draw a black ball with a
 * white spot on it, so it doesn't actually require
 * a lot.
 */
class BallCanvas extends Canvas {
	//a reference to our midlet
	sp8BallMidlet midlet = null;

	//some strings we take into consideration when drawing
	private String keyText = "";

	//w,h of the screen
        private int width  = 0;
        private int height = 0;

	public static int launchCount = 0;

	//paint our content, rather than simply use the LCDUI designated text region
 	public void paint(Graphics g)
	{
	    if(sp8BallMidlet.flipped || !midlet.firstRun) {
        	drawBall(g);
		return;
	    }

	    drawMessage(g);
	}

	private void drawBall(Graphics g)
	{
        	//set the background color to white
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		//set the ball color to black
		g.setColor(0x000000);

		//create large, bold, proportional font
		Font f = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD,
			Font.SIZE_LARGE);

		//draw our ball
		//make it sized based on screen size
		int ballRadius = Math.min((width / 10), (height / 10));
        	g.fillArc(ballRadius, ballRadius,
			(ballRadius * 8), (ballRadius * 8), 0, 360);
		//draw the white spot on the ball
		g.setColor(0xffffff);
		//scale the spot to the size of the ball we draw
		g.fillArc(ballRadius * 3 + ballRadius / 2, ballRadius * 2,
			ballRadius * 3, ballRadius * 3, 0, 360);
		//back to black
		g.setColor(0x000000);
		//set the font we created earlier, so that we can
		//draw some text on the ball
		g.setFont(f);
		g.drawString("",
			ballRadius * 5,
			ballRadius * 4,
			Graphics.BASELINE | Graphics.HCENTER);
	}

	private void drawMessage(Graphics g)
	{
		//get current width and height of canvas
		width  = getWidth();
                height = getHeight();

        	//set the background color to white
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		//set the text color to black
		g.setColor(0x000000);

		//get small sized system font
		Font f  = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
		//set it for drawing
		g.setFont(f);

		int left = 5;
		int top  = 5;
		int leading = 0;
		g.drawString(xorDecode(""),
			left, top + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		leading++;
		g.drawString(xorDecode(""),
			left, top + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		leading++;
		g.drawString(xorDecode(""),
			left, top + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		leading++;
		g.drawString(xorDecode(""),
			left, top + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		leading++;
		g.drawString(xorDecode(""),
			left, (top + 2) + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		leading++;
		g.drawString(keyText,
			left, (top + 2) + leading * f.getHeight(),
			Graphics.TOP | Graphics.LEFT);
	}

	public void pointerReleased(int x, int y)
	{
          repaint();
          if(midlet.firstRun) {
            midlet.addCommands();
            midlet.firstRun = false;
          }
	}

	public void keyPressed(int key)
        {
          keyText = getKeyName(key) + xorDecode("");
          repaint();
          if(midlet.firstRun) {
            midlet.addCommands();
            midlet.firstRun = false;
          }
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
          char xor = 0x21;
          switch (pos % 5) {
          case 0:
            {
              xor = 0x5f;
              break;
            }
          case 1:
            {
              xor = 0x78;
              break;
            }
          case 2:
            {
              xor = 0x13;
              break;
            }
          case 3:
            {
              xor = 0x0d;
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
