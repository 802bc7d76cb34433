package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;

/**************************************************************************************************
 * Enum type representing the set of allowable tag icon colors. This explicitly defines the
 * set of colors that a user can select for a tag.
 *************************************************************************************************/
public enum TagColor
{
        /**
         * Constant names are the stored form: fromName matches them exactly and is case sensitive,
         * so renaming one breaks existing saved values.
         */
        black  (0, 0, 0, MessageKey.legend_block_color_black),
        white  (255, 255, 255, MessageKey.legend_block_color_white),
        red    (230, 0, 0, MessageKey.legend_block_color_red),
        green  (0, 209, 0, MessageKey.legend_block_color_green),
        blue   (0, 0, 204, MessageKey.legend_block_color_blue),
        cyan   (0, 209, 209, MessageKey.legend_block_color_cyan),
        magenta(255, 66, 209, MessageKey.legend_block_color_magenta),
        yellow (232, 209, 82, MessageKey.legend_block_color_yellow),
        gray (128, 128, 128, MessageKey.legend_block_color_gray),
        lightBlue (97, 189, 252, MessageKey.legend_block_color_lightBlue),
        orange   (255,128,0, MessageKey.legend_block_color_orange),
        darkGreen(107,150,61, MessageKey.legend_block_color_darkGreen);
        
        //----------------------------------- PUBLIC FIELDS ----------------------------------------//        

        // The RGB components of the color.
        public final int redValue;
        public final int greenValue;
        public final int blueValue;

        //----------------------------------- PRIVATE FIELDS ---------------------------------------//

        private final MessageKey labelKey;

        //----------------------------------- STATIC METHODS ---------------------------------------//

        /**
         * Returns the TagColor instance corresponding to the string value.
         */
        public static TagColor fromName(String colorValue)
        {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for null.
            return Enum.valueOf(TagColor.class, colorValue);
        }

        //----------------------------------- PRIVATE CONSTRUCTORS ---------------------------------//

        /**
         * Private constructor used to define the RGB values and label of a color.
         */
        private TagColor(int redValue, int greenValue, int blueValue, MessageKey labelKey)
        {
            this.redValue = redValue;
            this.greenValue = greenValue;
            this.blueValue = blueValue;
            this.labelKey = labelKey;
        }

        //----------------------------------- PUBLIC  METHODS---------------------------------------//

        /**
         * Returns the localized label of the color.
         */
        @Override
        public String toString()
        {
            return LocalizedMessages.getMessage(labelKey);
        }
        
        /**
         * Returns the human-readable label for this color.
         */
        public String getLabel()
        {
           return LocalizedMessages.getMessage(labelKey);
        }

        /**
         * Returns the color as a java.awt.Color instance.
         */
        public Color toColor()
        {
            // Every component is in 0..255, as java.awt.Color requires.
            return new Color(redValue, greenValue, blueValue);
        }

        /**
         * Same as fromName(); throws an exception if there is no match to the name.
         */
        public static TagColor parseName(String name)
        {
            return fromName(name);
        }

        /**
         * Returns the TagColor corresponding to the given name, or the defaultValue if no
         * match is found.
         */
        public static TagColor parseOrDefault(String name, TagColor defaultColor)
        {
            try
            {
                return parseName(name);
            }
            catch (Exception e)
            {
                return defaultColor;
            }
        }

        /**
         * Returns the TagColor whose name matches, ignoring case; throws IllegalArgumentException
         * if there is none.
         */
        public static TagColor parse(String name)
        {
            for (TagColor color : values())
            {
                if (color.name().equalsIgnoreCase(name))
                    return color;
            }
            throw new IllegalArgumentException("No tag color named " + name);
        }

        /**
         * Same as parse(String), but returns the defaultColor if there is no match.
         */
        public static TagColor parse(String name, TagColor defaultColor)
        {
            try
            {
                return parse(name);
            }
            catch (IllegalArgumentException e)
            {
                return defaultColor;
            }
        }

        public static TagColor parseColor(String name, TagColor defaultColor)
        {
            return parse(name, defaultColor);
        }

        public static TagColor fromString(String name)
        {
            return parse(name);
        }

        /**
         * Returns the color as a java.awt.Color instance.
         */
        public Color getColor()
        {
            return toColor();
        }

        /**
         * Returns the stored form of the color, which parse reads back.
         */
        public String getColorName()
        {
            return name();
        }
}
