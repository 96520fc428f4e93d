/*
 * Declares an empty class with no members or behavior.
 */
package com.cytavel.viewkit.atom.sliderbutton

class SliderButtonMarker
