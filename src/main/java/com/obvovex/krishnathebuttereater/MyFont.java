/*
 * Draws text with bitmap fonts cut from two image strips: a big one with letters, digits and some
 * punctuation, and a small one with digits. Each character is looked up in a code table, and the
 * same index gives its x offset and width in the strip. drawString blits glyphs left to right,
 * stringWidth and charWidth measure with matching advances, and the wrap methods use those
 * measures to place lines before calling drawString.
 */
package com.obvovex.krishnathebuttereater;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyFont {

	/**
	 * Index i here pairs with entry i of the width and position tables, so all three must keep the
	 * same length and order.
	 */
	final static int[] BIG_FONT_CHARACTER = {65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,
		83,84,85,86,87,88,89,90,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,112,113,
		114,115,116,117,118,119,120,121,122,48,49,50,51,52,53,54,55,56,57,46,60,62,40,41,123,125,
		91,93,126,43,34,39,44,63,47,37};

	final static int[] BIG_FONT_WIDTH = {16,14,13,16,14,12,15,17,7,11,16,12,20,21,16,14,19,15,10,
		14,13,18,22,16,18,13,8,11,10,11,10,8,11,13,6,8,11,6,17,12,11,12,12,10,7,8,12,12,18,12,
		11,10,12,9,11,10,13,11,12,10,10,11,2,14,14,6,5,8,6,6,6,3,4,6,3,3,10,12,10};

	final static int[] BIG_FONT_POSITION = {0,21,43,62,85,105,124,145,169,182,200,222,240,267,294,
		317,338,363,385,402,423,443,486,495,518,542,563,578,596,613,631,649,663,678,698,709,723,
		741,753,778,798,816,835,854,871,885,900,916,934,958,975,993,1011,1029,1045,1063,1080,1101,
		1119,1139,1155,1173,1193,1204,1225,1247,1258,1270,1284,1297,1309,1322,1333,1344,1358,1369,
		1379,1395,1412};

	final static int[] SMALL_FONT_CHARACTER = {48,49,50,51,52,53,54,55,56,57};
	final static int[] SMALL_FONT_WIDTH = {29,18,25,18,28,20,24,24,22,24};
	final static int[] SMALL_FONT_POSITION = {0,30,50,76,95,126,146,172,196,221};

	/**
	 * Set only by wrapTextBIG1, when its estimated line count exceeds nol.
	 */
	boolean scroll = false;
	int lastline = 0;
	public static int nol = 16;
	Image SMALL_FONT_STRIP;
	Image BIG_FONT_STRIP;

	/**
	 * Load failures are swallowed, so the drawing methods and getHeight rely on both images being
	 * present.
	 */
	public MyFont() {
		try{
			BIG_FONT_STRIP = Image.createImage("/fontstrip.png");
			SMALL_FONT_STRIP = Image.createImage("/smallfontstrip.png");
		} catch(Exception e) {}
	}

	public void drawString(Graphics G,String str,int x,int y,int absline,int fontname) {
		int strX = x;
		int strY = y;
		int lines = 0;
		// Small Font
		if(fontname == 0) {
			for(int i=0;i<str.length();i++) {
				// Code 32, a space, matches no glyph, so it only advances the pen.
				if(str.charAt(i) == 32) {
					strX += 4;
				}
				for(int j=0; j < SMALL_FONT_CHARACTER.length; j++) {
					if (SMALL_FONT_CHARACTER[j] == str.charAt(i)) {
						if (str.charAt(i) != 58) {
							// Copies a full-height column of the strip starting at POSITION[j],
							// with a top-left anchor.
							G.drawRegion(SMALL_FONT_STRIP,SMALL_FONT_POSITION[j],lines,SMALL_FONT_WIDTH[j],SMALL_FONT_STRIP.getHeight(),Sprite.TRANS_NONE,strX,y,0);
							strX += SMALL_FONT_WIDTH[j];
						}
						break;
					}
				}
			}
		}

		// Big Font
		if(fontname == 1) {
			for(int i=0;i<str.length();i++) {
				if(str.charAt(i) == 32) {
					strX += 8;
				}
				for(int j=0; j < BIG_FONT_CHARACTER.length; j++) {
					if (BIG_FONT_CHARACTER[j] == str.charAt(i)) {
						G.drawRegion(BIG_FONT_STRIP,BIG_FONT_POSITION[j],lines,BIG_FONT_WIDTH[j],BIG_FONT_STRIP.getHeight(),Sprite.TRANS_NONE,strX,strY,0);
						// Big glyphs get a 2-pixel gap, while small ones sit flush.
						strX += BIG_FONT_WIDTH[j]+2;
						break;
					}
				}
			}
		}

	}

	/**
	 * Unknown characters add nothing. For example, "10" in font 0 gives 18 + 29 = 47.
	 */
	public int stringWidth(String str,int fontname) {
		int width = 0;
		if(fontname == 0){
			for(int i=0;i<str.length();i++){
				if(str.charAt(i) == 32) {
					width += 4;
				}
				for(int j=0; j < SMALL_FONT_CHARACTER.length; j++) {
					if (SMALL_FONT_CHARACTER[j] == str.charAt(i)) {
						width += SMALL_FONT_WIDTH[j];
						break;
					}
				}
			}
		}
		if(fontname == 1){
			for(int i=0;i<str.length();i++){
				if(str.charAt(i) == 32) {
					width += 8;
				}
				for(int j=0; j < BIG_FONT_CHARACTER.length; j++) {
					if (BIG_FONT_CHARACTER[j] == str.charAt(i)) {
						width += BIG_FONT_WIDTH[j]+2;
						break;
					}
				}
			}
		}
		return width;
	}

	/**
	 * The strip height serves as the line height. Unknown fonts give -1.
	 */
	public int getHeight(int fontname) {
		switch(fontname) {
				case 0:
						return SMALL_FONT_STRIP.getHeight();
				case 1:
						return BIG_FONT_STRIP.getHeight();
				default:
						return -1;
		}
	}

	/**
	 * Adds a 2-pixel gap for both fonts. A space gives only 4 or 8, since it is in neither table.
	 */
	public int charWidth(char ch,int fontname) {
		int width = 0;
		if(fontname == 0){
			if(ch == 32) {
				width += 4;
			}
			for(int j=0; j < SMALL_FONT_CHARACTER.length; j++) {
				if (SMALL_FONT_CHARACTER[j] == ch) {
					width += (SMALL_FONT_WIDTH[j]+2);
					break;
				}
			}
		}
		if(fontname == 1){
			if(ch == 32) {
				width += 8;
			}
			for(int j=0; j < BIG_FONT_CHARACTER.length; j++) {
				if (BIG_FONT_CHARACTER[j] == ch) {
					width += (BIG_FONT_WIDTH[j]+2);
					break;
				}
			}
		}
		return width;
	}

	void wrapText(Graphics g,String text,int x,int y,int width,int height,int fontname)
	{
		// Overlong text is laid out one character at a time, ignoring word boundaries.
		if(stringWidth(text,fontname)>width) {
			int noofLines = stringWidth(text,fontname)/width;
			int lineWidth = 0; int noLines = 0;
			for(int i=0;i<text.length();i++) {
				drawString(g,""+text.charAt(i),x+lineWidth,y+noLines,0,fontname);
				lineWidth += charWidth(text.charAt(i),fontname);
				// The crossing character is already drawn, so a line can overrun width by one
				// glyph before the pen returns to x and drops 15 pixels (10 for fontname 2).
				if(lineWidth > width) {
					lineWidth = 0;
					if (fontname == 2)
						noLines += 10;
					else
						noLines += 15;
				}
			}
		} else {
			drawString(g,text,x,y,0,fontname);
		}
	}

	void wrapTextBIG(Graphics g,String text,int x,int y,int width,int height,int fontname)
	{
		if(stringWidth(text,fontname)>width) {
			int lineWidth = 0; int noLines = 0;
			String line;
			int beginIndex=0;
			// indexOf returns -1 after the last space, so substring throws and the catch takes the
			// rest of the text as the final word.
			while(beginIndex<text.length()) {

				try {
					line = text.substring(beginIndex,text.indexOf(" ",beginIndex));
				} catch(Exception e) { line = text.substring(beginIndex,text.length()); }
				beginIndex += (line.length()+1);
				lineWidth += (stringWidth(line,fontname)+charWidth(' ',fontname));
				// With fontname 1, width 100 and a space of 8, words of 60 and 50 give 68, then
				// 126 > 100. The second word then starts 15 pixels lower with lineWidth 58.
				if(lineWidth > width) {
					lineWidth = (stringWidth(line,fontname)+charWidth(' ',fontname));
					if (fontname == 2)
						noLines += 15;
					else
						noLines += 15;
					// lineWidth minus this word's advance is where the word begins on its line.
					drawString(g,line,x+lineWidth-(stringWidth(line,fontname)+charWidth(' ',fontname)),y+noLines,0,fontname);
				} else {
					drawString(g,line,x+lineWidth-(stringWidth(line,fontname)+charWidth(' ',fontname)),y+noLines,0,fontname);
				}
			}
		} else {
			drawString(g,text,x,y,0,fontname);
		}
	}

	void wrapTextBIG1(Graphics g,String text,int x,int y,int width,int height,int fontname)
	{
		// Cleared first so that text fitting on one line leaves scroll false.
		scroll = false;
		if(stringWidth(text,fontname)>width) {
			int lineWidth = 0; int noLines = 0;
			String line;
			int beginIndex = 0;
			while(beginIndex<text.length()) {
				try {
					line = text.substring(beginIndex,text.indexOf(" ",beginIndex));
				} catch(Exception e) { line = text.substring(beginIndex,text.length()); }
				beginIndex += line.length()+1;
				lineWidth += (stringWidth(line,fontname)+charWidth(' ',fontname));
				if(lineWidth > width) {
					lineWidth = (stringWidth(line,fontname)+charWidth(' ',fontname));
					if (fontname == 2)
						noLines += 20;
					else
						noLines += 20;
					drawString(g,line,x+lineWidth-(stringWidth(line,fontname)+charWidth(' ',fontname)),y+noLines,0,fontname);
				} else {
					drawString(g,line,x+lineWidth-(stringWidth(line,fontname)+charWidth(' ',fontname)),y+noLines,0,fontname);
				}
				// Estimated from the total width: 1000 pixels at width 100 gives 11, so with nol
				// 16 lastline is -4 and scroll stays false.
				int times = ((stringWidth(text,fontname)/width)+1);
				lastline = times - nol + 1;
				if(times > nol) scroll = true;
			}
		} else {
			drawString(g,text,x,y,0,fontname);
		}
	}


}
