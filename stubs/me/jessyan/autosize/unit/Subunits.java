// Stand-in for me.jessyan.autosize.unit.Subunits of AndroidAutoSize (not on Maven Central): the secondary
// unit (pt, in, mm) that is adapted besides dp/sp; NONE adapts none.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
