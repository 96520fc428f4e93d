package com.cytavel.magiccube.model.contractmodel;

/**
 * A spacer node as tall as the bottom system inset (SafeBottomParser).
 */
public class SafeBottomModel extends BaseViewModel {
}
