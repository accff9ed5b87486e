/*
 * Holds ink drawing settings: a LinearBrush obtained with argument 3, and red.
 */
package com.evernote.ink;

import com.evernote.ink.SMG.Brush;
import com.evernote.ink.SMG.LinearBrush;

import java.awt.Color;

public class InkStyle {
    public Brush brush = LinearBrush.getBrush(3);
    public Color color = Color.red;

}
