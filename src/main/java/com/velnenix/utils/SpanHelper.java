/*
 * Builds styled text segment by segment for a TextView. from starts a SpanBuilder with the first
 * text, and style calls record pending settings. append, reset and into flush the current text
 * into one SpannableStringBuilder and attach a span for each pending setting to exactly that text.
 * They then clear those settings so they don't carry over to the next segment. into ends the chain
 * by putting the built text on the view.
 */
package com.velnenix.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class SpanHelper {
    /**
     * The given text becomes the first segment, styled by the calls that follow until the next
     * append, reset or into.
     */
    public static SpanBuilder from(CharSequence text) {
        return new SpanBuilder(text);
    }

    public static class SpanBuilder {
        private boolean bold;
        private SpannableStringBuilder builder;
        private Drawable drawable;
        private boolean hasBitmap;
        private boolean hasBlur;
        private boolean hasBullet;
        private boolean hasDrawable;
        private boolean hasLeadingMargin;
        private boolean hasResourceId;
        private boolean hasUri;
        private boolean italic;
        private boolean strikethrough;
        private boolean subscript;
        private boolean superscript;
        private boolean underline;
        private CharSequence text;
        private String url;
        // marker value meaning "no color set"
        private int unsetColor = 301989888;
        private int backgroundColor;
        private Bitmap bitmap;
        private ClickableSpan clickSpan;
        private int foregroundColor;
        private int leadingMarginFirst;
        private int leadingMarginRest;
        private String fontFamily;
        private int bulletColor;
        private int bulletGapWidth;
        private Layout.Alignment alignment;
        private BlurMaskFilter.Blur blurStyle;
        private int spanFlags;
        private float blurRadius;
        private int quoteColor;
        private float relativeSize;
        private float scaleX;
        private boolean boldItalic;
        private int resourceId;
        private Uri uri;

        private SpanBuilder(CharSequence text) {
            this.text = text;
            // Each segment starts with exclusive-exclusive flags, so text inserted at a span's
            // edges isn't absorbed into it.
            this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            // Colors start at unsetColor so applySpans can tell whether one was chosen; passing
            // that exact value to color adds no span.
            this.foregroundColor = this.unsetColor;
            this.backgroundColor = this.unsetColor;
            this.quoteColor = this.unsetColor;
            // -1 marks size and horizontal scale as unset, and applySpans tests for exactly that
            // value.
            this.relativeSize = -1.0f;
            this.scaleX = -1.0f;
            this.builder = new SpannableStringBuilder();
        }

        public SpanBuilder color(int color) {
            this.foregroundColor = color;
            return this;
        }

        public SpanBuilder underline() {
            this.underline = true;
            return this;
        }

        public SpanBuilder clickable(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        public SpanBuilder append(CharSequence next) {
            // Flushing before replacing the text binds the styles set so far to the previous text,
            // not to next.
            applySpans();
            this.text = next;
            return this;
        }

        /**
         * 结束当前片段：已设置的样式落在当前文字上，之后设置的样式不再作用于它
         */
        public SpanBuilder reset() {
            return append("");
        }

        public void into(TextView textView) {
            // Flushes the last segment even when the view is null; the text isn't cleared
            // afterwards, so calling into again would append it once more.
            applySpans();
            if (textView != null) {
                textView.setText(this.builder);
            }
        }

        private void applySpans() {
            // start and end bracket only the text just appended, so each span covers this segment
            // alone.
            int start = this.builder.length();
            this.builder.append(this.text);
            int end = this.builder.length();
            // Each check below adds a span only when its setting differs from the unset value,
            // then restores that value.
            if (this.foregroundColor != this.unsetColor) {
                this.builder.setSpan(new ForegroundColorSpan(this.foregroundColor), start, end, this.spanFlags);
                this.foregroundColor = this.unsetColor;
            }
            if (this.backgroundColor != this.unsetColor) {
                this.builder.setSpan(new BackgroundColorSpan(this.backgroundColor), start, end, this.spanFlags);
                this.backgroundColor = this.unsetColor;
            }
            if (this.hasLeadingMargin) {
                // Only the flag is cleared; the two margin values stay until overwritten.
                this.builder.setSpan(new LeadingMarginSpan.Standard(this.leadingMarginFirst, this.leadingMarginRest), start, end, this.spanFlags);
                this.hasLeadingMargin = false;
            }
            if (this.quoteColor != this.unsetColor) {
                // Quote and bullet spans are paragraph styles and are attached with flag 0 rather
                // than spanFlags.
                this.builder.setSpan(new QuoteSpan(this.quoteColor), start, end, 0);
                this.quoteColor = this.unsetColor;
            }
            if (this.hasBullet) {
                this.builder.setSpan(new BulletSpan(this.bulletGapWidth, this.bulletColor), start, end, 0);
                this.hasBullet = false;
            }
            if (this.relativeSize != -1.0f) {
                this.builder.setSpan(new RelativeSizeSpan(this.relativeSize), start, end, this.spanFlags);
                this.relativeSize = -1.0f;
            }
            if (this.scaleX != -1.0f) {
                this.builder.setSpan(new ScaleXSpan(this.scaleX), start, end, this.spanFlags);
                this.scaleX = -1.0f;
            }
            if (this.strikethrough) {
                this.builder.setSpan(new StrikethroughSpan(), start, end, this.spanFlags);
                this.strikethrough = false;
            }
            if (this.underline) {
                this.builder.setSpan(new UnderlineSpan(), start, end, this.spanFlags);
                this.underline = false;
            }
            if (this.superscript) {
                this.builder.setSpan(new SuperscriptSpan(), start, end, this.spanFlags);
                this.superscript = false;
            }
            if (this.subscript) {
                this.builder.setSpan(new SubscriptSpan(), start, end, this.spanFlags);
                this.subscript = false;
            }
            // Bold, italic and bold-italic are separate flags, each giving its own StyleSpan, so
            // setting both bold and italic stacks two spans.
            if (this.bold) {
                this.builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, this.spanFlags);
                this.bold = false;
            }
            if (this.italic) {
                this.builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, this.spanFlags);
                this.italic = false;
            }
            if (this.boldItalic) {
                this.builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, this.spanFlags);
                this.boldItalic = false;
            }
            if (this.fontFamily != null) {
                this.builder.setSpan(new TypefaceSpan(this.fontFamily), start, end, this.spanFlags);
                this.fontFamily = null;
            }
            if (this.alignment != null) {
                this.builder.setSpan(new AlignmentSpan.Standard(this.alignment), start, end, this.spanFlags);
                this.alignment = null;
            }
            // Only one image is attached per segment, chosen in the order bitmap, drawable, uri,
            // resource id. The ImageSpan draws the image in place of the segment's characters, and
            // the chosen source is dropped. Any other image flag stays set for the next segment.
            if (this.hasBitmap || this.hasDrawable || this.hasUri || this.hasResourceId) {
                if (this.hasBitmap) {
                    this.builder.setSpan(new ImageSpan(AppUtils.getContext(), this.bitmap), start, end, this.spanFlags);
                    this.bitmap = null;
                    this.hasBitmap = false;
                } else if (this.hasDrawable) {
                    this.builder.setSpan(new ImageSpan(this.drawable), start, end, this.spanFlags);
                    this.drawable = null;
                    this.hasDrawable = false;
                } else if (this.hasUri) {
                    this.builder.setSpan(new ImageSpan(AppUtils.getContext(), this.uri), start, end, this.spanFlags);
                    this.uri = null;
                    this.hasUri = false;
                } else {
                    this.builder.setSpan(new ImageSpan(AppUtils.getContext(), this.resourceId), start, end, this.spanFlags);
                    this.resourceId = 0;
                    this.hasResourceId = false;
                }
            }
            // The given ClickableSpan instance is attached as is; a TextView only delivers its
            // clicks when it has a movement method such as LinkMovementMethod.
            if (this.clickSpan != null) {
                this.builder.setSpan(this.clickSpan, start, end, this.spanFlags);
                this.clickSpan = null;
            }
            if (this.url != null) {
                this.builder.setSpan(new URLSpan(this.url), start, end, this.spanFlags);
                this.url = null;
            }
            // Only hasBlur is cleared; blurRadius and blurStyle keep their values.
            if (this.hasBlur) {
                this.builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(this.blurRadius, this.blurStyle)), start, end, this.spanFlags);
                this.hasBlur = false;
            }
            // Flags return to exclusive-exclusive so a flag choice applies to one segment only.
            this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }
}
