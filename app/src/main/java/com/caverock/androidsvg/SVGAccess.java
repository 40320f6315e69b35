/*
 * Lives in androidsvg's own package so it can write an element's base style directly. Nothing is
 * rendered here.
 */
package com.caverock.androidsvg;

/**
 * Reaches the parts of androidsvg 1.2.1 that are open only to its own package: the elements of a
 * document and their styles.
 */
public final class SVGAccess {

   private SVGAccess()
   {
   }


   /**
    * Sets the fill of the element with this id so that the next rendering uses it.
    */
   public static void setFill(SVG svg, String id, int colour)
   {
      SVG.SvgElementBase element = (SVG.SvgElementBase) svg.getElementById(id);
      element.baseStyle.fill = new SVG.Colour(colour);
      // Besides the colour, the style's flags must record that fill was given on this element.
      element.baseStyle.specifiedFlags |= SVG.SPECIFIED_FILL;
   }
}
