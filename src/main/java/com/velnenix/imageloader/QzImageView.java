/*
 * Plain AppCompatImageView subclass adding no behaviour; the shorter constructors chain to the
 * three-argument one with null attributes and a zero default style.
 */
package com.velnenix.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class QzImageView extends AppCompatImageView {
  public QzImageView(Context context) {
    this(context, null);
  }

  public QzImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QzImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
