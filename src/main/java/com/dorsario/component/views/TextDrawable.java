/*
 * Draws a filled rectangle or oval with one line of text centered in it and an optional darker
 * border. A staged builder picks the shape, font, text color and upper-casing, then create or
 * buildRound copies those settings into the drawable's final fields. A width, height or text size
 * of -1 means the value follows the bounds and is resolved on each draw, and the text size then
 * defaults to half the smaller side.
 */
package com.dorsario.component.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public class TextDrawable extends ShapeDrawable
{

    private final String text;
    private final int textSize;
    private final Paint textPaint;
    private final Paint borderPaint;
    private final int color;
    private final RectShape shape;
    private final int height;
    private final int width;
    private final int borderWidth;
    private final float radius;

    private TextDrawable( Builder builder )
    {
        super( builder.shape );

        // shape properties
        shape = builder.shape;
        height = builder.height;
        width = builder.width;
        radius = builder.radius;

        // text and color
        text = builder.upperCase ? builder.text.toUpperCase() : builder.text;
        color = builder.color;

        // text paint settings
        textSize = builder.textSize;
        textPaint = new Paint();
        textPaint.setColor( builder.textColor );
        textPaint.setAntiAlias( true );
        textPaint.setFakeBoldText( builder.bold );
        textPaint.setStyle( Paint.Style.FILL );
        textPaint.setTypeface( builder.font );
        textPaint.setTextAlign( Paint.Align.CENTER );
        textPaint.setStrokeWidth( builder.borderWidth );

        // border paint settings
        borderWidth = builder.borderWidth;
        borderPaint = new Paint();
        // The border uses the fill color darkened by 10 percent.
        borderPaint.setColor( darkenColor( color ) );
        borderPaint.setStyle( Paint.Style.STROKE );
        borderPaint.setStrokeWidth( borderWidth );

        // drawable paint color
        Paint paint = getPaint();
        // The inherited ShapeDrawable paint fills the shape, while the text and border use their
        // own paints.
        paint.setColor( color );
    }


    @Override
    public void draw( Canvas canvas )
    {
        // Fill is drawn first, then the border, then the text, so the text ends up on top.
        super.draw( canvas );
        Rect r = getBounds();

        // draw border
        if ( borderWidth > 0 )
        {
            drawBorder( canvas );
        }

        // The canvas is saved so restoreToCount undoes the translation to the bounds' top-left
        // corner.
        int count = canvas.save();
        canvas.translate( r.left, r.top );

        // draw text
        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;
        // For bounds of 80 by 60 with width, height and textSize all -1, the font size is 30.
        int fontSize = this.textSize < 0 ? ( Math.min( width, height ) / 2 ) : this.textSize;
        textPaint.setTextSize( fontSize );
        // Subtracting the average of descent and ascent centers the glyphs vertically. With height
        // 60, ascent -22 and descent 6, the average is -8, so the baseline lands at 38.
        canvas.drawText( text, width / 2, height / 2 - ( ( textPaint.descent() + textPaint.ascent() ) / 2 ),
                textPaint );

        canvas.restoreToCount( count );
    }


    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public int getIntrinsicWidth()
    {
        // Stays -1 unless a width was set, and Drawable callers read -1 as having no intrinsic
        // width.
        return width;
    }


    @Override
    public int getIntrinsicHeight()
    {
        return height;
    }


    @Override
    public void setAlpha( int alpha )
    {
        // Alpha and the color filter reach only the text paint, not the shape fill or the border.
        textPaint.setAlpha( alpha );
    }


    @Override
    public void setColorFilter( ColorFilter cf )
    {
        textPaint.setColorFilter( cf );
    }

    private void drawBorder( Canvas canvas )
    {
        RectF rect = new RectF( getBounds() );
        // Insetting by half the stroke keeps the stroke, which is centered on the rect edge,
        // inside the bounds. For example, a border of 4 insets each side by 2, and integer
        // division makes a border of 5 inset by 2 as well.
        rect.inset( borderWidth / 2, borderWidth / 2 );

        // The border follows the shape type, and radius is used only for rounded rectangles.
        if ( shape instanceof OvalShape )
        {
            canvas.drawOval( rect, borderPaint );
        }
        else if ( shape instanceof RoundRectShape )
        {
            canvas.drawRoundRect( rect, radius, radius, borderPaint );
        }
        else
        {
            canvas.drawRect( rect, borderPaint );
        }
    }

    private int darkenColor( int color )
    {
        // Scales each RGB channel to 90 percent and always returns an opaque color, so rgb(200,
        // 100, 50) becomes (180, 90, 45).
        return Color.rgb( ( int ) ( Color.red( color ) * 0.9f ), ( int ) ( Color.green( color ) * 0.9f ),
                ( int ) ( Color.blue( color ) * 0.9f ) );
    }

    /**
     * The returned object starts at the ShapeSelector stage, so a caller first picks buildRound or
     * useRect.
     */
    public static ShapeSelector builder()
    {
        return new Builder();
    }

    /**
     * A single object implements all three stage interfaces, so each stage method returns this
     * object typed as the next stage.
     */
    public static class Builder implements ConfigBuilder, ShapeSelector, ShapeMarker
    {

        private String text;

        private int color;

        private int borderWidth;

        private int width;

        private int height;

        private Typeface font;

        private RectShape shape;

        public int textColor;

        private int textSize;

        private boolean bold;

        private boolean upperCase;

        public float radius;

        /**
         * Defaults are a gray fill, white text, a rectangle, light sans-serif, no border, and -1
         * sizes that follow the bounds.
         */
        private Builder()
        {
            text = "";
            color = Color.GRAY;
            textColor = Color.WHITE;
            shape = new RectShape();
            font = Typeface.create( "sans-serif-light", Typeface.NORMAL );
            width = -1;
            height = -1;
            borderWidth = 0;
            textSize = -1;
        }


        public ConfigBuilder withTextColor( int color )
        {
            textColor = color;
            return this;
        }


        public ConfigBuilder withFont( Typeface font )
        {
            this.font = font;
            return this;
        }


        public ConfigBuilder toUpperCase()
        {
            upperCase = true;
            return this;
        }


        /**
         * The shape is already a rectangle by default, so this call only moves on to the config
         * stage.
         */
        public ConfigBuilder useRect()
        {
            return this;
        }


        public ShapeSelector toShapes()
        {
            return this;
        }

        public ShapeMarker makeOval()
        {
            shape = new OvalShape();
            return this;
        }


        /**
         * Switches the shape to an oval and then builds through create.
         */
        public TextDrawable buildRound( String text, int color )
        {
            makeOval();
            return create( text, color );
        }


        /**
         * Each call builds a new drawable from the builder's current state, so the builder can be
         * reused, and an earlier makeOval still applies.
         */
        public TextDrawable create( String text, int color )
        {
            this.color = color;
            this.text = text;
            return new TextDrawable( this );
        }
    }

    public interface ShapeSelector
    {
        TextDrawable buildRound( String text, int color );

        ConfigBuilder useRect();
    }

    public interface ShapeMarker
    {

    }

    /**
     * Config stage: its setters return this stage for chaining, and toShapes goes back to shape
     * selection.
     */
    public interface ConfigBuilder
    {

        ConfigBuilder withFont( Typeface font );


        ConfigBuilder toUpperCase();


        ShapeSelector toShapes();


        ConfigBuilder withTextColor( int color );
    }
}
