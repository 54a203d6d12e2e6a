/*
 * Draws one keyboard key preview onto a Canvas in up to three layers: a filled rounded rectangle,
 * an outline, and a text label, all placed in a fixed rectangle. The five flags set by the
 * constructor or init() decide which layers appear and which theme colors they use. draw() reads
 * the flags on every call, so calling init() between draws changes the next rendering. A single
 * Paint is reused for all layers, so each layer sets its own style and color before it draws.
 */
package com.dramerio.redrawkeyboard.app.main.personalize;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dramerio.redrawkeyboard.model.CustomThemeScheme;

public class KeyPainter {
  /**
   * Key bounds run from (10,10) to (40,60), which makes the key 30 wide and 50 tall.
   */
  private RectF mRect = new RectF(10, 10, 40, 60);
  private Paint mPaint;
  public boolean backgroundLight, keyStyleSquare, borderHalf, backgroundVisible, borderVisible;

  public KeyPainter(final boolean backgroundLight, final boolean backgroundVisible, final boolean keyStyleSquare, final boolean borderHalf, final boolean borderVisible) {
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    init(backgroundLight, backgroundVisible, keyStyleSquare, borderHalf, borderVisible);
  }

  public void init(final boolean backgroundLight, final boolean backgroundVisible, final boolean keyStyleSquare, final boolean borderHalf, final boolean borderVisible) {
    this.backgroundLight = backgroundLight;
    this.backgroundVisible = backgroundVisible;
    this.keyStyleSquare = keyStyleSquare;
    this.borderHalf = borderHalf;
    this.borderVisible = borderVisible;
  }

  public void draw(final Canvas canvas, final CustomThemeScheme theme, final String string) {
    // The same radius is used for x and y: 8 for the square style and 15 otherwise.
    int cornerRadius = keyStyleSquare ? 8 : 15;
    if(backgroundVisible) {
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(backgroundLight ? theme.lightColor : theme.darkColor);
      canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, mPaint);
    }
    if(borderVisible) {
      mPaint.setStrokeWidth(2.0f);
      mPaint.setStyle(Paint.Style.STROKE);
      // The outline takes the color opposite the fill, so a light fill gets a darkColor border and
      // a dark fill gets a lightColor border.
      mPaint.setColor(backgroundLight ? theme.darkColor : theme.lightColor);
      if(!borderHalf) {
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, mPaint);
      }
    }
    if (string != null) {
      mPaint.setTextSize(20);
      mPaint.setStyle(Paint.Style.FILL);
      // With no fill, the text uses baseFontColor; otherwise it uses the font color that matches
      // the fill shade.
      if (!backgroundVisible) {
        mPaint.setColor(theme.baseFontColor);
      } else if (backgroundLight) {
        mPaint.setColor(theme.lightFontColor);
      } else {
        mPaint.setColor(theme.darkFontColor);
      }
      canvas.drawText(string, 20, 40, mPaint);
    }
  }
}
