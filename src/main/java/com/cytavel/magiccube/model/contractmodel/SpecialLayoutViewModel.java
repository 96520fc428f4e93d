package com.cytavel.magiccube.model.contractmodel;

/**
 * The layout block of a node that is not a container (SpecialLayoutParser): the same layout values
 * as LayoutViewModel, without children.
 */
public class SpecialLayoutViewModel extends LayoutViewModel {
}
