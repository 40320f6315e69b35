package com.caverock.androidsvg;

/**
 * Reaches the parts of androidsvg 1.2.1 that are open only to its own package: looking up an
 * element by id, and setting a fill so that rendering uses it.
 */
public final class SVGAccess {

   private SVGAccess()
   {
   }


   public static SVG.SvgObject getElementById(SVG svg, String id)
   {
      return svg.getElementById(id);
   }


   public static void setFill(SVG.Style style, SVG.SvgPaint fill)
   {
      style.fill = fill;
      style.specifiedFlags |= SVG.SPECIFIED_FILL;
   }
}
