package com.cytavel.magiccube.model.contractmodel;

/**
 * A progress bar node (ProgressParser).
 */
public class ProgressViewModel extends BaseViewModel {
}
